/*
 * Root container page that supplies EmptyFragment as its only child page and colours the inherited
 * title bar. It turns both the title bar's left button and the hardware back key into a
 * double-press exit through ClickUtils.exitBy2Click with a 2000 ms window. This class is the
 * listener for that helper: onRetry shows a "press again" toast after the first press, and onExit
 * quits the app when a second press counts.
 */
package so.dipan.mingjubao.fragment;

import android.view.KeyEvent;

import com.blankj.utilcode.util.ColorUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.ClickUtils;

import so.dipan.mingjubao.core.BaseContainerFragment;
import so.dipan.mingjubao.utils.XToastUtils;

@Page(anim = CoreAnim.none, name = "模版程序")
public class MainFragment extends BaseContainerFragment implements ClickUtils.OnClick2ExitListener {

    @Override
    protected Class[] getPagesClasses() {
        return new Class[] {
                EmptyFragment.class
        };
    }

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        titleBar.setBackgroundColor(ColorUtils.string2Int("#ba2636"));
        // The left button exits the app with the same double press as the back key; it does not go
        // back a page.
        return titleBar.setLeftClickListener(view -> ClickUtils.exitBy2Click(2000, this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClickUtils.exitBy2Click(
                    2 * 1000, //设置2秒的点击间隔
                    this
            );
        }
        // Returns true for every key code, not only back, so the method reports every key press as
        // handled.
        return true;
    }


    @Override
    public void onRetry() {
        XToastUtils.toast("再按一次退出程序");
    }

    @Override
    public void onExit() {
        XUtil.exitApp();
    }
}
