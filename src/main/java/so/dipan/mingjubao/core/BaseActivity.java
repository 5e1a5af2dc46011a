/*
 * Base activity that puts two audio players, a recorder, file uploads and page navigation on top
 * of the page framework, and reports what happens to them as EventBus events instead of return
 * values. onCreate wires everything in a fixed order: it takes MyApp's MediaPlayer, registers for
 * events, builds the streaming player and starts loading a default source, sets the recorder to
 * MP3, attaches MediaPlayer listeners, sends a one-time report and builds the upload manager.
 * Playback progress and durations go out as ThisTime and AllTime events, recordings as WavRecPath
 * and SoundSize events, and finished uploads as DakaImgUpOver, ReturnUpCardItem or ChengyuShand
 * events. onResume and onStop stop the recorder, and onDestroy tears down the streaming player,
 * audio focus, call listener, timer and event registration.
 */
package so.dipan.mingjubao.core;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xpage.core.CoreSwitchBean;
import com.xuexiang.xrouter.facade.service.SerializationService;
import com.xuexiang.xrouter.launcher.XRouter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import so.dipan.mingjubao.MyApp;
import so.dipan.mingjubao.model.AllTime;
import so.dipan.mingjubao.model.ChengyuShand;
import so.dipan.mingjubao.model.DakaImgUpOver;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.ReturnUpCardItem;
import so.dipan.mingjubao.model.SoundSize;
import so.dipan.mingjubao.model.StopEvent;
import so.dipan.mingjubao.model.StopMp3Event;
import so.dipan.mingjubao.model.ThisTime;
import so.dipan.mingjubao.model.TokenCallback;
import so.dipan.mingjubao.model.TokenItem;
import so.dipan.mingjubao.model.WavRecPath;
import so.dipan.mingjubao.utils.MMKVUtils;

/**
 * Binding is the view-binding type a subclass supplies through viewBindingInflate. Two players
 * live side by side: mMediaPlayer, the streaming-library player driven by the onClick*, changeUrl,
 * seekTo and setBei methods, and mpPlay, the platform MediaPlayer driven by the goMp3*, seekMp3To
 * and setBeiMp3 methods.
 */
public class BaseActivity <Binding extends ViewBinding> extends XPageActivity {


    /**
     * Set by getCustomRootView from viewBindingInflate and stays null when that hook is not
     * overridden; getBinding returns this same value.
     */
    protected Binding binding;


    /**
     * Maps a remote URL to the caching proxy's local URL, so repeated plays can come from the disk
     * cache. Null or empty input returns null without touching the proxy, and goMp3Play treats
     * that null as nothing to play.
     */
    public String getProxyUrl(String url){
        if(url == null||url.length() == 0){
            return null;
        }
        String proxyUrl = getProxy().getProxyUrl(url);
        LogUtils.e("111111111proxyUrl",proxyUrl);
        return proxyUrl;
    }



    /**
     * Static, so every activity built on this class shares one proxy and one cache; getProxy
     * creates it the first time it is needed.
     */
    private static HttpProxyCacheServer proxy;

