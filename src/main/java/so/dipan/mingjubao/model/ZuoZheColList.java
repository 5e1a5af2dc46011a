/*
 * An author page reply: one desc object with name, age string, description and work count, plus a
 * list of work titles with their ids.
 */
package so.dipan.mingjubao.model;

import java.util.List;

public class ZuoZheColList {
    private DescO desc;
    /**
     * Null when the key is missing, not an empty list.
     */
    private List<ListO> list;

    public DescO getDesc() {
        return desc;
    }

    public List<ListO> getList() {
        return list;
    }

    public static class DescO {
        private String name;
        /**
         * A string, not a number, so it can hold any text the server sends.
         */
        private String age;
        private String desc;
        /**
         * Taken from the JSON as sent; nothing here checks it against the size of list.
         */
        private int worksCount;

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public String getDesc() {
            return desc;
        }

        public int getWorksCount() {
            return worksCount;
        }
    }

    /**
     * One work entry; Gson uses the empty constructor, while the two-argument one builds entries
     * in code.
     */
    public static class ListO {
        private String title;
        private int workId;

        public ListO() {
        }

        public ListO(String title, int workId) {
            this.title = title;
            this.workId = workId;
        }

        public String getTitle() {
            return title;
        }

        public int getWorkId() {
            return workId;
        }
    }
}
