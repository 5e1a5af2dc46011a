package so.dipan.mingjubao.fragment.song;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.base.XPageFragment;

// PLACEHOLDER: replaced under its issue.
@Page
public class TingFenxiangSongCardFragment extends XPageFragment {
    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    protected void initViews() {
    }
}
