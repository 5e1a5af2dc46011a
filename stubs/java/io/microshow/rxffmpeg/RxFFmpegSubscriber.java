// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), which no registry serves: the subscriber the app
// extends. Progress, finish and error are delivered on the main thread; disposing before the
// result is delivered gives onCancel instead (on the main thread), and nothing after it.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress>
        implements RxFFmpegInvoke.IFFmpegListener {

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ended;

    @Override
    public void onNext(RxFFmpegProgress p) {
        main.post(() -> {
            if (!ended) {
                onProgress(p.progress, p.progressTime);
            }
        });
    }

    @Override
    public void onComplete() {
        main.post(() -> {
            if (!ended) {
                ended = true;
                onFinish();
            }
        });
    }

    @Override
    public void onError(Throwable t) {
        String message = t.getMessage() != null ? t.getMessage() : t.toString();
        main.post(() -> {
            if (!ended) {
                ended = true;
                onError(message);
            }
        });
    }

    /**
     * Called by RxFFmpegInvoke when the subscription is cancelled (dispose()): at once when that
     * happens on the main thread, so the owner is still whole.
     */
    void cancelled() {
        if (!ended) {
            ended = true;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onCancel();
            } else {
                main.post(this::onCancel);
            }
        }
    }
}
