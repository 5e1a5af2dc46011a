/*
 * Shows one text item fetched from the server, steps to other items, and lets the user record a
 * reading over a chosen background track, then mix it, optionally add echo, convert the mix to mp3
 * and open a card page. initTitle reads the starting item id and a local id, initViews builds the
 * views, the two bottom sheets and a placeholder music grid, and initListeners loads the saved
 * settings, the music list and the first item. Recording runs rec, then stopRec, then a WavRecPath
 * event, then goFFmpeg or hebin, and finally wavtoMp3 when the user finishes. The steps share
 * state through fields such as thisSongItem, thisBeijingPath, thisWavRecPath and tagType, and
 * through MMKV keys. getDefaultMusic needs musicList, so it runs only after getMusicList has
 * filled it.
 */
package so.dipan.mingjubao.fragment.song;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import so.dipan.mingjubao.model.StopMp3Event;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.text.alginlib.XQJustifyTextView;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.app.ActivityUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import jaygoo.widget.wlv.WaveLineView;

import me.samlss.broccoli.Broccoli;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import so.dipan.mingjubao.MyApp;
import so.dipan.mingjubao.R;
import so.dipan.mingjubao.activity.PayActivity;
import so.dipan.mingjubao.adapter.base.broccoli.BroccoliSimpleDelegateAdapter;
import so.dipan.mingjubao.core.BaseActivity;
import so.dipan.mingjubao.core.BaseFragment;
import so.dipan.mingjubao.databinding.FragmentSongPageTingFengxiangBinding;
import so.dipan.mingjubao.fragment.other.SoundPoolPlayerWeex;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.GoVip;
import so.dipan.mingjubao.model.IsVip;
import so.dipan.mingjubao.model.MusicStyleCallback;
import so.dipan.mingjubao.model.MusicStyleItem;
import so.dipan.mingjubao.model.SongCallback;
import so.dipan.mingjubao.model.SongItem;
import so.dipan.mingjubao.model.SoundSize;
import so.dipan.mingjubao.model.TrueVipCallback;
import so.dipan.mingjubao.model.WavRecPath;
import so.dipan.mingjubao.util.AudioUtilHelper;
import so.dipan.mingjubao.util.DecodeUtil;
import so.dipan.mingjubao.util.MixAudioUtil;
import so.dipan.mingjubao.utils.DemoDataProvider;
import so.dipan.mingjubao.utils.MMKVUtils;

