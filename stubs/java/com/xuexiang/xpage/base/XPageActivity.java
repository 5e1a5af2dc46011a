// Stand-in for XPage (com.xuexiang.xpage), which no registry serves: the activity that hosts pages.
// A page opened in a new activity arrives as the intent extra "SwitchBean" and is shown in the
// content frame with the bean's bundle as its arguments.
package com.xuexiang.xpage.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.xuexiang.xpage.core.CoreSwitchBean;
import com.xuexiang.xpage.core.PageConfig;

public class XPageActivity extends AppCompatActivity {
    public static final String KEY_SWITCH_BEAN = "SwitchBean";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getCustomRootView();
        if (root != null) {
            setContentView(root);
        }
        CoreSwitchBean bean = getIntent().getParcelableExtra(KEY_SWITCH_BEAN);
        if (bean != null && savedInstanceState == null) {
            showPage(bean, false);
        }
    }

    protected View getCustomRootView() {
        return null;
    }

    /**
     * Shows the page here (added to the back stack when asked), or in a new container activity
     * when the bean asks for one; returns the page shown here, null for a new activity.
     */
    public Fragment openPage(CoreSwitchBean bean) {
        if (bean.isNewActivity()) {
            Intent intent = new Intent(this, PageConfig.getInstance().getContainActivityClazz());
            intent.putExtra(KEY_SWITCH_BEAN, bean);
            startActivity(intent);
            return null;
        }
        return showPage(bean, bean.isAddToBackStack());
    }

    private Fragment showPage(CoreSwitchBean bean, boolean addToBackStack) {
        Fragment page = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), bean.getPageName());
        page.setArguments(bean.getBundle() != null ? bean.getBundle() : new Bundle());
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction().replace(android.R.id.content, page, bean.getPageName());
        if (addToBackStack) {
            transaction.addToBackStack(bean.getPageName());
        }
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        return page;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment top = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (top instanceof XPageFragment && ((XPageFragment) top).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onRelease() {
    }

    @Override
    protected void onDestroy() {
        onRelease();
        super.onDestroy();
    }
}
