package so.dipan.mingjubao.model;

/**
 * New text for the discover tab's banner.
 */
public class ChangeHomeAd {
    private String str;

    public ChangeHomeAd(String str) {
        this.str = str;
    }

    public String getStr() {
        return str;
    }
}
