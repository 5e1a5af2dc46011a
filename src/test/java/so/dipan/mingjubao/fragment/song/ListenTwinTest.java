/*
 * Opens the read-aloud fragment inside BaseActivity as the full player does, through an XPage
 * CoreSwitchBean carried in the intent, and opens the share-card activity for the same work id
 * "1007". The tests check the page's text fields, and that sharing uploads a card image that lands
 * in QiniuServer.STORE. They also check that recreating the share activity keeps one fragment, and
 * that failed network work never leaves the loading dialog up. Each test owns one AppDriver, and
 * tearDown finishes what it started.
 */
package so.dipan.mingjubao.fragment.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static so.dipan.mingjubao.fragment.song.ReciteAudioTest.loading;
import static so.dipan.mingjubao.fragment.song.ReciteAudioTest.startRecording;
import static so.dipan.mingjubao.fragment.song.ReciteAudioTest.waitUntil;
import static so.dipan.mingjubao.fragment.song.ReciteTest.shown;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.xuexiang.xpage.core.CoreSwitchBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import backend.BackendServer;
import backend.QiniuServer;
import so.dipan.mingjubao.AppDriver;
import so.dipan.mingjubao.activity.TingFenxiangActivity;
import so.dipan.mingjubao.core.BaseActivity;

/** The listening twin, opened as the full player opens it: read-aloud page and share card of a work. */
@RunWith(RobolectricTestRunner.class)
public class ListenTwinTest {
    AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.finishAll();
    }

    /**
     * The work id goes into a nested bundle under "val" inside the switch bean's arguments, and
     * setNewActivity(true) makes the bean launch its own activity; ReciteTest reuses this intent.
     */
    static Intent readAloud(AppDriver driver, String id) {
        Bundle val = new Bundle();
        val.putString("homeInSongId", id);
        Bundle args = new Bundle();
        args.putBundle("val", val);
        return new Intent(driver.app(), BaseActivity.class).putExtra("SwitchBean",
                new CoreSwitchBean(TingFenxiangFragment.class, args).setNewActivity(true));
    }

    TingFenxiangFragment open() {
        driver.start(readAloud(driver, "1007"));
        driver.waitFor(300);
        // The fragment is looked up in the content container, where the test expects BaseActivity
        // to place it; a different fragment there gives a ClassCastException.
        return (TingFenxiangFragment) ((FragmentActivity) driver.current()).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    Intent shareCard() {
        return new Intent(driver.app(), TingFenxiangActivity.class).putExtra("songItemId", "1007").putExtra("isHaveRec", false);
    }

    @Test
    public void readAloudShowsTheWorkAndTheShareCardUploadsItsImage() {
        open();
        assertEquals("送元二使安西", shown(driver, "pagetexttitle"));
        assertEquals("唐·王维", shown(driver, "pagetextdes2"));
        assertTrue(shown(driver, "pagetextcontent").startsWith("渭城朝雨浥轻尘"));

        driver.start(shareCard());
        driver.waitFor(300);
        assertEquals("送元二使安西", shown(driver, "cardtitle"));
        driver.click(driver.find("share"));
        driver.waitFor(500);
        String links = shown(driver, "links");
        // The pattern admits one card link only: a numeric png name followed by a newline, with
        // nothing else in the text.
        assertTrue(links, links.matches("卡片：https://media.example/card_\\d+\\.png\n"));
        // The name after the last slash must be a non-empty file in the store; File.length() gives
        // 0 for a missing file, so an upload that never arrived fails here.
        assertTrue(new File(QiniuServer.STORE, links.substring(links.lastIndexOf('/') + 1).trim()).length() > 0);
    }

    @Test
    public void aRecreatedShareScreenKeepsOneCard() {
        // recreate() destroys and rebuilds the activity from saved state; the count of one means
        // the rebuilt screen does not hold both a restored card and a new one.
        FragmentActivity shown = Robolectric.buildActivity(TingFenxiangActivity.class, shareCard()).setup().recreate().get();
        assertEquals(1, shown.getSupportFragmentManager().getFragments().size());
    }

    /** Download and mix fail with the network gone; the loading dialog goes each time. */
    @Test
    public void withTheNetworkGoneNoLoadingDialogStaysUp() throws Exception {
        // Every data source reports a 100000 ms length and no preparation delay, so the shadow
        // player can prepare the background music.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        TingFenxiangFragment page = open();
        // The page must have its background file before the server goes away, so only the later
        // download and mix run offline.
        waitUntil(driver, () -> page.thisBeijingPath != null, 5000);
        // The backend is started on the driver's port and stopped at once, so the download and mix
        // below run with no server.
        BackendServer.start(AppDriver.PORT).stop();
        driver.click(driver.find("musicicon"));
        driver.click(driver.findText("古琴"));
        driver.waitFor(500);
        assertFalse("the download failed", loading(driver));

        driver.back();
        // Going back and reopening gives a new page that starts while the server is down.
        TingFenxiangFragment offline = open();
        startRecording(driver, () -> offline.isRec);
        driver.waitFor(1000);
        driver.click(driver.find("waveLineView"));
        // The dialog shows once recording stops, and it must be gone within 10 s.
        assertTrue(loading(driver));
        waitUntil(driver, () -> !loading(driver), 10000); // no background to mix with
    }
}
