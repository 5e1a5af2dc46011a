/*
 * Tests the poetry library popup opened from the listening tab, and the category, author, dynasty
 * and search pages reached from it, against a local backend with 25 works and 18 authors.
 * openLibrary stores consent, starts MainActivity, switches to the listening tab and opens the
 * popup. The test runs on a fixed 360 by 640 dp screen. tap clicks a view by its text and waits
 * 500 ms for the backend reply, now asserts which activity is on top, and loadMore scrolls a list
 * to its end and back so its load-more module asks for the next page. Most checks read adapter
 * data, so they count loaded items rather than only visible rows.
 */
package so.dipan.mingjubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.BackendServer;
import so.dipan.mingjubao.activity.GuShiCollActivity;
import so.dipan.mingjubao.activity.GuShiDynastyZuozheActivity;
import so.dipan.mingjubao.activity.GuShiSearch1Activity;
import so.dipan.mingjubao.activity.GuShiZuozheActivity;
import so.dipan.mingjubao.activity.MainActivity;
import so.dipan.mingjubao.activity.TingFullActivity;
import so.dipan.mingjubao.utils.MMKVUtils;
import so.dipan.mingjubao.utils.SettingUtils;

/** The poetry library popup of the listening tab and the pages it opens (backend: 25 works, 18 authors). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShiciLibraryTest {
    AppDriver driver;
    MainActivity main;

    @Before
    public void openLibrary() {
        driver = new AppDriver();
        // With 60 s clips, nothing ends on its own during the short waits.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        SettingUtils.setIsAgreePrivacy(true);
        main = driver.start(MainActivity.class);
        driver.click(driver.findText("听"));
        driver.waitFor(300);
        driver.click(driver.find("shiciku"));
    }

    @After
    public void close() {
        driver.finishAll();
    }

    String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    void tap(String text) {
        driver.click(driver.findText(text));
        driver.waitFor(500);
    }

    void type(String text) {
        driver.type(driver.find("edittext"), text);
        driver.waitFor(500);
    }

    /**
     * Fails unless the top activity is exactly cls, not a subclass, and then returns it for intent
     * checks.
     */
    Activity now(Class<?> cls) {
        assertEquals(cls, driver.current().getClass());
        return driver.current();
    }

    /**
     * The cast gives access to getData, the loaded items, and to the adapter's load-more module.
     */
    BaseQuickAdapter<?, ?> list(String id) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) driver.find(id)).getAdapter();
    }

    /** Scrolls to the list's end, where load-more asks for the next page, and back. */
    void loadMore(String id) {
        RecyclerView rv = (RecyclerView) driver.find(id);
        // Showing the last row triggers load-more, and the 1200 ms wait covers the request and its
        // reply; scrolling back puts the first rows on screen again, where tap looks for them.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        driver.waitFor(1200);
        rv.scrollToPosition(0);
        driver.idle();
    }

    @Test
    public void categoryListsItsWorksAndAWorkOpensInTheFullPlayerAsThePanelQueue() {
        tap("写景");
        // 写景 is category 101, and it holds 10 works.
        assertEquals("101", now(GuShiCollActivity.class).getIntent().getStringExtra("cid"));
        assertEquals("作品 10", text("headerCount"));
        tap("望庐山瀑布");
        Activity full = now(TingFullActivity.class);
        assertEquals("1002", full.getIntent().getStringExtra("shiciId"));
        assertEquals("望庐山瀑布", text("title"));
        driver.click(driver.find("tingbtn4"));
        // Playing from the full player puts the work on the panel as title | author.
        assertEquals("望庐山瀑布 | 李白", ((TextView) main.findViewById(R.id.zhuanjititle)).getText().toString());
    }

    @Test
    public void worksTabFiltersByChipsAndLoadMoreStopsOnAnEmptyPage() {
        tap("作品");
        // The first page holds all 25 works, so the next page comes back empty, the status becomes
        // End and no items are added.
        assertEquals(25, list("recyclerView").getData().size());
        loadMore("recyclerView");
        assertEquals(LoadMoreStatus.End, list("recyclerView").getLoadMoreModule().getLoadMoreStatus());
        assertEquals(25, list("recyclerView").getData().size());
        tap("唐");
        assertEquals("朝代:唐", text("buxian"));
        // Chips combine: dynasty 唐 alone gives 13 works, and adding author 李白 and type 诗 narrows
        // this to 3.
        assertEquals(13, list("recyclerView").getData().size());
        tap("李白");
        tap("诗");
        assertEquals("朝代:唐;作者:李白;题材:诗", text("buxian"));
        assertEquals(3, list("recyclerView").getData().size());
        tap("宋"); // the dynasty is single-choice
        assertEquals("朝代:宋;作者:李白;题材:诗", text("buxian"));
        // Choosing 宋 replaces 唐 but keeps the author and the type, and no work matches all three,
        // so the count is 0.
        assertEquals(0, list("recyclerView").getData().size());
        // Tapping a chosen chip again clears it, and with all chips cleared the label returns to
        // 不限 and the list to all 25 works.
        for (String chip : new String[]{"宋", "李白", "诗"}) {
            tap(chip);
        }
        assertEquals("不限", text("buxian"));
        assertEquals(25, list("recyclerView").getData().size());
        driver.click(driver.find("close"));
        assertNull(driver.find("tcv_select"));
    }

    @Test
    public void withTheNetworkGoneLoadMoreCanBeRetriedAndAFilterLeavesNoPopup() throws Exception {
        tap("作品");
        // Stops the backend on the app's port, so later requests get no answer.
        BackendServer.start(AppDriver.PORT).stop();
        loadMore("recyclerView");
        // A failed page sets Fail rather than End, which leaves load-more open to a retry.
        assertEquals(LoadMoreStatus.Fail, list("recyclerView").getLoadMoreModule().getLoadMoreStatus());
        tap("唐");
        assertEquals("请求失败", AppDriver.lastToast());
        // The failed filter request shows a toast and must not leave the loading popup open.
        assertNull(driver.findText("正在加载中"));
    }

    @Test
    public void authorTabOpensDynastyAndAuthorPagesWhoseWorksOpenTheFullPlayer() {
        tap("作者");
        tap("孔子");
        // 孔子 is author 216 and opens the dynasty-author page, titled 周.
        assertEquals("216", now(GuShiDynastyZuozheActivity.class).getIntent().getStringExtra("zid"));
        assertEquals("周", text("title"));
        driver.back();
        tap("唐");
        assertEquals("唐", now(GuShiDynastyZuozheActivity.class).getIntent().getStringExtra("dynasty"));
        // The 唐 page is opened by dynasty name and lists 9 authors.
        assertEquals("作者 9", text("headerCount"));
        tap("杜甫");
        assertEquals("202", now(GuShiZuozheActivity.class).getIntent().getStringExtra("zid"));
        assertEquals("作品 2", text("headerCount"));
        loadMore("recyclerView");
        // 杜甫's 2 works fit in one page, so load-more ends.
        assertEquals(LoadMoreStatus.End, list("recyclerView").getLoadMoreModule().getLoadMoreStatus());
        tap("春夜喜雨");
        assertEquals("1004", now(TingFullActivity.class).getIntent().getStringExtra("shiciId"));
        driver.back();
        // The full player is left first, and close on the author page then returns to the dynasty
        // page beneath it.
        driver.click(driver.find("close"));
        now(GuShiDynastyZuozheActivity.class);
    }

    @Test
    public void searchShowsWhatMatchesSendsNothingForAnEmptyFieldAndListsTheHistory() {
        // History is stored as one comma-joined string, and its entries show when search opens.
        MMKVUtils.put("searchHistory", "静夜思,春晓");
        tap("搜索");
        now(GuShiSearch1Activity.class);
        assertNotNull(driver.findText("春晓"));
        type("李");
        // Typing 李 matches 3 authors.
        assertEquals(3, list("recyclerViewZuozhe").getData().size());
        type("");
        // Clearing the field keeps the previous 3 results, since an empty field sends no request.
        assertEquals(3, list("recyclerViewZuozhe").getData().size());
        type("不存在");
        // With no match, both the author section and the work section are hidden.
        assertEquals(View.GONE, driver.current().findViewById(R.id.zuozhe).getVisibility());
        assertEquals(View.GONE, driver.current().findViewById(R.id.zuoPin).getVisibility());
        type("李白");
        driver.click(((RecyclerView) driver.find("recyclerViewZuozhe")).getChildAt(0));
        driver.waitFor(500);
        // The first author row for 李白 is author 201, and the first work row below is work 1001.
        assertEquals("201", now(GuShiZuozheActivity.class).getIntent().getStringExtra("zid"));
        driver.back();
        driver.click(((RecyclerView) driver.find("recyclerViewZuoPin")).getChildAt(0));
        driver.waitFor(500);
        assertEquals("1001", now(TingFullActivity.class).getIntent().getStringExtra("shiciId"));
    }
}
