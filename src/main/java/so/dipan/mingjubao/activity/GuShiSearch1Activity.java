/*
 * Runs a poetry search screen with three lists: saved search history, matching authors and
 * matching works. Each edit that leaves the search box non-empty posts its text to the search
 * endpoint, and the reply fills the author and work lists and shows or hides their sections.
 * Tapping an author opens the author screen with that author's id. Tapping a work first fetches
 * that work's full entry and only then opens the full view. The box's latest text is kept in
 * condition, which the reply handler checks so that answers to older input are dropped.
 */
package so.dipan.mingjubao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.app.ActivityUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.fragment.other.GushiSearch1Adapter;
import so.dipan.mingjubao.fragment.other.GushiSearchZuoPinAdapter;
import so.dipan.mingjubao.fragment.other.GushiSearchZuozheAdapter;
import so.dipan.mingjubao.model.ChangeHomeHomeList;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.GushiSearchListCallback;
import so.dipan.mingjubao.model.GushiZuopin;
import so.dipan.mingjubao.model.HomeTingList;
import so.dipan.mingjubao.model.HomeTingListCallBack;
import so.dipan.mingjubao.model.SearchZuoZheAndWork;
import so.dipan.mingjubao.utils.DemoDataProvider;
import so.dipan.mingjubao.utils.MMKVUtils;

public class GuShiSearch1Activity extends Activity implements View.OnClickListener {

    List<GushiZuopin> demoList;
    /**
     * Reassigned by each init method, because every RecyclerView needs its own layout manager;
     * after onCreate the field holds only the work list's manager.
     */
    VirtualLayoutManager virtualLayoutManager;
    RecyclerView recyclerView;
    GushiSearch1Adapter mListAdapter;
    GushiSearchZuozheAdapter mListAdapterZuozhe;
    GushiSearchZuoPinAdapter mListAdapterZuoPin;

    /**
     * Demo rows from DemoDataProvider that the author and work lists show until a search reply
     * replaces them.
     */
    List<SearchZuoZheAndWork.ZuozheO> listZuozhe;
    List<SearchZuoZheAndWork.WorkO> listZuoPin;
    RecyclerView recyclerViewZuozhe;
    RecyclerView recyclerViewZuoPin;

