/*
 * Shows the works of the category given as the "cid" extra, and on a tap hands that work's
 * listening list to TingFullActivity. onCreate builds the list and its header, then posts
 * gushi/getCateZuopinList. The header title comes from the matching entry of
 * DemoDataProvider.getGroupItems2. goWorkFull posts the tapped work id to gushi/getUserBeiListNew.
 * It shows the first entry of the answer full screen and posts the whole list as
 * ChangeHomeHomeList.
 */
package so.dipan.mingjubao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.fragment.other.GushiAdapter;
import so.dipan.mingjubao.model.ChangeHomeHomeList;
import so.dipan.mingjubao.model.ElemeGroupedItem;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.GushiZuopin;
import so.dipan.mingjubao.model.GushiZuopinListCallback;
import so.dipan.mingjubao.model.HomeTingList;
import so.dipan.mingjubao.model.HomeTingListCallBack;
import so.dipan.mingjubao.utils.DemoDataProvider;

/**
 * The works of one category ("cid"); a tapped work opens in TingFullActivity and becomes the
 * listening queue.
 */
public class GuShiCollActivity extends Activity {

    /**
     * Created in onCreate before any request is sent, because the click listener and both
     * callbacks read its data.
     */
    GushiAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gushi_zhuozhe_cell);
        String cid = getIntent().getStringExtra("cid");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new VirtualLayoutManager(this));
        mListAdapter = new GushiAdapter(new ArrayList<>());
        recyclerView.setAdapter(mListAdapter);
        View headerView = LayoutInflater.from(this).inflate(R.layout.gushi_zuozhe_header, recyclerView, false);
        mListAdapter.setHeaderView(headerView);
        headerView.findViewById(R.id.close).setOnClickListener(v -> finish());
        // The title is taken from the category whose id equals cid, and header entries are skipped
        // before info is read. If nothing matches, the title keeps the text from the layout.
        for (ElemeGroupedItem item : DemoDataProvider.getGroupItems2(this)) {
            if (!item.isHeader && item.info.getId().equals(cid)) {
                ((TextView) headerView.findViewById(R.id.title)).setText(item.info.getTitle());
            }
        }
        // The numeric work id becomes a string because goWorkFull sends it as a form parameter.
        mListAdapter.setOnItemClickListener((adapter, view, position) ->
                goWorkFull(String.valueOf(mListAdapter.getData().get(position).getWorkId())));

        // Only page 1 is fetched, with a limit of 100, so a larger category shows at most 100
        // works. The header count is the size of what came back, not the category total.
        OkHttpUtils.post()
                .url(new G().getDefaultHost() + "gushi/getCateZuopinList")
                .addParams("cid", cid)
                .addParams("page", "1")
                .addParams("limit", "100")
                .build()
                .execute(new GushiZuopinListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("请求失败");
                    }

                    @Override
                    public void onResponse(List<GushiZuopin> response, int id) {
                        ((TextView) headerView.findViewById(R.id.headerCount)).setText("作品 " + response.size());
                        // setList replaces the empty list that the adapter was created with.
                        mListAdapter.setList(response);
                    }
                });
    }

    void goWorkFull(String workId) {
        OkHttpUtils.post()
                .url(new G().getDefaultHost() + "gushi/getUserBeiListNew")
                .addParams("markItemId", workId)
                .build()
                .execute(new HomeTingListCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("请求失败");
                    }

                    @Override
                    public void onResponse(List<HomeTingList> response, int id) {
                        // A null or empty answer opens nothing and posts nothing.
                        if (CollectionUtils.isEmpty(response)) {
                            return;
                        }
                        Intent it = new Intent(GuShiCollActivity.this, TingFullActivity.class);
                        // TingFullActivity decodes content with Gson back into a HomeTingList.
                        // There isEn is true only for "1", so "2" opens the item as not English.
                        it.putExtra("content", new Gson().toJson(response.get(0)));
                        it.putExtra("isYingYu", "2");
                        it.putExtra("isShici", true);
                        it.putExtra("shiciId", workId);
                        startActivity(it);
                        // Subscribers get every entry of the answer, not only the first one that
                        // is shown.
                        EventBus.getDefault().post(new ChangeHomeHomeList(response));
                    }
                });
    }
}
