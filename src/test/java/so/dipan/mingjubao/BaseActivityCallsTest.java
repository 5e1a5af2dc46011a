/*
 * Drives BaseActivity's player, recordings folder, upload, JSON and battery-optimisation calls in
 * one Robolectric test. The calls run against a HomeFragment page opened in the container
 * activity. A media-info provider fixes clip lengths, the Heard subscriber records what the
 * activity posts on the default EventBus, and play advances the main looper's clock so that
 * prepare, completion and looping happen in virtual time. The steps share one activity and must
 * run in order: playback leaves the player in a known state before the file and upload checks, and
 * Heard is unregistered only after the upload event arrives.
 */
package so.dipan.mingjubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import backend.QiniuServer;
import so.dipan.mingjubao.core.BaseActivity;
import so.dipan.mingjubao.fragment.HomeFragment;
import so.dipan.mingjubao.model.AllTime;
import so.dipan.mingjubao.model.DakaImgUpOver;
import so.dipan.mingjubao.model.StopEvent;

/** BaseActivity's own calls that no page uses yet, on their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityCallsTest {
    /**
     * The provider compares each data source against this URL, so this one gets a 3000 ms clip and
     * every other source gets 2000 ms.
     */
    private static final String LOOPED = "http://127.0.0.1:18765/media/m1.mp3";
    private final AppDriver driver = new AppDriver();

    /**
     * Each handler appends to events in arrival order: AllTime adds its duration, StopEvent adds
     * the word stop and DakaImgUpOver adds its key, so one list shows the order of mixed events.
     */
    public static class Heard {
        public final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(AllTime e) {
            events.add(e.getAllTime());
        }

        @Subscribe
        public void on(StopEvent e) {
            events.add("stop");
        }

        @Subscribe
        public void on(DakaImgUpOver e) {
            events.add(e.getKey());
        }
    }

    @After
    public void close() {
        driver.finishAll();
    }

    /**
     * Idling the main looper for a virtual span runs every message due in that span, so timed
     * completions fire without real waiting.
     */
    private void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playerRecordingsUploadSerializationAndBattery() throws Exception {
        // the start-up sound plays 2 s, LOOPED 3 s
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(
                ds.equals(DataSource.toDataSource(LOOPED)) ? 3000 : 2000, 10));
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        BaseActivity<?> a = driver.start(PagesTest.page(HomeFragment.class, null));
        play(100);
        assertTrue("prepared at start-up, then played once", a.mMediaPlayer.isPlaying());
        // Seeking to 1800 in a 2000 ms clip leaves 200 ms, so idling 400 ms passes the end and
        // reaches the completion that posts StopEvent.
        a.seekTo(1800);
        play(400);
        assertFalse(a.mMediaPlayer.isPlaying());
        // The 2000 is the start-up clip's length, posted as AllTime when it was prepared; the stop
        // from its completion follows it.
        assertEquals(List.of(2000L, "stop"), heard.events);

        a.onClickResumeM(LOOPED);
        // 3500 ms runs past one 3000 ms pass, so the player still playing shows that it loops
        // rather than stops.
        play(3500);
        assertTrue("looping", a.mMediaPlayer.isPlaying());
        a.changeUrl(LOOPED);
        play(3500);
        assertTrue(a.mMediaPlayer.isPlaying());
        // onClickResumeM and changeUrl each prepare LOOPED and post its 3000 ms length, which
        // gives two 3000 entries.
        assertEquals(List.of(2000L, "stop", 3000L, 3000L), heard.events);
        a.onClickPause();
        assertFalse(a.mMediaPlayer.isPlaying());
        a.onClickResumeN();
        // Speeds 1 to 4 are each set on a playing player, and no speed change may pause it.
        for (int speed = 1; speed <= 4; speed++) {
            a.setBei(speed);
            assertTrue(a.mMediaPlayer.isPlaying());
        }
        a.onClickStop(null);
        assertNull(a.mMediaPlayer);
        a.onClickPlay();
        play(100);
        assertTrue("prepared again after a stop", a.mMediaPlayer.isPlaying());
        a.onClickPause();
        a.onClickPlay();
        assertTrue("a prepared player goes on at once, not from a new prepare", a.mMediaPlayer.isPlaying());

        // getRecList and deleteFilesInDir work on this folder under external storage, and the two
        // files are counted whatever their extension.
        File dir = new File(Environment.getExternalStorageDirectory(), "Record/so.dipan.mingjubao");
        dir.mkdirs();
        Files.write(new File(dir, "a.mp3").toPath(), new byte[]{1, 2});
        Files.write(new File(dir, "b.wav").toPath(), new byte[]{3});
        assertEquals(2, a.getRecList().size());
        a.deleteFilesInDir();
        assertEquals(0, a.getRecList().size());

        File img = new File(a.getCacheDir(), "daka.png");
        Files.write(img.toPath(), new byte[]{7, 8, 9});
        // Cleared so that only the upload's event is checked, without the earlier playback
        // entries.
        heard.events.clear();
        a.upFileDaKa(img.getPath(), "daka/u1.png");
        driver.waitFor(800);
        EventBus.getDefault().unregister(heard);
        assertTrue(heard.events.contains("daka/u1.png"));
        // The stored object holds the three bytes written above, which shows the file body reached
        // the local upload server.
        assertEquals(3, new File(QiniuServer.STORE, "daka/u1.png").length());

        ResponseInfo[] refused = new ResponseInfo[1];
        // The token is assembled by hand from colon-joined parts and a URL-safe Base64 policy, and
        // the backend never signed it.
        String policy = Base64.getUrlEncoder().encodeToString("{\"scope\":\"standin\",\"deadline\":4102444800}".getBytes());
        // The completion handler only stores the ResponseInfo, and the wait below gives the
        // asynchronous put time to answer.
        new UploadManager().put(new byte[]{1}, "daka/forged.png", "standin:forged:" + policy, (key, info, body) -> refused[0] = info, null);
        driver.waitFor(800);
        assertEquals("a token the backend did not sign", 401, refused[0].statusCode);
        assertFalse(refused[0].isOK());
        assertFalse(new File(QiniuServer.STORE, "daka/forged.png").exists());

        // serializeObject turns the model into JSON with its single key field.
        assertEquals("{\"key\":\"k\"}", a.serializeObject(new DakaImgUpOver("k")));

        // Robolectric's PowerManager answers false here until the shadow marks the package as
        // ignoring further down.
        assertFalse(a.isIgnoringBatteryOptimizations());
        a.requestIgnoreBatteryOptimizations();
        // The request is only recorded as a started intent on the shadow, and no settings screen
        // opens.
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.getAction());
        assertEquals("package:so.dipan.mingjubao", asked.getDataString());
        shadowOf((PowerManager) a.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(a.getPackageName(), true);
        assertTrue(a.isIgnoringBatteryOptimizations());
    }
}
