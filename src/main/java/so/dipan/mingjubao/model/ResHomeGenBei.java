package so.dipan.mingjubao.model;

/**
 * Reload the listening queue, then start or stop it.
 */
public class ResHomeGenBei {
    private boolean goStart;
    private boolean goStop;

    public ResHomeGenBei(boolean goStart, boolean goStop) {
        this.goStart = goStart;
        this.goStop = goStop;
    }

    public boolean isGoStart() {
        return goStart;
    }

    public boolean isGoStop() {
        return goStop;
    }
}
