/*
 * Exercises the listening tab's panel in MainActivity and the TingFullActivity player it opens,
 * with the media-info provider reporting every clip as 60 s long. Each test starts from
 * openListenTab, so the panel shows the default album's first entry before any click. Views are
 * looked up by id name through AppDriver.find, each click waits 100 ms, and trackEnds fires the
 * player's completion listener directly instead of waiting out the clip. The panel and the full
 * player both drive main.mpPlay, so mode, speed and position set in one screen are checked in the
 * other.
 */
package so.dipan.mingjubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xuexiang.xpage.core.CoreSwitchBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;

import so.dipan.mingjubao.activity.MainActivity;
import so.dipan.mingjubao.activity.PayActivity;
import so.dipan.mingjubao.activity.TingFenxiangActivity;
import so.dipan.mingjubao.activity.TingFullActivity;
import so.dipan.mingjubao.core.BaseActivity;
import so.dipan.mingjubao.fragment.song.TingFenxiangFragment;
import so.dipan.mingjubao.model.ChangeHomeHomeList;
import so.dipan.mingjubao.model.HomeTingList;
import so.dipan.mingjubao.model.ResHomeGenBei;
import so.dipan.mingjubao.utils.MMKVUtils;
import so.dipan.mingjubao.utils.SettingUtils;

/** The listening tab's panel (default album: 5 entries, each 3 times) and its full player. */
@RunWith(RobolectricTestRunner.class)
public class ListenPanelTest {
    AppDriver driver;
    /**
     * Kept in order to reach mpPlay, the player both screens drive, even while another activity is
     * on top.
     */
    MainActivity main;

    @Before
    public void openListenTab() {
        driver = new AppDriver();
        // With 60 s clips no track ends on its own during the short waits, so endings come only
        // from trackEnds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        SettingUtils.setIsAgreePrivacy(true);
        main = driver.start(MainActivity.class);
        driver.click(driver.findText("听"));
        driver.waitFor(300);
    }

    @After
    public void close() {
        driver.finishAll();
    }

    /**
     * find takes the id's resource name and searches the current activity; it gives null when that
     * screen lacks the view, as after a button swaps.
     */
    String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    void click(String id) {
        driver.click(driver.find(id));
        driver.waitFor(100);
    }

    /**
     * Invoking the completion listener on the shadow plays out a track's end at once, and the wait
     * lets the panel update its counters.
     */
    void trackEnds() {
        ((ShadowMediaPlayer) Shadow.extract(main.mpPlay)).invokeCompletionListener();
        driver.waitFor(100);
    }

    @Test
    public void panelPreviewsThenPlaysAtTheStoredSpeedStopsAndSkips() {
        assertEquals("春晓 | 每日听背 1/5 第1遍", text("zhuanjititle") + " " + text("countstr"));
        // A stored tingbeisu of 3 must come out as speed 2.0 once playing starts.
        MMKVUtils.put("tingbeisu", 3);
        click("tingbtn4");
        // The play button is replaced while playing, so finding no tingbtn4 proves the swap.
        assertNull(driver.find("tingbtn4"));
        assertTrue(main.mpPlay.isPlaying());
        assertEquals(2.0f, main.mpPlay.getPlaybackParams().getSpeed(), 0.01);
        click("tingbtn5");
        assertNotNull(driver.find("tingbtn4"));
        assertFalse(main.mpPlay.isPlaying());
        click("tingbtn6");
        // Next moves to entry 2 of 5 and resets the pass count to 1.
        assertEquals("题西林壁 | 每日听背 2/5 第1遍", text("zhuanjititle") + " " + text("countstr"));
        click("tingbtn4");
        // The reload event posted here must leave the player stopped and bring back the play
        // button, even though play was pressed.
        EventBus.getDefault().post(new ResHomeGenBei(false, true));
        driver.waitFor(300);
        assertFalse("a stopping reload stays stopped", main.mpPlay.isPlaying());
        assertNotNull(driver.find("tingbtn4"));
    }

