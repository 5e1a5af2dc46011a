package so.dipan.mingjubao.model;

/**
 * Play position in ms, posted every second while a track plays.
 */
public class ThisTime {
    private long thisTime;

    public long getThisTime() {
        return thisTime;
    }

    public void setThisTime(long thisTime) {
        this.thisTime = thisTime;
    }
}
