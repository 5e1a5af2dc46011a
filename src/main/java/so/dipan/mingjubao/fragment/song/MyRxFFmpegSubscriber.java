package so.dipan.mingjubao.fragment.song;

import com.blankj.utilcode.util.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Hears one FFmpeg run of a recite page: next runs once the output is written; a cancelled or
 * failed run closes the page's loading dialog instead.
 */
public class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {

    private final Runnable next;
    private final Runnable closeDia;

    public MyRxFFmpegSubscriber(Runnable next, Runnable closeDia) {
        this.next = next;
        this.closeDia = closeDia;
    }

    @Override
    public void onFinish() {
        next.run();
    }

    @Override
    public void onProgress(int progress, long progressTime) {
    }

    @Override
    public void onCancel() {
        closeDia.run();
    }

    @Override
    public void onError(String message) {
        closeDia.run();
        ToastUtils.showShort("音频处理失败");
    }
}
