package so.dipan.mingjubao.fragment.song;

/**
 * Hears one FFmpeg run of TingFenxiangFragment. The mix is now an MP3: open the share card with it.
 */
public class MyRxFFmpegSubscriber3 extends MyRxFFmpegSubscriber {

    public MyRxFFmpegSubscriber3(TingFenxiangFragment fragment, String outPath) {
        super(() -> fragment.hebinSuccess(outPath), fragment::closeDia);
    }
}
