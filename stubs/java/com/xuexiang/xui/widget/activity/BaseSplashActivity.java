// Stand-in for XUI (com.xuexiang.xui), which no registry serves: a splash screen that shows a
// full-screen picture and calls onSplashFinished() after getSplashDurationMillis().
package com.xuexiang.xui.widget.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseSplashActivity extends AppCompatActivity {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mFinishWhenDone;
    private final Runnable mSplashEnd = () -> {
        onSplashFinished();
        if (mFinishWhenDone) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateActivity();
    }

    protected abstract void onCreateActivity();

    protected abstract void onSplashFinished();

    protected long getSplashDurationMillis() {
        return 1500;
    }

    protected void initSplashView(int drawableRes) {
        ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageResource(drawableRes);
        setContentView(splash, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param finishWhenDone whether this activity finishes itself right after onSplashFinished()
     */
    protected void startSplash(boolean finishWhenDone) {
        mFinishWhenDone = finishWhenDone;
        mHandler.removeCallbacks(mSplashEnd);
        mHandler.postDelayed(mSplashEnd, getSplashDurationMillis());
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mSplashEnd);
        super.onDestroy();
    }
}
