package so.dipan.mingjubao.fragment.song;

import android.content.Context;

import com.lxj.xpopup.core.CenterPopupView;

// PLACEHOLDER: replaced under its issue.
public class VipMusicDemoPopUp extends CenterPopupView {
    public VipMusicDemoPopUp(Context context) {
        super(context);
    }

    public void setImg(String img) {
    }

    public void setTitle(String title) {
    }
}
