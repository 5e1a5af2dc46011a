/*
 * Drives the home recitation player. It fetches a playlist from the server, shows a preview of the
 * current item, and starts, pauses, repeats or skips playback through the host BaseActivity's MP3
 * methods. State lives in tingList, tingListPosition and tingPlay. Clicks and EventBus events from
 * other screens all lead into goPlayTing, goStopTing and getGenBeiHome, which keep those fields,
 * the play and pause buttons and the labels in step. Repeat mode and speed are stored in MMKV, and
 * each change is posted back on EventBus so other views can follow. The fragment stays registered
 * on EventBus from initViews until onDestroy.
 */
package so.dipan.mingjubao.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import biz.laenger.android.vpbs.BottomSheetUtils;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.core.BasePopupView;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.adapter.FragmentAdapter;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.tabbar.TabSegment;
import com.xuexiang.xutil.app.ActivityUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.activity.PayActivity;
import so.dipan.mingjubao.activity.TingFullActivity;
import so.dipan.mingjubao.core.BaseActivity;
import so.dipan.mingjubao.core.BaseFragment;
import so.dipan.mingjubao.databinding.FragmentTopbeiBinding;
import so.dipan.mingjubao.fragment.shici.ShiciKuHomeFragment;
import so.dipan.mingjubao.model.Btn4ClickFun;
import so.dipan.mingjubao.model.Btn5ClickFun;
import so.dipan.mingjubao.model.Btn6ClickFun;
import so.dipan.mingjubao.model.BtnTingBeisuClickFun;
import so.dipan.mingjubao.model.ChangeHomeHomeList;
import so.dipan.mingjubao.model.ChangeTingCountStr;
import so.dipan.mingjubao.model.ChangeTingPlay;
import so.dipan.mingjubao.model.ChangeTingXunHuan;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.HomeTingList;
import so.dipan.mingjubao.model.HomeTingListCallBack;
import so.dipan.mingjubao.model.InitTingXunHuan;
import so.dipan.mingjubao.model.ResHomeGenBei;
import so.dipan.mingjubao.model.ResHomeGenBeiTwo;
import so.dipan.mingjubao.model.StopMp3Event;
import so.dipan.mingjubao.model.StopTing;
import so.dipan.mingjubao.model.TingBeisuClick;
import so.dipan.mingjubao.utils.MMKVUtils;
import so.dipan.mingjubao.utils.XToastUtils;

@Page
public class TopbeiFragment extends BaseFragment<FragmentTopbeiBinding> implements View.OnClickListener {
    TabSegment mTabSegment;
    ViewPager mContentViewPager;
    /**
     * Current playlist. Each non-empty server response or ChangeHomeHomeList event replaces the
     * whole list. tingListPosition indexes it and must stay below its size when goPlayTing runs.
     */
    List<HomeTingList> tingList = new ArrayList<>();
    List<HomeTingList> allTingList = new ArrayList<>();
    /**
     * Set to true only when goPlayTing has started audio, and cleared by goStopTing. Actions that
     * change the list or the mode check it to decide whether to play or only preview.
     */
    boolean tingPlay = false;
    int tingListPosition = 0;
    BasePopupView listTingPopupView;

    /**
     * Host activity that owns the MP3 player. initViews sets it with a cast, so this fragment must
     * be hosted by a BaseActivity.
     */
    BaseActivity baseActivity;
    /**
     * Language flag sent to the full-screen view. It is overwritten by the first item of each
     * fetched list and by every Btn4ClickFun event.
     */
    Boolean isEn = true;


    @Override
    protected FragmentTopbeiBinding viewBindingInflate(LayoutInflater inflater, ViewGroup container) {
        return FragmentTopbeiBinding.inflate(inflater, container, false);
    }

