package so.dipan.mingjubao.model;

/**
 * Duration in ms of the track that just started.
 */
public class AllTime {
    private long allTime;

    public long getAllTime() {
        return allTime;
    }

    public void setAllTime(long allTime) {
        this.allTime = allTime;
    }
}
