package so.dipan.mingjubao.fragment.song;

/**
 * Hears one FFmpeg run of TingFenxiangFragment. The echo pass has written outPath: mix it with the background.
 */
public class MyRxFFmpegSubscriber4 extends MyRxFFmpegSubscriber {

    public MyRxFFmpegSubscriber4(TingFenxiangFragment fragment, String outPath) {
        super(() -> fragment.hebin(outPath), fragment::closeDia);
    }
}
