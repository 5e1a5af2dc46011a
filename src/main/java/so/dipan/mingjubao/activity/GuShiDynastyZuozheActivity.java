/*
 * Lists the authors that gushi/getDynastyZuozheList returns for the "dynasty" or "zid" extra. A
 * tap opens GuShiZuozheActivity with that author's id. The header title is set from the first
 * author's dynasty once the answer arrives, so the page names the dynasty even when only zid was
 * given. The count line shows how many authors came back.
 */
package so.dipan.mingjubao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xutil.app.ActivityUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.fragment.other.GushiSearchZuozheAdapter;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.SearchZuoZheAndWork;
import so.dipan.mingjubao.model.ZuozheListCallback;

/**
 * The authors of one dynasty, given as "dynasty" or as one of its authors ("zid"); a tapped
 * author opens GuShiZuozheActivity.
 */
public class GuShiDynastyZuozheActivity extends Activity {

    /**
     * Set in onCreate; the item-click lambda and the response callback both read its data.
     */
    GushiSearchZuozheAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gushi_zhuozhe_cell);
        String dynasty = getIntent().getStringExtra("dynasty");
        String zid = getIntent().getStringExtra("zid");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new VirtualLayoutManager(this));
        mListAdapter = new GushiSearchZuozheAdapter(new ArrayList<>());
        recyclerView.setAdapter(mListAdapter);
        View headerView = LayoutInflater.from(this).inflate(R.layout.gushi_zuozhe_header, recyclerView, false);
        mListAdapter.setHeaderView(headerView);
        headerView.findViewById(R.id.close).setOnClickListener(v -> finish());
        // The id is passed as a string under "zid", the key that this activity also reads.
        mListAdapter.setOnItemClickListener((adapter, view, position) ->
                ActivityUtils.startActivity(GuShiZuozheActivity.class, "zid", String.valueOf(mListAdapter.getData().get(position).getId())));

        // A missing extra is sent as "" rather than null, so both parameters are always present.
        // For example, with only zid set, dynasty goes out as "".
        OkHttpUtils.post()
                .url(new G().getDefaultHost() + "gushi/getDynastyZuozheList")
                .addParams("dynasty", dynasty == null ? "" : dynasty)
                .addParams("zid", zid == null ? "" : zid)
                .build()
                .execute(new ZuozheListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("请求失败");
                    }

                    @Override
                    public void onResponse(List<SearchZuoZheAndWork.ZuozheO> response, int id) {
                        // When nothing comes back, the title keeps the text from the layout.
                        if (!CollectionUtils.isEmpty(response)) {
                            ((TextView) headerView.findViewById(R.id.title)).setText(response.get(0).getDynasty());
                        }
                        ((TextView) headerView.findViewById(R.id.headerCount)).setText("作者 " + response.size());
                        // setList replaces the empty list that the adapter was created with.
                        mListAdapter.setList(response);
                    }
                });
    }
}