@Page
public class TingFenxiangFragment extends BaseFragment<FragmentSongPageTingFengxiangBinding> implements View.OnClickListener {
    /**
     * Behavior of binding.ttttttt, the music selection panel; showMusicSelect expands it, and
     * hiding it calls baseActivity.goMp3Pasu through the callback set in initListeners.
     */
    private ViewPagerBottomSheetBehavior<View> mViewBottomSheetBehavior;
    /**
     * Behavior of binding.selectsetting, the settings panel; the setting button expands it and
     * settingbtn hides it.
     */
    private ViewPagerBottomSheetBehavior<View> mViewBottomSheetBehavior2;
    BasePopupView mMiniLoadingDialog;
    /**
     * Kept in fields so onDestroy can dispose a conversion that is still running.
     */
    MyRxFFmpegSubscriber3 myRxFFmpegSubscriber3;
    MyRxFFmpegSubscriber4 myRxFFmpegSubscriber4;
    SoundPoolPlayerWeex soundPoolPlayerWeex;
    BaseActivity baseActivity;
    WaveLineView waveLineView;
    Handler handler;
    /**
     * True only from the delayed startRec call in rec until stopRec; stopRec does nothing while it
     * is false.
     */
    Boolean isRec=false;
    /**
     * Set as soon as rec is called and cleared in stopRec; while it is set, StopMp3Event is
     * ignored.
     */
    Boolean isStartRec=false;
    SongItem thisSongItem;
    List<MusicStyleItem> musicList;
    BroccoliSimpleDelegateAdapter mMusicAdapter;
    /**
     * Path of the latest mixed wav written by hebin; the play button replays it and the over
     * button converts it to mp3.
     */
    String thisWavRecPath;
    /**
     * Background track wav set by getDefaultMusic; rec plays it and hebin mixes the recording over
     * it, so it must be set before either runs.
     */
    String thisBeijingPath;
    /**
     * Source path of the last WavRecPath event; settingbtn posts it again so the same recording is
     * processed with the new settings.
     */
    String recMp3Path;
    String category="2";
    /**
     * Mixing factors passed to AudioUtilHelper.mixAudio; beijingPro is one of 1.1, 1.4 or 2.8 from
     * the radio group, while every assignment in this class sets beijingPro2 to 0.9.
     */
    float beijingPro=1.4f;
    float beijingPro2=0.9f;
    String homeInSongId;
    /**
     * Chooses the echo path (goFFmpeg) over the plain mix (hebin) when a recording arrives.
     */
    boolean hunXiangOpen=false;
    /**
     * Selected background id; for "2" the track comes from a bundled asset, and for any other
     * value it is downloaded.
     */
    String tagType="2";
    /**
     * List page index that SongCategoryListFragment returns, sent back the next time the list
     * opens.
     */
    int returnPage=1;
    String localUid;
    boolean isVip=false;
    /**
     * Inflates without attaching to the container, because the fragment machinery adds the view
     * itself.
     */
    @Override
    protected FragmentSongPageTingFengxiangBinding viewBindingInflate(LayoutInflater inflater, ViewGroup container) {
        return FragmentSongPageTingFengxiangBinding.inflate(inflater, container, false);
    }
    @Override
    protected TitleBar initTitle() {
        // The arguments must hold a "val" bundle; otherwise this line throws.
        homeInSongId=getArguments().getBundle("val").getString("homeInSongId");
        String localUidStr= MMKVUtils.getString("localUid","");
        // On first run a nanoTime value is generated and saved, so later visits reuse the same id.
        if(localUidStr.equals("")){
            localUid=String.valueOf(System.nanoTime());
            MMKVUtils.put("localUid",localUid);
        }else{
            localUid=localUidStr;
        }

        return null;
    }
    @Override
    protected void initViews() {

        // Registered here and unregistered in onDestroy; the @Subscribe handlers below receive
        // events only between those calls.
        EventBus.getDefault().register(this);
        baseActivity = ((BaseActivity)getActivity());
        baseActivity.setFullScreen();
        waveLineView = binding.waveLineView1;  waveLineView.setLineColor(ContextCompat.getColor(getContext(), R.color.songline));
        handler = new Handler();
        soundPoolPlayerWeex = new SoundPoolPlayerWeex();
        // Both panels start hidden and are opened only by the music icon and the setting button.
        mViewBottomSheetBehavior = ViewPagerBottomSheetBehavior.from( binding.ttttttt);
        mViewBottomSheetBehavior2 = ViewPagerBottomSheetBehavior.from( binding.selectsetting);
        mViewBottomSheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
        mViewBottomSheetBehavior2.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/koucaisong.ttf");
        binding.pagetextcontent.setTypeface(typeFace);
        binding.pagetextdes2.setTypeface(typeFace);
        binding.pagetexttitle.setTypeface(typeFace);
        // Built once and reused for every long step; back press and outside taps don't close it,
        // so only the code's dismiss calls hide it.
        mMiniLoadingDialog = new XPopup.Builder(getContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false).asLoading("稍等,加载中...");
        // Fills the grid with placeholder items first; getMusicList replaces them once the server
        // answers.
        initMusicCell();
        trueVip();
    }
    /**
     * Loads the saved settings before the radio listeners are attached, so the check() calls made
     * there don't fire the listeners and write back to MMKV.
     */
    @Override
    protected void initListeners() {
        binding.topsongbar.setOnClickListener(this);
        binding.contentCopy.setOnClickListener(this);
        binding.topsongbar2.setOnClickListener(this);
        binding.rec.setOnClickListener(this);
        binding.tishi.setOnClickListener(this);
        binding.waveLineView.setOnClickListener(this);
        binding.musicicon.setOnClickListener(this);
        binding.shuaxin.setOnClickListener(this);
        binding.playbtn.setOnClickListener(this);
        binding.stopbtn.setOnClickListener(this);
        binding.closedownplane.setOnClickListener(this);
        binding.setting.setOnClickListener(this);
        binding.settingbtn.setOnClickListener(this);
        binding.contentlayout.setOnClickListener(this);
        binding.cardimg.setOnClickListener(this);
        binding.cardimgout.setOnClickListener(this);
        binding.over.setOnClickListener(this);
        // Any touch on the text area hides the music panel; returning false lets the click
        // listener still run.
        binding.contentlayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mViewBottomSheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
                return false;
            }
        });
        setProSetting();
        setHunXiang();
        getMusicList();

        // Requests the item passed in by the caller, while the music list loads in parallel.
        goNext(homeInSongId);
        // Saves the echo choice, then setHunXiang reads it back so hunXiangOpen and the checked
        // button stay in step.
        binding.radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButton_kai) {
                    MMKVUtils.put("hunXiangOpen",true);
                }
                if (checkedId == R.id.radioButton_guan) {
                    MMKVUtils.put("hunXiangOpen",false);
                }

                setHunXiang();
            }
        });
        binding.radioGroupGender2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the background level; for example, choosing big stores 2.8f, and
                // setProSetting then sets beijingPro to 2.8f and beijingPro2 to 0.9f.
                if (checkedId == R.id.radioButton_xiao) {
                    MMKVUtils.put("beijingPro",1.1f);
                }
                if (checkedId == R.id.radioButton_zhong) {
                    MMKVUtils.put("beijingPro",1.4f);
                }
                if (checkedId == R.id.radioButton_big) {
                    MMKVUtils.put("beijingPro",2.8f);
                }
                setProSetting();
            }
        });

        mViewBottomSheetBehavior.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Fires whether the panel is dragged away or hidden by setState.
                if(newState==ViewPagerBottomSheetBehavior.STATE_HIDDEN){
                    baseActivity.goMp3Pasu();
                }
            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    };
    /**
     * Gates copying of the text: while the stored count is below 21 each copy goes through and
     * raises the count, so counts 0 to 20 give 21 free copies. After that the server is asked, and
     * PayActivity opens when the answer is not VIP or when there is no uid; a network error does
     * nothing.
     */
    void trueIsVip(){

        int copyCount= (int) MMKVUtils.getInt("copyCount",0);

        if(copyCount<21){

            copyCount=copyCount+1;
            MMKVUtils.put("copyCount",copyCount);
            // Copies the content, a newline, "---" and the description.
            ClipboardUtils.copyText(thisSongItem.getContent()+"\n---"+thisSongItem.getDes());
            ToastUtils.showShort("已复制");
        }else{
            MyApp myApp= (MyApp) baseActivity.getApplicationContext();
            if(!StringUtils.isEmpty(myApp.getUid())){

                OkHttpUtils.post()
                        .addParams("uid", myApp.getUid())
                        .url(new G().getDefaultHost() + "member/trueVip")
                        .build()
                        .execute(new TrueVipCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {}
                            @Override
                            public void onResponse(IsVip isVip, int id) {
                                if(isVip.getVip()){
                                    ClipboardUtils.copyText(thisSongItem.getContent()+"\n---"+thisSongItem.getDes());
                                    ToastUtils.showShort("已复制");
                                }else{
                                    ActivityUtils.startActivity(PayActivity.class);
                                }
                            }
                        });
            }else{
                ActivityUtils.startActivity(PayActivity.class);

            }
        }

    }

    /**
     * Handles the reply from the list page opened by showLiuLanModel: when the result code is 200
     * it loads the chosen item and remembers the returned page.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (data != null) {
            Bundle extras = data.getExtras();
            // Compares the result code as text, so only a value of exactly 200 passes.
            if (Integer.toString(resultCode).equals("200")) {
                String songItemId = extras.getString("songItemId");
                returnPage=extras.getInt("thisPage");
                goNext(songItemId);
            }
        }
    }
    /**
     * Clears pending handler work first, because the countdown, the delayed playback and the
     * delayed mix would otherwise run against a destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        baseActivity.exitFullScreen();
        baseActivity.doStop();
        baseActivity.goMp3Pasu();
        handler.removeCallbacksAndMessages(null);
        if(waveLineView!=null){
            waveLineView.release();
        }
        if(myRxFFmpegSubscriber3!=null){
            myRxFFmpegSubscriber3.dispose();
        }
        if(myRxFFmpegSubscriber4!=null){
            myRxFFmpegSubscriber4.dispose();
        }

        EventBus.getDefault().unregister(this);
        if(mMiniLoadingDialog!=null){
            mMiniLoadingDialog.destroy();
        }
    }
    /**
     * Each if tests a different id, so a single click triggers at most one branch.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.content_copy){
            trueIsVip();
        }
        if(v.getId()==R.id.topsongbar){
            popToBack();
        }
        if(v.getId()==R.id.topsongbar2){
            showLiuLanModel();
        }
        if(v.getId()==R.id.rec){
            LogUtils.e("1111111rec",111);

            rec();
        }
        if(v.getId()==R.id.tishi){
            stopRec();
        }
        if(v.getId()==R.id.waveLineView){
            stopRec();
        }
        if(v.getId()==R.id.musicicon){
            showMusicSelect();
        }
        if(v.getId()==R.id.musiciconimg){
            showMusicSelect();
        }
        if(v.getId()==R.id.playbtn){
            showRecOverUi();
            // Replays the last mix and saves its path to MMKV under thisWavRecPath.
            baseActivity.goMp3Play(thisWavRecPath,true,true);
            MMKVUtils.put("thisWavRecPath",thisWavRecPath);
        }
        if(v.getId()==R.id.stopbtn){
            showStopUi();
            baseActivity.goMp3Pasu();
        }
        if(v.getId()==R.id.closedownplane){

            mViewBottomSheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
        }
        if(v.getId()==R.id.contentlayout){

            mViewBottomSheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);

            // Moves to the next item only while the music icon is visible; showRecUiOne hides it
            // when recording starts.
            if(binding.musicicon.getVisibility()==View.VISIBLE){
                goNext("");
            }

        }
        if(v.getId()==R.id.setting){
            mViewBottomSheetBehavior2.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
        }
        // Posts the last recording path to the EventBus, and this fragment's own WavRecPath
        // handler then decodes it again and mixes it with the current settings.
        if(v.getId()==R.id.settingbtn){
            WavRecPath wavRecPath=new WavRecPath();
            wavRecPath.setWavRecPath(recMp3Path);
            EventBus.getDefault().post(wavRecPath);
            mViewBottomSheetBehavior2.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
            mMiniLoadingDialog.show();
        }
        if(v.getId()==R.id.shuaxin){
            goNext("");
        }
        // The card images open the card page without a recording; the over button converts the mix
        // first.
        if(v.getId()==R.id.cardimg||v.getId()==R.id.cardimgout){
            goFenXiang(false);
        }
        if(v.getId()==R.id.over){
            goFenXiang(true);
        }

    }
    /**
     * Asks the server in the background whether the uid is VIP; only a positive reply sets isVip,
     * a failed call leaves it unchanged, and an empty uid sets it to false.
     */
    public void trueVip(){

        MyApp myApp= (MyApp) baseActivity.getApplicationContext();
        if(!StringUtils.isEmpty(myApp.getUid())){

            OkHttpUtils.post()
                    .addParams("uid", myApp.getUid())
                    .url(new G().getDefaultHost() + "member/trueVip")
                    .build()
                    .execute(new TrueVipCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {}
                        @Override
                        public void onResponse(IsVip isVip, int id) {
                            if(isVip.getVip()){
                                TingFenxiangFragment.this.isVip=true;
                            }
                        }
                    });
        }else{
            isVip=false;
        }
    }
    /**
     * Reads the flag (true by default), stores it in hunXiangOpen and checks the matching radio
     * button in one step.
     */
    void setHunXiang(){
        if((hunXiangOpen= MMKVUtils.getBoolean("hunXiangOpen",true))){
            binding.radioGroupGender.check(R.id.radioButton_kai);
        }else{
            binding.radioGroupGender.check(R.id.radioButton_guan);
        }

    }

    /**
     * Exact float comparison works here because the stored values come from the same literals; a
     * stored value that matches none of them is kept in beijingPro but no button is checked.
     */
    void setProSetting(){
        if((beijingPro= MMKVUtils.getFloat("beijingPro",1.4f))==1.4f){
            beijingPro2=0.9f;
            binding.radioGroupGender2.check(R.id.radioButton_zhong);
        }
        if(beijingPro==2.8f){
            beijingPro2=0.9f;
            binding.radioGroupGender2.check(R.id.radioButton_big);
        }
        if(beijingPro==1.1f){
            beijingPro2=0.9f;
            binding.radioGroupGender2.check(R.id.radioButton_xiao);
        }
    }

    /**
     * With isOver false, isHaveRec is always false in the bundle sent to the card page.
     */
    void goFenXiang(boolean isOver){
        if(isOver){
            mMiniLoadingDialog.show();
            wavtoMp3(thisWavRecPath);
        }else{
            Bundle data = new Bundle();
            data.putString("songItemId",thisSongItem.get_id());
            data.putBoolean("isHaveRec",isOver);
            openNewPage(TingFenxiangSongCardFragment.class, "val", data);
        }

    }
    /**
     * An empty id asks the server for an item without naming one; the reply is dropped if the
     * fragment has no activity, and errors are ignored.
     */
    void goNext(String id) {
        OkHttpUtils.post().url(new G().getDefaultHost() + "koucaiBook/getSongNext")
                .addParams("category",category)
                .addParams("_id",id).build()
                .execute(new SongCallback() {
                    @Override
                    public void onResponse(SongItem response, int i) {
                        if(getActivity()==null){
                            return;
                        }
                        thisSongItem=response;
                        changeThisSongItemUi();
                    }
                    @Override
                    public void onError(Call call, Exception e, int i) {}
                });
    }

    /**
     * Opens the list with request code 200; the chosen item returns through onFragmentResult.
     */
    void showLiuLanModel() {
        Bundle data = new Bundle();
        data.putString("category",category);
        data.putInt("thisPage",returnPage);
        openPageForResult(SongCategoryListFragment.class, "postData", data, 200);
    }

    void showMusicSelect() {
        mViewBottomSheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
    }
    /**
     * Joins the folder and file name by plain concatenation, so destinationFolder must end with a
     * separator; an existing file is deleted first and the asset is copied 1024 bytes at a time.
     */
    public void copyAssetToFile(String assetFilePath, String destinationFolder, String destinationFileName) throws IOException {
        File folder = new File(destinationFolder);
        if (!folder.exists()) {
            folder.mkdirs(); // 创建文件夹
        }

        File destinationFile = new File(destinationFolder + destinationFileName);
        if (destinationFile.exists()) {
            destinationFile.delete(); // 删除已有文件
        }

        String destinationPath = destinationFolder + destinationFileName;
        OutputStream outputStream = new FileOutputStream(destinationPath);
        InputStream inputStream = getContext().getAssets().open(assetFilePath);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }

        outputStream.flush();
        inputStream.close();
        outputStream.close();
    }

    /**
     * Makes sure the background wav for tagType exists at <files
     * parent>/wav/beijing_<tagType>.wav, sets thisBeijingPath and, if isPlay, plays it. For
     * example, tagType "5" downloads tagType_5.mp3 and decodes it to beijing_5.wav the first time,
     * and later calls use the cached wav at once. Needs musicList to be non-null, because it
     * iterates it.
     */
    void getDefaultMusic(boolean isPlay) {

        mMiniLoadingDialog.show();
        baseActivity.goMp3Pasu();
        String defaultMusicPath=getContext().getFilesDir().getParent()+"/wav/";
        String thisTagTypeWavPath=defaultMusicPath+"beijing_"+tagType+".wav";
        String thisTagTypePath="";
        // thisTagTypePath stays empty if no item's _id equals tagType.
        for (MusicStyleItem musicItem:musicList) {
            if(musicItem.get_id().equals(tagType)){
                thisTagTypePath=musicItem.getSoundUrl();
            }
        }

        if(tagType.equals("2")){
            if(!FileUtils.isFileExists(thisTagTypeWavPath)){
              //没文件 就转一下

                try {
                    // If the copy fails, the exception is printed and decoding is still attempted.
                    copyAssetToFile("koucaijitasmall.mp3",defaultMusicPath,"tagType_2.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                AudioUtilHelper.mp3ToWav(defaultMusicPath+"tagType_2.mp3",thisTagTypeWavPath,new DecodeUtil.DecodeOperateInterface() {
                    @Override
                    public void onLoadedAudioInfo(String info) {
                        thisBeijingPath=thisTagTypeWavPath;
                        if(isPlay){
                            // Playback and dismissing the dialog happen 1000 ms after decoding
                            // reports success.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    baseActivity.goMp3Play(thisBeijingPath,true,false);
                                    if(mMiniLoadingDialog!=null){
                                        mMiniLoadingDialog.dismiss();
                                    }
                                }
                            }, 1000);
                        }else{
                            if(mMiniLoadingDialog!=null){
                                mMiniLoadingDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onLoadedError(String error) {
                        mMiniLoadingDialog.dismiss();
                        LogUtils.e("111111fileerr",error);
                    }
                });
            }else{
                thisBeijingPath=thisTagTypeWavPath;
                if(isPlay){
                    baseActivity.goMp3Play(thisTagTypeWavPath,true,false);
                }
                mMiniLoadingDialog.dismiss();
            }
        }else {
            if(!FileUtils.isFileExists(thisTagTypeWavPath)){

                mMiniLoadingDialog.show();
                // The download is saved as tagType_<tagType>.mp3 in the wav folder and then
                // decoded to the cached wav path.
                OkHttpUtils.get().url(thisTagTypePath).build().execute(new FileCallBack(defaultMusicPath, "tagType_"+tagType+".mp3") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e(e);
                        closeDia();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        AudioUtilHelper.mp3ToWav(response.getAbsolutePath(),thisTagTypeWavPath,new DecodeUtil.DecodeOperateInterface() {
                            @Override
                            public void onLoadedAudioInfo(String info) {
                                thisBeijingPath=thisTagTypeWavPath;
                                if(isPlay){
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            baseActivity.goMp3Play(thisBeijingPath,true,false);
                                            if(mMiniLoadingDialog!=null){
                                                mMiniLoadingDialog.dismiss();
                                            }
                                        }
                                    }, 1000);
                                }else{
                                    if(mMiniLoadingDialog!=null){
                                        mMiniLoadingDialog.dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onLoadedError(String error) {
                                LogUtils.e("111111fileerr",error);
                                if(mMiniLoadingDialog!=null){
                                    mMiniLoadingDialog.dismiss();
                                }
                            }
                        });
                    }
                });

            }else {
                thisBeijingPath=thisTagTypeWavPath;
                if(mMiniLoadingDialog!=null){
                    mMiniLoadingDialog.dismiss();
                }
                if(isPlay){
                    baseActivity.goMp3Play(thisBeijingPath,true,false);
                }
            }
        }
    }

    /**
     * Mixes thisBeijingPath with the recording wav into a new file named by the current
     * milliseconds, using beijingPro and beijingPro2; on success it switches to the result UI,
     * stores the path in thisWavRecPath and plays it.
     */
    void hebin(String recWavPath){
        String endWavPath=getContext().getFilesDir().getParent()+"/wav/"+ TimeUtils.getNowMills()+".wav";
        AudioUtilHelper.mixAudio(thisBeijingPath,recWavPath,endWavPath, beijingPro, beijingPro2, new MixAudioUtil.MixAudioCallback() {
            @Override
            public void onFinish(String outputFile) {

                showRecOverUi();
                if(mMiniLoadingDialog!=null){
                    mMiniLoadingDialog.dismiss();
                }
                thisWavRecPath=endWavPath;
                baseActivity.goMp3Play(endWavPath,true,false);
            }
            @Override
            public void onError(String info) {
                LogUtils.e("111111file","err");
                closeDia();
            }
        });
    }

    /**
     * The loading dialog shown here stays up until the mix in hebin finishes or fails.
     */
    void stopRec(){
        // Does nothing unless recording actually started, so a tap during the countdown is
        // ignored.
        if(isRec){
            baseActivity.doStop();
            baseActivity.goMp3Pasu();
            binding.waveLineView1.stopAnim();
            binding.waveLineView1.setVisibility(View.INVISIBLE);
            binding.waveLineView.setVisibility(View.INVISIBLE);
            binding.tishi.setVisibility(View.GONE);
            isRec=false;
            isStartRec=false;
            mMiniLoadingDialog.show();
        }
    }
    /**
     * Shows a 3, 2, 1 countdown posted at 0, 1500 and 3000 ms and hides the text; rec starts
     * recording at 4000 ms, after the last digit has faded.
     */
    void recStartDonghua() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                binding.number.setVisibility(View.VISIBLE);
                binding.contentlayout.setVisibility(View.GONE);

            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                goRecStartDonghua("3");
            }
        }, 0);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                goRecStartDonghua("2");
            }
        }, 1500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                goRecStartDonghua("1");

            }
        }, 3000);
    }

    /**
     * Plays the start sound and fades the digit: the three alpha keyframes are evenly spaced over
     * 1000 ms, so it stays opaque for 500 ms and then fades out over 500 ms.
     */
    void goRecStartDonghua(String number) {
        soundPoolPlayerWeex.recStart(getContext());
        binding.number.setText(number);
        ObjectAnimator animator = ObjectAnimator.ofFloat(binding.number, "alpha", 1.0f, 1.0f, 0.0f);
        animator.setDuration(1000);
        animator.start();
    }
    /**
     * Needs the audio and storage permissions; if they are missing it requests them and calls
     * itself again once they are granted. isStartRec is set before the check.
     */
    void rec() {
        isStartRec=true;
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (PermissionsUtil.hasPermission(getContext(), permissions)) {
            recStartDonghua();
            showRecUiOne();
            baseActivity.goMp3Pasu();
            // The 4000 ms delay matches the countdown; the background is started before the nested
            // post calls startRec, because that post runs only after this runnable returns.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    baseActivity.goMp3Play(thisBeijingPath,true,false);
                    binding.waveLineView1.startAnim();
                    Handler handlerStartRec=new Handler();
                    handlerStartRec.post(new Runnable() {
                        @Override
                        public void run() {
                            baseActivity.startRec(false);
                            isRec = true;
                            showRecUiTwo();
                            binding.contentlayout.setVisibility(View.VISIBLE);
                            // Fades the text back in over the first 500 ms of the 1000 ms
                            // animation, then holds it opaque.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(binding.contentlayout, "alpha", 0.0f, 1.0f, 1.0f);
                            animator.setDuration(1000);
                            animator.start();
                        }
                    });

                }
            }, 4000);
        } else {
            PermissionsUtil.TipInfo tipInfo = new PermissionsUtil.TipInfo("注意:", "不同意的话无法录音额！", "不同意", "打开权限");
            PermissionsUtil.requestPermission(getContext(), new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    rec();
                }
                @Override
                public void permissionDenied(@NonNull String[] permission) { }
            }, permissions, true, tipInfo);
        }
    }
    /**
     * Second recording stage: shows the stop hint and the tappable wave view, both of which call
     * stopRec.
     */
    void showRecUiTwo(){
        binding.tishi.setVisibility(View.VISIBLE);
        binding.waveLineView.setVisibility(View.VISIBLE);
    }

    /**
     * First recording stage: hides every control except the wave views, so nothing else can be
     * tapped while recording.
     */
    void showRecUiOne(){
        binding.rec.setVisibility(View.GONE);
        binding.recline.setVisibility(View.GONE);
        binding.shuaxin.setVisibility(View.GONE);
        binding.musicicon.setVisibility(View.GONE);
        binding.over.setVisibility(View.GONE);
        binding.playbtn.setVisibility(View.GONE);
        binding.playbtnimg.setVisibility(View.GONE);
        binding.stopbtn.setVisibility(View.GONE);
        binding.setting.setVisibility(View.GONE);
        binding.topsongbar.setVisibility(View.INVISIBLE);
        binding.topsongbar2.setVisibility(View.INVISIBLE);
        binding.topsongbarline.setVisibility(View.INVISIBLE);
        binding.cardimg.setVisibility(View.INVISIBLE);
        binding.cardimgout.setVisibility(View.INVISIBLE);
        binding.pagetextdes2.setVisibility(View.INVISIBLE);

        binding.waveLineView.setVisibility(View.VISIBLE);
        binding.waveLineView1.setVisibility(View.VISIBLE);
    }

    /**
     * Result state after a mix: recording, sharing and settings are available, and the play button
     * is hidden because the mix is playing.
     */
    void showRecOverUi(){
        binding.waveLineView1.stopAnim();
        binding.rec.setVisibility(View.VISIBLE);
        binding.stopbtn.setVisibility(View.VISIBLE);
        binding.topsongbar.setVisibility(View.VISIBLE);
        binding.topsongbarline.setVisibility(View.VISIBLE);
        binding.over.setVisibility(View.VISIBLE);
        binding.setting.setVisibility(View.VISIBLE);
        binding.settingplane.setVisibility(View.VISIBLE);

        binding.playbtn.setVisibility(View.GONE);
        binding.playbtnimg.setVisibility(View.GONE);
        binding.tishi.setVisibility(View.GONE);

    }
    /**
     * Paused state: swaps the stop button for the play button.
     */
    void showStopUi(){
        binding.stopbtn.setVisibility(View.GONE);
        binding.playbtn.setVisibility(View.VISIBLE);
        binding.playbtnimg.setVisibility(View.VISIBLE);
        binding.setting.setVisibility(View.VISIBLE);
    }
    /**
     * Converts the mix to an mp3 named by the current milliseconds; the result is handed to
     * MyRxFFmpegSubscriber3 together with that output path.
     */
    void wavtoMp3(String wavPath){
        String distMp3Path= getContext().getFilesDir().getParent()+"/wav/mp3_dist_"+TimeUtils.getNowMills()+".mp3";

       myRxFFmpegSubscriber3=new MyRxFFmpegSubscriber3(TingFenxiangFragment.this,distMp3Path);
        String[] comm = getConvertCommand(wavPath,distMp3Path);
        RxFFmpegInvoke.getInstance().runCommandRxJava(comm).subscribe(myRxFFmpegSubscriber3);

    }
    /**
     * Saves the final mp3 path in MMKV under endHeibinMp3 and opens SongCardFragment with the item
     * id, isHaveRec true and the path.
     */
    void hebinSuccess(String endMp3Path){

        MMKVUtils.put("endHeibinMp3",endMp3Path);
        Bundle data = new Bundle();
        data.putString("songItemId",thisSongItem.get_id());
        data.putBoolean("isHaveRec",true);
        data.putString("endHeibinMp3",endMp3Path);

        if(mMiniLoadingDialog!=null){
            mMiniLoadingDialog.dismiss();
        }
        baseActivity.doStop();
        baseActivity.goMp3Pasu();
        openNewPage(SongCardFragment.class, "val", data);
    }
    /**
     * Builds "-i input output"; FFmpeg picks the output format from the file extension.
     */
    public static String[] getConvertCommand(String input, String output) {

        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.append("-i");
        cmdlist.append(input);
        cmdlist.append(output);
        return cmdlist.build();
    }
    /**
     * FFmpeg's aecho filter takes its values as input gain, output gain, delay in milliseconds and
     * decay.
     */
    public static String[] getEchoCommand(String input, String output) {

                RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
                cmdlist.append("-i");
                cmdlist.append(input);
                cmdlist.append("-af");
                cmdlist.append("aecho=0.8:0.8:500:0.2");
                cmdlist.append(output);
        return cmdlist.build();
    }
    /**
     * Adds echo to the recording, writing wav_huiyin_<millis>.wav; the result goes to
     * MyRxFFmpegSubscriber4 with that path.
     */
    void goFFmpeg(String wavPath){
        String outPath= getContext().getFilesDir().getParent()+"/wav/wav_huiyin_"+TimeUtils.getNowMills()+".wav";

        myRxFFmpegSubscriber4=new MyRxFFmpegSubscriber4(TingFenxiangFragment.this,outPath);
        String[] comm = getEchoCommand(wavPath,outPath);
        RxFFmpegInvoke.getInstance().runCommandRxJava(comm).subscribe(myRxFFmpegSubscriber4);

    }

    /**
     * Sets up a five-column grid of background tracks; the selected item is drawn with the
     * highlight colours, and VIP items get a different background from free ones.
     */
    void initMusicCell() {

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        binding.recyclerViewsong.setLayoutManager(virtualLayoutManager);
        mMusicAdapter = new BroccoliSimpleDelegateAdapter<MusicStyleItem>(
                R.layout.song_music_list_item,
                new GridLayoutHelper(5),
                DemoDataProvider.getMusicStyleItems()) {
            @Override
            protected void onBindData(RecyclerViewHolder holder, MusicStyleItem model, int position) {

                if (model != null) {
                    holder.text(R.id.text, model.getTitle());

                    View musicitem = holder.findViewById(R.id.musicitem);
                    TextView text = holder.findViewById(R.id.text);
                    if(model.getThis()){
                        musicitem.setBackgroundColor(Color.parseColor("#8B191D"));
                        text.setTextColor(Color.parseColor("#ffffff"));
                    }else{
                        if(model.getVip()){
                            musicitem.setBackgroundColor(Color.parseColor("#f4f4f4"));
                        }else{
                            musicitem.setBackgroundColor(Color.parseColor("#ffffff"));
                        }
                        text.setTextColor(Color.parseColor("#000000"));
                    }

                    // Taps go to clickItemFun, which uses the server list rather than the bound
                    // item's list.
                    holder.click(R.id.musicitem, v -> {
                        clickItemFun(model);
                    });
                }
            }

            @Override
            protected void onBindBroccoli(RecyclerViewHolder holder, final Broccoli broccoli) {
            }
        };


        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager);
        delegateAdapter.addAdapter(mMusicAdapter);
        // 设置适配器
        binding.recyclerViewsong.setAdapter(delegateAdapter);
    }

    /**
     * Shows the current item; an empty title or description hides its view, and the loading dialog
     * is dismissed once the content is set.
     */
    void changeThisSongItemUi(){
        if(thisSongItem!=null){

            LogUtils.e("111111songitem",thisSongItem.getDes());
            LogUtils.e("111111songitemconent",thisSongItem.getContent());
            if(thisSongItem.getTitle().equals("")){
                binding.pagetexttitle.setVisibility(View.GONE);
            }else{
                binding.pagetexttitle.setVisibility(View.VISIBLE);
                binding.pagetexttitle.setText(thisSongItem.getTitle());
            }
            if(thisSongItem.getDes().equals("")){
                binding.pagetextdes2.setVisibility(View.GONE);
            }else{
                binding.pagetextdes2.setVisibility(View.VISIBLE);
                binding.pagetextdes2.setText(thisSongItem.getDes());
            }

            XQJustifyTextView aligningTextView = findViewById(R.id.pagetextcontent);
            aligningTextView.setText("");
            aligningTextView.setText(thisSongItem.getContent());

            Glide.with(getContext())
                    .load(R.drawable.fenxiang2)
                    .into(binding.cardimg);
            if(mMiniLoadingDialog!=null){
                mMiniLoadingDialog.dismiss();
            }
        }

    }

    /**
     * Plays the VIP sample through the activity and shows a popup; the image and title are set in
     * a posted runnable, so they are applied on a later message-loop pass, after show() has been
     * called.
     */
    void showVipDemo(MusicStyleItem model){
        String soundUrl=model.getSoundUrl();
        baseActivity.goMp3Play(soundUrl,false,false);

        VipMusicDemoPopUp centerPopupView=new VipMusicDemoPopUp(getContext());
        new XPopup.Builder(getContext()).isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(centerPopupView)
                .show();
        String modelUrl=model.getImg();
        String title=model.getTitle();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                centerPopupView.setImg(modelUrl);
                centerPopupView.setTitle(title);
            }
        },0);

    }
    /**
     * Free items are always selectable; VIP items only when isVip is true, otherwise the sample
     * popup is shown. Selecting sets tagType from the item, loads and plays its track, marks only
     * that item and redraws the grid.
     */
    void clickItemFun(MusicStyleItem model){
        // Before getMusicList succeeds the grid holds placeholders only; tapping one does nothing.
        if(musicList==null){
            return;
        }

        if(model.getVip()){
            if(isVip){
                for (MusicStyleItem musicItem:musicList) {
                    if(model.get_id().equals(musicItem.get_id())){
                        tagType=musicItem.getTagType();
                        getDefaultMusic(true);
                        musicItem.setThis(true);
                    }else{
                        musicItem.setThis(false);
                    }
                }

                mMusicAdapter.notifyDataSetChanged();
            }else{
                showVipDemo(model);
            }
        }else{
            for (MusicStyleItem musicItem:musicList) {
                if(model.get_id().equals(musicItem.get_id())){
                    tagType=musicItem.getTagType();
                    getDefaultMusic(true);
                    musicItem.setThis(true);
                }else{
                    musicItem.setThis(false);
                }
            }

            mMusicAdapter.notifyDataSetChanged();
        }

    }
    /**
     * On a non-empty reply the list is stored, the item whose _id equals tagType is marked, the
     * grid is refreshed, and the background is loaded without playing. On an empty reply or an
     * error, musicList stays null and the placeholders remain.
     */
    void getMusicList() {
        OkHttpUtils.post().url(new G().getDefaultHost() + "koucaiBook/getMusicList").build().execute(new MusicStyleCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(List<MusicStyleItem> response, int id) {
                if (!CollectionUtils.isEmpty(response) && getActivity() != null) {
                    musicList=response;
                    for (MusicStyleItem musicItem:musicList) {
                        if(musicItem.get_id().equals(tagType)){
                            musicItem.setThis(true);
                        }else{
                            musicItem.setThis(false);
                        }
                    }
                    mMusicAdapter.refresh(response);
                    // Posted, so getDefaultMusic runs after the grid refresh has been handled.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getDefaultMusic(false);
                        }
                    });
                }
            }
        });
    }
    /**
     * Shared by the failure paths to close the loading dialog if it exists.
     */
    public void closeDia(){
        if(mMiniLoadingDialog!=null){
            mMiniLoadingDialog.dismiss();
        }
    }
    /**
     * Feeds each volume level to the wave animation.
     */
    @Subscribe
    public void onEventMainThread(SoundSize mSoundSize) {
        binding.waveLineView1.setVolume(mSoundSize.getSoundSize());
    }
    /**
     * Shows the play button when playback stops, except while recording has been started or while
     * the music icon is visible.
     */
    @Subscribe
    public void onEventMainThread(StopMp3Event mStopMp3Event) {
        int visibility =binding.musicicon.getVisibility();
        if(!isStartRec){//录音第一次加载音乐,这个暂停播放忽略
            if(visibility!=View.VISIBLE){//在选歌中,歌音停了,忽略
                showStopUi();
            }
        }
    }
    /**
     * Turns a recording into a mix: decodes the mp3 into wav_rec_<millis>.wav, waits 1000 ms, then
     * adds echo or mixes directly, depending on hunXiangOpen. A decoding error closes the dialog.
     */
    @Subscribe
    public void onEventMainThread(WavRecPath mWavRecPath) {
        mMiniLoadingDialog.show();
        recMp3Path=mWavRecPath.getWavRecPath();
        String recToWavPath=getContext().getFilesDir().getParent()+"/wav/wav_rec_"+TimeUtils.getNowMills()+".wav";
        AudioUtilHelper.mp3ToWav(mWavRecPath.getWavRecPath(),recToWavPath,new DecodeUtil.DecodeOperateInterface() {
            @Override
            public void onLoadedAudioInfo(String info) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(hunXiangOpen){//混响开
                            goFFmpeg(recToWavPath);
                        }else{//混响关
                            hebin(recToWavPath);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onLoadedError(String error) {
                LogUtils.e("111111fileerr",error);
                closeDia();
            }
        });
    }
    /**
     * Always calls goMp3Pasu, and opens the payment screen only when getType is true.
     */
    @Subscribe
    public void onEventMainThread(GoVip goVip) {
        baseActivity.goMp3Pasu();
        if(goVip.getType()){
            ActivityUtils.startActivity(PayActivity.class);
        }
    }
    /**
     * Any String posted on the EventBus triggers a fresh VIP check 4000 ms later.
     */
    @Subscribe
    public void onEventMainThread(String goVip) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TingFenxiangFragment.this.trueVip();
            }
        }, 4000);
    }
}
