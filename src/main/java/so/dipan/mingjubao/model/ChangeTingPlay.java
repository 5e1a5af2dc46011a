package so.dipan.mingjubao.model;

/**
 * The listening queue started or stopped.
 */
public class ChangeTingPlay {
    private boolean play;

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
