/*
 * Covers the recite entry on the main screen's first tab and the recite page it opens. The tests
 * check category counts and texts, moving to other texts by refresh, tap and the paged list, the
 * copy limit with its login and VIP checks, late network answers reaching destroyed pages, and the
 * report menu. Consent is stored before each test so the first-start dialog from StartTest stays
 * out of the way. openCategory and shown are reused by the audio tests.
 */
package so.dipan.mingjubao.fragment.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.xuexiang.xpage.core.CoreSwitchBean;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;
import so.dipan.mingjubao.AppDriver;
import so.dipan.mingjubao.activity.MainActivity;
import so.dipan.mingjubao.activity.PayActivity;
import so.dipan.mingjubao.core.BaseActivity;
import so.dipan.mingjubao.utils.MMKVUtils;
import so.dipan.mingjubao.utils.SettingUtils;

/** The recite entry and page: categories, texts, the list of a category, copy and report. */
@RunWith(RobolectricTestRunner.class)
public class ReciteTest {
    AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        SettingUtils.setIsAgreePrivacy(true);
    }

    @After
    public void tearDown() {
        driver.finishAll(); // no page of this test stays subscribed to the bus
    }

    /** From the app's first tab, taps the category and returns the recite page it opens. */
    static SongPageFragment openCategory(AppDriver driver, String title) {
        driver.start(MainActivity.class);
        driver.waitFor(300);
        driver.click(driver.findText(title));
        driver.waitFor(400);
        // The waits give the main screen and then the recite page time to load; the page is taken
        // from the new activity's content container.
        return (SongPageFragment) ((FragmentActivity) driver.current()).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    static String shown(AppDriver driver, String id) {
        // Throws ClassCastException when the view is not a TextView, and a NullPointerException
        // when find gives null.
        return ((TextView) driver.find(id)).getText().toString();
    }

    @Test
    public void theFirstTabListsCategoriesAndOpensTheTappedOne() {
        SongPageFragment page = openCategory(driver, "宋词");
        assertEquals("3", page.thisSongItem.getCategory());
        assertEquals(page.thisSongItem.getTitle(), shown(driver, "pagetexttitle"));
        assertEquals(page.thisSongItem.getContent(), shown(driver, "pagetextcontent"));
        driver.back();
        // Back on the first tab, the category's entry shows its count of six texts.
        assertNotNull(driver.findText("共6篇"));
    }

    @Test
    public void refreshAndTapShowTheNextTextAndTheListHandsBackTheChosenOne() {
        SongPageFragment page = openCategory(driver, "唐诗");
        String first = shown(driver, "pagetexttitle");
        driver.click(driver.find("shuaxin"));
        driver.waitFor(300);
        String second = shown(driver, "pagetexttitle");
        // Refresh and then a tap on the text each must bring a different title.
        assertNotEquals(first, second);
        driver.click(driver.find("contentlayout"));
        driver.waitFor(300);
        assertNotEquals(second, shown(driver, "pagetexttitle"));

        driver.click(driver.find("topsongbar2"));
        driver.waitFor(300);
        driver.click(driver.findText("下一页"));
        driver.waitFor(300);
        driver.click(driver.findText("登鹳雀楼"));
        driver.waitFor(300);
        assertEquals("登鹳雀楼", shown(driver, "pagetexttitle"));
        // The title chosen from the list's second page comes back with its id s106.
        assertEquals("s106", page.thisSongItem.get_id());

        driver.click(driver.find("topsongbar2"));
        driver.waitFor(300);
        // Reopened, the list starts at the page the last choice came from.
        assertNotNull("the list opens at the page chosen from", driver.findText("第2页"));
        driver.click(driver.findText("下一页"));
        driver.waitFor(300);
        assertEquals("没有更多了", AppDriver.lastToast());
        // Past the last page, only the toast appears and the list stays on page 2.
        assertNotNull(driver.findText("第2页"));
    }

    @Test
    public void copyIsFreeTwentyOneTimesThenOnlyForVip() throws Exception {
        ClipboardManager clip = (ClipboardManager) driver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // From 20, the count ends at 21 after four copy taps, so only one of them was counted.
        MMKVUtils.put("copyCount", 20);
        SongPageFragment page = openCategory(driver, "唐诗");
        // The copied text is the content, a newline and ---, then the description.
        String copied = page.thisSongItem.getContent() + "\n---" + page.thisSongItem.getDes();
        driver.click(driver.find("content_copy"));
        assertEquals(copied, clip.getText().toString());
        assertEquals("已复制", AppDriver.lastToast());

        // A marker in the clipboard shows that the refused taps copied nothing.
        clip.setText("before");
        driver.click(driver.find("content_copy"));
        assertTrue("not logged in: the pay page", driver.current() instanceof PayActivity);
        driver.back();
        String uid = driver.signIn();
        driver.click(driver.find("content_copy"));
        driver.waitFor(300);
        assertTrue("unpaid: the pay page", driver.current() instanceof PayActivity);
        driver.back();
        assertEquals("before", clip.getText().toString());

        // Only after the backend marks the user VIP does the copy go through again.
        BackendServer.start(AppDriver.PORT).setVip(uid, true);
        driver.click(driver.find("content_copy"));
        driver.waitFor(300);
        assertEquals(copied, clip.getText().toString());
        assertEquals(21, MMKVUtils.getInt("copyCount", 0));
    }

    /** Left at once, the recite and read-aloud pages get their text and music list after they are gone. */
    @Test
    public void aPageLeftBeforeItsAnswersArriveIgnoresThem() {
        Bundle song = new Bundle();
        song.putString("homeInSongId", "");
        song.putString("category", "2");
        Bundle args = new Bundle();
        args.putBundle("bundle", song);
        Intent recite = new Intent(driver.app(), BaseActivity.class).putExtra("SwitchBean",
                new CoreSwitchBean(SongPageFragment.class, args).setNewActivity(true));
        OkHttpClient network = OkHttpUtils.getOkHttpClient();
        try {
            for (Intent page : new Intent[]{recite, ListenTwinTest.readAloud(driver, "1007")}) {
                CountDownLatch left = new CountDownLatch(1); // a slow network: the answers come once the page is gone
                // OkHttpUtils' static client is swapped through reflection for one whose
                // interceptor holds every request until the latch opens.
                ReflectionHelpers.setStaticField(OkHttpUtils.class, "client", network.newBuilder().addInterceptor(chain -> {
                    try {
                        left.await();
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    return chain.proceed(chain.request());
                }).build());
                // The page runs its lifecycle through to destroy while its requests are still
                // held.
                Robolectric.buildActivity(BaseActivity.class, page).setup().pause().stop().destroy();
                // Releasing the latch delivers the answers to a page already gone; the test passes
                // if nothing throws during the 500 ms wait.
                left.countDown();
                driver.waitFor(500);
            }
        } finally {
            // The original client is put back even on failure, so later tests get the normal
            // network.
            ReflectionHelpers.setStaticField(OkHttpUtils.class, "client", network);
        }
    }

    @Test
    public void theReportMenuListsReasonsAndThanks() {
        openCategory(driver, "名句");
        driver.click(driver.find("jubao"));
        driver.click(driver.findText("垃圾广告营销"));
        assertEquals("举报成功", AppDriver.lastToast());
        // After a reason is chosen, the menu closes, so another reason is no longer found.
        assertNull(driver.findText("侮辱诋毁内容"));
    }
}