    /**
     * Latest text of the search box, overwritten on every edit, including an edit down to empty.
     */
    String condition = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gushi_search1);
        initHistoryCell();
        initZuozheCell();
        initZuoPinCell();
        initSearch();
    }


    /**
     * 初始化搜索框
     */
    void initSearch() {
        // Tapping this view closes the screen; searches start only from typing.
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Focus is requested and the soft keyboard forced visible so the user can type as soon as
        // the screen opens.
        TextInputEditText textInputEditText = findViewById(R.id.edittext);
        textInputEditText.setFocusable(true);
        textInputEditText.setFocusableInTouchMode(true);
        textInputEditText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        textInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // condition is replaced before the emptiness check, so clearing the box still
                // makes any reply in flight for the old text be dropped. An empty box sends no
                // request, which leaves the last results on screen.
                condition = s.toString();
                if(!StringUtils.isEmpty(condition)){
                    searchApi();
                }
            }
        });
    }

    /**
     * Example: a stored value of "a,b" gives two rows whose first field is "a" and "b", with the
     * other fields empty or 0. An empty or missing value gives an empty list. Either way, setList
     * replaces the demo rows the adapter was built with.
     */
    void initHistoryCell(){
        virtualLayoutManager = new VirtualLayoutManager(this);

        recyclerView = findViewById(R.id.recyclerViewSearch);
        recyclerView.setLayoutManager(virtualLayoutManager);

            demoList = DemoDataProvider.getTingItems2();

        mListAdapter = new GushiSearch1Adapter(demoList);
        recyclerView.setAdapter(mListAdapter);

        // search history is stored as a comma-separated string
        List<GushiZuopin> historyList = new ArrayList<>();
        String searchHistory = MMKVUtils.getString("searchHistory","");
        if(!StringUtils.isEmpty(searchHistory)){
            String[] historyItems =  searchHistory.split(",");
            for (String s : historyItems) {
                GushiZuopin gushiZuopin = new GushiZuopin(s,"","","",0);
                historyList.add(gushiZuopin);
            }
        }

        mListAdapter.setList(historyList);
    }


    /**
     * A tap reads the id from the adapter's current data, which is the latest search reply. It
     * passes that id as the zid extra that GuShiZuozheActivity reads.
     */
    void initZuozheCell(){
        virtualLayoutManager = new VirtualLayoutManager(this);

        recyclerViewZuozhe = findViewById(R.id.recyclerViewZuozhe);
        recyclerViewZuozhe.setLayoutManager(virtualLayoutManager);

        listZuozhe = DemoDataProvider.getTingItems4();

        mListAdapterZuozhe = new GushiSearchZuozheAdapter(listZuozhe);
        recyclerViewZuozhe.setAdapter(mListAdapterZuozhe);

        mListAdapterZuozhe.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                ActivityUtils.startActivity(GuShiZuozheActivity.class,"zid", StringUtils.getString(mListAdapterZuozhe.getData().get(i).getId()));
            }
        });
    }


    /**
     * A tap here opens nothing directly; it hands the work id to goWorkFull.
     */
    void initZuoPinCell(){
        virtualLayoutManager = new VirtualLayoutManager(this);

        recyclerViewZuoPin = findViewById(R.id.recyclerViewZuoPin);
        recyclerViewZuoPin.setLayoutManager(virtualLayoutManager);

        listZuoPin = DemoDataProvider.getTingItems3();

        mListAdapterZuoPin = new GushiSearchZuoPinAdapter(listZuoPin);
        recyclerViewZuoPin.setAdapter(mListAdapterZuoPin);

        mListAdapterZuoPin.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                String workId = StringUtils.getString(mListAdapterZuoPin.getData().get(i).getId());
                goWorkFull(workId);
            }
        });
    }


    /**
     * Posts the work id as markItemId. For a non-empty reply, only the first element is serialized
     * with Gson into TingFullActivity's content extra, along with fixed isYingYu "2", isShici true
     * and the id. The whole list is then posted on EventBus as ChangeHomeHomeList. An empty reply
     * or a failed request only shows a toast.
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
                if(!CollectionUtils.isEmpty(response)){
                    Intent it = new Intent(XUI.getContext(), TingFullActivity.class);
                    it.putExtra("content", new Gson().toJson(response.get(0)));
                    it.putExtra("isYingYu", "2");
                    it.putExtra("isShici", true);
                    it.putExtra("shiciId", workId);
                    startActivity(it);
                    EventBus.getDefault().post(new ChangeHomeHomeList(response));
                }else{
                    ToastUtils.showShort("暂无数据");
                }



            }
        });

    }

    /**
     * Asks for page 1 with at most four results. query keeps the text as it was at send time. When
     * typing is fast, several requests can be in flight, and only the reply whose text still
     * equals condition updates the lists.
     */
    void searchApi(){
        String query = condition;
        OkHttpUtils.post().
                url(new G().getDefaultHost() + "gushi/searchApi")
                .addParams("page","1")
                .addParams("limit","4")
                .addParams("condition",query)
                .build().execute(new GushiSearchListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("请求失败");
                    }

                    @Override
                    public void onResponse(SearchZuoZheAndWork response, int id) {
                        // The answer to an earlier, since changed query is dropped.
                        if(!query.equals(condition)){
                            return;
                        }
                        // Each section is shown only when its list is non-empty. An empty list
                        // hides the section but leaves the adapter's previous rows in place.
                        if(!CollectionUtils.isEmpty(response.getZuozhe())){
                            findViewById(R.id.zuozhe).setVisibility(View.VISIBLE);

                            mListAdapterZuozhe.setList(response.getZuozhe());
                        }else{
                            findViewById(R.id.zuozhe).setVisibility(View.GONE);
                        }

                        if(!CollectionUtils.isEmpty(response.getWork())){
                            findViewById(R.id.zuoPin).setVisibility(View.VISIBLE);

                            mListAdapterZuoPin.setList(response.getWork());
                        }else{
                            findViewById(R.id.zuoPin).setVisibility(View.GONE);
                        }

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
