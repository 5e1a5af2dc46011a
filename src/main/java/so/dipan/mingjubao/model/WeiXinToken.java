/*
 * Token-exchange reply whose field names match the JSON keys; errcode stays 0 when absent.
 */
package so.dipan.mingjubao.model;

public class WeiXinToken {
    private int errcode;
    private String access_token;
    private String openid;

    public int getErrcode() {
        return errcode;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