    @Override
    protected TitleBar initTitle() {
        return null;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        baseActivity = (BaseActivity) getActivity();
        initTab();
        initTingXunHuan();
        // isFirst is true here, so the first fetched item is only previewed and no audio starts
        // when the page opens.
        getGenBeiHome(true, false);
        initBeiUi();
    }

    @Override
    protected void initListeners() {
        binding.full.setOnClickListener(this);
        binding.tingbtn7.setOnClickListener(this);
        binding.tingbtn4.setOnClickListener(this);
        binding.tingbtn5.setOnClickListener(this);
        binding.tingbtn6.setOnClickListener(this);
        binding.tingbtn1.setOnClickListener(this);
        binding.tingbtn2.setOnClickListener(this);
        binding.tingbeisu.setOnClickListener(this);
    }


    void initTab() {
        mTabSegment = binding.tabSegment;
        mContentViewPager = binding.contentViewPager;
        mContentViewPager.setOffscreenPageLimit(4);
        FragmentAdapter mAdapter = new FragmentAdapter<>(getChildFragmentManager());
        mAdapter.addFragment(new ShiciKuHomeFragment(), "诗词库");
        mContentViewPager.setAdapter(mAdapter);
        mContentViewPager.setCurrentItem(0, false);
        mTabSegment.setupWithViewPager(mContentViewPager, false);
        mTabSegment.setMode(TabSegment.MODE_FIXED);
        // Hooks the pager into the bottom-sheet library so that sheet scrolling follows the
        // visible page.
        BottomSheetUtils.setupViewPager(mContentViewPager);
    }

    void initTingXunHuan(){
        // The stored flag picks which of the two repeat buttons shows: tingbtn1 when single-item
        // repeat is on, tingbtn2 when it is off. Clicking the visible button flips the flag, so
        // the pair acts as one toggle.
        if (MMKVUtils.getBoolean("tingxunhuanOne",false)){
            binding.tingbtn1.setVisibility(View.VISIBLE);
            binding.tingbtn2.setVisibility(View.GONE);
        }else {
            binding.tingbtn2.setVisibility(View.VISIBLE);
            binding.tingbtn1.setVisibility(View.GONE);
        }
    }


    @Subscribe
    public void onEventMainThread(ChangeTingXunHuan one) {
        // Other screens change the repeat mode through this event, which takes the same path as
        // the buttons.
        boolean isOne = one.isIsxunhuan();
        setTingXunHuanOne(isOne);
    }

    /**
     * Saves the mode and refreshes the buttons. It then plays the current item again if audio is
     * running, or only refreshes the preview if not. Last, it posts InitTingXunHuan so other views
     * reload the mode.
     */
    void setTingXunHuanOne(boolean isOne){
        MMKVUtils.put("tingxunhuanOne", isOne);
        initTingXunHuan();
        if (tingPlay){
            goPlayTing(false);
        }else {
            goPlayTing(true);
        }
        EventBus.getDefault().post(new InitTingXunHuan());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int viewid = v.getId();
        if (viewid == R.id.full){
            // Opens the full-screen view for the first list item, not the item at
            // tingListPosition. isYingYu is "1" for English and "2" otherwise. An item with an
            // empty tag is also flagged as a poem and passes its work id.
            if (!CollectionUtils.isEmpty(tingList)){
                Intent intent = new Intent(getContext(), TingFullActivity.class);
                intent.putExtra("content",new Gson().toJson(tingList.get(0)));
                if (isEn){
                    intent.putExtra("isYingYu","1");
                }else {
                    intent.putExtra("isYingYu","2");
                }

                if (StringUtils.isEmpty(tingList.get(0).getTag())){
                    intent.putExtra("isShici",true);
                    intent.putExtra("shiciId",tingList.get(0).getWorkId());
                }
                startActivity(intent);
            }
        }
        if (viewid == R.id.tingbtn4){
            btn4ClickFun();
        }
        if (viewid == R.id.tingbtn5){
            goStopTing();
        }
        if (viewid == R.id.tingbtn6){
            btn6Click();
        }
        if (viewid == R.id.tingbtn1){
            setTingXunHuanOne(false);
        }
        if (viewid == R.id.tingbtn2){
            setTingXunHuanOne(true);
        }
        if (viewid == R.id.tingbeisu){
            // Changing speed is gated: it goes ahead only when the stored chaJia count is 0 or
            // isZengSong is set. With nothing stored, the default of 298 sends the user to
            // PayActivity, and the saved speed is reset to code 1 before that.
            int count = MMKVUtils.getInt("chaJia",298);
            boolean isZeng = MMKVUtils.getBoolean("isZengSong",false);
            if (count == 0 || isZeng){
                beisuClickFun();
            }else {
                MMKVUtils.put("tingbeisu",1);
                ActivityUtils.startActivity(PayActivity.class);
            }
        }
    }


