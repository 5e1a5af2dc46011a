/*
 * Fetches the category array from koucaiBook/getSongCategory once in initViews and inflates one
 * row per JSON object into songcategorylist. Each row shows the category title and "共N篇" built
 * from count. A tap opens SongPageFragment under the key "bundle" with that category and an empty
 * homeInSongId.
 */
package so.dipan.mingjubao.fragment.song;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.core.BaseFragment;
import so.dipan.mingjubao.databinding.FragmentSongBinding;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.StrCallback;

/**
 * The recite tab: the categories of texts; a tap opens the recite page at the category's next text.
 */
@Page
public class SongFragment extends BaseFragment<FragmentSongBinding> {
    @Override
    protected FragmentSongBinding viewBindingInflate(LayoutInflater inflater, ViewGroup container) {
        return FragmentSongBinding.inflate(inflater, container, false);
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected void initViews() {
        OkHttpUtils.post().url(new G().getDefaultHost() + "koucaiBook/getSongCategory").build()
                .execute(new StrCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // The response must be a top-level JSON array; Gson's getAsJsonArray
                        // throws on any other shape.
                        for (JsonElement e : JsonParser.parseString(response).getAsJsonArray()) {
                            addCategory(e.getAsJsonObject());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * Each object needs title, count and category; Gson's get returns null for a missing member,
     * so the following getAs call would fail.
     */
    void addCategory(JsonObject item) {
        View row = getLayoutInflater().inflate(R.layout.adapter_gushi_item, binding.songcategorylist, false);
        ((TextView) row.findViewById(R.id.gushi_title)).setText(item.get("title").getAsString());
        ((TextView) row.findViewById(R.id.gushi_sub)).setText("共" + item.get("count").getAsInt() + "篇");
        row.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("category", item.get("category").getAsString());
            // Entering from a category passes homeInSongId empty rather than omitting it.
            bundle.putString("homeInSongId", "");
            openNewPage(SongPageFragment.class, "bundle", bundle);
        });
        binding.songcategorylist.addView(row);
    }
}
