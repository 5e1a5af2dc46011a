package so.dipan.mingjubao.model;

import com.blankj.utilcode.util.Utils;

import so.dipan.mingjubao.R;

/**
 * Base address of the app's backend, ending with "/" (the string resource default_host).
 */
public class G {
    public String getDefaultHost() {
        return Utils.getApp().getString(R.string.default_host);
    }
}