    @Subscribe
    public void onEventMainThread(StopTing stopTing) {
        goStopTing();
    }

    @Subscribe
    public void onEventMainThread(StopMp3Event event1) {
        // Called when a track finishes; it does nothing unless audio is playing. Without
        // single-item repeat, the position moves on and wraps at the end: with a list of 3 at
        // position 2, it goes to 0. With repeat on, the same item plays again.
        if (!tingPlay){
            return;
        }
        if (!MMKVUtils.getBoolean("tingxunhuanOne",false)){
            if (tingListPosition < tingList.size()-1){
                tingListPosition = tingListPosition + 1;
            }else {
                tingListPosition = 0;
            }
        }
        goPlayTing(false);
    }


    @Subscribe
    public void onEventMainThread(Btn6ClickFun btn6ClickFun) {
        btn6Click();
    }

    void btn6Click(){
        // The next index comes from the current item's own getNexTingListPosition rather than
        // position + 1, so the list data sets the order of manual skips.
        if (CollectionUtils.isEmpty(tingList)){
            return;
        }
        getNextOneListPosition();
        if (tingPlay){
            goPlayTing(false);
        }else {
            goPlayTing(true);
        }
    }




    /**
     * Maps the saved speed code to its label: codes 1, 2, 3 and 4 give "1", "1.5", "2" and "2.5".
     * Any other code leaves the layout's text unchanged.
     */
    void initBeiUi(){
        TextView tingbtn8 = findViewById(R.id.tingbtn8);
        int speedCode = MMKVUtils.getInt("tingbeisu", 1);
        if (speedCode == 2){
            tingbtn8.setText("1.5");
        }
        if (speedCode == 3){
            tingbtn8.setText("2");
        }
        if (speedCode == 4){
            tingbtn8.setText("2.5");
        }
        if (speedCode == 1){
            tingbtn8.setText("1");
        }
    }

    /**
     * Uses the label text as the speed state and moves one step round the cycle "1", "1.5", "2",
     * "2.5" and back to "1", saving codes 1 to 4. s is read once before the checks, so setting the
     * text in one branch cannot make a later branch match. The player gets the new code at once
     * only while audio is playing; otherwise goPlayTing applies the saved code on the next start.
     * TingBeisuClick is posted even when the label matches none of the four values.
     */
    void beisuClickFun(){
        TextView tingbtn8 = binding.tingbtn8;
        String s = tingbtn8.getText().toString();
        if (s.equals("1")){
            if (tingPlay){
                baseActivity.setBeiMp3(2);
            }
            MMKVUtils.put("tingbeisu", 2);
            tingbtn8.setText("1.5");
        }
        if (s.equals("1.5")){
            if (tingPlay){
                baseActivity.setBeiMp3(3);
            }
            MMKVUtils.put("tingbeisu", 3);
            tingbtn8.setText("2");
        }
        if (s.equals("2")){
            if (tingPlay){
                baseActivity.setBeiMp3(4);
            }
            MMKVUtils.put("tingbeisu", 4);
            tingbtn8.setText("2.5");
        }
        if (s.equals("2.5")){
            if (tingPlay){
                baseActivity.setBeiMp3(1);
            }
            MMKVUtils.put("tingbeisu", 1);
            tingbtn8.setText("1");
        }

        EventBus.getDefault().post(new TingBeisuClick());
    }

