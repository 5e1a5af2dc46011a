// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which no registry serves. Instead of a bundled
// native ffmpeg, runCommandRxJava runs the command with the system's ffmpeg binary (Debian's
// /usr/bin/ffmpeg, else "ffmpeg" from PATH; -hide_banner added) as a process on an io thread. It
// emits progress parsed from ffmpeg's "Duration:" and "time=" output, completes when ffmpeg exits
// with 0 and fails with the exit code and ffmpeg's last lines otherwise. Disposing kills it.
package io.microshow.rxffmpeg;

import org.reactivestreams.Subscriber;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {

    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        Flowable<RxFFmpegProgress> run = Flowable.<RxFFmpegProgress>create(e -> {
            try {
                runProcess(command, e);
            } catch (IOException | InterruptedException | RuntimeException ex) {
                e.tryOnError(ex); // says nothing once disposed
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io());
        return new Flowable<RxFFmpegProgress>() {
            @Override
            protected void subscribeActual(Subscriber<? super RxFFmpegProgress> s) {
                if (s instanceof RxFFmpegSubscriber) {
                    run.doOnCancel(((RxFFmpegSubscriber) s)::cancelled).subscribe(s);
                } else {
                    run.subscribe(s);
                }
            }
        };
    }

    private static void runProcess(String[] command, FlowableEmitter<RxFFmpegProgress> emitter)
            throws IOException, InterruptedException {
        List<String> args = new ArrayList<>(Arrays.asList(command));
        // Only a command whose first argument is "ffmpeg" gets the system binary and -hide_banner;
        // any other first argument runs as a program itself, whereas the library hands the whole
        // array to its bundled ffmpeg.
        if ("ffmpeg".equals(args.get(0))) {
            args.set(0, new File("/usr/bin/ffmpeg").canExecute() ? "/usr/bin/ffmpeg" : "ffmpeg");
            args.add(1, "-hide_banner");
        }
        Process process = new ProcessBuilder(args).redirectErrorStream(true)
                .redirectInput(new File("/dev/null")).start();
        emitter.setCancellable(process::destroy);
        ArrayDeque<String> tail = new ArrayDeque<>();
        long durationMs = 0;
        long timeMs = 0;
        StringBuilder line = new StringBuilder();
        try (Reader in = new InputStreamReader(process.getInputStream(), "UTF-8")) {
            for (int c = 0; c != -1; ) {
                c = in.read();
                if (c != -1 && c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                String text = line.toString().trim();
                line.setLength(0);
                if (!text.isEmpty()) {
                    tail.addLast(text);
                    if (tail.size() > 8) {
                        tail.removeFirst();
                    }
                    durationMs = durationMs > 0 ? durationMs : Math.max(0, parseTime(text, "Duration: "));
                    long t = parseTime(text, "time=");
                    if (t >= 0) {
                        timeMs = t;
                        emitter.onNext(new RxFFmpegProgress(
                                durationMs > 0 ? (int) Math.min(100, t * 100 / durationMs) : 0, t));
                    }
                }
            }
        }
        int exit = process.waitFor();
        if (exit == 0) {
            emitter.onNext(new RxFFmpegProgress(100, Math.max(durationMs, timeMs)));
            emitter.onComplete();
        } else {
            emitter.tryOnError(new IOException("ffmpeg exit " + exit + ": " + String.join("\n", tail)));
        }
    }

    /**
     * "HH:MM:SS.xx" after the marker in milliseconds, -1 when absent or not a time.
     */
    private static long parseTime(String text, String marker) {
        int i = text.indexOf(marker);
        String[] hms = i < 0 ? new String[0] : text.substring(i + marker.length()).split("[\\s,]", 2)[0].split(":");
        try {
            return hms.length != 3 ? -1 : Math.round((Long.parseLong(hms[0]) * 3600
                    + Long.parseLong(hms[1]) * 60 + Double.parseDouble(hms[2])) * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
