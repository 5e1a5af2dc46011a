/*
 * Remembers whether the user accepted the privacy policy as a boolean in MMKV; until it is set,
 * isAgreePrivacy answers false.
 */
package so.dipan.mingjubao.utils;

public final class SettingUtils {

    private static final String IS_AGREE_PRIVACY_KEY = "is_agree_privacy_key";

    private SettingUtils() {
    }

    public static boolean isAgreePrivacy() {
        return MMKVUtils.getBoolean(IS_AGREE_PRIVACY_KEY, false);
    }

    public static void setIsAgreePrivacy(boolean isAgreePrivacy) {
        MMKVUtils.put(IS_AGREE_PRIVACY_KEY, isAgreePrivacy);
    }
}