    @Subscribe
    public void onEventMainThread(BtnTingBeisuClickFun beiClick) {
        beisuClickFun();
    }



    void btn4ClickFun(){
        // With a list loaded, this plays the current item. With no list, it fetches one with
        // isFirst false, so the first item plays once the response arrives.
        if (!CollectionUtils.isEmpty(tingList)){
            goPlayTing(false);
        }else {
            getGenBeiHome(false,true);
        }

    }

    @Subscribe
    public void onEventMainThread(Btn4ClickFun btn4ClickFun) {
        // Takes the language flag from the sender, then follows the same path as the play button.
        isEn = btn4ClickFun.isEn();
        btn4ClickFun();
    }


    void getNextOneListPosition(){
        LogUtils.e("111221",tingListPosition);
        LogUtils.e("11122",tingList.size());
        // If the position is already at or past the end of the list, it stays unchanged.
        if (tingListPosition < tingList.size()){
            tingListPosition = tingList.get(tingListPosition).getNexTingListPosition();
        }
    }



    /**
     * Clears tingPlay, posts the stopped state, shows the play button in place of the pause
     * button, and pauses audio through the host.
     */
    void goStopTing(){
        tingPlay = false;
        ChangeTingPlay changeTingPlay = new ChangeTingPlay();
        changeTingPlay.setPlay(false);
        EventBus.getDefault().post(changeTingPlay);
        binding.tingbtn5.setVisibility(View.GONE);
        binding.tingbtn4.setVisibility(View.VISIBLE);
        baseActivity.goMp3Pasu();
    }


    @Subscribe
    public void onEventMainThread(Btn5ClickFun btn5ClickFun) {
        goStopTing();
    }

    /**
     * With isPreview true, it only refreshes the title and count labels and posts the count; it
     * does not touch audio or tingPlay. With isPreview false, it saves the item's card id as
     * historyTingCardId, which the next fetch sends as markItemId. It then plays the item's URL at
     * the saved speed and swaps the buttons; an empty URL only shows a toast. Both modes post the
     * item itself, and both throw if tingListPosition is outside the list.
     */
    void goPlayTing(boolean isPreview){
        if (!CollectionUtils.isEmpty(tingList)){
            HomeTingList homeTingList = tingList.get(tingListPosition);
            if (isPreview){
                String zhuanjititle = "";
                // The label is "title | author" when the item has no tag and "title | tag"
                // otherwise; for example, title A, an empty tag and author B give "A | B".
                if (StringUtils.isEmpty(homeTingList.getTag())){
                    zhuanjititle = homeTingList.getTitle() + " | " + homeTingList.getAuthor();
                }else {
                    zhuanjititle = homeTingList.getTitle() + " | " + homeTingList.getTag();
                }
                String countstr = String.valueOf(homeTingList.getCountStr());
                binding.countstr.setText(countstr);
                ChangeTingCountStr changeTingCountStr = new ChangeTingCountStr();
                changeTingCountStr.setCountStr(countstr);
                EventBus.getDefault().post(changeTingCountStr);

                binding.zhuanjititle.setText(zhuanjititle);
            }else {
                MMKVUtils.put("historyTingCardId", homeTingList.getTingCardId());
                if (!StringUtils.isEmpty(homeTingList.getSoundUrl())){
                    baseActivity.goMp3Play(homeTingList.getSoundUrl(), false, false);
                    int speedCode = MMKVUtils.getInt("tingbeisu", 1);
                    // The speed is applied again after each start, so a code chosen while stopped
                    // takes effect here.
                    baseActivity.setBeiMp3(speedCode);
                    tingPlay = true;
                    ChangeTingPlay changeTingPlay = new ChangeTingPlay();
                    changeTingPlay.setPlay(true);
                    EventBus.getDefault().post(changeTingPlay);
                    binding.tingbtn4.setVisibility(View.GONE);
                    binding.tingbtn5.setVisibility(View.VISIBLE);

                    String zhuanjititle = "";
                    if (StringUtils.isEmpty(homeTingList.getTag())){
                        zhuanjititle = homeTingList.getTitle() + " | " + homeTingList.getAuthor();
                    }else {
                        zhuanjititle = homeTingList.getTitle() + " | " + homeTingList.getTag();
                    }
                    String countstr = String.valueOf(homeTingList.getCountStr());
                    ChangeTingCountStr changeTingCountStr = new ChangeTingCountStr();
                    changeTingCountStr.setCountStr(countstr);
                    EventBus.getDefault().post(changeTingCountStr);
                    binding.countstr.setText(countstr);
                    binding.zhuanjititle.setText(zhuanjititle);
                }else {
                    XToastUtils.toast("音频不存在.");
                }
            }
            EventBus.getDefault().post(homeTingList);
        }
    }


