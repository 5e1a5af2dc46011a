package so.dipan.mingjubao.fragment.song;

import com.blankj.utilcode.util.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Hears one FFmpeg run of SongPageFragment. The echo pass has written outWavPath: mix it with the background.
 */
public class MyRxFFmpegSubscriber1 extends RxFFmpegSubscriber {

    private final SongPageFragment fragment;
    private final String outPath;

    public MyRxFFmpegSubscriber1(SongPageFragment fragment, String outPath) {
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
