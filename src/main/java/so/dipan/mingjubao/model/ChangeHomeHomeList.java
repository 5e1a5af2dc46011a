package so.dipan.mingjubao.model;

import java.util.List;

/**
 * A new listening queue for the listen tab.
 */
public class ChangeHomeHomeList {
    private List<HomeTingList> res;

    public ChangeHomeHomeList(List<HomeTingList> res) {
        this.res = res;
    }

    public List<HomeTingList> getRes() {
        return res;
    }
}
