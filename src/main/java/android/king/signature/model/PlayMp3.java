package android.king.signature.model;

/**
 * Play a URL on the shared player, or stop it.
 */
public class PlayMp3 {
    private boolean goStop;
    private String playMp3Url;

    public PlayMp3(boolean goStop, String playMp3Url) {
        this.goStop = goStop;
        this.playMp3Url = playMp3Url;
    }

    public boolean isGoStop() {
        return goStop;
    }

    public String getPlayMp3Url() {
        return playMp3Url;
    }
}
