/*
 * Pages through the texts of one category, five per request to koucaiBook/getSongList, rebuilding
 * the row list on each non-empty response. The category and the starting page come from the
 * "postData" bundle. thisPage changes only once a page has actually come back, so the previous and
 * next buttons always step from the page on screen. A tapped row returns the text's id and
 * thisPage as result 200 and pops back, so the caller can reopen the list at the same page.
 */
package so.dipan.mingjubao.fragment.song;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.xuexiang.xpage.annotation.Page;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.core.BaseFragment;
import so.dipan.mingjubao.databinding.FragmentSongCategoryListBinding;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.SongItem;
import so.dipan.mingjubao.model.StrCallback;

/**
 * The texts of one category, a page at a time, opened at the page last chosen from. A tap hands
 * back (resultCode 200) the text's id and its page.
 */
@Page(name = "目录")
public class SongCategoryListFragment extends BaseFragment<FragmentSongCategoryListBinding> {
    /**
     * Set once from postData and sent with every page request.
     */
    String category;
    /**
     * Stays 0 until the first response arrives, then always holds the page whose rows are shown.
     */
    int thisPage;

    @Override
    protected FragmentSongCategoryListBinding viewBindingInflate(LayoutInflater inflater, ViewGroup container) {
        return FragmentSongCategoryListBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initViews() {
        Bundle postData = getArguments().getBundle("postData");
        category = postData.getString("category");
        // Falls back to page 1 when postData has no thisPage.
        getList(postData.getInt("thisPage", 1));
    }

    @Override
    protected void initListeners() {
        binding.prepage.setOnClickListener(v -> {
            // No request is made below page 1.
            if (thisPage > 1) {
                getList(thisPage - 1);
            }
        });
        // Always requests; whether that page exists is only decided when the response comes back.
        binding.nextpage.setOnClickListener(v -> getList(thisPage + 1));
    }

    void getList(int page) {
        OkHttpUtils.post().url(new G().getDefaultHost() + "koucaiBook/getSongList")
                .addParams("category", category)
                .addParams("page", String.valueOf(page))
                .addParams("limit", "5").build()
                .execute(new StrCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        SongItem[] list = new Gson().fromJson(response, SongItem[].class);
                        // An empty page past the first keeps the current page and rows. For
                        // example, on page 3, next asks for page 4 and gets [], so a toast appears
                        // and the list stays on 3. An empty page 1 still clears the list and shows
                        // 第1页.
                        if (list.length == 0 && page > 1) {
                            ToastUtils.showShort("没有更多了");
                            return;
                        }
                        thisPage = page;
                        binding.pagenum.setText("第" + page + "页");
                        // Old rows are removed before adding so pages don't accumulate in the
                        // container.
                        binding.songlist.removeAllViews();
                        for (SongItem item : list) {
                            addItem(item);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    void addItem(SongItem item) {
        View row = getLayoutInflater().inflate(R.layout.adapter_gushi_item, binding.songlist, false);
        ((TextView) row.findViewById(R.id.gushi_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.gushi_sub)).setText(item.getDes());
        row.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("songItemId", item.get_id());
            // Read when the row is tapped, which is the page the row was shown on.
            intent.putExtra("thisPage", thisPage);
            setFragmentResult(200, intent);
            popToBack();
        });
        binding.songlist.addView(row);
    }
}
