/*
 * Settable holder for one WeChat SDK result; the constructor takes errCode before code, which
 * differs from the field order, so argument order matters when building one.
 */
package so.dipan.mingjubao.model;

/**
 * WeChat SDK result: type 1 login (code), 2 share, 3 pay; errCode 0 ok, -2 cancel, -4 denied.
 */
public class WeiXin {
    private int type;
    /**
     * The login authorization code; the class comment ties it to type 1 only.
     */
    private String code;
    /**
     * Compare against 0 for success; other values are the cancel or denial codes listed above.
     */
    private int errCode;

    public WeiXin() {
    }

    public WeiXin(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
