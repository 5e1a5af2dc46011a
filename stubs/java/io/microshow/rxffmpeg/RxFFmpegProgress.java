// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which no registry serves: one progress report of
// a running command. progress is 0..100 (0 while the input's duration is unknown), progressTime
// the output time reached so far in milliseconds.
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    public int progress;
    public long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
