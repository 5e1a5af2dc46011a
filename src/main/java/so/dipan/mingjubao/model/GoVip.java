package so.dipan.mingjubao.model;

/**
 * The VIP music preview closed; type true means open the pay page.
 */
public class GoVip {
    private boolean type;

    public GoVip(boolean type) {
        this.type = type;
    }

    public boolean getType() {
        return type;
    }
}
