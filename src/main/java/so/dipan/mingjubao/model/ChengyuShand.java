package so.dipan.mingjubao.model;

/**
 * URL of an uploaded file.
 */
public class ChengyuShand {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
