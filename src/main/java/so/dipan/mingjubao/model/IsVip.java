/*
 * Server reply to a VIP check; vip stays false when the key is absent.
 */
package so.dipan.mingjubao.model;

public class IsVip {
    private boolean vip;

    public boolean getVip() {
        return vip;
    }
}
