/*
 * Shows one HomeTingList in full. onCreate decodes the "content" extra with Gson and shows it. It
 * then sets the loop and speed buttons from the MMKV keys tingxunhuanOne and tingbeisu.
 * InitTingXunHuan and TingBeisuClick rerun those same readers, so the buttons follow the stored
 * state rather than any event payload. A HomeTingList event replaces the shown item,
 * ChangeTingCountStr replaces only the count line, and ChangeTingPlay swaps the play and pause
 * buttons.
 */
package so.dipan.mingjubao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.xuexiang.xpage.core.CoreSwitchBean;
import com.xuexiang.xutil.app.ActivityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import so.dipan.mingjubao.core.BaseActivity;
import so.dipan.mingjubao.databinding.ActivityTingFullBinding;
import so.dipan.mingjubao.fragment.song.TingFenxiangFragment;
import so.dipan.mingjubao.model.Btn4ClickFun;
import so.dipan.mingjubao.model.Btn5ClickFun;
import so.dipan.mingjubao.model.Btn6ClickFun;
import so.dipan.mingjubao.model.BtnTingBeisuClickFun;
import so.dipan.mingjubao.model.ChangeTingCountStr;
import so.dipan.mingjubao.model.ChangeTingPlay;
import so.dipan.mingjubao.model.ChangeTingXunHuan;
import so.dipan.mingjubao.model.HomeTingList;
import so.dipan.mingjubao.model.InitTingXunHuan;
import so.dipan.mingjubao.model.TingBeisuClick;
import so.dipan.mingjubao.utils.MMKVUtils;

/**
 * Full-screen view of the item the listening panel plays. Its controls post the panel's events
 * (TopbeiFragment plays, stops, skips, loops and changes speed) and it follows what the panel
 * posts back.
 */
public class TingFullActivity extends BaseActivity<ActivityTingFullBinding> implements View.OnClickListener {

    /**
     * The item on screen; gendu and fenxiang read its work id, so showItem must have set it before
     * any click.
     */
    HomeTingList item;
    /**
     * True only when the isYingYu extra is exactly "1"; it is sent with every Btn4ClickFun.
     */
    boolean isEn;

    @Override
    protected ActivityTingFullBinding viewBindingInflate(LayoutInflater inflater) {
        return ActivityTingFullBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEn = "1".equals(getIntent().getStringExtra("isYingYu"));
        showItem(new Gson().fromJson(getIntent().getStringExtra("content"), HomeTingList.class));
        initTingXunHuan();
        initBeiUi();
        // Every control in this array shares onClick, which tells them apart by identity.
        View[] views = {binding.close, binding.tingbtn1, binding.tingbtn2, binding.tingbtn4, binding.tingbtn5,
                binding.tingbtn6, binding.tingbeisu, binding.gendu, binding.fenxiang};
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    void showItem(HomeTingList homeTingList) {
        item = homeTingList;
        binding.title.setText(item.getTitle());
        // A non-empty tag replaces the author line; with a null or "" tag the author is shown.
        binding.author.setText(StringUtils.isEmpty(item.getTag()) ? item.getAuthor() : item.getTag());
        binding.countstr.setText(item.getCountStr());
        binding.content.setText(item.getContent());
    }

    void initTingXunHuan() {
        // Exactly one loop button is visible: tingbtn1 when tingxunhuanOne is true, and tingbtn2
        // otherwise or when the key is unset.
        boolean one = MMKVUtils.getBoolean("tingxunhuanOne", false);
        binding.tingbtn1.setVisibility(one ? View.VISIBLE : View.GONE);
        binding.tingbtn2.setVisibility(one ? View.GONE : View.VISIBLE);
    }

    void initBeiUi() {
        String[] labels = {"1", "1.5", "2", "2.5"};
        // The code picks a label at index code - 1. For example, 3 gives "倍速 2", and the default 1
        // gives "倍速 1". Any value outside 1 to 4 leaves the button text unchanged.
        int code = MMKVUtils.getInt("tingbeisu", 1);
        if (code >= 1 && code <= 4) {
            binding.tingbeisu.setText("倍速 " + labels[code - 1]);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.close) {
            finish();
        } else if (v == binding.tingbtn4) {
            EventBus.getDefault().post(new Btn4ClickFun(isEn));
        } else if (v == binding.tingbtn5) {
            EventBus.getDefault().post(new Btn5ClickFun());
        } else if (v == binding.tingbtn6) {
            EventBus.getDefault().post(new Btn6ClickFun());
        } else if (v == binding.tingbtn1 || v == binding.tingbtn2) {
            // The flag is true when tingbtn2 was tapped and false for tingbtn1.
            EventBus.getDefault().post(new ChangeTingXunHuan(v == binding.tingbtn2));
        } else if (v == binding.tingbeisu) {
            // The same check as the panel's own speed button.
            if (MMKVUtils.getInt("chaJia", 298) == 0 || MMKVUtils.getBoolean("isZengSong", false)) {
                EventBus.getDefault().post(new BtnTingBeisuClickFun());
            } else {
                MMKVUtils.put("tingbeisu", 1);
                ActivityUtils.startActivity(PayActivity.class);
            }
        } else if (v == binding.gendu) {
            // The work id is nested: args holds a Bundle under "val", and that Bundle's
            // "homeInSongId" is the id. The page opens in a new activity.
            Bundle b = new Bundle();
            b.putString("homeInSongId", item.getWorkId());
            Bundle args = new Bundle();
            args.putBundle("val", b);
            openPage(new CoreSwitchBean(TingFenxiangFragment.class, args).setNewActivity(true));
        } else if (v == binding.fenxiang) {
            // The work id is sent as songItemId, together with isHaveRec set to false.
            Intent intent = new Intent(this, TingFenxiangActivity.class);
            intent.putExtra("songItemId", item.getWorkId());
            intent.putExtra("isHaveRec", false);
            startActivity(intent);
        }
    }

    @Subscribe
    public void onEventMainThread(HomeTingList homeTingList) {
        showItem(homeTingList);
    }

    @Subscribe
    public void onEventMainThread(ChangeTingCountStr countStr) {
        binding.countstr.setText(countStr.getCountStr());
    }

    @Subscribe
    public void onEventMainThread(ChangeTingPlay play) {
        // While playing, tingbtn5 is shown and tingbtn4 is hidden; when stopped, it is the other
        // way round.
        binding.tingbtn4.setVisibility(play.isPlay() ? View.GONE : View.VISIBLE);
        binding.tingbtn5.setVisibility(play.isPlay() ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onEventMainThread(InitTingXunHuan xunHuan) {
        initTingXunHuan();
    }

    @Subscribe
    public void onEventMainThread(TingBeisuClick beisuClick) {
        initBeiUi();
    }
}
