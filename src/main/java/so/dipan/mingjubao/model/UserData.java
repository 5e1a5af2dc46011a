package so.dipan.mingjubao.model;

/**
 * User profile parsed from JSON: id, name, WeChat avatar URL, the flags isSet and isSubei, the
 * integer chaJia and the string plusStr.
 */
public class UserData {
    private String uid;
    private String name;
    private String weiXinHeaderImg;
    private boolean isSet;
    private boolean isSubei;
    private int chaJia;
    private String plusStr;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getWeiXinHeaderImg() {
        return weiXinHeaderImg;
    }

    /**
     * Named getIsSet, while the other boolean getter below uses the is prefix.
     */
    public boolean getIsSet() {
        return isSet;
    }

    public boolean isSubei() {
        return isSubei;
    }

    /**
     * Zero when the key is absent.
     */
    public int getChaJia() {
        return chaJia;
    }

    public String getPlusStr() {
        return plusStr;
    }
}
