package so.dipan.mingjubao.fragment.song;

import com.blankj.utilcode.util.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Hears one FFmpeg run of TingFenxiangFragment. The mix is now an MP3: open the share card with it.
 */
public class MyRxFFmpegSubscriber3 extends RxFFmpegSubscriber {

    private final TingFenxiangFragment fragment;
    private final String outPath;

    public MyRxFFmpegSubscriber3(TingFenxiangFragment fragment, String outPath) {
        this.fragment = fragment;
        this.outPath = outPath;
    }

    @Override
    public void onFinish() {
        fragment.hebinSuccess(outPath);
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
