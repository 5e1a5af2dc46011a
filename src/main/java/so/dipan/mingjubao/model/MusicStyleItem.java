/*
 * Gson fills these fields by name, except the selection flag, whose JSON key is a Java keyword;
 * the two-argument constructor builds a local entry with only id, tagType and title set.
 */
package so.dipan.mingjubao.model;

import com.google.gson.annotations.SerializedName;

/**
 * A background music style. _id equals tagType; "this" marks the selected one.
 */
public class MusicStyleItem {
    private String _id;
    private String title;
    private String soundUrl;
    private String tagType;
    private String img;
    private boolean vip;
    /**
     * The JSON key this cannot be a field name, so the annotation maps it onto isThis.
     */
    @SerializedName("this")
    private boolean isThis;

    public MusicStyleItem() {
    }

    /**
     * soundUrl, img and vip keep their defaults (null, null, false) on entries built here.
     */
    public MusicStyleItem(String _id, String title) {
        this._id = _id;
        this.tagType = _id;
        this.title = title;
    }

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public String getTagType() {
        return tagType;
    }

    public String getImg() {
        return img;
    }

    public boolean getVip() {
        return vip;
    }

    public boolean getThis() {
        return isThis;
    }

    /**
     * Setter for the selection flag, so it can be changed after parsing.
     */
    public void setThis(boolean isThis) {
        this.isThis = isThis;
    }
}