    @Test
    public void endOfTrackAdvancesAndWrapsInListModeAndRepeatsInSingleMode() {
        // Four presses of next move from entry 1 to the last entry, 5/5.
        for (int i = 0; i < 4; i++) {
            click("tingbtn6");
        }
        click("tingbtn4");
        assertEquals("5/5 第1遍", text("countstr"));
        trackEnds();
        assertEquals("5/5 第2遍", text("countstr"));
        // Each entry is heard three times: 5/5 pass 2 becomes pass 3, and the next ending wraps to
        // 1/5 pass 1.
        trackEnds();
        trackEnds();
        assertEquals("1/5 第1遍", text("countstr"));
        click("tingbtn2"); // single mode
        assertNotNull(driver.find("tingbtn1"));
        // Single mode is stored under tingxunhuanOne, and the mode button becomes tingbtn1.
        assertTrue(MMKVUtils.getBoolean("tingxunhuanOne", false));
        // In single mode an ending replays the same entry without moving the counter, and playback
        // goes on.
        trackEnds();
        assertEquals("1/5 第1遍", text("countstr"));
        assertTrue(main.mpPlay.isPlaying());
    }

    @Test
    public void speedOpensPayForANewUserAndCyclesOnceNothingIsOwed() {
        // Without chaJia set to 0, the speed button opens PayActivity instead of changing the
        // speed.
        click("tingbeisu");
        assertTrue(driver.current() instanceof PayActivity);
        driver.back();
        MMKVUtils.put("chaJia", 0);
        // With chaJia at 0 each click moves to the next speed, 1.5, 2, 2.5 and then back to 1.
        for (String label : new String[]{"1.5", "2", "2.5", "1"}) {
            click("tingbeisu");
            assertEquals(label, text("tingbtn8"));
        }
    }

    @Test
    public void anItemWithoutSoundToasts() {
        // The item is parsed with only a title and a tag, so it has no audio to play.
        HomeTingList silent = new Gson().fromJson("{\"title\":\"无声\",\"tag\":\"测试\"}", HomeTingList.class);
        // Posting ChangeHomeHomeList replaces the panel's queue with this single item.
        EventBus.getDefault().post(new ChangeHomeHomeList(Collections.singletonList(silent)));
        click("tingbtn4");
        assertEquals("音频不存在.", AppDriver.lastToast());
        assertNotNull(driver.find("tingbtn4"));
    }

    @Test
    public void fullPlayerShowsTheItemAndDrivesThePanel() {
        // Set first so that the speed click below changes the speed rather than opening
        // PayActivity.
        MMKVUtils.put("chaJia", 0);
        click("full");
        assertTrue(driver.current() instanceof TingFullActivity);
        assertEquals("春晓", text("title"));
        assertEquals("每日听背", text("author"));
        click("tingbtn4");
        assertTrue(main.mpPlay.isPlaying());
        assertNotNull(driver.find("tingbtn5"));
        click("tingbtn6");
        // The full player shows the same queue position as the panel.
        assertEquals("题西林壁 2/5 第1遍", text("title") + " " + text("countstr"));
        click("tingbtn2");
        click("tingbeisu");
        assertEquals("倍速 1.5", text("tingbeisu"));
        click("tingbtn5");
        assertFalse(main.mpPlay.isPlaying());
        assertNotNull(driver.find("tingbtn4"));
        // After closing, the panel shows what the full player did: the next entry, single mode and
        // speed 1.5.
        click("close");
        assertEquals("题西林壁 | 每日听背", text("zhuanjititle"));
        assertNotNull(driver.find("tingbtn1"));
        assertEquals("1.5", text("tingbtn8"));
    }

    /** Started, not followed: ListenTwinTest follows the read-aloud page and the share screen. */
    Intent startedBy(String id) {
        driver.find(id).performClick();
        Intent intent = shadowOf(driver.current()).getNextStartedActivityForResult().intent;
        // The app-level started intent is popped as well, so it is not left queued for later
        // checks.
        shadowOf(driver.app()).getNextStartedActivity();
        return intent;
    }

    @Test
    public void fullPlayerOpensReadAloudAndShareForTheWork() {
        click("full");
        Intent page = startedBy("gendu");
        assertEquals(BaseActivity.class.getName(), page.getComponent().getClassName());
        CoreSwitchBean bean = page.getParcelableExtra("SwitchBean");
        assertEquals(TingFenxiangFragment.class.getName(), bean.getPageName());
        // The work id travels inside the switch bean's bundle, under val.
        assertEquals("1009", bean.getBundle().getBundle("val").getString("homeInSongId"));
        Intent share = startedBy("fenxiang");
        assertEquals(TingFenxiangActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("1009", share.getStringExtra("songItemId"));
        // The default of true makes the false a real answer: without a recording, the share screen
        // gets isHaveRec false.
        assertFalse(share.getBooleanExtra("isHaveRec", true));
    }
}
