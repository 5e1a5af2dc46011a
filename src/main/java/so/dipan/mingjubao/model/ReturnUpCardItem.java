/*
 * Mutable holder for four strings: the MP3, large-image and small-image URLs of a card, plus
 * luojitype, which is stored and returned unchanged.
 */
package so.dipan.mingjubao.model;

/**
 * URLs of the uploaded parts of a card.
 */
public class ReturnUpCardItem {
    private String mp3;
    private String bigImg;
    private String smallImg;
    /**
     * Nothing here checks or interprets this value.
     */
    private String luojitype;

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getLuojitype() {
        return luojitype;
    }

    public void setLuojitype(String luojitype) {
        this.luojitype = luojitype;
    }
}
