/*
 * Drives a page that shows one text item at a time, lets the user pick a background track, record
 * their voice over it, and turn the result into a shareable file. The flow is goNext loading an
 * item into the page, getMusicList and clickItemFun choosing and preparing the background WAV in
 * thisBeijingPath, then rec starting a countdown and recording, and stopRec ending it. A
 * WavRecPath event starts the processing: the recording is decoded to WAV, optionally given an
 * FFmpeg echo, and mixed with the background by hebin into thisWavRecPath. The over button
 * converts that mix to MP3 and hebinSuccess opens the card page with it. Settings for echo and
 * background level persist through MMKV and are reloaded into fields before each mix, and the
 * shared loading dialog is shown before and dismissed after each long step.
 */
package so.dipan.mingjubao.fragment.song;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.lxj.xpopup.interfaces.OnSelectListener;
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
import so.dipan.mingjubao.databinding.FragmentSongPageBinding;
import so.dipan.mingjubao.fragment.other.SoundPoolPlayerWeex;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.GoVip;
import so.dipan.mingjubao.model.IsVip;
import so.dipan.mingjubao.model.MusicStyleCallback;
import so.dipan.mingjubao.model.MusicStyleItem;
import so.dipan.mingjubao.model.SongCallback;
import so.dipan.mingjubao.model.SongItem;
import so.dipan.mingjubao.model.SoundSize;
import so.dipan.mingjubao.model.StopMp3Event;
import so.dipan.mingjubao.model.TrueVipCallback;
import so.dipan.mingjubao.model.WavRecPath;
import so.dipan.mingjubao.util.AudioUtilHelper;
import so.dipan.mingjubao.util.DecodeUtil;
import so.dipan.mingjubao.util.MixAudioUtil;
import so.dipan.mingjubao.utils.DemoDataProvider;
import so.dipan.mingjubao.utils.MMKVUtils;

@Page
public class SongPageFragment extends BaseFragment<FragmentSongPageBinding> implements View.OnClickListener {
    /**
     * Host activity, cast in initViews; every playback, recording and full-screen call goes
     * through it, so it must be set before any listener fires.
     */
    BaseActivity baseActivity;
    /**
     * Music-picker sheet; hiding it pauses playback through the callback set in initListeners.
     */
    private ViewPagerBottomSheetBehavior<View> mViewBottomSheetBehavior;
    BroccoliSimpleDelegateAdapter mMusicAdapter;
    /**
     * Server list of background tracks; stays null until getMusicList succeeds, and clickItemFun
     * and getDefaultMusic read it.
     */
    List<MusicStyleItem> musicList;
    SongItem thisSongItem;
    /**
     * Decoded WAV of the chosen background track, set only when getDefaultMusic finds or finishes
     * decoding the file; hebin and rec read it.
     */
    String thisBeijingPath;
    /**
     * Path of the latest mixed output from hebin, used by the play, over and share paths.
     */
    String thisWavRecPath;
    MyRxFFmpegSubscriber1 myRxFFmpegSubscriber1;
    MyRxFFmpegSubscriber2 myRxFFmpegSubscriber2;
    SoundPoolPlayerWeex soundPoolPlayerWeex;
    WaveLineView waveLineView;
    Handler handler;
    /**
     * True from the record tap until stopRec, including the countdown, while isRec only turns true
     * once recording has actually started.
     */
    Boolean isStartRec = false;
    Boolean isRec =false;
    /**
     * Default only; initTitle replaces it with the value from the page arguments.
     */
    String category = "2";
    BasePopupView mMiniLoadingDialog;
    /**
     * Level factor for the mix, kept in step with the saved "beijingPro" value (1.1, 1.4 or 2.8)
     * by setProSetting.
     */
    float beijingPro = 1.4f;
    /**
     * Second mix factor; every branch of setProSetting sets it to 0.9.
     */
    float beijingPro2 = .9f;
    /**
     * Recorded MP3 path from the last WavRecPath event, reposted by the settings button so the
     * same take can be processed again with new settings.
     */
    String recMp3Path;
    boolean hunXiangOpen = false;
    /**
     * Selected background track key; "2" uses the bundled asset, others are downloaded, and it
     * also names the cached file beijing_<tagType>.wav.
     */
    String tagType = "2";
    /**
     * Page number reported back by the category list and sent to it again, so the list can reopen
     * where the user left it.
     */
    int returnPage=1;

    /**
     * Only ever set true by a successful trueVip response; a false response leaves it unchanged.
     */
    boolean isVip = false;

    private ViewPagerBottomSheetBehavior<View> mViewBottomSheetBehavior2;

    BasePopupView basePopupView;

