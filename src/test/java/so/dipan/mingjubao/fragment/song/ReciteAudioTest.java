/*
 * Exercises the recite page's audio: background music, recording a generated tone, and mixing and
 * replaying the result. Free tracks play, VIP tracks only preview unless the backend marks the
 * user VIP. The mix is redone after a settings change, and the result becomes an mp3 share card
 * whose files are compared byte for byte with what QiniuServer.STORE received. Robolectric's media
 * shadows play and record, and the MediaPlayer from MyApp is inspected to see what plays. The
 * static helpers are reused by ListenTwinTest.
 */
package so.dipan.mingjubao.fragment.song;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static so.dipan.mingjubao.fragment.song.ReciteTest.openCategory;
import static so.dipan.mingjubao.fragment.song.ReciteTest.shown;

import android.Manifest;
import android.media.MediaPlayer;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.QiniuServer;
import so.dipan.mingjubao.AppDriver;
import so.dipan.mingjubao.MyApp;
import so.dipan.mingjubao.activity.PayActivity;
import so.dipan.mingjubao.utils.MMKVUtils;

/** Background music, record and mix, and the share card of the recite page. */
@RunWith(RobolectricTestRunner.class)
public class ReciteAudioTest {
    AppDriver driver = new AppDriver();
    /**
     * Taken once per test instance; playing() compares this player's shadow data source with a
     * path.
     */
    MediaPlayer player = ((MyApp) driver.app()).getInitMyPlay();

    @After
    public void tearDown() {
        driver.finishAll();
    }

    SongPageFragment open() {
        // Set before the page opens, so the background the page loads at once can be prepared with
        // a 100 s length.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        SongPageFragment page = openCategory(driver, "唐诗");
        // Returns only after the page has a background file path, failing the test after 5 s.
        waitUntil(() -> page.thisBeijingPath != null, 5000);
        return page;
    }

    void waitUntil(BooleanSupplier done, long millis) {
        waitUntil(driver, done, millis);
    }

