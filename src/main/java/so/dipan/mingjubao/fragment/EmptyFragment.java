/*
 * Registers a blank page with the page framework: it inflates its layout binding and sets nothing
 * up, so it shows only what the layout holds. MainFragment lists it as its only child page.
 */
package so.dipan.mingjubao.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.xuexiang.xpage.annotation.Page;

import so.dipan.mingjubao.core.BaseFragment;
import so.dipan.mingjubao.databinding.FragmentEmptyBinding;

@Page(name = "空页面")
public class EmptyFragment extends BaseFragment<FragmentEmptyBinding> {

    @Override
    protected FragmentEmptyBinding viewBindingInflate(LayoutInflater inflater, ViewGroup container) {
        return FragmentEmptyBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initViews() {
    }

}
