package so.dipan.mingjubao.model;

/**
 * An upload finished under this key.
 */
public class DakaImgUpOver {
    private String key;

    public DakaImgUpOver(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
