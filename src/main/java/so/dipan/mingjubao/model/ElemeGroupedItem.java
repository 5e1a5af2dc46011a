package so.dipan.mingjubao.model;

import com.kunminx.linkage.bean.BaseGroupedItem;

/**
 * An entry of the category / author linkage lists: a group header, or an item whose id is a
 * category id ("cid") or an author id ("zid") of the backend.
 */
public class ElemeGroupedItem extends BaseGroupedItem<ElemeGroupedItem.ItemInfo> {

    public ElemeGroupedItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ElemeGroupedItem(ItemInfo item) {
        super(item);
    }

    public static class ItemInfo extends BaseGroupedItem.ItemInfo {
        private String content;
        private String id;

        public ItemInfo(String title, String group, String content, String id) {
            super(title, group);
            this.content = content;
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }
    }
}
