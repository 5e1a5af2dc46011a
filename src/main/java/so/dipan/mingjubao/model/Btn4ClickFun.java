/*
 * An event object with one flag fixed at construction.
 */
package so.dipan.mingjubao.model;

/**
 * Play the listening queue.
 */
public class Btn4ClickFun {
    /**
     * Settable only through the constructor and read through isEn.
     */
    private boolean en;

    public Btn4ClickFun(boolean en) {
        this.en = en;
    }

    public boolean isEn() {
        return en;
    }
}
