package so.dipan.mingjubao.fragment.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import so.dipan.mingjubao.AppDriver;
import so.dipan.mingjubao.activity.MainActivity;
import so.dipan.mingjubao.activity.PayActivity;
import so.dipan.mingjubao.utils.MMKVUtils;
import so.dipan.mingjubao.utils.SettingUtils;

/** The recite entry and page: categories, texts, the list of a category, copy and report. */
@RunWith(RobolectricTestRunner.class)
public class ReciteTest {
    AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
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
        return page(driver);
    }

    static SongPageFragment page(AppDriver driver) {
        return (SongPageFragment) ((FragmentActivity) driver.current()).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    static String shown(AppDriver driver, String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    /** A logged-in user (uid in MMKV), made through the backend's login path. */
    static String login(String openid) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + AppDriver.PORT + "/member/weiXinLogin")
                .post(new FormBody.Builder().add("weiXin", openid).build()).build()).execute().body().string();
        String uid = JsonParser.parseString(body).getAsJsonObject().get("uid").getAsString();
        MMKVUtils.put("uid", uid);
        return uid;
    }

    @Test
    public void theFirstTabListsCategoriesAndOpensTheTappedOne() {
        driver.start(MainActivity.class);
        driver.waitFor(300);
        assertEquals("共6篇", ((TextView) ((android.view.View) driver.findText("唐诗").getParent())
                .findViewById(so.dipan.mingjubao.R.id.gushi_sub)).getText().toString());
        SongPageFragment page = openCategory(driver, "宋词");
        assertEquals("3", page.category);
        assertEquals("3", page.thisSongItem.getCategory());
        assertEquals(page.thisSongItem.getTitle(), shown(driver, "pagetexttitle"));
        assertEquals(page.thisSongItem.getContent(), shown(driver, "pagetextcontent"));
    }

    @Test
    public void refreshAndTapShowTheNextTextAndTheListHandsBackTheChosenOne() {
        SongPageFragment page = openCategory(driver, "唐诗");
        String first = shown(driver, "pagetexttitle");
        driver.click(driver.find("shuaxin"));
        driver.waitFor(300);
        String second = shown(driver, "pagetexttitle");
        assertNotEquals(first, second);
        driver.click(driver.find("contentlayout"));
        driver.waitFor(300);
        assertNotEquals(second, shown(driver, "pagetexttitle"));

        driver.click(driver.find("topsongbar2"));
        driver.waitFor(300);
        assertTrue(driver.current().getClass().getSimpleName(), driver.findText("第1页") != null);
        driver.click(driver.findText("下一页"));
        driver.waitFor(300);
        driver.click(driver.findText("登鹳雀楼"));
        driver.waitFor(300);
        assertEquals("登鹳雀楼", shown(driver, "pagetexttitle"));
        assertEquals("s106", page.thisSongItem.get_id());

        driver.click(driver.find("topsongbar2"));
        driver.waitFor(300);
        assertTrue("the list opens at the page chosen from", driver.findText("第2页") != null);
        driver.click(driver.findText("下一页"));
        driver.waitFor(300);
        assertEquals("没有更多了", AppDriver.lastToast());
        assertTrue(driver.findText("第2页") != null);
    }

    @Test
    public void copyIsFreeTwentyOneTimesThenOnlyForVip() throws Exception {
        ClipboardManager clip = (ClipboardManager) driver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        MMKVUtils.put("copyCount", 20);
        SongPageFragment page = openCategory(driver, "唐诗");
        String copied = page.thisSongItem.getContent() + "\n---" + page.thisSongItem.getDes();
        driver.click(driver.find("content_copy"));
        assertEquals(copied, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", AppDriver.lastToast());

        clip.setText("before");
        driver.click(driver.find("content_copy"));
        driver.waitFor(200);
        assertTrue("not logged in: the pay page", driver.current() instanceof PayActivity);
        driver.back();

        String uid = login("copy-user");
        driver.click(driver.find("content_copy"));
        driver.waitFor(300);
        assertTrue("unpaid: the pay page", driver.current() instanceof PayActivity);
        driver.back();
        assertEquals("before", clip.getPrimaryClip().getItemAt(0).getText().toString());

        BackendServer.start(AppDriver.PORT).setVip(uid, true);
        driver.click(driver.find("content_copy"));
        driver.waitFor(300);
        assertEquals(copied, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(21, MMKVUtils.getInt("copyCount", 0));
    }

    @Test
    public void theReportMenuListsReasonsAndThanks() {
        openCategory(driver, "名句");
        driver.click(driver.find("jubao"));
        driver.click(driver.findText("垃圾广告营销"));
        assertEquals("举报成功", AppDriver.lastToast());
        assertNull(driver.findText("侮辱诋毁内容"));
    }
}
