/*
 * An XPopup center dialog showing an image and a title set by its caller. Both buttons go through
 * close, which dismisses the dialog and then posts GoVip: vipgo posts true, vipclose posts false.
 */
package so.dipan.mingjubao.fragment.song;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.CenterPopupView;

import org.greenrobot.eventbus.EventBus;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.model.GoVip;

/**
 * Shown while a VIP background music's preview plays: GoVip(true) asks for the pay page,
 * GoVip(false) only stops the preview.
 */
public class VipMusicDemoPopUp extends CenterPopupView {
    public VipMusicDemoPopUp(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.vip_music_demo_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.vipgo).setOnClickListener(v -> close(true));
        findViewById(R.id.vipclose).setOnClickListener(v -> close(false));
    }

    /**
     * Dismisses first, so the dialog is already closing when GoVip subscribers react, whichever
     * button was pressed.
     */
    void close(boolean goVip) {
        dismiss();
        EventBus.getDefault().post(new GoVip(goVip));
    }

    /**
     * Both setters look views up in the inflated vip_music_demo_pop layout, so they act only once
     * that layout exists.
     */
    public void setImg(String img) {
        Glide.with(getContext()).load(img).into((ImageView) findViewById(R.id.vipimg));
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.viptitle)).setText(title);
    }
}
