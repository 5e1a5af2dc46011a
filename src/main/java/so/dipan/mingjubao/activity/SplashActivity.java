/*
 * Shows a splash background for 500 ms. On a run where privacy consent has not been stored, it
 * then shows the privacy dialog: agreeing saves consent, runs the real UMeng initialisation and
 * opens MainActivity. Once consent is stored it opens MainActivity directly.
 */
package so.dipan.mingjubao.activity;

import android.content.Intent;
import android.view.KeyEvent;

import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.widget.activity.BaseSplashActivity;

import me.jessyan.autosize.internal.CancelAdapt;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.utils.SettingUtils;
import so.dipan.mingjubao.utils.Utils;
import so.dipan.mingjubao.utils.sdkinit.UMengInit;

public class SplashActivity extends BaseSplashActivity implements CancelAdapt {
    @Override
    protected void onCreateActivity() {
        //设置一张图片（仅作为底图，当然可以选择不设置）
        initSplashView(R.drawable.xui_config_bg_splash);
        //启动启动页倒计时
        startSplash(false);
    }

    @Override
    protected void onSplashFinished() {
        if(SettingUtils.isAgreePrivacy()) {
            loginOrGoMainPage();
        } else {
            Utils.showPrivacyDialog(this, (dialog, which) -> {
                dialog.dismiss();
                SettingUtils.setIsAgreePrivacy(true);
                UMengInit.realInit(getApplication());
                loginOrGoMainPage();
            });
        }
    }

    private void loginOrGoMainPage() {
        Intent intent = new Intent(this, MainActivity.class);
        // setFlags replaces any existing flags before NEW_TASK is added, and it keeps the started
        // task out of the recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing removes the splash, so back from MainActivity does not return to it.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because && short-circuits, super.onKeyDown runs only when onDisableBackKeyDown returns
        // true for this key.
        return KeyboardUtils.onDisableBackKeyDown(keyCode) && super.onKeyDown(keyCode, event);
    }

    @Override
    protected long getSplashDurationMillis() {
        // Length of the splash countdown before onSplashFinished runs.
        return 500;
    }
}
