// Stand-in for Linkage-RecyclerView (com.kunminx.linkage), which no registry serves: one row of a linkage list,
// either a group header or an item of a group.
package com.kunminx.linkage.bean;

import java.io.Serializable;

public abstract class BaseGroupedItem<T extends BaseGroupedItem.ItemInfo> implements Serializable {
    public boolean isHeader;
    public String header;
    public T info;

    public BaseGroupedItem(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public BaseGroupedItem(T item) {
        this.isHeader = false;
        this.info = item;
    }

    public static class ItemInfo implements Serializable {
        private final String title;
        private final String group;

        public ItemInfo(String title, String group) {
            this.title = title;
            this.group = group;
        }

        public String getTitle() {
            return title;
        }

        public String getGroup() {
            return group;
        }
    }
}
