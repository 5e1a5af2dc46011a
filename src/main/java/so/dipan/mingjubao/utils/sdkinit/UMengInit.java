package so.dipan.mingjubao.utils.sdkinit;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;

public final class UMengInit {

    private static final String APP_KEY = "UMENG_APP_KEY_PLACEHOLDER";

    private UMengInit() {
    }

    /**
     * Starts analytics once the user has agreed to the privacy policy.
     */
    public static void realInit(Application application) {
        UMConfigure.init(application, APP_KEY, "master", UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
