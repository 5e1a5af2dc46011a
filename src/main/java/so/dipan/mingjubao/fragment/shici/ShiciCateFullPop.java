/*
 * A full-screen popup that browses classical works through three tabs, and it shows one panel per
 * tab. The first panel is a category linkage list and the third is an author linkage list; both
 * are built in onCreate. The second panel is a paged works list loaded from the server, and it is
 * built only when its tab is first chosen. Filter chips on the works list change the shared
 * conditionZuoPin, reset paging and reload page 1. Load-more sends the same condition string and
 * advances thisPage. Tapping a work fetches its entries and opens the player activity with them.
 */
package so.dipan.mingjubao.fragment.shici;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.kunminx.linkage.LinkageRecyclerView;
import com.kunminx.linkage.adapter.LinkageSecondaryAdapter;
import com.kunminx.linkage.adapter.viewholder.LinkagePrimaryViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import com.kunminx.linkage.adapter.viewholder.LinkageSecondaryViewHolder;
import com.kunminx.linkage.bean.BaseGroupedItem;
import com.kunminx.linkage.contract.ILinkagePrimaryAdapterConfig;
import com.kunminx.linkage.contract.ILinkageSecondaryAdapterConfig;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.tabbar.TabControlView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.activity.GuShiCollActivity;
import so.dipan.mingjubao.activity.GuShiDynastyZuozheActivity;
import so.dipan.mingjubao.activity.GuShiSearch1Activity;
import so.dipan.mingjubao.activity.GuShiZuozheActivity;
import so.dipan.mingjubao.activity.TingFullActivity;
import so.dipan.mingjubao.fragment.other.GushiAdapter;
import so.dipan.mingjubao.model.ChangeHomeHomeList;
import so.dipan.mingjubao.model.ConditionZuoPin;
import so.dipan.mingjubao.model.ElemeGroupedItem;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.GushiZuopin;
import so.dipan.mingjubao.model.GushiZuopinListCallback;
import so.dipan.mingjubao.model.HomeTingList;
import so.dipan.mingjubao.model.HomeTingListCallBack;
import so.dipan.mingjubao.model.NiandaiItme;
import so.dipan.mingjubao.model.ShoucangClick;
import so.dipan.mingjubao.utils.DemoDataProvider;

public class ShiciCateFullPop extends FullScreenPopupView {
    /**
     * Created in onCreate and used for delayed tasks; onDestroy removes all of its pending
     * callbacks, so anything posted here cannot run after the popup is destroyed.
     */
    Handler handler;
    List<ElemeGroupedItem> list;
    List<ElemeGroupedItem> list2;
    LinkageSecondaryAdapter linkageSecondaryAdapter;
    LinkageSecondaryAdapter linkageSecondaryAdapter2;
    /**
     * Current works filter: a single dynasty slot plus author and genre lists. Its getAllArr
     * string is sent as the "condition" parameter and is also compared to detect responses for an
     * outdated filter.
     */
    ConditionZuoPin conditionZuoPin;
    VirtualLayoutManager virtualLayoutManager;
    RecyclerView recyclerView;
    GushiAdapter mListAdapter;
    /**
     * Next page number to request. It starts at 1 and grows by one after each page that returns
     * data; goCondition resets it to 1 whenever the filter changes.
     */
    int thisPage = 1;
    /**
     * isNoData is set when a page comes back empty and stops further load-more requests until a
     * filter change clears it. isFirst is set once, by the first load-more response, so the
     * automatic scroll happens at most once per popup.
     */
    Boolean isNoData = false, isFirst = false;
    List<GushiZuopin> demoList;
    /**
     * Font loaded from assets; both secondary adapter configs apply it to item titles when
     * binding.
     */
    Typeface tf;
    /**
     * Keeps initZuoPin to a single run even if the works tab is selected repeatedly.
     */
    boolean isInitZuoPin = false;

    public ShiciCateFullPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        handler = new Handler();

        conditionZuoPin = new ConditionZuoPin();
        // An empty value with id 0 is the "no dynasty selected" state that goCondition tests for.
        conditionZuoPin.setNiandaiArr(new NiandaiItme("", 0));

        tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/koucaisong.ttf");

        // The two linkage lists are built before initTab, because initTab immediately shows panel
        // "1" and hides the others.
        initData();
        initDataZuozhe();
        initTab();
        initClick();
    }

    void initClick() {
        // Posts a ShoucangClick event; whichever subscriber is registered decides what happens.
        findViewById(R.id.myShouCang).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ShoucangClick());
            }
        });
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Jumps the works list back to its first row, the header. recyclerView is only assigned in
        // initZuoPin.
        findViewById(R.id.down).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });
        findViewById(R.id.search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(GuShiSearch1Activity.class);
            }
        });
    }

    /**
     * Builds the works tab: layout manager, adapter seeded with local items, header view, chip
     * listeners, load-more, item clicks and the first server request. It is called once, from
     * swithShow("2").
     */
    void initZuoPin() {
        //构造VirtualLayoutManager
        virtualLayoutManager = new VirtualLayoutManager(getContext());
        //设置给RecycleView
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(virtualLayoutManager);
        //设置适配器
        demoList = DemoDataProvider.getTingItems2();
        mListAdapter = new GushiAdapter( demoList);
        recyclerView.setAdapter(mListAdapter);

        // Inflated with recyclerView as parent only for layout params (attach is false); the
        // adapter then owns it as header, so data rows start at adapter position 1.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.shici_zuopin_cate_header, recyclerView, false);
        mListAdapter.setHeaderView(headerView);

        // Chip listeners are attached 300 ms later on the handler, so onDestroy cancels this if
        // the popup closes first. Each id passed here must be mapped to a value in clickShaiXuan's
        // switch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickShaiXuan(R.id.chaodai1);
                clickShaiXuan(R.id.chaodai2);
                clickShaiXuan(R.id.chaodai3);
                clickShaiXuan(R.id.chaodai4);
                clickShaiXuan(R.id.chaodai5);
                clickShaiXuan(R.id.chaodai6);
                clickShaiXuan(R.id.chaodai7);
                clickShaiXuan(R.id.chaodai8);
                clickShaiXuan(R.id.chaodai9);
                clickShaiXuan(R.id.chaodai10);
                clickShaiXuan(R.id.chaodai11);
                clickShaiXuan(R.id.chaodai12);
                clickShaiXuan(R.id.chaodai13);
                clickShaiXuan(R.id.chaodai14);
                clickShaiXuan(R.id.chaodai15);
                clickShaiXuan(R.id.chaodai16);
                clickShaiXuan(R.id.chaodai17);

                clickShaiXuan(R.id.zhuozhe1);
                clickShaiXuan(R.id.zhuozhe2);
                clickShaiXuan(R.id.zhuozhe3);
                clickShaiXuan(R.id.zhuozhe4);
                clickShaiXuan(R.id.zhuozhe5);
                clickShaiXuan(R.id.zhuozhe6);
                clickShaiXuan(R.id.zhuozhe7);
                clickShaiXuan(R.id.zhuozhe8);
                clickShaiXuan(R.id.zhuozhe9);
                clickShaiXuan(R.id.zhuozhe10);
                clickShaiXuan(R.id.zhuozhe11);
                clickShaiXuan(R.id.zhuozhe12);
                clickShaiXuan(R.id.zhuozhe13);
                clickShaiXuan(R.id.zhuozhe14);
                clickShaiXuan(R.id.zhuozhe15);
                clickShaiXuan(R.id.zhuozhe16);
                clickShaiXuan(R.id.zhuozhe17);
                clickShaiXuan(R.id.zhuozhe18);
                clickShaiXuan(R.id.zhuozhe19);
                clickShaiXuan(R.id.zhuozhe20);
                clickShaiXuan(R.id.zhuozhe21);

                clickShaiXuan(R.id.ticai1);
                clickShaiXuan(R.id.ticai2);
                clickShaiXuan(R.id.ticai3);
                clickShaiXuan(R.id.ticai4);
                clickShaiXuan(R.id.ticai5);
            }
        },300);

        mListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once isNoData is set, load-more requests stop being sent until goCondition
                // clears the flag.
                if (!isNoData) {
                    // Posted on the RecyclerView's own queue, not on handler, so onDestroy's
                    // removeCallbacksAndMessages does not cancel it.
                    recyclerView.postDelayed(new Runnable() {
                        public void run() {
                            // The condition is captured when the request is built, so onResponse
                            // can compare it with the filter at arrival time.
                            String condition = conditionZuoPin.getAllArr();
                            OkHttpUtils.post()
                                    .url(new G().getDefaultHost() + "gushi/getZhuoPingList")
                                    .addParams("page", StringUtils.getString(thisPage))
                                    .addParams("limit", "30")
                                    .addParams("condition", condition)
                                    .build()
                                    .execute(new GushiZuopinListCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            ToastUtils.showShort("请求失败");
                                            mListAdapter.getLoadMoreModule().loadMoreFail();
                                        }

                                        @Override
                                        public void onResponse(List<GushiZuopin> response, int id) {
                                            // A page of a filter that has changed since is dropped.
                                            if (!condition.equals(conditionZuoPin.getAllArr())) {
                                                return;
                                            }
                                            // Example: page 1 has already loaded and thisPage is
                                            // 2. Load-more asks for page 2 with limit 30; if rows
                                            // come back they are appended and thisPage becomes 3.
                                            // An empty result instead sets isNoData and marks
                                            // loading as ended.
                                            if (CollectionUtils.isEmpty(response)) {
                                                isNoData = true;
                                                mListAdapter.getLoadMoreModule().loadMoreEnd();
                                            } else {
                                                mListAdapter.addData(response);
                                                thisPage++;
                                                mListAdapter.getLoadMoreModule().loadMoreComplete();
                                            }
                                            // Only the first load-more response schedules this;
                                            // one second later the list scrolls to position 1, the
                                            // first row after the header.
                                            if (!isFirst) {
                                                isFirst = true;
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        recyclerView.smoothScrollToPosition(1);
                                                    }
                                                },1000);
                                            }
                                        }
                                    });
                        }
                    }, 300);
                }
            }
        });

        mListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The work id, turned into a string, is the key that goWorkFull sends to the
                // server.
                GushiZuopin gushiZuopin = mListAdapter.getData().get(position);
                String markItemId = StringUtils.getString(gushiZuopin.getWorkId());
                goWorkFull(markItemId);
            }
        });

        // Initial unfiltered load: no condition parameter is sent. The response replaces the
        // locally seeded items, and thisPage moves from 1 to 2, so the next load-more asks for
        // page 2.
        OkHttpUtils.post()
                .url(new G().getDefaultHost() + "gushi/getZhuoPingList")
                .addParams("page",StringUtils.getString(thisPage))
                .addParams("limit", "30")
                .build()
                .execute(new GushiZuopinListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("请求失败");
                    }

                    @Override
                    public void onResponse(List<GushiZuopin> response, int id) {
                        mListAdapter.setList(response);
                        thisPage++;
                    }
                });
    }

    /**
     * Fetches the entries for one work id and, if any come back, opens TingFullActivity with the
     * first entry as JSON plus the work id. It also posts the whole list on the EventBus as
     * ChangeHomeHomeList. An empty or failed response only shows a toast and opens nothing.
     */
    void goWorkFull(String markItemId ){
        OkHttpUtils.post().url(new G().getDefaultHost() + "gushi/getUserBeiListNew").addParams("markItemId", markItemId).build().execute(new HomeTingListCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showShort("请求失败");
            }

            @Override
            public void onResponse(List<HomeTingList> response, int id) {
                if (CollectionUtils.isEmpty(response)) {
                    ToastUtils.showShort("暂无数据");
                    return;
                }
                //跳转到TingFullActivity
                Intent mainIntent = new Intent(XUI.getContext(), TingFullActivity.class);
                // Only the first element is passed as "content".
                mainIntent.putExtra("content", new Gson().toJson(response.get(0)));
                // These extras go along with the content: "isYingYu" as the string "2", "isShici"
                // as true, and the work id as "shiciId".
                mainIntent.putExtra("isYingYu", "2");
                mainIntent.putExtra("isShici", true);
                mainIntent.putExtra("shiciId", markItemId);
                com.blankj.utilcode.util.ActivityUtils.startActivity(mainIntent);
                //发送数据
                EventBus.getDefault().post(new ChangeHomeHomeList(response));
            }
        } );
    }

    /**
     * Binds one chip view to a (group, value) pair. The group key "ticai", "niandai" or "zuozhe"
     * decides which part of conditionZuoPin goCondition edits. An id with no case gets a listener
     * that does nothing.
     */
    void clickShaiXuan(int id) {
        findViewById(id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (id){
                    case R.id.ticai1: goCondition("ticai","诗",id);break;
                    case R.id.ticai2: goCondition("ticai","词",id);break;
                    case R.id.ticai3: goCondition("ticai","文",id);break;
                    case R.id.ticai4: goCondition("ticai","曲",id);break;
                    case R.id.ticai5: goCondition("ticai","赋",id);break;

                    case R.id.chaodai1: goCondition("niandai","商",id);break;
                    case R.id.chaodai2: goCondition("niandai","周",id);break;
                    case R.id.chaodai3: goCondition("niandai","秦",id);break;
                    case R.id.chaodai4: goCondition("niandai","汉",id);break;
                    case R.id.chaodai5: goCondition("niandai","三国",id);break;
                    case R.id.chaodai6: goCondition("niandai","晋",id);break;
                    case R.id.chaodai7: goCondition("niandai","南北朝",id);break;
                    case R.id.chaodai8: goCondition("niandai","隋",id);break;
                    case R.id.chaodai9: goCondition("niandai","唐",id);break;
                    case R.id.chaodai10: goCondition("niandai","隋",id);break;
                    case R.id.chaodai11: goCondition("niandai","辽",id);break;
                    case R.id.chaodai12: goCondition("niandai","宋",id);break;
                    case R.id.chaodai13: goCondition("niandai","金",id);break;
                    case R.id.chaodai14: goCondition("niandai","元",id);break;
                    case R.id.chaodai15: goCondition("niandai","明",id);break;
                    case R.id.chaodai16: goCondition("niandai","清",id);break;
                    case R.id.chaodai17: goCondition("niandai","当代",id);break;

                    case R.id.zhuozhe1: goCondition("zuozhe","苏轼",id);break;
                    case R.id.zhuozhe2: goCondition("zuozhe","李白",id);break;
                    case R.id.zhuozhe3: goCondition("zuozhe","纳兰性德",id);break;
                    case R.id.zhuozhe4: goCondition("zuozhe","李煜",id);break;
                    case R.id.zhuozhe5: goCondition("zuozhe","毛泽东",id);break;
                    case R.id.zhuozhe6: goCondition("zuozhe","李清照",id);break;
                    case R.id.zhuozhe7: goCondition("zuozhe","辛弃疾",id);break;
                    case R.id.zhuozhe8: goCondition("zuozhe","老子",id);break;
                    case R.id.zhuozhe9: goCondition("zuozhe","李商隐",id);break;
                    case R.id.zhuozhe10: goCondition("zuozhe","白居易",id);break;
                    case R.id.zhuozhe11: goCondition("zuozhe","王维",id);break;
                    case R.id.zhuozhe12: goCondition("zuozhe","杜甫",id);break;
                    case R.id.zhuozhe13: goCondition("zuozhe","屈原",id);break;
                    case R.id.zhuozhe14: goCondition("zuozhe","释迦摩尼",id);break;
                    case R.id.zhuozhe15: goCondition("zuozhe","无名氏",id);break;
                    case R.id.zhuozhe16: goCondition("zuozhe","曹操",id);break;
                    case R.id.zhuozhe17: goCondition("zuozhe","商汤",id);break;
                    case R.id.zhuozhe18: goCondition("zuozhe","孔子",id);break;
                    case R.id.zhuozhe19: goCondition("zuozhe","柳永",id);break;
                    case R.id.zhuozhe20: goCondition("zuozhe","陶渊明",id);break;
                    case R.id.zhuozhe21: break;
                }
            }
        });
    }

    /**
     * Applies one chip tap: it updates the chip's colour, changes conditionZuoPin, refreshes the
     * summary label, resets paging and reloads page 1 under a loading popup. Genre and author
     * chips toggle on and off independently, while only one dynasty can be selected at a time.
     */
    void goCondition(String dataName, String val, int id) {
        TextView view = findViewById(id);
        // Genre and author chips keep their selected state in the view tag. "click" means selected
        // (red #c9171e); an empty or missing tag means unselected (grey #777777). Each tap flips
        // the state.
        if (!dataName.equals("niandai")) {
            if( !ObjectUtils.isEmpty(view.getTag()) ){
                if( view.getTag().equals("click") ){
                    view.setTextColor(ColorUtils.string2Int("#777777"));
                    view.setTag( "" );
                }else {
                    view.setTextColor(ColorUtils.string2Int("#c9171e"));
                    view.setTag( "click" );
                }
            }else {
                view.setTextColor(ColorUtils.string2Int("#c9171e"));
                view.setTag( "click" );
            }
        }
        // Dynasty colours are handled here rather than through tags, because choosing one dynasty
        // must also grey out the one chosen before it.
        if (dataName == "niandai") {
            NiandaiItme niandai = conditionZuoPin.getNiandaiArr();
            LogUtils.e( "niandai",niandai);
            // Example: nothing chosen (val "", id 0). Tapping chaodai9 stores id chaodai9 with its
            // value and turns it red. Tapping chaodai9 again greys it and resets the slot to ""
            // and 0. Tapping chaodai4 while chaodai9 is chosen greys chaodai9 and makes chaodai4
            // the red selection.
            if (StringUtils.isEmpty(niandai.getVal())) {
                niandai.setId(id);
                niandai.setVal(val);
                ((TextView)findViewById(niandai.getId())).setTextColor(ColorUtils.string2Int("#c9171e"));
            }else {
                ((TextView)findViewById(niandai.getId())).setTextColor(ColorUtils.string2Int("#777777"));
                // A different chip replaces the old selection; the same chip clears it.
                if (niandai.getId() != id) {
                    niandai.setId(id);
                    niandai.setVal(val);
                    ((TextView)findViewById(niandai.getId())).setTextColor(ColorUtils.string2Int("#c9171e"));
                    TextView buxian = findViewById(R.id.buxian);
                    if (StringUtils.isEmpty(conditionZuoPin.getAllArr()))
                        buxian.setText("不限");
                    else
                        buxian.setText(conditionZuoPin.getAllArr());
                }else{
                    // Clearing restores the initial state set in onCreate, so the next dynasty tap
                    // takes the empty-value branch again.
                    niandai.setVal("");
                    niandai.setId(0);
                }
            }
            conditionZuoPin.setNiandaiArr(niandai);
        }
        if (dataName == "zuozhe") {
            List<String> zuoZheArr = conditionZuoPin.getZuoZheArr();
            // Toggle membership: an author already present is removed, otherwise added. Because
            // adding only happens when the author is absent, the list never holds duplicates.
            if (zuoZheArr.indexOf(val) != -1) {
                zuoZheArr.remove(val);
            } else {
                zuoZheArr.add(val);
            }
            conditionZuoPin.setZuoZheArr(zuoZheArr);
        }
        if (dataName == "ticai") {
            List<String> tiCaiArr = conditionZuoPin.getTiCaiArr();
            // Same toggle as for authors, applied to the genre list.
            if (tiCaiArr.indexOf(val) != -1) {
                tiCaiArr.remove(val);
            } else {
                tiCaiArr.add(val);
            }
            conditionZuoPin.setTiCaiArr(tiCaiArr);
        }
        LogUtils.e("list", conditionZuoPin.getAllArr()  );
        // The summary label shows the serialized filter, or "不限" when getAllArr is empty.
        TextView buxian = findViewById(R.id.buxian);
        if (StringUtils.isEmpty(conditionZuoPin.getAllArr()))
            buxian.setText("不限");
        else
            buxian.setText(conditionZuoPin.getAllArr());

        // A changed filter starts again from page 1, and load-more is enabled again.
        thisPage = 1;
        isNoData = false;
        // The loading popup is dismissed in onResponse or onError.
        BasePopupView popupView = new XPopup.Builder(getContext()).asLoading("正在加载中").show();
        OkHttpUtils.post()
                .url(new G().getDefaultHost() + "gushi/getZhuoPingList")
                .addParams("page",StringUtils.getString(thisPage))
                .addParams("limit", "30")
                .addParams("condition", conditionZuoPin.getAllArr())
                .build()
                .execute(new GushiZuopinListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("请求失败");
                        popupView.smartDismiss();
                    }

                    @Override
                    public void onResponse(List<GushiZuopin> response, int id) {
                        // An empty filtered result clears the list, sets isNoData and ends
                        // load-more. Otherwise the page replaces the list and thisPage becomes 2.
                        // In both cases the loading popup is dismissed.
                        if(CollectionUtils.isEmpty(response)) {
                            ToastUtils.showShort("无更多数据");
                            mListAdapter.setList(null);
                            isNoData = true;
                            mListAdapter.getLoadMoreModule().loadMoreEnd();
                        }else{
                            mListAdapter.setList(response);
                            thisPage++;
                            mListAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        popupView.smartDismiss();
                    }
                });
    }


    /**
     * Sets up the three-tab control with values "1", "2" and "3". Panel "1" is shown before the
     * items are set, so the category list is visible from the start. Any exception from setItems
     * is printed and ignored, which leaves the listener still attached.
     */
    void initTab() {
        String[] stringsSub = new String[]{"分类", "作品", "作者"};
        String[] stringsValSub = new String[]{"1", "2", "3"};
        TabControlView tcvSelect = findViewById(R.id.tcv_select);
        swithShow("1");
        try {
            tcvSelect.setItems(stringsSub, stringsValSub);
            tcvSelect.setStretch(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tcvSelect.setOnTabSelectionChangedListener(new TabControlView.OnTabSelectionChangedListener() {
            @Override
            public void newSelection(String val, String Id) {
                // The listener's second argument is passed on and must match one of the values
                // "1", "2" or "3" that swithShow tests.
                ShiciCateFullPop.this.swithShow(Id);
            }
        });
    }

    /**
     * Makes exactly one of the three panels visible for ids "1", "2" and "3"; any other id leaves
     * visibility unchanged. Id "2" also builds the works list the first time it is chosen.
     */
    void swithShow(String id) {
        if (id.equals("1")) {
            findViewById(R.id.linkage).setVisibility(View.VISIBLE);
            findViewById(R.id.linkage2).setVisibility(View.GONE);
            findViewById(R.id.zuopinTabPlane).setVisibility(View.GONE);
        }
        if (id.equals("2")) {
            findViewById(R.id.linkage).setVisibility(View.GONE);
            findViewById(R.id.linkage2).setVisibility(View.GONE);
            findViewById(R.id.zuopinTabPlane).setVisibility(View.VISIBLE);
            if (!isInitZuoPin ) {
                isInitZuoPin = true;
                initZuoPin();
            }
        }
        if (id.equals("3"))   {
            findViewById(R.id.linkage).setVisibility(View.GONE);
            findViewById(R.id.linkage2).setVisibility(View.VISIBLE);
            findViewById(R.id.zuopinTabPlane).setVisibility(View.GONE);
        }

    }

    /**
     * Builds the author linkage list from getGroupItems3 with the second pair of configs. It keeps
     * the secondary adapter, and smooth scrolling is off.
     */
    void initDataZuozhe() {
        LinkageRecyclerView linkageView2 = findViewById(R.id.linkage2);
        list2 = DemoDataProvider.getGroupItems3(getContext());
        ElemePrimaryAdapterConfig2 primaryAdapterConfig2 = new ElemePrimaryAdapterConfig2();
        ElemeSecondaryAdapterConfig2 secondaryAdapterConfig2 = new ElemeSecondaryAdapterConfig2();
        linkageView2.init(list2, primaryAdapterConfig2, secondaryAdapterConfig2);
        linkageView2.setScrollSmoothly(false);
        linkageSecondaryAdapter2 = linkageView2.getSecondaryAdapter();
    }

    /**
     * Builds the category linkage list from getGroupItems2 with the first pair of configs and
     * keeps its secondary adapter.
     */
    void initData() {
        LinkageRecyclerView linkageView = findViewById(R.id.linkage);
        list = DemoDataProvider.getGroupItems2(getContext());
        ElemePrimaryAdapterConfig primaryAdapterConfig = new ElemePrimaryAdapterConfig();
        ElemeSecondaryAdapterConfig secondaryAdapterConfig = new ElemeSecondaryAdapterConfig();
        linkageView.init(list, primaryAdapterConfig, secondaryAdapterConfig);
        linkageView.setScrollSmoothly(false);
        linkageSecondaryAdapter = linkageView.getSecondaryAdapter();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.gushi_category;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending chip-binding task and the one-time scroll if they have not run yet.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Left column of the category list: the group title is coloured songline when selected and
     * result_minor_text otherwise. Taps are not handled here.
     */
    private class ElemePrimaryAdapterConfig implements ILinkagePrimaryAdapterConfig {
        private Context mContext;

        @Override
        public void setContext(Context context) {
            this.mContext = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.gushi_category_linkage_left;
        }

        @Override
        public int getRootViewId() {
            return R.id.layout_group;
        }

        @Override
        public int getGroupTitleViewId() {
            return R.id.tv_group;
        }

        @Override
        public void onBindViewHolder(LinkagePrimaryViewHolder holder, boolean isSelected, String item) {
            TextView tvTitle = (TextView) holder.mGroupTitle;
            tvTitle.setText(item);
            tvTitle.setTextColor(ContextCompat.getColor(mContext, isSelected ? R.color.songline : R.color.result_minor_text));
        }

        @Override
        public void onItemClick(LinkagePrimaryViewHolder holder, View itemView, String item) {
        }
    }

    /**
     * Right side of the category list: linear rows, a grid of three columns in grid mode, a header
     * per group and a footer layout id of 0.
     */
    private class ElemeSecondaryAdapterConfig implements ILinkageSecondaryAdapterConfig<ElemeGroupedItem.ItemInfo> {

        private Context mContext;

        @Override
        public void setContext(Context context) {
            this.mContext = context;
        }

        @Override
        public int getLinearLayoutId() {
            return R.layout.gushi_categroy_list_mark_title;
        }

        @Override
        public int getHeaderLayoutId() {
            return R.layout.gushi_category_second_header;
        }

        @Override
        public int getFooterLayoutId() {
            return 0;
        }

        @Override
        public int getGridLayoutId() {
            return R.layout.gushi_categroy_grid_layout;
        }

        @Override
        public int getSpanCountOfGridMode() {
            return 3;
        }

        @Override
        public int getHeaderTextViewId() {
            return R.id.secondary_header;
        }

        /**
         * Uses the shared font for the title and shows the item's content in the count view.
         * Tapping the row opens GuShiCollActivity with the item id as "cid".
         */
        @Override
        public void onBindViewHolder(LinkageSecondaryViewHolder holder, BaseGroupedItem<ElemeGroupedItem.ItemInfo> item) {
            TextView title = holder.getView(R.id.level_2_content);
            title.setTypeface(tf);
            TextView count = holder.getView(R.id.count);
            title.setText(item.info.getTitle());
            count.setText(item.info.getContent());
            holder.getView(R.id.level_2_out).setOnClickListener(v ->
                ActivityUtils.startActivity(GuShiCollActivity.class, "cid", item.info.getId())
            );
        }

        @Override
        public void onBindHeaderViewHolder(LinkageSecondaryHeaderViewHolder holder, BaseGroupedItem<ElemeGroupedItem.ItemInfo> item) {
            TextView groupName = holder.getView(R.id.secondary_header);
            groupName.setText(item.header);
        }

        @Override
        public void onBindFooterViewHolder(LinkageSecondaryFooterViewHolder holder, BaseGroupedItem<ElemeGroupedItem.ItemInfo> item) {
        }
    }

    /**
     * Left column of the author list. It differs from the category version in its layout and
     * unselected colour, and in stripping " >" from titles, so a group named "X >" shows as "X".
     */
    private class ElemePrimaryAdapterConfig2 implements ILinkagePrimaryAdapterConfig {
        private Context mContext;

        @Override
        public void setContext(Context context) {
            this.mContext = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.gushi_category_linkage_left2;
        }

        @Override
        public int getRootViewId() {
            return R.id.layout_group;
        }

        @Override
        public int getGroupTitleViewId() {
            return R.id.tv_group;
        }

        @Override
        public void onBindViewHolder(LinkagePrimaryViewHolder holder, boolean isSelected, String item) {
            TextView tvTitle = (TextView) holder.mGroupTitle;
            tvTitle.setText(item.replace(" >",""));
            tvTitle.setTextColor(ContextCompat.getColor(mContext, isSelected ? R.color.songline : R.color.sign_toolbar_bg));
        }

        @Override
        public void onItemClick(LinkagePrimaryViewHolder holder, View itemView, String item) {
        }
    }

    /**
     * Right side of the author list: the same structure as the category version, but with its own
     * row and header layouts and with click handling.
     */
    private class ElemeSecondaryAdapterConfig2 implements ILinkageSecondaryAdapterConfig<ElemeGroupedItem.ItemInfo> {

        private Context mContext;

        @Override
        public void setContext(Context context) {
            this.mContext = context;
        }

        @Override
        public int getLinearLayoutId() {
            return R.layout.gushi_categroy_list_mark_title2;
        }

        @Override
        public int getHeaderLayoutId() {
            return R.layout.gushi_category_second_header2;
        }

        @Override
        public int getFooterLayoutId() {
            return 0;
        }

        @Override
        public int getGridLayoutId() {
            return R.layout.gushi_categroy_grid_layout;
        }

        @Override
        public int getSpanCountOfGridMode() {
            return 3;
        }

        @Override
        public int getHeaderTextViewId() {
            return R.id.secondary_header;
        }

        @Override
        public void onBindViewHolder(LinkageSecondaryViewHolder holder, BaseGroupedItem<ElemeGroupedItem.ItemInfo> item) {
            TextView title = holder.getView(R.id.level_2_content);
            title.setTypeface(tf);
            TextView count = holder.getView(R.id.count);
            title.setText(item.info.getTitle());
            count.setText(item.info.getContent());
            // Example: a row whose top sits at y 250 in the window opens
            // GuShiDynastyZuozheActivity; at y 600 it opens GuShiZuozheActivity. Both receive the
            // item id as "zid".
            holder.getView(R.id.level_2_out).setOnClickListener(view -> {
                // 按点击位置在窗口中的高度决定打开朝代作者页或作者页
                int[] location = new int[2];
                view.getLocationInWindow(location);
                if( location[1] < 300 ) {
                    ActivityUtils.startActivity(GuShiDynastyZuozheActivity.class, "zid", item.info.getId());
                } else {
                    ActivityUtils.startActivity(GuShiZuozheActivity.class, "zid", item.info.getId());
                }
            });

        }

        @Override
        public void onBindHeaderViewHolder(LinkageSecondaryHeaderViewHolder holder, BaseGroupedItem<ElemeGroupedItem.ItemInfo> item) {
            TextView groupName = holder.getView(R.id.secondary_header);
            groupName.setText(item.header);
            // Tapping a group header opens the dynasty page with the header text as "dynasty".
            holder.getView(R.id.secondary_header).setOnClickListener(v ->
                            ActivityUtils.startActivity(GuShiDynastyZuozheActivity.class, "dynasty", item.header)
            );
        }

        @Override
        public void onBindFooterViewHolder(LinkageSecondaryFooterViewHolder holder, BaseGroupedItem<ElemeGroupedItem.ItemInfo> item) {
        }
    }

}
