package so.dipan.mingjubao;

import android.app.Application;
import android.media.MediaPlayer;

import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;
import com.xuexiang.xpage.core.PageConfig;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.XUtil;

import io.github.inflationx.viewpump.ViewPump;

import so.dipan.mingjubao.core.BaseActivity;
import so.dipan.mingjubao.utils.MMKVUtils;

public class MyApp extends Application {

    private MediaPlayer mInitMyPlay;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        XUI.init(this);
        XUtil.init(this);
        MMKV.initialize(this);
        ViewPump.init(ViewPump.builder().build());
        // Pages opened in a new activity are shown in BaseActivity.
        PageConfig.getInstance().setContainActivityClazz(BaseActivity.class);
    }

    /**
     * The uid that login stored; "" when nobody is logged in.
     */
    public String getUid() {
        return MMKVUtils.getString("uid", "");
    }

    /**
     * The one MediaPlayer that every BaseActivity shares.
     */
    public MediaPlayer getInitMyPlay() {
        if (mInitMyPlay == null) {
            mInitMyPlay = new MediaPlayer();
        }
        return mInitMyPlay;
    }
}