    static void waitUntil(AppDriver driver, BooleanSupplier done, long millis) {
        // Polls in 100 ms driver waits until the condition holds or the wall-clock deadline
        // passes. The closing assert checks once more, so a condition that turns true during the
        // last wait still passes, and a timeout fails the test.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            driver.waitFor(100);
        }
        assertTrue(done.getAsBoolean());
    }

    static boolean loading(AppDriver driver) {
        return driver.findText("稍等,加载中...") != null;
    }

    boolean playing(String path) {
        // A path counts as playing only when it is the shadow's current data source and the player
        // is started; toDataSource builds the same kind of key the shadow stores.
        return DataSource.toDataSource(path).equals(shadowOf(player).getDataSource()) && player.isPlaying();
    }

    @Test
    public void freeMusicIsDecodedAndPlayedAndVipMusicOnlyPreviews() {
        SongPageFragment page = open();
        assertTrue("type 2 comes from the asset", page.thisBeijingPath.endsWith("/wav/beijing_2.wav"));
        driver.click(driver.find("musicicon"));
        driver.click(driver.findText("古琴"));
        // A free track must both replace the path with beijing_1.wav and start playing within 5 s.
        waitUntil(() -> page.thisBeijingPath.endsWith("beijing_1.wav") && playing(page.thisBeijingPath), 5000);

        driver.click(driver.findText("古筝"));
        assertEquals("古筝", shown(driver, "viptitle"));
        driver.click(driver.find("vipclose"));
        assertFalse("closing stops the preview", player.isPlaying());
        driver.click(driver.findText("古筝"));
        driver.click(driver.find("vipgo"));
        assertTrue(driver.current() instanceof PayActivity);
        // After the pay page opens, the page still holds the free track chosen before the VIP
        // preview.
        assertTrue(page.thisBeijingPath.endsWith("beijing_1.wav"));
    }

    @Test
    public void aVipUserSelectsVipMusic() throws Exception {
        // The signed-in user is made VIP before the page opens, so the VIP track is selected with
        // no preview dialog, as the null viptitle shows.
        BackendServer.start(AppDriver.PORT).setVip(driver.signIn(), true);
        SongPageFragment page = open();
        driver.click(driver.find("musicicon"));
        driver.click(driver.findText("钢琴"));
        waitUntil(() -> page.thisBeijingPath.endsWith("beijing_4.wav"), 5000);
        assertNull(driver.find("viptitle"));
    }

    /** Records about a second of a quiet tone over the background and waits for the mix. */
    SongPageFragment recordAndMix() {
        SongPageFragment page = open();
        driver.click(driver.find("rec"));
        // Without the permission, the first tap opens the permission screen; back returns to the
        // page before startRecording grants it.
        assertEquals("it asks for the microphone", "PermissionActivity", driver.current().getClass().getSimpleName());
        driver.back();
        startRecording(driver, () -> page.isRec);
        // The countdown text must read 1 and the background must be playing once recording has
        // begun.
        assertEquals("the countdown ended at 1", "1", shown(driver, "number"));
        assertTrue(playing(page.thisBeijingPath));
        driver.waitFor(1000);
        driver.click(driver.find("waveLineView"));
        waitUntil(() -> page.thisWavRecPath != null && playing(page.thisWavRecPath), 20000);
        return page;
    }

    /** With the permissions given, taps record and waits out the countdown. */
    static void startRecording(AppDriver driver, BooleanSupplier recording) {
        // All three permissions are granted, so the tap goes straight to the countdown.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] a, int off, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Each read fills the buffer with a sine of amplitude 1000, about 3% of the
                    // 16-bit range, stepping 0.06 rad per sample, so one cycle is about 105
                    // samples; the phase restarts at index 0 on every read.
                    a[off + i] = (short) (1000 * Math.sin(i * 0.06));
                }
                // Reports every requested sample as read, so no read comes back short.
                return size;
            }
        });
        driver.click(driver.find("rec"));
        waitUntil(driver, recording, 5000);
    }

    /** Download and mix fail with the network gone; the loading dialog goes each time. */
    @Test
    public void withTheNetworkGoneNoLoadingDialogStaysUp() throws Exception {
        SongPageFragment page = open();
        BackendServer.start(AppDriver.PORT).stop();
        driver.click(driver.find("musicicon"));
        driver.click(driver.findText("古琴"));
        driver.waitFor(500);
        assertFalse("the download failed", loading(driver));

        driver.back();
        driver.click(driver.findText("唐诗"));
        // Tapping the category again opens a new page, which is taken from the content container.
        SongPageFragment offline = (SongPageFragment) ((FragmentActivity) driver.current()).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        startRecording(driver, () -> offline.isRec);
        driver.waitFor(1000);
        driver.click(driver.find("waveLineView"));
        assertTrue(loading(driver));
        waitUntil(() -> !loading(driver), 10000); // no background to mix with
    }

    /**
     * Returns the largest absolute sample of a 16-bit WAV, reading little-endian shorts after a
     * 44-byte header; this assumes the samples start right after that header. A trailing odd byte
     * is left unread because of remaining() > 1.
     */
    static int peak(String wav) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(Paths.get(wav))).order(ByteOrder.LITTLE_ENDIAN);
        int max = 0;
        for (b.position(44); b.remaining() > 1; ) {
            max = Math.max(max, Math.abs(b.getShort()));
        }
        return max;
    }

    @Test
    public void aRecordingIsEchoedMixedAndPlayedAndSettingsMixItAgain() throws Exception {
        SongPageFragment page = recordAndMix();
        File wavDir = new File(page.thisWavRecPath).getParentFile();
        // Exactly one file prefixed wav_huiyin_ in the recording's folder shows the echo pass ran
        // once for the first mix.
        assertEquals("the echo pass ran", 1, wavDir.list((d, n) -> n.startsWith("wav_huiyin_")).length);
        String first = page.thisWavRecPath;

        driver.click(driver.find("setting"));
        driver.click(driver.find("radioButton_guan"));
        driver.click(driver.find("radioButton_big"));
        // Choosing radioButton_guan must store hunXiangOpen as false, and choosing radioButton_big
        // must store beijingPro as 2.8.
        assertFalse(MMKVUtils.getBoolean("hunXiangOpen", true));
        assertEquals(2.8f, MMKVUtils.getFloat("beijingPro", 0f), 0f);
        driver.click(driver.find("settingbtn"));
        // Waits for a new mixed path that is also playing, so the remix is distinguished from the
        // first result.
        waitUntil(() -> !first.equals(page.thisWavRecPath) && playing(page.thisWavRecPath), 10000);
        // Still one echo file: with hunXiangOpen off, the remix added none.
        assertEquals("no echo this time", 1, wavDir.list((d, n) -> n.startsWith("wav_huiyin_")).length);
        // Integer arithmetic: an old peak of 9000 needs a new peak above 13500.
        assertTrue("the background is louder", peak(page.thisWavRecPath) > peak(first) * 3 / 2);
    }

    @Test
    public void overMakesAnMp3CardThatPlaysAndSharesImageAndRecording() throws Exception {
        String title = recordAndMix().thisSongItem.getTitle();
        driver.click(driver.find("over"));
        waitUntil(() -> ((FragmentActivity) driver.current()).getSupportFragmentManager()
                .findFragmentById(android.R.id.content) instanceof SongCardFragment, 10000);
        // The card's mp3 path is read from the stored endHeibinMp3 value, and that file must be
        // what the player plays.
        String mp3 = MMKVUtils.getString("endHeibinMp3", "");
        assertTrue(mp3.endsWith(".mp3") && playing(mp3));
        driver.waitFor(300);
        assertEquals(title, shown(driver, "cardtitle"));

        driver.click(driver.find("share"));
        // Both the card and the recording links must appear within 5 s; sharing may fill them in
        // one at a time.
        waitUntil(() -> shown(driver, "links").contains("卡片：https://media.example/card_")
                && shown(driver, "links").contains("录音：https://media.example/card_"), 5000);
        String key = shown(driver, "links").replaceAll("(?s).*录音：https://media.example/(card_\\d+)\\.mp3.*", "$1");
        assertArrayEquals("the storage stand-in holds the app's recording", Files.readAllBytes(Paths.get(mp3)),
                Files.readAllBytes(new File(QiniuServer.STORE, key + ".mp3").toPath()));
        // The png of the same key in the app's files folder must equal the uploaded card, byte for
        // byte.
        assertArrayEquals("and its card", Files.readAllBytes(new File(driver.app().getFilesDir(), key + ".png").toPath()),
                Files.readAllBytes(new File(QiniuServer.STORE, key + ".png").toPath()));
    }
}
