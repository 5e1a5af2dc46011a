/*
 * WeChat user-profile reply; the field names match the JSON keys exactly, so renaming any of them
 * breaks parsing.
 */
package so.dipan.mingjubao.model;

public class WeiXinInfo {
    private String nickname;
    private String headimgurl;
    private String openid;
    private String unionid;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
