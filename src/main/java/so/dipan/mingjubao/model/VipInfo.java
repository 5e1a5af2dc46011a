package so.dipan.mingjubao.model;

/**
 * An album (book). The app passes addTime on as the album id (TrendingFragment
 * showMyCard2/showMyCard3), so the server fills addTime with the album id, as it does _id.
 */
public class VipInfo {
    private String _id;
    private String title;
    private String img;
    private String addTime;
    private int count;

    public VipInfo() {
    }

    public VipInfo(String _id, String title, String img) {
        this._id = _id;
        this.title = title;
        this.img = img;
        this.addTime = _id;
    }

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getAddTime() {
        return addTime;
    }

    public int getCount() {
        return count;
    }
}
