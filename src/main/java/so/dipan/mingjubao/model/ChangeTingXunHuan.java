package so.dipan.mingjubao.model;

/**
 * Switch between looping one entry (true) and the whole queue.
 */
public class ChangeTingXunHuan {
    private boolean isxunhuan;

    public ChangeTingXunHuan(boolean isxunhuan) {
        this.isxunhuan = isxunhuan;
    }

    public boolean isIsxunhuan() {
        return isxunhuan;
    }
}
