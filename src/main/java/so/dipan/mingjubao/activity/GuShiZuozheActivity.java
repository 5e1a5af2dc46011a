/*
 * Shows one author's page: a header with name, age, description and works count, followed by that
 * author's works, loaded 30 at a time. The author id comes from the zid intent extra. goApi loads
 * the first page and fills the header, and the adapter's load-more callback then fetches later
 * pages using thisPage. Both paths skip works whose title was already shown, and both apply their
 * replies after a 300 ms delay through handler. Tapping a work fetches its full entry before
 * opening the full view.
 */
package so.dipan.mingjubao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.xuexiang.xui.XUI;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.fragment.other.ZhuozheColListAdapter;
import so.dipan.mingjubao.model.ChangeHomeHomeList;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.HomeTingList;
import so.dipan.mingjubao.model.HomeTingListCallBack;
import so.dipan.mingjubao.model.ZuoZheColList;
import so.dipan.mingjubao.model.ZuozheColListCallback;
import so.dipan.mingjubao.utils.DemoDataProvider;

public class GuShiZuozheActivity extends Activity implements View.OnClickListener {

    List<ZuoZheColList.ListO> demoList;
    VirtualLayoutManager virtualLayoutManager;
    RecyclerView recyclerView;
    ZhuozheColListAdapter mListAdapter;
    /**
     * Next page to request. It starts at 1 and rises by one only after a non-empty page, so a
     * failed request asks for the same page again.
     */
    int thisPage = 1;
    /**
     * Author id from the intent, sent as the zid parameter of every page request.
     */
    String zid ;
    /**
     * Set only by a load-more reply with an empty list and never reset, so no further pages are
     * requested on this screen.
     */
    boolean isNoData = false;

    // titles already shown, used to skip duplicates across pages
    List<String> quchongArr = new ArrayList<>();
    /**
     * Created in onCreate on the main thread, so the delayed reply handlers posted to it run on
     * that thread.
     */
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();

        setContentView(R.layout.activity_gushi_zhuozhe_cell);
        zid = getIntent().getStringExtra("zid");

