/*
 * One text with its id, category, title, description, content and dynasty, filled by Gson through
 * the implicit no-argument constructor.
 */
package so.dipan.mingjubao.model;

/**
 * A text to recite, from one category of koucaiBook.
 */
public class SongItem {
    private String _id;
    private String category;
    /**
     * These four fields start as empty strings, so a key missing from the JSON reads as "" rather
     * than null; an explicit JSON null still sets null. _id and category have no such default.
     */
    private String title = "";
    private String des = "";
    private String content = "";
    private String niandai = "";

    public String get_id() {
        return _id;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNiandai() {
        return niandai;
    }

    public void setNiandai(String niandai) {
        this.niandai = niandai;
    }
}
