package so.dipan.mingjubao.model;

/**
 * One entry of a listening queue. tag is the album title (empty for a single poem, which then
 * carries workId); tingCardId is the id the queue was built from; nexTingListPosition is the
 * index of the next entry that is not a repeat of this one.
 */
public class HomeTingList {
    private String title;
    private String author;
    private String tag;
    private String content;
    private String countStr;
    private String soundUrl;
    private String workId;
    private String tingCardId;
    private int nexTingListPosition;
    private boolean en;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getTag() {
        return tag;
    }

    public String getContent() {
        return content;
    }

    public String getCountStr() {
        return countStr;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public String getWorkId() {
        return workId;
    }

    public String getTingCardId() {
        return tingCardId;
    }

    public int getNexTingListPosition() {
        return nexTingListPosition;
    }

    public boolean isEn() {
        return en;
    }
}
