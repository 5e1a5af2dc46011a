package so.dipan.mingjubao.fragment.profile;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import so.dipan.mingjubao.core.BaseFragment;
import so.dipan.mingjubao.databinding.FragmentProfileBinding;

// PLACEHOLDER: replaced under its issue.
@Page
public class ProfileFragment extends BaseFragment<FragmentProfileBinding> {
    @Override
    protected FragmentProfileBinding viewBindingInflate(LayoutInflater inflater, ViewGroup container) {
        return FragmentProfileBinding.inflate(inflater, container, false);
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected void initViews() {
    }
}
