/*
 * Shows a grid of albums, three per row, fetched once from vip/getZhuanJiMoreList. The request
 * sends sub1Id and type from getVal plus the user's uid, and asks for page 1 with up to 100
 * albums. getVal is protected so subclasses can supply fixed arguments, as the 古诗文 variant does
 * without any. Tapping an album's card opens HuabanBeiListFragment with that album and type
 * "kewai".
 */
package so.dipan.mingjubao.fragment.trending;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import me.samlss.broccoli.Broccoli;
import okhttp3.Call;

import so.dipan.mingjubao.MyApp;
import so.dipan.mingjubao.R;
import so.dipan.mingjubao.adapter.base.broccoli.BroccoliSimpleDelegateAdapter;
import so.dipan.mingjubao.core.BaseFragment;
import so.dipan.mingjubao.databinding.FragmentHuanbanMoreListBinding;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.VipInfo;
import so.dipan.mingjubao.model.VipInfoListCallback;

/**
 * Albums of a section ("val": sub1Id) or of the user ("val": type "my" or "ziZhi"); a tapped one
 * opens in HuabanBeiListFragment.
 */
@Page(name = "书单")
public class HuanbanMoreListFragment extends BaseFragment<FragmentHuanbanMoreListBinding> {

    BroccoliSimpleDelegateAdapter<VipInfo> mAdapter;

    @Override
    protected FragmentHuanbanMoreListBinding viewBindingInflate(LayoutInflater inflater, ViewGroup container) {
        return FragmentHuanbanMoreListBinding.inflate(inflater, container, false);
    }

    /**
     * Default source of the arguments is the "val" bundle; overriding this is enough to change
     * what the single request asks for.
     */
    protected Bundle getVal() {
        return getArguments().getBundle("val");
    }

    @Override
    protected void initViews() {
        mAdapter = new BroccoliSimpleDelegateAdapter<VipInfo>(R.layout.adapter_ting_list_item, null, null) {
            @Override
            protected void onBindData(RecyclerViewHolder holder, VipInfo model, int position) {
                holder.text(R.id.vip_item_title, model.getTitle());
                Glide.with(getContext()).load(model.getImg()).into(holder.getImageView(R.id.vip_item_img));
                holder.click(R.id.card_view_vip, v -> {
                    Bundle args = new Bundle();
                    // The album is identified to HuabanBeiListFragment by its addTime field, under
                    // the key zhuanJiId.
                    args.putString("zhuanJiId", model.getAddTime());
                    // Every album opened from this grid is marked "kewai", whatever type was used
                    // to load the grid.
                    args.putString("type", "kewai");
                    openNewPage(HuabanBeiListFragment.class, "val", args);
                });
            }

            @Override
            protected void onBindBroccoli(RecyclerViewHolder holder, Broccoli broccoli) {
            }
        };
        binding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        binding.recyclerView.setAdapter(mAdapter);

        // Missing keys are sent as "", so a section request carries an empty type and a "my",
        // "ziZhi" or "guwen" request carries an empty sub1Id.
        Bundle val = getVal();
        OkHttpUtils.post()
                .url(new G().getDefaultHost() + "vip/getZhuanJiMoreList")
                .addParams("sub1Id", val.getString("sub1Id", ""))
                .addParams("type", val.getString("type", ""))
                .addParams("uid", ((MyApp) getActivity().getApplicationContext()).getUid())
                .addParams("page", "1")
                .addParams("limit", "100")
                .build()
                .execute(new VipInfoListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort("请求失败");
                    }

                    @Override
                    public void onResponse(List<VipInfo> response, int id) {
                        // A null or empty result only shows a toast; the grid stays empty.
                        if (CollectionUtils.isEmpty(response)) {
                            ToastUtils.showShort("暂无书单");
                            return;
                        }
                        mAdapter.refresh(response);
                    }
                });
    }
}
