// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which no registry serves: builds an ffmpeg
// argument list, starting with "ffmpeg -y" (overwrite the output without asking).
package io.microshow.rxffmpeg;

import java.util.ArrayList;

public class RxFFmpegCommandList extends ArrayList<String> {

    public RxFFmpegCommandList() {
        add("ffmpeg");
        add("-y");
    }

    public RxFFmpegCommandList append(String arg) {
        add(arg);
        return this;
    }

    public String[] build() {
        return toArray(new String[0]);
    }
}
