/*
 * A mutable filter holding one dynasty item and lists of author and genre names. getAllArr turns
 * it into label:value segments joined by ';'. The fields start out as non-null empty values, but
 * the setters accept null, and getAllArr and append skip null parts rather than fail.
 */
package so.dipan.mingjubao.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The works filter: one dynasty, any authors, any genres.
 */
public class ConditionZuoPin {
    private NiandaiItme niandaiArr = new NiandaiItme("", 0);
    private List<String> zuoZheArr = new ArrayList<>();
    private List<String> tiCaiArr = new ArrayList<>();

    public NiandaiItme getNiandaiArr() {
        return niandaiArr;
    }

    public void setNiandaiArr(NiandaiItme niandaiArr) {
        this.niandaiArr = niandaiArr;
    }

    public List<String> getZuoZheArr() {
        return zuoZheArr;
    }

    public void setZuoZheArr(List<String> zuoZheArr) {
        this.zuoZheArr = zuoZheArr;
    }

    public List<String> getTiCaiArr() {
        return tiCaiArr;
    }

    public void setTiCaiArr(List<String> tiCaiArr) {
        this.tiCaiArr = tiCaiArr;
    }

    /**
     * The filter as the "condition" sent to gushi/getZhuoPingList and shown to the user, e.g.
     * "朝代:唐;作者:李白,杜甫;题材:诗". Empty parts are left out; nothing chosen gives "".
     */
    public String getAllArr() {
        StringBuilder sb = new StringBuilder();
        // The dynasty segment is written only when the item and its value are both present and
        // non-empty.
        if (niandaiArr != null && niandaiArr.getVal() != null && !niandaiArr.getVal().isEmpty()) {
            sb.append("朝代:").append(niandaiArr.getVal());
        }
        append(sb, "作者:", zuoZheArr);
        append(sb, "题材:", tiCaiArr);
        return sb.toString();
    }

    /**
     * Adds a ';' only when something already precedes. For example, with no dynasty, authors [李白]
     * and genres [诗], the result is "作者:李白;题材:诗".
     */
    private static void append(StringBuilder sb, String label, List<String> vals) {
        if (vals == null || vals.isEmpty()) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(';');
        }
        sb.append(label);
        // Values are joined with commas, with no trailing separator, e.g. [李白, 杜甫] gives "李白,杜甫".
        for (int i = 0; i < vals.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(vals.get(i));
        }
    }
}
