/*
 * Shows the entries of one album, given by zhuanJiId, fetched from vip/getUserBeiListNew together
 * with the user's repeat setting. The response is a play queue in which entries can recur. The
 * list shows one row per entry by hopping along nexTingListPosition, while the whole queue is kept
 * in tingList. Tapping a row starts TingFullActivity for that entry and posts the whole queue as
 * ChangeHomeHomeList. 加入书单 adds the album to the user's books, sending the user to login first
 * when there is no uid. The titleBar captured in initTitle is retitled with the first entry's tag.
 */
package so.dipan.mingjubao.fragment.trending;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.app.ActivityUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import me.samlss.broccoli.Broccoli;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import so.dipan.mingjubao.MyApp;
import so.dipan.mingjubao.R;
import so.dipan.mingjubao.activity.LoginActivity;
import so.dipan.mingjubao.activity.TingFullActivity;
import so.dipan.mingjubao.adapter.base.broccoli.BroccoliSimpleDelegateAdapter;
import so.dipan.mingjubao.core.BaseFragment;
import so.dipan.mingjubao.databinding.FragmentHuabanBeiListBinding;
import so.dipan.mingjubao.model.ChangeHomeHomeList;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.HomeTingList;
import so.dipan.mingjubao.model.HomeTingListCallBack;
import so.dipan.mingjubao.model.IntoShuDanOk;
import so.dipan.mingjubao.model.StrCallback;
import so.dipan.mingjubao.utils.MMKVUtils;

/**
 * One album ("val": zhuanJiId, type): its entries, a tapped one in the full player, and 加入书单.
 */
@Page(name = "书单")
public class HuabanBeiListFragment extends BaseFragment<FragmentHuabanBeiListBinding> {

    /**
     * Read once from "val" in initViews; used both for the list request and for 加入书单.
     */
    String zhuanJiId;
    TitleBar titleBar;
    /**
     * The full queue as returned, repeats included; null until the first non-empty response.
     */
    List<HomeTingList> tingList;
    BroccoliSimpleDelegateAdapter<HomeTingList> mAdapter;

    @Override
    protected FragmentHuabanBeiListBinding viewBindingInflate(LayoutInflater inflater, ViewGroup container) {
        return FragmentHuabanBeiListBinding.inflate(inflater, container, false);
    }

    @Override
    protected TitleBar initTitle() {
        titleBar = super.initTitle();
        return titleBar;
    }

    @Override
    protected void initViews() {
        zhuanJiId = getArguments().getBundle("val").getString("zhuanJiId");
        // Starts with no data; rows appear only through refresh, and the placeholder binding does
        // nothing.
        mAdapter = new BroccoliSimpleDelegateAdapter<HomeTingList>(R.layout.adapter_gushi_item, null, null) {
            @Override
            protected void onBindData(RecyclerViewHolder holder, HomeTingList model, int position) {
                holder.text(R.id.gushi_title, model.getTitle());
                holder.text(R.id.gushi_sub, model.getAuthor());
                // The listener is reset on every bind, so it always opens the model bound to that
                // row now.
                holder.itemView.setOnClickListener(v -> goFull(model));
            }

            @Override
            protected void onBindBroccoli(RecyclerViewHolder holder, Broccoli broccoli) {
            }
        };
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(mAdapter);
        getList();
    }

    @Override
    protected void initListeners() {
        binding.addshudan.setOnClickListener(v -> addShuDan());
    }

    void getList() {
        // chongfuNum comes from the stored tingchongfusetting, 3 when nothing is stored.
        OkHttpUtils.post()
                .url(new G().getDefaultHost() + "vip/getUserBeiListNew")
                .addParams("markItemId", zhuanJiId)
                .addParams("chongfuNum", String.valueOf(MMKVUtils.getInt("tingchongfusetting", 3)))
                .build()
                .execute(new HomeTingListCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("请求失败");
                    }

                    @Override
                    public void onResponse(List<HomeTingList> response, int id) {
                        // A null or empty response leaves tingList and the rows as they were.
                        if (CollectionUtils.isEmpty(response)) {
                            ToastUtils.showShort("暂无内容");
                            return;
                        }
                        tingList = response;
                        // The queue repeats each entry; the list shows each once, following
                        // nexTingListPosition from entry to entry.
                        List<HomeTingList> rows = new ArrayList<>();
                        // Walks the queue by index. For example, with nine entries where entry 0
                        // points to 3, entry 3 to 6 and entry 6 to 9, the rows are entries 0, 3
                        // and 6, and the walk ends because 9 is past the end.
                        int i = 0;
                        while (i < response.size()) {
                            rows.add(response.get(i));
                            int next = response.get(i).getNexTingListPosition();
                            // A pointer that does not move forward ends the walk, so the loop
                            // always terminates, e.g. when the last entry points back to 0.
                            if (next <= i) {
                                break;
                            }
                            i = next;
                        }
                        mAdapter.refresh(rows);
                        // The title comes from the first raw entry's tag and is left unchanged
                        // when that tag is empty.
                        if (!StringUtils.isEmpty(response.get(0).getTag())) {
                            titleBar.setTitle(response.get(0).getTag());
                        }
                    }
                });
    }

    void goFull(HomeTingList item) {
        Intent it = new Intent(getContext(), TingFullActivity.class);
        it.putExtra("content", new Gson().toJson(item));
        // Sent as the string "1" for English entries and "2" otherwise.
        it.putExtra("isYingYu", item.isEn() ? "1" : "2");
        it.putExtra("isShici", true);
        it.putExtra("shiciId", item.getWorkId());
        startActivity(it);
        // Rows exist only after a response has set tingList, so the queue posted is the one the
        // tapped row came from.
        EventBus.getDefault().post(new ChangeHomeHomeList(tingList));
    }

    void addShuDan() {
        String uid = ((MyApp) getActivity().getApplicationContext()).getUid();
        // Without a uid the request is not sent; the user is sent to LoginActivity instead.
        if (StringUtils.isEmpty(uid)) {
            ActivityUtils.startActivity(LoginActivity.class);
            return;
        }
        OkHttpUtils.post()
                .url(new G().getDefaultHost() + "vip/addMyKeWaiBook")
                .addParams("uid", uid)
                .addParams("zhuanJiId", zhuanJiId)
                .build()
                .execute(new StrCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("加入失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ToastUtils.showShort("已加入书单");
                        // Posted only on a successful response, so other screens can react to the
                        // album having been added.
                        EventBus.getDefault().post(new IntoShuDanOk());
                    }
                });
    }
}
