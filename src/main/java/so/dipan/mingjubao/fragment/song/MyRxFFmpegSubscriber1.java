package so.dipan.mingjubao.fragment.song;

/**
 * Hears one FFmpeg run of SongPageFragment. The echo pass has written outPath: mix it with the background.
 */
public class MyRxFFmpegSubscriber1 extends MyRxFFmpegSubscriber {

    public MyRxFFmpegSubscriber1(SongPageFragment fragment, String outPath) {
        super(() -> fragment.hebin(outPath), fragment::closeDia);
    }
}
