/*
 * Base page whose content comes from a view binding that subclasses create in viewBindingInflate.
 * When there is a title bar, the binding root sits under it in a vertical LinearLayout and takes
 * all the remaining height. The open helpers wrap one Bundle under a key in the new page's
 * arguments.
 */
package so.dipan.mingjubao.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * A page: its view comes from view binding, with the title bar of initTitle() above it unless
 * that returns null. initTitle() runs before initViews() and initListeners().
 */
public abstract class BaseFragment<Binding extends ViewBinding> extends XPageFragment {

    /**
     * Set in inflateView, so it is null until the view has been created.
     */
    protected Binding binding;

    protected abstract Binding viewBindingInflate(LayoutInflater inflater, ViewGroup container);

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        // The binding is created before initTitle runs, so an overriding initTitle can already
        // read it.
        binding = viewBindingInflate(inflater, container);
        TitleBar titleBar = initTitle();
        if (titleBar == null) {
            return binding.getRoot();
        }
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(titleBar);
        page.addView(binding.getRoot(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return page;
    }

    protected TitleBar initTitle() {
        return new TitleBar(getContext()).setTitle(getPageName()).setLeftClickListener(v -> popToBack());
    }

    /**
     * Opens the page with no arguments, passing true as the same third openPage argument that the
     * keyed overload uses.
     */
    public <T extends XPageFragment> T openNewPage(Class<T> clazz) {
        return openPage(clazz, null, true);
    }

    /**
     * The page finds the bundle under key in its arguments.
     */
    public <T extends XPageFragment> T openNewPage(Class<T> clazz, String key, Bundle value) {
        Bundle args = new Bundle();
        args.putBundle(key, value);
        return openPage(clazz, args, true);
    }

    /**
     * Wraps the Bundle the same way as the keyed openNewPage; the page's result comes back under
     * requestCode.
     */
    public <T extends XPageFragment> T openPageForResult(Class<T> clazz, String key, Bundle value, int requestCode) {
        Bundle args = new Bundle();
        args.putBundle(key, value);
        return openPageForResult(clazz, args, requestCode);
    }
}
