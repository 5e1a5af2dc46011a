/*
 * Holds one search reply split into matching authors and matching works, each mapped by Gson onto
 * its nested static class.
 */
package so.dipan.mingjubao.model;

import java.util.List;

public class SearchZuoZheAndWork {
    /**
     * Null, not empty, when the JSON has no zuozhe key.
     */
    private List<ZuozheO> zuozhe;
    /**
     * Likewise null when the work key is missing.
     */
    private List<WorkO> work;

    public List<ZuozheO> getZuozhe() {
        return zuozhe;
    }

    public List<WorkO> getWork() {
        return work;
    }

    /**
     * An author match: numeric id, name and dynasty; ZuozheListCallback also parses bare arrays of
     * this type.
     */
    public static class ZuozheO {
        private int id;
        private String name;
        private String dynasty;

        /**
         * Gson uses this empty constructor; the three-argument one builds entries directly in
         * code.
         */
        public ZuozheO() {
        }

        public ZuozheO(int id, String name, String dynasty) {
            this.id = id;
            this.name = name;
            this.dynasty = dynasty;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDynasty() {
            return dynasty;
        }
    }

    /**
     * A work match: numeric id, title, and the author as a plain name string rather than a
     * ZuozheO.
     */
    public static class WorkO {
        private int id;
        private String title;
        private String author;

        public WorkO() {
        }

        public WorkO(int id, String title, String author) {
            this.id = id;
            this.title = title;
            this.author = author;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }
    }
}
