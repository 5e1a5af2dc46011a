package so.dipan.mingjubao.fragment.trending;

import android.content.Context;

import com.lxj.xpopup.core.CenterPopupView;

// PLACEHOLDER: replaced under its issue.
public class NianjiSelectPopUp extends CenterPopupView {
    public NianjiSelectPopUp(Context context) {
        super(context);
    }
}
