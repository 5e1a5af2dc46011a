package so.dipan.mingjubao.model;

/**
 * Count text of the current queue entry.
 */
public class ChangeTingCountStr {
    private String countStr;

    public String getCountStr() {
        return countStr;
    }

    public void setCountStr(String countStr) {
        this.countStr = countStr;
    }
}
