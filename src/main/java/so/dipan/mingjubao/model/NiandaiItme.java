package so.dipan.mingjubao.model;

/**
 * The chosen dynasty: its name and the id of its chip view (0 and "" when none is chosen).
 */
public class NiandaiItme {
    private String val;
    private int id;

    public NiandaiItme(String val, int id) {
        this.val = val;
        this.id = id;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