    @Subscribe
    public void onEventMainThread(ResHomeGenBei homeGenBei) {
        // goStart refetches and plays. goStop stops and clears the labels; its refetch only
        // previews, so a non-empty response shows the new first item without playing it.
        if (homeGenBei.isGoStart()){
            getGenBeiHome(false,false);
            return;
        }
        if (homeGenBei.isGoStop()){
            goStopTing();
            getGenBeiHome(true,false);
            binding.countstr.setText("");
            binding.zhuanjititle.setText("");
            return;
        }
        // Any other response keeps the current mode: it fetches again and plays if audio is
        // running, or previews if not.
        if (tingPlay){
            getGenBeiHome(false,false);
        }else {
            getGenBeiHome(true,false);
        }
    }

    @Subscribe
    public void onEventMainThread(ResHomeGenBeiTwo homeGenBei2) {
        // Always fetches again in preview mode, whatever the play state.
        getGenBeiHome(true,false);
    }

    @Subscribe
    public void onEventMainThread(ChangeHomeHomeList homeHomeList) {
        // Swaps in the given list and rewinds to its first item. It does not play, preview or
        // change tingPlay.
        tingList = homeHomeList.getRes();
        tingListPosition = 0;
    }

    void getGenBeiHome(boolean isFirst, boolean isShouDong){
        // The last played card id, or a built-in default id, and the repeat count, default 3, are
        // sent to the server as markItemId and chongfuNum.
        String historyTingCardId = MMKVUtils.getString("historyTingCardId", "63b4dabe2d1b4f8f03d4d6d5");
        int tingchongfusetting = MMKVUtils.getInt("tingchongfusetting", 3);

        OkHttpUtils.post()
                .addParams("markItemId", historyTingCardId)
                .addParams("chongfuNum", String.valueOf(tingchongfusetting))
                .url(new G().getDefaultHost()+"vip/getUserBeiListNew")
                .build()
                .execute(new HomeTingListCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only shows a toast; the list, the position and the play
                        // state stay as they were.
                        ToastUtils.showShort("失败");
                    }
                    @Override
                    public void onResponse(List<HomeTingList> response, int id) {
                        // A non-empty list replaces the current one and starts from its first
                        // item, taking isEn from that item. It then plays that item if isFirst is
                        // false or previews it if true. An empty list stops playback and clears
                        // both labels.
                        if (!CollectionUtils.isEmpty(response)){
                            isEn = response.get(0).isEn();
                            tingList = response;
                            tingListPosition = 0;
                            if (!isFirst){
                                goPlayTing(false);
                            }else {
                                goPlayTing(true);
                            }
                        }else {
                            goStopTing();
                            binding.countstr.setText("");
                            binding.zhuanjititle.setText("");

                        }
                    }
                });
    }

}
