package so.dipan.mingjubao.fragment.song;

/**
 * Hears one FFmpeg run of SongPageFragment. The mix is now an MP3: open the share card with it.
 */
public class MyRxFFmpegSubscriber2 extends MyRxFFmpegSubscriber {

    public MyRxFFmpegSubscriber2(SongPageFragment fragment, String outPath) {
        super(() -> fragment.hebinSuccess(outPath), fragment::closeDia);
    }
}
