/*
 * Holds one poem: its title, author, dynasty, full text and numeric work id.
 */
package so.dipan.mingjubao.model;

public class GushiZuopin {
    private String title;
    private String author;
    private String dynasty;
    private String content;
    /**
     * A numeric id, while several other models in this package use string ids.
     */
    private int workId;

    /**
     * Gson fills the fields after calling this empty constructor; the five-argument one builds
     * entries directly in code.
     */
    public GushiZuopin() {
    }

    public GushiZuopin(String title, String author, String dynasty, String content, int workId) {
        this.title = title;
        this.author = author;
        this.dynasty = dynasty;
        this.content = content;
        this.workId = workId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDynasty() {
        return dynasty;
    }

    public String getContent() {
        return content;
    }

    public int getWorkId() {
        return workId;
    }
}
