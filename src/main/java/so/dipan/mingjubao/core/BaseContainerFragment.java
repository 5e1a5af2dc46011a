/*
 * A page with an optional title bar above a list of the pages from getPagesClasses(). Each row
 * shows the class's @Page name, or its simple name when the annotation is missing or its name is
 * empty. A tap opens that class as a new page. getPagesClasses() is called again on every tap, so
 * it must return the same classes in the same order each time.
 */
package so.dipan.mingjubao.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that lists the pages of getPagesClasses() by their @Page names; a tap opens one.
 */
public abstract class BaseContainerFragment extends XPageFragment {

    private ListView mListView;

    protected abstract Class[] getPagesClasses();

    /**
     * An override that returns null leaves the page without a title bar.
     */
    protected TitleBar initTitle() {
        return new TitleBar(getContext()).setTitle(getPageName()).setLeftClickListener(v -> popToBack());
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = initTitle();
        if (titleBar != null) {
            page.addView(titleBar);
        }
        mListView = new ListView(inflater.getContext());
        // Height 0 with weight 1 lets the list fill whatever space is left under the title bar.
        page.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return page;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        List<String> names = new ArrayList<>();
        for (Class<?> clazz : getPagesClasses()) {
            Page page = clazz.getAnnotation(Page.class);
            names.add(page != null && page.name().length() > 0 ? page.name() : clazz.getSimpleName());
        }
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        // The row position indexes getPagesClasses(); the cast expects every class there to be an
        // XPageFragment.
        mListView.setOnItemClickListener((parent, view, position, id) ->
                openPage((Class<? extends XPageFragment>) getPagesClasses()[position], null, true));
    }
}
