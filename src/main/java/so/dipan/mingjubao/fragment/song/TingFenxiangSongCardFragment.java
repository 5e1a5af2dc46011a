package so.dipan.mingjubao.fragment.song;

import android.os.Bundle;

import com.xuexiang.xpage.annotation.Page;

import so.dipan.mingjubao.activity.TingFenxiangActivity;

/**
 * The share card of the listening twin: hosted by TingFenxiangActivity (its extras), or opened as
 * a page with "val".
 */
@Page(name = "分享卡片")
public class TingFenxiangSongCardFragment extends SongCardFragment {
    @Override
    Bundle getVal() {
        return getArguments() != null ? getArguments().getBundle("val") : ((TingFenxiangActivity) getActivity()).bundle;
    }
}
