/*
 * Shows the card for one text and, on share, turns the card into uploads whose links come back as
 * events. The text is loaded from koucaiBook/getSongNext. If the arguments say there is a
 * recording, it plays as soon as the views are set up. On share, the card view is drawn into a PNG
 * and handed to the activity's upload, together with the MP3 when there is one. Results arrive as
 * ReturnUpCardItem events on the main thread and are appended as link lines. EventBus registration
 * in initViews is paired with unregistering in onDestroy, which also pauses the playback started
 * here.
 */
package so.dipan.mingjubao.fragment.song;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import so.dipan.mingjubao.core.BaseActivity;
import so.dipan.mingjubao.core.BaseFragment;
import so.dipan.mingjubao.databinding.FragmentSongCardBinding;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.ReturnUpCardItem;
import so.dipan.mingjubao.model.SongCallback;
import so.dipan.mingjubao.model.SongItem;

/**
 * The share card of a text ("val": songItemId, isHaveRec, endHeibinMp3). It plays the recording
 * when there is one; sharing uploads the card image (and the recording) and shows their links.
 */
@Page(name = "分享卡片")
public class SongCardFragment extends BaseFragment<FragmentSongCardBinding> {
    BaseActivity baseActivity;
    boolean isHaveRec;
    String endHeibinMp3;

    @Override
    protected FragmentSongCardBinding viewBindingInflate(LayoutInflater inflater, ViewGroup container) {
        return FragmentSongCardBinding.inflate(inflater, container, false);
    }

    /**
     * Package-private so TingFenxiangSongCardFragment can supply the same bundle from its hosting
     * activity instead; initViews reads every argument through this one method.
     */
    Bundle getVal() {
        return getArguments().getBundle("val");
    }

    @Override
    protected void initViews() {
        // Registration happens before any share can start, so no upload result posted as
        // ReturnUpCardItem can arrive unheard.
        EventBus.getDefault().register(this);
        baseActivity = (BaseActivity) getActivity();
        Bundle val = getVal();
        // Kept in fields because share reads both values again later, when deciding which files to
        // upload.
        isHaveRec = val.getBoolean("isHaveRec");
        endHeibinMp3 = val.getString("endHeibinMp3");
        OkHttpUtils.post().url(new G().getDefaultHost() + "koucaiBook/getSongNext")
                .addParams("_id", val.getString("songItemId")).build()
                .execute(new SongCallback() {
                    @Override
                    public void onResponse(SongItem response, int id) {
                        binding.cardtitle.setText(response.getTitle());
                        binding.carddes.setText(response.getDes());
                        binding.cardcontent.setText(response.getContent());
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
        if (isHaveRec) {
            baseActivity.goMp3Play(endHeibinMp3, true, false);
        }
    }

    @Override
    protected void initListeners() {
        binding.share.setOnClickListener(v -> share());
    }

    /**
     * With a recording the parts go up as a "havemp3" card (image and MP3), else as a "nomp3" image.
     */
    void share() {
        // One key from the current millisecond names both files of a share, so the PNG and the MP3
        // of one card go up as key.png and key.mp3 with the same base name.
        String key = "card_" + TimeUtils.getNowMills();
        String imgPath = getContext().getFilesDir() + "/" + key + ".png";
        // Captures the card at its current laid-out size; a width or height of 0 makes
        // Bitmap.createBitmap throw, so this needs the card to have been measured.
        Bitmap card = Bitmap.createBitmap(binding.card.getWidth(), binding.card.getHeight(), Bitmap.Config.ARGB_8888);
        binding.card.draw(new Canvas(card));
        ImageUtils.save(card, imgPath, Bitmap.CompressFormat.PNG);
        // Cleared first because the event handler only appends, so the links shown are those of
        // the latest share.
        binding.links.setText("");
        if (isHaveRec) {
            baseActivity.upFile(imgPath, key + ".png", "mp3", "weixin_havemp3");
            baseActivity.upFile(endHeibinMp3, key + ".mp3", "mp3", "weixin_havemp3_mp3");
        } else {
            baseActivity.upFile(imgPath, key + ".png", "img", "weixin_nomp3");
        }
        ToastUtils.showShort("正在生成分享链接");
    }

    /**
     * Either link field may be null in an event; only the non-null ones are written, each on its
     * own line.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReturnUpCardItem item) {
        if (item.getBigImg() != null) {
            binding.links.append("卡片：" + item.getBigImg() + "\n");
        }
        if (item.getMp3() != null) {
            binding.links.append("录音：" + item.getMp3() + "\n");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after the base teardown; goMp3Pasu then pauses whatever goMp3Play started
        // in initViews.
        EventBus.getDefault().unregister(this);
        baseActivity.goMp3Pasu();
    }
}