    /**
     * Per-install id kept in MMKV; created once from System.nanoTime() and reused on every later
     * visit.
     */
    String localUid;
    /**
     * Item id passed in by the opening page; initListeners loads it first through goNext.
     */
    String homeInSongId;


    @Override
    protected FragmentSongPageBinding viewBindingInflate(LayoutInflater inflater, ViewGroup container) {
        return  FragmentSongPageBinding.inflate(inflater, container, false);
    }

    @Override
    protected TitleBar initTitle() {
        Bundle bundle=getArguments().getBundle("bundle");
        homeInSongId=bundle.getString("homeInSongId");
        category=bundle.getString("category");

        String localUidStr = MMKVUtils.getString("localUid","");
        // First visit finds an empty string, so a new id is made and saved; later visits read the
        // saved one.
        if(localUidStr.equals("")){
            localUid = String.valueOf(System.nanoTime());
            MMKVUtils.put("localUid",localUid);
        }else{
            localUid =localUidStr;
        }
        return null;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        baseActivity=(BaseActivity)getActivity();
        baseActivity.setFullScreen();
        waveLineView=binding.waveLineView1;
        waveLineView.setLineColor(ContextCompat.getColor(getContext(),R.color.songline));
        handler=new Handler();
        soundPoolPlayerWeex = new SoundPoolPlayerWeex();

        // Both sheets start hidden and are opened only by the music icon and settings buttons.
        mViewBottomSheetBehavior = ViewPagerBottomSheetBehavior.from(binding.ttttttt);
        mViewBottomSheetBehavior2 = ViewPagerBottomSheetBehavior.from(binding.selectsetting);
        mViewBottomSheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
        mViewBottomSheetBehavior2.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);

        Typeface fontType = Typeface.createFromAsset(getContext().getAssets(), "fonts/koucaisong.ttf");
        binding.pagetextcontent.setTypeface(fontType);
        binding.pagetextdes2.setTypeface(fontType);
        binding.pagetexttitle.setTypeface(fontType);

