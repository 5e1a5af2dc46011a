package so.dipan.mingjubao.fragment.trending;

import android.os.Bundle;

import com.xuexiang.xpage.annotation.Page;

/**
 * The 古诗文 albums (type "guwen"), opened without arguments.
 */
@Page(name = "古诗文")
public class HuanbanMoreListGuWenFragment extends HuanbanMoreListFragment {

    @Override
    protected Bundle getVal() {
        Bundle val = new Bundle();
        val.putString("type", "guwen");
        return val;
    }
}
