package so.dipan.mingjubao.fragment.song;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import so.dipan.mingjubao.core.BaseFragment;
import so.dipan.mingjubao.databinding.FragmentSongBinding;

// PLACEHOLDER: replaced under its issue.
@Page
public class SongFragment extends BaseFragment<FragmentSongBinding> {
    @Override
    protected FragmentSongBinding viewBindingInflate(LayoutInflater inflater, ViewGroup container) {
        return FragmentSongBinding.inflate(inflater, container, false);
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected void initViews() {
    }
}