        // One loading dialog shared by every long step; back and outside taps are disabled, so
        // each step must dismiss it on success and on error.
        mMiniLoadingDialog = new XPopup.Builder(getContext())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("稍等,加载中...");
        initMusicCell();
        // Starts the VIP check early so isVip is likely known before the user taps a paid track.
        trueVip();

    }


    @Override
    protected void initListeners() {
        binding.contentCopy.setOnClickListener(this);
        binding.topsongbar.setOnClickListener(this);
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
        // Hides the music sheet on any touch of the text area and returns false, so the click
        // listener on the same view still fires.
        binding.contentlayout.setOnTouchListener((View v, MotionEvent event) -> {
            mViewBottomSheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
            return false;
        });
        binding.jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showJubao();
            }
        });

        // The saved settings are applied before the radio listeners are attached, so these initial
        // check() calls do not write back to MMKV.
        setProSetting();
        setHunXiang();
        getMusicList();
        // Loads the item passed in by the opening page; a null id is passed to addParams
        // unchanged.
        goNext(homeInSongId);

        binding.radioGroupGender.setOnCheckedChangeListener(hunXiangChangeListener);
        binding.radioGroupGender2.setOnCheckedChangeListener(beijingProChangeListener);

        mViewBottomSheetBehavior.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Hiding the music sheet pauses whatever track was being previewed in it.
                if(newState==ViewPagerBottomSheetBehavior.STATE_HIDDEN){
                    baseActivity.goMp3Pasu();

                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

    }

    /**
     * Shows a centered list of report reasons; any choice only shows a toast and closes the list,
     * with no request sent.
     */
    void showJubao(){
        basePopupView=new XPopup.Builder(getContext())
                .maxWidth(600)
                .asCenterList("举报", new String[]{"垃圾广告营销", "侮辱诋毁内容", "淫秽色情内容", "涉政敏感信息", "违法有害信息", "内容令人不适","内容存在错误"},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                ToastUtils.showShort("举报成功");
                                basePopupView.smartDismiss();
                            }
                        })
                .show();
    }


    /**
     * Saves the echo choice, then reloads it into hunXiangOpen; check() on the button that is
     * already checked returns without firing again, so this does not loop.
     */
    RadioGroup.OnCheckedChangeListener hunXiangChangeListener = new RadioGroup.OnCheckedChangeListener() {

        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.radioButton_kai) {
                MMKVUtils.put("hunXiangOpen",true);
            }
            if (checkedId == R.id.radioButton_guan) {
                MMKVUtils.put("hunXiangOpen",false);
            }
            setHunXiang();
        }
    };
    /**
     * Maps the three buttons to 1.1, 1.4 and 2.8, saves the value, and reloads it into beijingPro
     * and beijingPro2 through setProSetting.
     */
    RadioGroup.OnCheckedChangeListener beijingProChangeListener = new RadioGroup.OnCheckedChangeListener() {

        public void onCheckedChanged(RadioGroup group, int checkedId) {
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
    };

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            String resultCodeStr=Integer.toString(resultCode);
            if (resultCodeStr.equals("200")) {
                String songItemId=bundle.getString("songItemId");
                returnPage=bundle.getInt("thisPage");
                goNext(songItemId);
            }
        }
    }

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
        if(myRxFFmpegSubscriber1!=null){
            myRxFFmpegSubscriber1.dispose();
        }
        if(myRxFFmpegSubscriber2!=null){
            myRxFFmpegSubscriber2.dispose();
        }
        // Unregistering here matches the register in initViews, so no event reaches this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        if(mMiniLoadingDialog!=null){
            mMiniLoadingDialog.destroy();
        }

    }

    /**
     * Copies the item text and its description, joined by a newline and "---", into the clipboard.
     * A local counter allows 21 free copies: it starts at 0, each copy below 21 increments it, so
     * after the 21st copy it stores 21 and the 22nd tap goes to the server VIP check instead.
     * Without a uid the user is sent straight to PayActivity.
     */
    void trueIsVip(){
        int copyCount = MMKVUtils.getInt("copyCount",0);
        if(copyCount<21){
            copyCount+=1;
            MMKVUtils.put("copyCount",copyCount);
            ClipboardUtils.copyText(thisSongItem.getContent()+"\n"+"---"+thisSongItem.getDes());
            ToastUtils.showShort("已复制");
        }else {
            MyApp myKoucai = (MyApp) baseActivity.getApplicationContext();
            if (!StringUtils.isEmpty(myKoucai.getUid())) {
                OkHttpUtils
                        .post()
                        .addParams("uid", myKoucai.getUid())
                        .url(new G().getDefaultHost() +
                                "member/trueVip")
                        .build()
                        .execute(new TrueVipCallback() {
                            @Override
                            public void onResponse(IsVip response, int id) {
                                // A VIP copies the same text as the free path; anyone else is sent
                                // to PayActivity, and a failed request does nothing.
                                Boolean isVip = response.getVip();
                                if (isVip) {
                                    ClipboardUtils.copyText(thisSongItem.getContent() + "\n" + "---" + thisSongItem.getDes());
                                    ToastUtils.showShort("已复制");
                                } else {
                                    ActivityUtils.startActivity(PayActivity.class);
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }
                        });
            }else{
                ActivityUtils.startActivity(PayActivity.class);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.content_copy){
            trueIsVip();
        }
        if(view.getId()==R.id.topsongbar){
            popToBack();
        }
        if(view.getId()==R.id.topsongbar2){
            showLiuLanModel();
        }
        if(view.getId()==R.id.rec){
            LogUtils.e("1111111rec",111);
            rec();
        }
        if(view.getId()==R.id.tishi){
            stopRec();
        }
        if(view.getId()==R.id.waveLineView){
            stopRec();
        }
        if(view.getId()==R.id.musicicon){
            showMusicSelect();
        }
        if(view.getId()==R.id.musiciconimg){
            showMusicSelect();
        }
        // Replays the mixed file and saves its path in MMKV under "thisWavRecPath".
        if(view.getId()==R.id.playbtn){
            showRecOverUi();
            baseActivity.goMp3Play(thisWavRecPath,true,true);
            MMKVUtils.put("thisWavRecPath",thisWavRecPath);
        }
        if(view.getId()==R.id.stopbtn){
            showStopUi();
            baseActivity.goMp3Pasu();
        }
        if(view.getId()==R.id.closedownplane){
            mViewBottomSheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
        }

        // Tapping the text advances to the next item only while the music icon is visible, which
        // is before a recording has started, since showRecUiOne hides it.
        if(view.getId()==R.id.contentlayout){
            mViewBottomSheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
            if(binding.musicicon.getVisibility()==View.VISIBLE){
                goNext("");
            }
        }
        if(view.getId()==R.id.setting){
            mViewBottomSheetBehavior2.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
        }
        // Reposts the last recording as a WavRecPath event so the handler below runs the decode,
        // echo and mix again with the current settings.
        if(view.getId()==R.id.settingbtn){
            WavRecPath wavRecPathEvent=new WavRecPath();
            wavRecPathEvent.setWavRecPath(recMp3Path);
            EventBus.getDefault().post(wavRecPathEvent);
            mViewBottomSheetBehavior2.setState(ViewPagerBottomSheetBehavior.STATE_HIDDEN);
            mMiniLoadingDialog.show();
        }
        if(view.getId()==R.id.shuaxin){
            goNext("");
        }
        // Both share images open the card page without a recording, while "over" first converts
        // the mix to MP3.
        if(view.getId()==R.id.cardimg||view.getId()==R.id.cardimgout){
            goFenXiang(false);
        }
        if(view.getId()==R.id.over){
            goFenXiang(true);
        }
    }

    /**
     * Asks the server whether the current uid is VIP and only ever raises isVip to true; errors
     * are ignored, and with no uid the flag is cleared.
     */
    public void trueVip() {
        String mUid;
        MyApp myKoucai = (MyApp) baseActivity.getApplicationContext();
        if (!StringUtils.isEmpty(myKoucai.getUid())) {
            mUid = myKoucai.getUid();
            OkHttpUtils
                    .post()
                    .addParams("uid", mUid)
                    .url(new G().getDefaultHost() +
                            "member/trueVip")
                    .build()
                    .execute(new TrueVipCallback() {
                        @Override
                        public void onResponse(IsVip response, int id) {
                            if (response.getVip()) {
                                SongPageFragment.this.isVip = true;
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }
                    });
        } else {
            isVip = false;
        }
    }


    /**
     * Loads the echo setting, defaulting to on when nothing is saved, and checks the matching
     * radio button.
     */
    void setHunXiang(){
        hunXiangOpen=MMKVUtils.getBoolean("hunXiangOpen",true);
        if(hunXiangOpen){
            binding.radioGroupGender.check(R.id.radioButton_kai);
        }else{
            binding.radioGroupGender.check(R.id.radioButton_guan);
        }
    }

    /**
     * Loads the background level, defaulting to 1.4, and checks the matching button; a saved value
     * other than 1.1, 1.4 or 2.8 leaves both factors and the buttons unchanged.
     */
    void setProSetting(){
        beijingPro=MMKVUtils.getFloat("beijingPro",1.4f);
        if(beijingPro==1.4f){
            beijingPro2=.9f;
            binding.radioGroupGender2.check(R.id.radioButton_zhong);
        }
        if(beijingPro==2.8f){
            beijingPro2=.9f;
            binding.radioGroupGender2.check(R.id.radioButton_big);
        }
        if(beijingPro==1.1f){
            beijingPro2=.9f;
            binding.radioGroupGender2.check(R.id.radioButton_xiao);
        }
    }

    /**
     * true converts the current mix to MP3 first, the path then continued by the FFmpeg
     * subscriber; false opens the card page at once with isHaveRec false.
     */
    void goFenXiang(boolean type){
        if(type){
            mMiniLoadingDialog.show();
            wavtoMp3(thisWavRecPath);
        }else{
            Bundle args=new Bundle();
            args.putString("songItemId",thisSongItem.get_id());
            args.putBoolean("isHaveRec",type);
            openNewPage(SongCardFragment.class,"val",args);
        }
    }

    /**
     * Posts the category and the given id to the getSongNext endpoint and shows the returned item;
     * it passes the id as given, which is an empty string for refresh and text taps. Errors are
     * silently ignored.
     */
    void goNext(String _id){
        OkHttpUtils
                .post()
                .url(new G().getDefaultHost() + "koucaiBook/getSongNext")
                .addParams("category",category)
                .addParams("_id",_id).build()
                .execute(new SongCallback() {
                    @Override
                    public void onResponse(SongItem response, int id) {
                        // Skips the update once the fragment is detached, since
                        // changeThisSongItemUi reaches views through the activity.
                        if(getActivity()==null){
                            return;
                        }
                        thisSongItem=response;
                        changeThisSongItemUi();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * Opens the category list with the current category and page; its result returns through
     * onFragmentResult with request code 200.
     */
    void showLiuLanModel(){
        Bundle args=new Bundle();
        args.putString("category",category);
        args.putInt("thisPage",returnPage);
        openPageForResult(SongCategoryListFragment.class,"postData",args,200);
    }

    void showMusicSelect(){
        mViewBottomSheetBehavior.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Copies a bundled asset to dirPath + destFileName, creating the directory and replacing any
     * existing file. dirPath is joined by plain concatenation, so it must end with a separator, as
     * the "/wav/" path from getDefaultMusic does. Data moves in 1024-byte chunks until read
     * returns 0 or -1.
     */
    public void copyAssetToFile(String srcPath, String dirPath, String destFileName) throws IOException {
        File dirFile = new File(dirPath);//目录文件
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File destfile = new File(dirPath + destFileName);//目标文件
        if (destfile.exists()) {//如果存在与之同名的，先删除掉
            destfile.delete();
        }
        String destPath = dirPath + destFileName;
        OutputStream os = new FileOutputStream(destPath);
        InputStream is = getContext().getAssets().open(srcPath);
        byte[] buffer = new byte[1024];
        int length = 0;
        while((length = is.read(buffer)) > 0) {
            os.write(buffer,0, length);
        }
        os.flush();
        is.close();
        os.close();
    }

    /**
     * Makes sure the WAV for the current tagType exists and stores its path in thisBeijingPath,
     * optionally starting playback. For tagType "2" the WAV is <parent of
     * filesDir>/wav/beijing_2.wav, decoded from the bundled asset; other keys are downloaded from
     * their soundUrl and decoded once, then reused from the cache on later calls.
     */
    void getDefaultMusic(boolean autoPlay){
        mMiniLoadingDialog.show();
        baseActivity.goMp3Pasu();

        String wavPath = getContext().getFilesDir().getParent() + "/wav/";

        String beijingPath = wavPath+ "beijing_"+tagType+".wav";
        String mp3Path="";

        // Takes the soundUrl of the last entry whose _id equals tagType; with no match the URL
        // stays empty.
        for (MusicStyleItem item:musicList) {
            if(item.get_id().equals(tagType)){
                mp3Path=item.getSoundUrl();
            }
        }

        if(tagType.equals("2")){
            // The asset is copied and decoded only when the WAV is missing; a failed copy is only
            // logged and the decode is still attempted.
            if(!FileUtils.isFileExists(beijingPath)){
                try {
                    copyAssetToFile("koucaijitasmall.mp3",wavPath,"tagType_2.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                AudioUtilHelper.mp3ToWav(wavPath+"tagType_2.mp3", beijingPath, new DecodeUtil.DecodeOperateInterface() {
                    @Override
                    public void onLoadedAudioInfo(String srcPath) {
                        thisBeijingPath=beijingPath;
                        if(autoPlay){
                            // After a fresh decode playback waits 1000 ms before starting, and the
                            // dialog stays up until then.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    baseActivity.goMp3Play(thisBeijingPath,true,false);
                                    if(mMiniLoadingDialog !=null){
                                        mMiniLoadingDialog.dismiss();
                                    }
                                }
                            }, 1000);
                        }else{
                            if(mMiniLoadingDialog !=null){
                                mMiniLoadingDialog.dismiss();
                            }
                        }
                    }
                    @Override
                    public void onLoadedError(String message) {
                        mMiniLoadingDialog.dismiss();
                        LogUtils.e("111111fileerr",message);
                    }
                });
            }else{
                thisBeijingPath=beijingPath;
                if(autoPlay){
                    baseActivity.goMp3Play(beijingPath,true,false);
                }
                mMiniLoadingDialog.dismiss();
            }
        }else{
            if(FileUtils.isFileExists(beijingPath)){
                thisBeijingPath=beijingPath;
                if(mMiniLoadingDialog !=null){
                    mMiniLoadingDialog.dismiss();
                }
                if(autoPlay){
                    baseActivity.goMp3Play(thisBeijingPath,true,false);
                }
            }else{
                // Downloads the track to wav/tagType_<key>.mp3, then decodes it to the cached WAV;
                // download and decode errors only dismiss the dialog, leaving thisBeijingPath
                // unchanged.
                mMiniLoadingDialog.show();
                OkHttpUtils.get()
                        .url(mp3Path)
                        .build()
                        .execute(new FileCallBack(wavPath, "tagType_"+tagType+".mp3"){
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogUtils.e(e);
                                closeDia();
                            }
                            @Override
                            public void onResponse(File file, int id) {
                                AudioUtilHelper.mp3ToWav(file.getAbsolutePath(), beijingPath, new DecodeUtil.DecodeOperateInterface() {
                                    @Override
                                    public void onLoadedAudioInfo(String srcPath) {
                                        thisBeijingPath=beijingPath;
                                        if(autoPlay){
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    baseActivity.goMp3Play(thisBeijingPath,true,false);
                                                    if(mMiniLoadingDialog !=null){
                                                        mMiniLoadingDialog.dismiss();
                                                    }
                                                }
                                            }, 1000);
                                        }else{
                                            if(mMiniLoadingDialog !=null){
                                                mMiniLoadingDialog.dismiss();
                                            }
                                        }
                                    }
                                    @Override
                                    public void onLoadedError(String message) {
                                        LogUtils.e("111111fileerr",message);
                                        if(mMiniLoadingDialog !=null){
                                            mMiniLoadingDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });

            }
        }
    }

    /**
     * Mixes the background WAV and the given recording into wav/<millis>.wav, passing beijingPro
     * and beijingPro2 as the two factors. thisBeijingPath must already be set by getDefaultMusic.
     * On finish it ignores the callback path, keeps its own output path in thisWavRecPath and
     * plays it.
     */
    void  hebin(String recWavPath){
        String outEndHeBinPath = getContext().getFilesDir().getParent() + "/wav/"+TimeUtils.getNowMills()+".wav";
        AudioUtilHelper.mixAudio(thisBeijingPath, recWavPath, outEndHeBinPath, beijingPro, beijingPro2,new MixAudioUtil.MixAudioCallback() {
            @Override
            public void onFinish(String appendedPath) {
                showRecOverUi();
                if(mMiniLoadingDialog !=null){
                    mMiniLoadingDialog.dismiss();
                }
                thisWavRecPath=outEndHeBinPath;
                baseActivity.goMp3Play(outEndHeBinPath,true,false);
            }
            @Override
            public void onError(String errorMsg) {
                LogUtils.e("111111file","err");
                closeDia();
            }
        });
    }

    /**
     * Does nothing unless recording really started; otherwise it stops recording and playback,
     * hides the wave views, clears both flags and shows the dialog, which the WavRecPath
     * processing later dismisses.
     */
    void stopRec(){
        if(isRec){
            LogUtils.e("111111rec9","");
            baseActivity.doStop();
            baseActivity.goMp3Pasu();
            binding.waveLineView1.stopAnim();
            binding.waveLineView1.setVisibility(View.INVISIBLE);
            binding.waveLineView.setVisibility(View.INVISIBLE);
            binding.tishi.setVisibility(View.GONE);
            isRec = false;
            isStartRec=false;
            mMiniLoadingDialog.show();
        }
    }

    /**
     * Hides the text and shows a 3, 2, 1 countdown at 0, 1500 and 3000 ms; rec starts recording at
     * 4000 ms, 1000 ms after the last digit.
     */
    void recStartDonghua(){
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
     * Plays the start sound and shows the digit; the alpha keyframes 1, 1, 0 over 1000 ms hold it
     * fully visible for about 500 ms, then fade it out.
     */
    void goRecStartDonghua(String number){
        soundPoolPlayerWeex.recStart(getContext());
        binding.number.setText(number);
        ObjectAnimator anim = ObjectAnimator.ofFloat(binding.number, "alpha", 1.0f, 1.0f, 0.0f);
        anim.setDuration(1000);
        anim.start();
    }

    /**
     * Needs RECORD_AUDIO and both external-storage permissions. When they are granted it runs the
     * countdown, hides the controls and pauses preview; after 4000 ms it plays the background,
     * starts the wave, and on the next loop turn starts recording, sets isRec and fades the text
     * back in. When they are missing it requests them and calls itself again on grant.
     */
    void rec(){
        // Set before the permission check, so it stays true if permission is denied.
        isStartRec=true;
        String[] permission = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionsUtil.hasPermission(getContext(), permission)) {
            recStartDonghua();
            showRecUiOne();
            baseActivity.goMp3Pasu();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    baseActivity.goMp3Play(thisBeijingPath,true,false);
                    binding.waveLineView1.startAnim();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            baseActivity.startRec(false);
                            isRec=true;
                            showRecUiTwo();
                            binding.contentlayout.setVisibility(View.VISIBLE);
                            ObjectAnimator anim = ObjectAnimator.ofFloat(binding.contentlayout, "alpha", 0.0f, 1.0f, 1.0f);
                            anim.setDuration(1000);
                            anim.start();
                        }
                    });

                }
            }, 4000);
        }else {
            PermissionsUtil.TipInfo info = new PermissionsUtil.TipInfo("注意:", "不同意的话无法录音额！", "不同意", "打开权限");
            PermissionsUtil.requestPermission(getContext(), new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    // Runs the whole method again, so the permission check passes and the
                    // countdown starts.
                    rec();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {

                }
            }, permission, true, info);
        }
    }

    /**
     * Shows the stop hint and the tappable wave view, both of which call stopRec.
     */
    void showRecUiTwo(){
        binding.tishi.setVisibility(View.VISIBLE);
        binding.waveLineView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every control that could start another action during recording; hiding musicicon is
     * also what makes text taps and StopMp3Event behave differently afterwards.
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
     * Restores the controls for a finished take, with rec shown again for a new take and the stop
     * button shown because the mix is playing.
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
     * Swaps to the play button once playback is paused or has ended.
     */
    void showStopUi(){
        binding.stopbtn.setVisibility(View.GONE);
        binding.playbtn.setVisibility(View.VISIBLE);
        binding.playbtnimg.setVisibility(View.VISIBLE);
        binding.setting.setVisibility(View.VISIBLE);
    }


    /**
     * Runs FFmpeg to write the mix to wav/mp3_dist_<millis>.mp3; the subscriber is kept so
     * onDestroy can dispose of it.
     */
    void wavtoMp3(String inputWav){
        String newMp3Path=getContext().getFilesDir().getParent()+ "/wav/mp3_dist_"+TimeUtils.getNowMills()+".mp3";
        myRxFFmpegSubscriber2 = new MyRxFFmpegSubscriber2(this,newMp3Path);
        String[] commands = getConvertCommand(inputWav,newMp3Path);
        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(myRxFFmpegSubscriber2);
    }

    /**
     * Saves the final path, closes the dialog, stops all audio and opens the card page with the
     * item id, isHaveRec true and that path.
     */
    void hebinSuccess(String successWavPath){
        MMKVUtils.put("endHeibinMp3",successWavPath);
        Bundle args=new Bundle();
        args.putString("songItemId",thisSongItem.get_id());
        args.putBoolean("isHaveRec",true);
        args.putString("endHeibinMp3",successWavPath);
        if(mMiniLoadingDialog !=null){
            mMiniLoadingDialog.dismiss();
        }
        baseActivity.doStop();
        baseActivity.goMp3Pasu();
        openNewPage(SongCardFragment.class,"val",args);
    }

    /**
     * Builds "-i source dest"; FFmpeg picks the output format from the extension of dest.
     */
    public static String[] getConvertCommand(String source, String dest) {
        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.append("-i");
        cmdlist.append(source);
        cmdlist.append(dest);
        return cmdlist.build();
    }

    /**
     * Adds FFmpeg's aecho filter with input and output gain 0.8, a 500 ms delay and a 0.2 decay,
     * giving one soft repeat half a second later.
     */
    public static String[] getEchoCommand(String source, String dest) {
        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.append("-i");
        cmdlist.append(source);
        cmdlist.append("-af");
        cmdlist.append("aecho=0.8:0.8:500:0.2");
        cmdlist.append(dest);
        return cmdlist.build();
    }

    /**
     * Applies the echo to wav/wav_huiyin_<millis>.wav; the subscriber is kept so onDestroy can
     * dispose of it.
     */
    void goFFmpeg(String inputWav){
        String newWavPath=getContext().getFilesDir().getParent()+ "/wav/wav_huiyin_"+TimeUtils.getNowMills()+".wav";
        myRxFFmpegSubscriber1 = new MyRxFFmpegSubscriber1(this,newWavPath);
        String[] commands = getEchoCommand(inputWav,newWavPath);
        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(myRxFFmpegSubscriber1);
    }


    /**
     * Builds a five-column grid of tracks, starting from placeholder data until getMusicList
     * refreshes it.
     */
    void initMusicCell() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        binding.recyclerViewsong.setLayoutManager(layoutManager);

        mMusicAdapter = new BroccoliSimpleDelegateAdapter<MusicStyleItem>(R.layout.song_music_list_item, new GridLayoutHelper(5), DemoDataProvider.getMusicStyleItems()) {

            @Override
            protected void onBindData(RecyclerViewHolder holder, MusicStyleItem model, int position) {
                if (model == null) {
                    return;
                }
                holder.text(R.id.text, model.getTitle());
                View musicitem=holder.findViewById(R.id.musicitem);
                TextView textView=holder.findViewById(R.id.text);
                // The selected item gets the highlight colour and white text; unselected VIP items
                // get a grey background, others white.
                if(model.getThis()){
                        musicitem.setBackgroundColor(Color.parseColor("#8B191D"));
                    textView.setTextColor(Color.parseColor("#ffffff"));
                }else{
                    if(model.getVip()){
                        musicitem.setBackgroundColor(Color.parseColor("#f4f4f4"));
                    }else{
                        musicitem.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                    textView.setTextColor(Color.parseColor("#000000"));
                }



                // Each tap passes the bound model, which is a placeholder until the server list
                // arrives.
                holder.click(R.id.musicitem, v -> {
                    clickItemFun(model);
                });

            }

            @Override
            protected void onBindBroccoli(RecyclerViewHolder holder, Broccoli broccoli) {
            }

        };

        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(mMusicAdapter);
        binding.recyclerViewsong.setAdapter(delegateAdapter);
    }

    /**
     * Shows the current item; an empty title or description hides its view, and a null one throws
     * on equals. The content view is found through the activity rather than the binding, and the
     * dialog is dismissed here because text taps and refreshes may have left it open.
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
            TextView mContentView=getActivity().findViewById(R.id.pagetextcontent);
            mContentView.setText("");
            mContentView.setText(thisSongItem.getContent());
            Glide.with(getContext()).load(R.drawable.fenxiang2).into(binding.cardimg);
            if(mMiniLoadingDialog !=null){
                mMiniLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Plays the track's sample and shows a popup that is destroyed on dismiss.
     */
    void showVipDemo(MusicStyleItem item){
        String demoMp3Path=item.getSoundUrl();
        baseActivity.goMp3Play(demoMp3Path,false,false);
        VipMusicDemoPopUp centerPopupView = new VipMusicDemoPopUp(getContext());
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(centerPopupView)
                .show();
        String img=item.getImg();
        String title=item.getTitle();
        // Image and title are set on a later loop turn, after show() has been called on the popup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                centerPopupView.setImg(img);
                centerPopupView.setTitle(title);
            }
        }, 0);
    }

    void clickItemFun(MusicStyleItem item){
        // Until getMusicList() succeeds the grid holds placeholders only, and a tap on one does
        // nothing.
        if(musicList==null){
            return;
        }
        // Free tracks, and paid ones for a VIP, select the tapped entry by _id, set tagType from
        // its tagType field, prepare and play its background, and clear every other selection;
        // paid tracks for non-VIPs only get the demo.
        if(!item.getVip()){
            for (MusicStyleItem _item:musicList) {
                if (item.get_id().equals(_item.get_id())) {
                    tagType = _item.getTagType();
                    getDefaultMusic(true);
                    _item.setThis(true);
                }else {
                    _item.setThis(false);
                }
            }
            mMusicAdapter.notifyDataSetChanged();
        }else{
            if(isVip){
                for (MusicStyleItem _item:musicList) {
                    if (item.get_id().equals(_item.get_id())) {
                        tagType = _item.getTagType();
                        getDefaultMusic(true);
                        _item.setThis(true);
                    } else {
                        _item.setThis(false);
                    }
                }
                mMusicAdapter.notifyDataSetChanged();
            }else {
                showVipDemo(item);
            }
        }

    }

    /**
     * Loads the track list; on a non-empty result with the fragment still attached, it marks the
     * entry whose _id equals tagType, refreshes the grid, and prepares the default background
     * without playing it.
     */
    void getMusicList(){
        OkHttpUtils
                .post()
                .url(new G().getDefaultHost() +
                        "koucaiBook/getMusicList")
                .build()
                .execute(new MusicStyleCallback() {
                    @Override
                    public void onResponse(List<MusicStyleItem> response, int id) {
                        if(!CollectionUtils.isEmpty(response)&&getActivity()!=null){
                            musicList=response;
                            for (MusicStyleItem _item:musicList) {
                                if (_item.get_id().equals(tagType)) {
                                    _item.setThis(true);
                                } else {
                                    _item.setThis(false);
                                }
                            }
                            mMusicAdapter.refresh(response);
                            // Posted so preparation starts on a later loop turn, after the grid
                            // refresh.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getDefaultMusic(false);
                                }
                            });

                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    public void closeDia(){
        if(mMiniLoadingDialog !=null){
            mMiniLoadingDialog.dismiss();
        }
    }

    /**
     * Drives the recording wave with each reported sound level.
     */
    @Subscribe
    public void onEventMainThread(SoundSize soundSize) {
        binding.waveLineView1.setVolume(soundSize.getSoundSize());
    };

    @Subscribe
    public void onEventMainThread(StopMp3Event stopMp3Event) {
        LogUtils.e("111111stopMp3","");
        int musicIconVisibility=binding.musicicon.getVisibility();
        if(!isStartRec&&musicIconVisibility!=View.VISIBLE){
            showStopUi();
        }
    }
    @Subscribe
    public void onEventMainThread(WavRecPath wavRecPathEvent) {
        mMiniLoadingDialog.show();
        recMp3Path=wavRecPathEvent.getWavRecPath();
        String rectowavPath = getContext().getFilesDir().getParent()+ "/wav/wav_rec_"+TimeUtils.getNowMills()+".wav";
        AudioUtilHelper.mp3ToWav(wavRecPathEvent.getWavRecPath(), rectowavPath, new DecodeUtil.DecodeOperateInterface() {
            @Override
            public void onLoadedAudioInfo(String srcPath) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(hunXiangOpen){
                            LogUtils.e("111111recWavRecPath222","");
                            goFFmpeg(rectowavPath);
                        }else{
                            LogUtils.e("111111recWavRecPath333","");
                            hebin(rectowavPath);
                        }

                    }
                }, 1000);
            }
            @Override
            public void onLoadedError(String message) {
                LogUtils.e("111111fileerr",message);
                closeDia();
            }
        });
    }
    @Subscribe
    public void onEventMainThread(GoVip msg) {
        baseActivity.goMp3Pasu();
        if(msg.getType()){
            ActivityUtils.startActivity(PayActivity.class);
        }
    }

    @Subscribe
    public void onEventMainThread(String msg) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trueVip();
            }
        }, 4000);
    }
}