    /**
     * One proxy server for the whole app, built on the application context so it holds no
     * activity. The cache limit is 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB).
     */
    private HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer.Builder(getApplicationContext())
                    .maxCacheSize(1024 * 1024 * 1024).build();
        }
        return proxy;
    }


    /**
     * Created by startTimer and nulled by cancelTimer; onPrepared cancels before it may start a
     * new one, so a leftover timer is not kept running next to the new one.
     */
    Timer mTimer;
    MyApp myApp;

    /**
     * Polls mpPlay once per second, first at delay 0 and then every 1000 ms, on the Timer's own
     * thread, and posts the position in milliseconds as a ThisTime event. Under EventBus's default
     * thread mode, subscribers receive it on that timer thread.
     */
    private void startTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (mpPlay != null) {

                    int position = mpPlay.getCurrentPosition();

                    LogUtils.e("111",position);

                    // The same thisTime instance is reused on every tick, so a subscriber that
                    // keeps the object sees its value overwritten one second later.
                    thisTime.setThisTime(position);
                    EventBus.getDefault().post(thisTime);

                }
            }
        }, 0, 1000);
    }

    /**
     * Does nothing when no timer exists. Nulling the field lets startTimer build a fresh Timer,
     * since a cancelled java.util.Timer cannot schedule new tasks.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Read by mpPlay's onPrepared to decide whether position ticks are sent; goMp3Play overwrites
     * it on every call.
     */
    Boolean isNeedTimer = false;

    /**
     * Must run after onCreate has taken mpPlay from MyApp, because mpPlay is dereferenced without
     * a check. The listeners turn preparation into playback plus an AllTime event, and completion
     * into a StopMp3Event.
     */
    public void initMediaPlayer() {

        mpPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mpPlay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mplayer) {

                // Cancelling first keeps a timer from the previous track from running alongside
                // the one started below.
                cancelTimer();

                mplayer.start();

                // getDuration gives milliseconds, e.g. 185000 for a track of 3 min 5 s; it is kept
                // in thisMp3AllTime and published once per prepare.
                thisMp3AllTime = mpPlay.getDuration();

                AllTime allTime = new AllTime();
                allTime.setAllTime(thisMp3AllTime);
                EventBus.getDefault().post(allTime);

                if (isNeedTimer) {
                    startTimer();
                }

            }
        });

        mpPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                LogUtils.e("111111111url","mpcompletion");

                // Ticks end with the track, so no position is posted after StopMp3Event.
                cancelTimer();

                StopMp3Event stopMp3Event = new StopMp3Event();

                EventBus.getDefault().post(stopMp3Event);
            }
        });


        // A partial wake lock keeps the CPU awake while the screen is off, so playback can
        // continue.
        mpPlay.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);


    }


    /**
     * Default source of the streaming player, loaded by prepare and again by onCreate's
     * onClickResumeM call.
     */
    private String mAudioPath = "https://media.example/%E4%B8%80%E5%8F%A5%E8%AF%9D%E6%B5%8B%E5%87%BA%E5%A5%B3%E7%94%9F%E7%9A%84%E6%81%8B%E7%88%B1%E6%80%A7%E6%A0%BC.mp4";
    /**
     * Set by onClickStop after releasing the streaming player; onClickPlay checks it to rebuild
     * the player instead of calling start, and the streaming onPrepared clears it.
     */
    private boolean mIsStopped = false;
    /**
     * Filled in goSoundPlayer and handed to the PLMediaPlayer constructor in prepare, so it must
     * exist before prepare first builds the player.
     */
    private AVOptions mAVOptions;
    public PLMediaPlayer mMediaPlayer;
    /**
     * Taken from MyApp in onCreate; this class resets it in goMp3Play but never releases it.
     */
    public MediaPlayer mpPlay = null;
    ThisTime thisTime = new ThisTime();


    /**
     * Continues mpPlay from where goMp3Pasu paused it; nothing happens when mpPlay is null.
     */
    public void goMp3RePlay() {
        if (mpPlay != null) {

            mpPlay.start();


        }
    }

    /**
     * Loads a track into mpPlay. reset puts the player back into its idle state, so setDataSource
     * is allowed even while another track plays. prepareAsync then leads to the onPrepared
     * listener from initMediaPlayer, which starts playback. direct true plays url as given, false
     * sends it through the caching proxy. A null or empty url is only logged and leaves the player
     * reset and silent.
     */
    public void goMp3Play(String url, Boolean direct, Boolean neededTimer) {
        if (mpPlay != null) {


            mpPlay.reset();
            try {
                if (direct) {
                    if(url == null || url.length() == 0){
                        LogUtils.e("urlproxyisnull");
                    } else {
                        mpPlay.setDataSource(url);
                        mpPlay.prepareAsync();
                    }
                } else {
                    String proxyUrl = getProxyUrl(url);
                    if(proxyUrl == null || proxyUrl.length() == 0){
                        LogUtils.e("urlproxyisnull");
                    } else {
                        mpPlay.setDataSource(proxyUrl);
                        mpPlay.prepareAsync();
                    }
                }


            } catch (IOException e) {

                LogUtils.e("111111111urlmp3error",e);


                e.printStackTrace();
            }

            // Stored even when loading failed; onPrepared reads it only when preparation ends, so
            // the flag takes effect for this track.
            isNeedTimer = neededTimer;
        }
    }


    /**
     * Pauses without resetting, so goMp3RePlay or seekMp3To can carry on with the same track.
     */
    public void goMp3Pasu() {
        if (mpPlay != null) {
            mpPlay.pause();
        }
    }


    /**
     * Runs when the streaming player's prepareAsync finishes. It clears the stopped flag, starts
     * playback at once and posts the duration as an AllTime event, the same event type that
     * mpPlay's onPrepared posts.
     */
    private PLOnPreparedListener mOnPreparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int i) {
            mIsStopped = false;

            mMediaPlayer.start();


            thisAllTime = mMediaPlayer.getDuration();

            AllTime allTime = new AllTime();
            allTime.setAllTime(thisAllTime);
            EventBus.getDefault().post(allTime);
        }
    };


    private PLOnInfoListener mOnInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra, Object o) {
            // Only the buffering, audio-rendering and position cases are handled; every other code
            // falls to default and is ignored. The position case posts a fresh ThisTime on each
            // call, unlike the single reused instance that mpPlay's timer posts.
            switch (what) {

                // Player start buffering 缓冲开始
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    LogUtils.e("111111_buff1", "MEDIA_INFO_BUFFERING_START");
                    break;
                // Player finish buffering 缓冲结束
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    LogUtils.e("111111_buff2", "MEDIA_INFO_BUFFERING_END");

                    break;
                // Player receive audio frame rendering start time 音频开始渲染的时间
                case 10002:
                    LogUtils.e("111111_buff2", "MEDIA_INFO_AUDIO_RENDERING_START");
                    break;
                // extra 作为当前播放时间发出
                case 10005:
                    ThisTime infoTime = new ThisTime();
                    infoTime.setThisTime(extra);
                    EventBus.getDefault().post(infoTime);
                    break;
                default:
                    break;
            }
        }
    };


    private PLOnBufferingUpdateListener mOnBufferingUpdateListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {


            // The percentage is only logged and does not reach any subscriber.
            LogUtils.e("111111_buff2", percent);


        }
    };


    /**
     * Posts StopEvent when the streaming player finishes a track; mpPlay reports its own end with
     * StopMp3Event instead.
     */
    private PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            StopEvent stopEvent = new StopEvent();
            EventBus.getDefault().post(stopEvent);

            LogUtils.e("111111_buff2","buff5");


        }
    };

    /**
     * Returns false only for -3 and true for every other code, including -2, -4 and any unknown
     * one; besides that return value, each case only logs.
     */
    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode, Object o) {

            switch (errorCode) {
                case -4:
                    LogUtils.e("111111_ioerror","ioerror3");

                    break;
                case -3:
                    LogUtils.e("111111_ioerror","ioerror1");

                    return false;
                case -2:
                    LogUtils.e("111111_ioerror","ioerror2");

                    break;
                default:
                    LogUtils.e("111111_ioerror","ioerror4");

                    break;
            }


            return true;


        }
    };

    /**
     * Pauses the streaming player when a call goes off-hook. The idle state is ignored, so nothing
     * resumes playback after the call, and mpPlay is not paused here.
     */
    private void startTelephonyListener() {
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // When no TelephonyManager is returned, the method stops here and playback runs without
        // call handling.
        if (mTelephonyManager == null) {
            Log.e("11111", "Failed to initialize TelephonyManager!!!");
            return;
        }

        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK: {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                        }
                    }
                    break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        break;
                    default:
                        break;
                }
            }
        };

        // Any exception thrown by listen is printed and the activity carries on without call
        // handling.
        try {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters with LISTEN_NONE and drops both references; it does nothing if
     * startTelephonyListener returned early, because both fields must be set.
     */
    private void stopTelephonyListener() {
        if (mTelephonyManager != null && mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
            mTelephonyManager = null;
        }
    }

    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;

    /**
     * Last durations reported by the streaming player and by mpPlay; each is overwritten on every
     * prepare of its player.
     */
    private long thisAllTime;
    private long thisMp3AllTime;

    /**
     * Order matters: the options must be filled before prepare builds the PLMediaPlayer from them,
     * and the call listener is added after the player exists. The prepare timeout is 10 * 1000 =
     * 10,000 ms, the source is marked not live with 0, the decoder is chosen automatically,
     * opening is retried up to 5 times and MP4 is the preferred format.
     */
    private void goSoundPlayer() {

        mAVOptions = new AVOptions();
        // the unit of timeout is ms


        mAVOptions.setString(AVOptions.KEY_CACHE_DIR, PathUtils.getInternalAppCachePath());

        mAVOptions.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        int isLiveStreaming = 0;
        mAVOptions.setInteger(AVOptions.KEY_LIVE_STREAMING, isLiveStreaming);
        mAVOptions.setInteger(AVOptions.KEY_MEDIACODEC, AVOptions.MEDIA_CODEC_AUTO);

        mAVOptions.setInteger(AVOptions.KEY_OPEN_RETRY_TIMES, 5);


        mAVOptions.setInteger(AVOptions.KEY_MAX_CACHE_BUFFER_DURATION, 4000);

        mAVOptions.setInteger(AVOptions.KEY_PREFER_FORMAT, AVOptions.MEDIA_FORMAT_MP4);


        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with a null listener, so this activity is never told when another app
        // takes focus; onDestroy abandons it with the same null listener.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);


        prepare();
        startTelephonyListener();
    }

    /**
     * Builds the streaming player only when none exists, with looping on and every listener
     * attached, then loads mAudioPath and starts async preparation. On an existing player it skips
     * construction and only reloads the default source. After onClickStop the field is null, so a
     * new player is built.
     */
    public void prepare() {
        if (mMediaPlayer == null) {
            // The application context keeps the player from holding a reference to this activity.
            mMediaPlayer = new PLMediaPlayer(getApplicationContext(), mAVOptions);

            mMediaPlayer.setLooping(true);

            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setOnErrorListener(mOnErrorListener);
            mMediaPlayer.setOnInfoListener(mOnInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);

            mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

            mMediaPlayer.setOnSeekCompleteListener(new PLOnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                    LogUtils.e("1112","seek");
                }
            });

        }

        try {
            mMediaPlayer.setDataSource(mAudioPath);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            LogUtils.e("111111_prepare", "prepare");
            e.printStackTrace();
        }
    }


    /**
     * Requested as one group by startRec before any recording starts.
     */
    private String[] perms = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Recorder manager from getInstance; initRecord and initRecordEvent change its config, format,
     * folder and listeners in place.
     */
    final RecordManager recordManager = RecordManager.getInstance();

    private static final String TAG = "yinpineee_";
    /**
     * isStart is true while recording runs. isPause becomes true when doPlay pauses, so the next
     * doPlay calls resume instead of start. isInitRec is set only by startRec's first granted
     * call.
     */
    private boolean isStart;
    private boolean isPause;
    private boolean isInitRec = false;




    /**
     * Lists the recorder's output folder, the same path initRecord passes to changeRecordDir,
     * without descending into subfolders because the recursion flag is false.
     */
    public List<File> getRecList(){

        return FileUtils.listFilesInDir(String.format(Locale.getDefault(), "%s/Record/so.dipan.mingjubao/",
                Environment.getExternalStorageDirectory().getAbsolutePath()),false);
    }


    /**
     * Deletes the contents of that same folder and keeps the folder itself.
     */
    public void deleteFilesInDir(){

        FileUtils.deleteFilesInDir(String.format(Locale.getDefault(), "%s/Record/so.dipan.mingjubao/",
                Environment.getExternalStorageDirectory().getAbsolutePath()));

    }

    /**
     * w picks WAV when true and MP3 when false. The 44100 Hz config is applied before init, then
     * format and output folder are set, then the listeners. onCreate calls this with false, so MP3
     * holds until startRec configures the recorder again.
     */
    private void initRecord(boolean w) {

        LogUtils.e("111111rec4","");

        RecordConfig recordConfig = new RecordConfig();
        recordConfig.setSampleRate(44100);
        recordManager.changeRecordConfig(recordConfig);
        recordManager.init(getApplication(), false);
        if (w){
            recordManager.changeFormat(RecordConfig.RecordFormat.WAV);
        }else{
            recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
        }

        String rootPath = String.format(Locale.getDefault(), "%s/Record/so.dipan.mingjubao/",
                Environment.getExternalStorageDirectory().getAbsolutePath());
        recordManager.changeRecordDir(rootPath);

        initRecordEvent();
    }



    /**
     * Asks for the recording and storage permissions, then toggles recording through doPlay. Only
     * the first granted call runs initRecord(w); later calls ignore w and keep the format chosen
     * then. onCreate's initRecord(false) does not set isInitRec, so that first granted call
     * configures the recorder a second time. On denial nothing happens.
     */
    public void startRec(boolean w){

        LogUtils.e("111111rec","");

        PermissionsUtil.TipInfo tipInfo = new PermissionsUtil.TipInfo("注意:", "不同意的话无法录音额！", "不同意","打开权限");
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permission) {


                if (!isInitRec){
                    LogUtils.e("111111rec2","");
                    initRecord(w);
                    isInitRec = true;
                    doPlay();
                }else {
                    LogUtils.e("111111rec3","");
                    doPlay();
                }



            }

            @Override
            public void permissionDenied(@NonNull String[] permission) {

            }
        };



        PermissionsUtil.requestPermission(this, permissionListener, perms, true, tipInfo);
    }


    /**
     * Sets all four recorder listeners; onResume calls it again, so they are set anew each time
     * the activity comes to the front. The state listener only logs.
     */
    private void initRecordEvent() {

        LogUtils.e("111111rec5333","");

        recordManager.setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                LogUtils.e("111111rec5","");
                LogUtils.e(state.name());
                switch (state) {
                    case PAUSE:
                        LogUtils.e("暂停中");
                        break;
                    case IDLE:
                        LogUtils.e("空闲中");
                        break;
                    case RECORDING:
                        LogUtils.e("录音中");
                        break;
                    case STOP:
                        LogUtils.e("停止");
                        break;
                    case FINISH:
                        LogUtils.e("录音结束");
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onError(String error) {
                LogUtils.e("onError %s", error);
            }
        });
        recordManager.setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {

                // Each level reading becomes a new SoundSize event, so a level meter can follow
                // the microphone without holding the recorder.
                LogUtils.e("111soundsize",soundSize);
                SoundSize s = new SoundSize();
                s.setSoundSize(soundSize);
                EventBus.getDefault().post(s);

            }
        });

        // A finished recording is loaded into the streaming player with looping on through the
        // one-argument onClickResumeM, and its path is posted as WavRecPath whatever format was
        // chosen.
        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {

                LogUtils.e("111111recWavRecPath",result.getAbsolutePath());
                onClickResumeM(result.getAbsolutePath());


                WavRecPath wavRecPath = new WavRecPath();
                wavRecPath.setWavRecPath(result.getAbsolutePath());
                EventBus.getDefault().post(wavRecPath);
            }
        });

        // FFT frames are received and dropped.
        recordManager.setRecordFftDataListener(new RecordFftDataListener() {
            @Override
            public void onFftData(byte[] data) {
            }
        });




    }

    /**
     * Toggles the recorder: recording leads to pause, paused leads to resume, idle leads to start.
     * Traced from idle, the first call starts (isStart true), the second pauses (isPause true,
     * isStart false) and the third resumes (isStart true, isPause still true until doStop).
     */
    public void doPlay() {

        if (isStart) {
            recordManager.pause();
            isPause = true;
            isStart = false;
        } else {
            if (isPause) {
                recordManager.resume();
            } else {
                recordManager.start();
            }
            isStart = true;
        }
    }

    /**
     * Stops the recorder and clears both flags, so the next doPlay calls start instead of resume.
     * onStop and onResume both call it, so leaving or returning to the activity stops the
     * recorder.
     */
    public void  doStop(){
        recordManager.stop();
        isPause = false;
        isStart = false;

        LogUtils.e("111111rec10","");
    }







    /**
     * Reads the CoreSwitchBean stored in the launch intent. Slide-back is on when there is no
     * bean, no bundle, or the bundle sets KEY_SUPPORT_SLIDE_BACK to true. It is off when a bundle
     * exists and the key is false or absent, since getBoolean defaults to false.
     */
    protected boolean isSupportSlideBack() {
        CoreSwitchBean switchBean = getIntent().getParcelableExtra("SwitchBean");
        if (switchBean == null
                || switchBean.getBundle() == null
                || switchBean.getBundle().getBoolean(KEY_SUPPORT_SLIDE_BACK, false)) {
            return true;
        }
        return false;
    }





    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context sends view inflation in this activity through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }



    Configuration config;
    /**
     * Value sent once by goFirstDown and saved under the "qudao" key.
     */
    private static final String Qudao = "master";


    @Override
    protected View getCustomRootView() {
        // Overrides XPageActivity's root-view hook. With the default viewBindingInflate it returns
        // null and binding stays null.
        this.binding = viewBindingInflate(getLayoutInflater());
        return binding != null ? binding.getRoot() : null;
    }

    /**
     * Returns null here; a subclass returns its inflated binding so getCustomRootView can use the
     * binding's root.
     */
    protected Binding viewBindingInflate(LayoutInflater inflater) {
        return null;
    }

    protected void initStatusBarStyle() {

    }

    /**
     * Runs only while the stored "firstDown" flag is unset. The flag is written before the POST to
     * qudao/firstDown, so the request is not sent again even if it fails. The callback ignores
     * both the response and any error.
     */
    public void goFirstDown(){
        if(!MMKVUtils.getBoolean("firstDown",false)){
            MMKVUtils.put("firstDown",true);
            MMKVUtils.put("qudao",Qudao);


            OkHttpUtils.post().url(new G().getDefaultHost() + "qudao/firstDown")
                    .addParams("qudao",Qudao)
                    .build().execute(new Callback() {
                @Override
                public Object parseNetworkResponse(Response response, int id) throws Exception {
                    return null;
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(Object response, int id) {

                }
            });


        }
    }


    UploadManager uploadManager;


    /**
     * Must run before upFile or upFileDaKa, because both use uploadManager; onCreate calls it
     * last.
     */
    void initQiniu(){

        Configuration configuration = new Configuration.Builder()
                .connectTimeout(20)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(20)          // 服务器响应超时
                .build();

        uploadManager = new UploadManager(configuration);


    }

    /**
     * Fetches an upload token from koucaiBook/getQiNiuToken, uploads localPath under key, and
     * posts DakaImgUpOver(key) when the completion handler runs. The handler does not read info,
     * so the event goes out whatever it reports. A failed token request does nothing.
     */
    public  void upFileDaKa(String localPath,String key){
        try {


            // The thread only issues the token request; OkHttpUtils delivers onResponse through
            // its callback, and the upload starts from there.
            new Thread() {
                public void run() {
                    super.run();

                    OkHttpUtils.post().url(new G().getDefaultHost() + "koucaiBook/getQiNiuToken")
                            .build().execute(new TokenCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(TokenItem response, int id) {

                            UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    LogUtils.i("a 七牛上传progress:" + percent + "\n" + key);
                                }
                            }, null);
                            uploadManager.put(localPath, key, response.getToken(), new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {

                                    EventBus.getDefault().post(new DakaImgUpOver(key));
                                }
                            }, uploadOptions);
                        }
                    });


                }
            }.start();
        } catch (Error e) {
            // Only errors raised while creating or starting the thread land here; failures inside
            // the request or the upload never reach this toast.
            ToastUtils.showShort("上传失败");
        }
    }




    public void upFile(String localPath,String key,String type,String luojiType){
        try {


            new Thread() {
                public void run() {
                    super.run();

                    OkHttpUtils.post().url(new G().getDefaultHost() + "koucaiBook/getQiNiuToken")
                            .build().execute(new TokenCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(TokenItem response, int id) {

                            UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    LogUtils.i("a 七牛上传progress:" + percent + "\n" + key);
                                }
                            }, null);
                            uploadManager.put(localPath, key, response.getToken(), new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {

                                    ReturnUpCardItem returnImg = new ReturnUpCardItem();


                                    // info and response are only logged; nothing below reads them.
                                    LogUtils.e("111111upCardItem122224七牛上传complete:" + key + ",\r\n "
                                            + info + ",\r\n "
                                            + response);

                                    // A type other than "mp3" or "img" sets no URL; each matching
                                    // branch builds its URL from the fixed prefix plus key.
                                    if (type.equals("mp3")) {

                                        LogUtils.e("111111upCardItem122224",luojiType);


                                        if(luojiType.equals("down_havemp3_mp3")){
                                            returnImg.setMp3("https://media.example/" + key);
                                            LogUtils.e("111111upCardItem122224-2",luojiType);
                                        }else if (luojiType.equals("weixin_havemp3")){
                                            LogUtils.e("111111upCardItem122224-1",luojiType);
                                            returnImg.setBigImg("https://media.example/" + key);
                                        }else if (luojiType.equals("weixin_havemp3_small")){
                                            LogUtils.e("111111upCardItem122224-3",luojiType);
                                            returnImg.setSmallImg("https://media.example/" + key);
                                        }else if (luojiType.equals("weixin_havemp3_mp3")){
                                            LogUtils.e("111111upCardItem122224-4",luojiType);
                                            returnImg.setMp3("https://media.example/" + key);
                                        }else if (luojiType.equals("pengyouquan_havemp3")){
                                            returnImg.setBigImg("https://media.example/" + key);
                                        }else if (luojiType.equals("pengyouquan_havemp3_small")){
                                            returnImg.setSmallImg("https://media.example/" + key);
                                        }else if (luojiType.equals("pengyouquan_havemp3_mp3")){
                                            returnImg.setMp3("https://media.example/" + key);
                                        }



                                    } else if (type.equals("img")) {


                                        LogUtils.e("111111upCardItem1222245");

                                        if(luojiType.equals("weixin_nomp3")){
                                            LogUtils.e("111111upCardItem122224-5",luojiType);
                                            returnImg.setBigImg("https://media.example/" + key);
                                        }else if (luojiType.equals("weixin_nomp3_small")){
                                            returnImg.setSmallImg("https://media.example/" + key);
                                        }else if (luojiType.equals("pengyouquan_nomp3_small")){
                                            returnImg.setSmallImg("https://media.example/" + key);
                                        }else if (luojiType.equals("pengyouquan_nomp3")){
                                            returnImg.setBigImg("https://media.example/" + key);
                                        }
                                        else if (luojiType.equals("down_havemp3")){

                                            returnImg.setBigImg("https://media.example/" + key);


                                        }else if (luojiType.equals("chengyushand")){
                                            LogUtils.e("111111chengyushand1");
                                            ChengyuShand chengyushand = new ChengyuShand();
                                            chengyushand.setUrl("https://media.example/" + key);
                                            EventBus.getDefault().post(chengyushand);
                                        }
                                    }

                                    LogUtils.e("11111returnupcard2",luojiType+"--"+type+"===" + returnImg.getBigImg());
                                    // Copying luojiType onto the item lets subscribers branch on
                                    // the same value used above.
                                    returnImg.setLuojitype(luojiType);
                                    EventBus.getDefault().post(returnImg);
                                }
                            }, uploadOptions);
                        }
                    });


                }
            }.start();
        } catch (Error e) {
            ToastUtils.showShort("上传失败");
        }
    }






    public Binding getBinding(){
        return binding;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The recorder is stopped whenever the activity stops being visible.
        doStop();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is cast to MyApp; mpPlay must be in place before initMediaPlayer
        // runs below.
        myApp = (MyApp) this.getApplicationContext();
        mpPlay = myApp.getInitMyPlay();

        // onEventMainThread gives this class a @Subscribe method, which EventBus needs for
        // register to succeed.
        EventBus.getDefault().register(this);

        LogUtils.e("111111","baseactivity");

        // Builds the streaming player and starts preparing mAudioPath; the next line loads the
        // same source again with looping turned off.
        goSoundPlayer();


        onClickResumeM(mAudioPath,true);
        // MP3 is the default; startRec may configure the recorder again on its first granted call.
        initRecord(false);
        initMediaPlayer();
        goFirstDown();

        initQiniu();
    }


    /**
     * Empty handler; no thread mode is given, so under EventBus's default it would run on the
     * posting thread whatever its name says.
     */
    @Subscribe
    public void onEventMainThread(AllTime allTime) {


    }


    /**
     * Opens clazz through the page framework; the result is cast to T without a check.
     */
    public <T extends XPageFragment> T openPage(Class<T> clazz, boolean addToBackStack) {
        return (T) openPage(new CoreSwitchBean(clazz).setAddToBackStack(addToBackStack));
    }

    /**
     * 开启一个新Activity打开页面
     *
     * @param clazz 页面类
     */
    public <T extends XPageFragment> T openNewPage(Class<T> clazz) {
        return (T) openPage(new CoreSwitchBean(clazz).setNewActivity(true));
    }

    /**
     * 切换页面
     */
    public <T extends XPageFragment> T switchPage(@NonNull Class<T> clazz) {
        // Opens the page without adding it to the back stack, since false is passed.
        return openPage(clazz, false);
    }


    /**
     * Looks up the SerializationService registered with XRouter by its class and lets it turn o
     * into JSON.
     */
    public String  serializeObject(Object o){
        SerializationService serializationService = XRouter.getInstance().navigation(
                SerializationService.class);
        return  serializationService.object2Json(o);

    }


    @Override
    protected void onRelease() {

        super.onRelease();
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up: the call listener, the streaming player, audio focus,
        // mpPlay's position timer and the event registration; mpPlay itself is left alone.
        super.onDestroy();
        stopTelephonyListener();
        release();
        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);
        cancelTimer();

        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears the recording flags on every return to the foreground, then sets the recorder
        // listeners again.
        doStop();
        initRecordEvent();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * After onClickStop the player is gone, so prepare rebuilds it and onPrepared starts playback;
     * otherwise the loaded source just resumes.
     */
    public void onClickPlay() {
        if (mIsStopped) {
            prepare();
        } else {
            mMediaPlayer.start();
        }
    }

    public void onClickPause() {

        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }


    /**
     * Loads url into the streaming player; prepareAsync leads to onPrepared, which starts it. A
     * null url leaves the player paused and returns.
     */
    public void onClickResumeM(String url,boolean t) {
        if (mMediaPlayer != null) {
            LogUtils.e("111111_url", url);

            // Looping is switched off before loading, so this form plays the track once and then
            // StopEvent is posted.
            mMediaPlayer.setLooping(false);

            mMediaPlayer.pause();


            if (url == null) {
                return;
            }

            try {

                mMediaPlayer.setDataSource(url);
                mMediaPlayer.prepareAsync();

            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e("111111_", e.toString());
            }

        } else {
            LogUtils.e("111111_", "clickrm");
        }


    }

    /**
     * Same load as the two-argument form, but looping is turned on after setDataSource, so the
     * track repeats; the recorder's result listener uses this form to replay a finished recording.
     */
    public void onClickResumeM(String url) {

        if (mMediaPlayer != null) {
            LogUtils.e("111111_url", url);

            mMediaPlayer.pause();


            if (url == null) {
                return;
            }

            try {

                mMediaPlayer.setDataSource(url);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepareAsync();

            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e("111111_", e.toString());
            }

        } else {
            LogUtils.e("111111_", "clickrm");
        }
    }

    /**
     * Does the same steps as the one-argument onClickResumeM: pause, load url, loop, prepare.
     */
    public void changeUrl(String url) {
        if (mMediaPlayer != null) {
            LogUtils.e("111111_url", url);

            mMediaPlayer.pause();


            if (url == null) {
                return;
            }

            try {

                mMediaPlayer.setDataSource(url);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepareAsync();

            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e("111111_", e.toString());
            }

        } else {
            LogUtils.e("111111_", "clickrm");
        }
    }


    //继续播放
    public void onClickResumeN() {
        // Continues the loaded source without reloading it; when the player has been released it
        // only logs.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        } else {
            LogUtils.e("111111_", "clickrn");
        }
    }



    /**
     * Releases the streaming player and marks it stopped, so the next onClickPlay builds a new one
     * through prepare.
     */
    public void onClickStop(View v) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mIsStopped = true;
        mMediaPlayer = null;
    }

    /**
     * Releases like onClickStop but leaves mIsStopped unchanged; onDestroy calls it.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    /**
     * mss goes straight to the streaming player's seekTo; the seek listener set in prepare only
     * logs the completion.
     */
    public void seekTo(long mss){
        if (mMediaPlayer != null) {

            LogUtils.e("111111_m",mss);
            mMediaPlayer.seekTo(mss);
        }


    }

    /**
     * i is a position in milliseconds for the platform player, e.g. 90000 jumps to 1 min 30 s.
     */
    public void seekMp3To(int i){

        if (mpPlay != null) {

            LogUtils.e("111111_m",i);
            mpPlay.seekTo(i);
        }
    }

    /**
     * Maps 1 to 4 onto speeds 1.0, 1.5, 2.0 and 2.5; any other value leaves the speed as it is.
     * For example, setBei(3) gives 2.0.
     */
    public void setBei(int i){

        if (mMediaPlayer != null) {
            if(i==1){
                mMediaPlayer.setPlaySpeed(1.0f);
            }
            if(i==2){
                mMediaPlayer.setPlaySpeed(1.5f);
            }
            if(i==3){
                mMediaPlayer.setPlaySpeed(2.0f);
            }
            if(i==4){
                mMediaPlayer.setPlaySpeed(2.5f);
            }


        }


    }

    /**
     * Same mapping for mpPlay, applied only from API level M (23), which PlaybackParams needs;
     * below that every call does nothing. Reading the current params first keeps the other
     * settings while only the speed changes.
     */
    public void setBeiMp3(int i){

        //1.0 1.5 2.0 2.5

        if (mpPlay != null) {
            if(i==1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
                PlaybackParams params = mpPlay.getPlaybackParams();
                params.setSpeed(1.0f);
                mpPlay.setPlaybackParams(params);
            }
            if(i==2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                PlaybackParams params = mpPlay.getPlaybackParams();
                params.setSpeed(1.5f);
                mpPlay.setPlaybackParams(params);
            }
            if(i==3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){


                PlaybackParams params = mpPlay.getPlaybackParams();
                params.setSpeed(2.0f);
                mpPlay.setPlaybackParams(params);


            }
            if(i==4 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){


                PlaybackParams params = mpPlay.getPlaybackParams();
                params.setSpeed(2.5f);
                mpPlay.setPlaybackParams(params);


            }
        }


    }


    /**
     * 设置全屏
     */
    public void setFullScreen() {
        // |= adds FLAG_FULLSCREEN and keeps the other window flags; FLAG_LAYOUT_NO_LIMITS lets
        // content extend past the screen insets, and SYSTEM_UI_FLAG_FULLSCREEN hides the status
        // bar.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * 退出全屏
     */
    public void exitFullScreen() {
        // &= with the inverted flag clears only that one bit. The layout flag set below keeps
        // content laid out under the status bar while the bar is shown again.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }


    /**
     * 请求移除电池优化
     */
    public void requestIgnoreBatteryOptimizations() {
        try {
            // Opens the system dialog asking to exempt this package, named by the package: URI.
            // Any exception, such as no activity able to handle the intent, is logged instead of
            // crashing.
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("111111",e);
        }
    }

    /**
     * 判断应用是否已经移除电池优化
     * @return true 如果应用已经被忽略电池优化
     */
    public boolean isIgnoringBatteryOptimizations() {
        // Stays false when no PowerManager is available, so callers get "not ignoring" instead of
        // an exception.
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return isIgnoring;
    }


    /**
     * Bundle key read by isSupportSlideBack.
     */
    public static final String KEY_SUPPORT_SLIDE_BACK = "key_support_slide_back";



}