        initData();
    }

    void initData(){

        virtualLayoutManager = new VirtualLayoutManager(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(virtualLayoutManager);

        demoList = DemoDataProvider.getTingItems6();

        mListAdapter = new ZhuozheColListAdapter(demoList);
        recyclerView.setAdapter(mListAdapter);

        // Inflated with the RecyclerView as parent but not attached, so it gets list layout
        // params. The adapter shows it above the items.
        View headerView = LayoutInflater.from(this).inflate(R.layout.gushi_zuozhe_header, recyclerView, false);
        mListAdapter.setHeaderView(headerView);

        mListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After an empty page, later triggers do nothing; loadMoreEnd was already called
                // at that point.
                if(!isNoData){
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // thisPage is read when the delayed runnable runs, not when loading
                            // was triggered.
                            OkHttpUtils.post().
                                    url(new G().getDefaultHost() + "gushi/getZuozheCol")
                                    .addParams("zid", zid)
                                    .addParams("page", StringUtils.getString(thisPage))
                                    .addParams("limit", "30")
                                    .build().execute(new ZuozheColListCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            ToastUtils.showShort("请求失败");
                                            // thisPage is left unchanged, so a retry after
                                            // loadMoreFail asks for the same page.
                                            mListAdapter.getLoadMoreModule().loadMoreFail();
                                        }

                                        @Override
                                        public void onResponse(ZuoZheColList response, int id) {
                                            handler.postDelayed(()->{
                                                if(CollectionUtils.isEmpty(response.getList())){
                                                    isNoData = true;
                                                    mListAdapter.getLoadMoreModule().loadMoreEnd();
                                                }else{


                                                    List<ZuoZheColList.ListO> newItems = new ArrayList<>();
                                                    for (ZuoZheColList.ListO listO : response.getList()) {
                                                        // Example: if page 1 showed titles A and B and page
                                                        // 2 returns B and C, only C is added and quchongArr
                                                        // becomes A, B, C. Matching is by title alone, so
                                                        // two works with the same title appear once.
                                                        if(quchongArr.indexOf(listO.getTitle())==-1){
                                                            quchongArr.add(listO.getTitle());
                                                            newItems.add(listO);
                                                        }
                                                    }
                                                    mListAdapter.addData(newItems);
                                                    // The page advances even when every item was a
                                                    // duplicate and newItems is empty, so the next
                                                    // request moves on instead of repeating.
                                                    thisPage = thisPage+1;
                                                    mListAdapter.getLoadMoreModule().loadMoreComplete();

                                                }
                                            },300);


                                        }
                                    });
                        }
                    },300);
                }
            }
        });


        mListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // The row's work id, not its own id, is what goWorkFull sends.
                goWorkFull(StringUtils.getString(mListAdapter.getData().get(i).getWorkId()));
            }
        });



        goApi();
    }


    /**
     * Makes the same request as the search screen's goWorkFull, but here an empty reply is ignored
     * without a toast.
     */
    void goWorkFull(String workId){
        OkHttpUtils.post().
                url(new G().getDefaultHost() + "gushi/getUserBeiListNew")
                .addParams("markItemId",workId)
                .build().execute(new HomeTingListCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShort("请求失败");
            }

            @Override
            public void onResponse(List<HomeTingList> response, int id) {
                if(CollectionUtils.isEmpty(response)){
                    return;
                }

                Intent it = new Intent(XUI.getContext(), TingFullActivity.class);
                it.putExtra("content", new Gson().toJson(response.get(0)));
                it.putExtra("isYingYu", "2");
                it.putExtra("isShici", true);
                it.putExtra("shiciId", workId);
                startActivity(it);
                EventBus.getDefault().post(new ChangeHomeHomeList(response));
            }
        });

    }

    /**
     * Runs once from initData with thisPage at 1. A non-empty list moves thisPage to 2, so the
     * first load-more asks for page 2. A failed request only shows a toast: the header stays
     * unfilled and the demo rows from initData remain.
     */
    void goApi(){
        OkHttpUtils.post().
                url(new G().getDefaultHost() + "gushi/getZuozheCol")
                .addParams("zid",zid)
                .addParams("limit","30")
                .addParams("page",StringUtils.getString(thisPage))
                .build().execute(new ZuozheColListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("请求失败");
                    }

                    @Override
                    public void onResponse(ZuoZheColList response, int id) {
                        handler.postDelayed(()->{
                            // response.getDesc() is read without a null check, so the reply must
                            // carry a desc block. The count label is set only when the converted
                            // works count is a non-empty string.
                            if(!StringUtils.isEmpty(StringUtils.getString(response.getDesc().getWorksCount()))){
                                ((TextView)findViewById(R.id.headerCount)).setText("作品 "+StringUtils.getString(response.getDesc().getWorksCount()));
                            }
                            // The close button gets its listener only here, so it works only once
                            // the first reply has been applied.
                            findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });

                            TextView titleV = findViewById(R.id.title);
                            TextView ageV = findViewById(R.id.age);
                            TextView desV = findViewById(R.id.des);

                            titleV.setText(response.getDesc().getName());
                            ageV.setText(response.getDesc().getAge());
                            desV.setText(response.getDesc().getDesc());



                            if(!CollectionUtils.isEmpty(response.getList())){

                                // Titles from this first page seed quchongArr, so load-more pages
                                // skip them.
                                List<ZuoZheColList.ListO> newItems = new ArrayList<>();
                                for (ZuoZheColList.ListO listO : response.getList()) {
                                    if(quchongArr.indexOf(listO.getTitle())==-1){
                                        quchongArr.add(listO.getTitle());
                                        newItems.add(listO);

                                    }
                                }

                                // setList replaces the demo rows with the deduplicated first page.
                                mListAdapter.setList(newItems);
                                mListAdapter.notifyDataSetChanged();
                                thisPage = thisPage+1;

                            }
                        },300);


                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View view) {

    }
}
