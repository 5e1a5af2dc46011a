// Stand-in for XPage (com.xuexiang.xpage), which no registry serves: the base of every page.
// Pages open in a new container activity; a page opened for a result hands it back through the
// activity result, which arrives here as onFragmentResult.
package com.xuexiang.xpage.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.core.CoreSwitchBean;
import com.xuexiang.xpage.core.PageConfig;

public abstract class XPageFragment extends Fragment {
    protected View mRootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflateView(inflater, container);
        initPage();
        return mRootView;
    }

    protected abstract View inflateView(LayoutInflater inflater, ViewGroup container);

    protected void initPage() {
        initViews();
        initListeners();
    }

    protected abstract void initViews();

    protected void initListeners() {
    }

    public String getPageName() {
        Page page = getClass().getAnnotation(Page.class);
        return page != null && page.name().length() > 0 ? page.name() : getClass().getSimpleName();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) mRootView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends XPageFragment> T openPage(Class<T> clazz, Bundle bundle, boolean newActivity) {
        CoreSwitchBean bean = new CoreSwitchBean(clazz, bundle).setNewActivity(newActivity);
        if (getActivity() instanceof XPageActivity) {
            return (T) ((XPageActivity) getActivity()).openPage(bean);
        }
        startActivity(containerIntent(bean));
        return null;
    }

    public <T extends XPageFragment> T openPageForResult(Class<T> clazz, Bundle bundle, int requestCode) {
        startActivityForResult(containerIntent(new CoreSwitchBean(clazz, bundle).setNewActivity(true)), requestCode);
        return null;
    }

    private Intent containerIntent(CoreSwitchBean bean) {
        Intent intent = new Intent(getActivity(), PageConfig.getInstance().getContainActivityClazz());
        intent.putExtra(XPageActivity.KEY_SWITCH_BEAN, bean);
        return intent;
    }

    /** The result that the page that opened this one for a result receives when this one closes. */
    public void setFragmentResult(int resultCode, Intent intent) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onFragmentResult(requestCode, resultCode, data);
    }

    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /** Back to the previous page of this activity, or out of the activity when this is its first page. */
    public void popToBack() {
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
