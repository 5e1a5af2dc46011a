package so.dipan.mingjubao.fragment.song;

import com.blankj.utilcode.util.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Hears one FFmpeg run of TingFenxiangFragment. The echo pass has written outWavPath: mix it with the background.
 */
public class MyRxFFmpegSubscriber4 extends RxFFmpegSubscriber {

    private final TingFenxiangFragment fragment;
    private final String outPath;

    public MyRxFFmpegSubscriber4(TingFenxiangFragment fragment, String outPath) {
        this.fragment = fragment;
        this.outPath = outPath;
    }

    @Override
    public void onFinish() {
        fragment.hebin(outPath);
    }

    @Override
    public void onProgress(int progress, long progressTime) {
    }

    @Override
    public void onCancel() {
        fragment.closeDia();
    }

    @Override
    public void onError(String message) {
        fragment.closeDia();
        ToastUtils.showShort("音频处理失败");
    }
}
