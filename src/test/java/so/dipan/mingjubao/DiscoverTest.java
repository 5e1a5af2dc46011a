/*
 * Checks MainActivity's discover tab against the local backend: the book list, album pages opened
 * from fixed cards, adding albums to the user's books, the grade picker, the vivo layout and the
 * more-lists pages. Each test makes a fresh AppDriver with privacy consent stored and opens the
 * tab through startDiscover. tap clicks a view by id in the current activity and then waits 600 ms
 * for requests and page switches. rows reads the first text of each laid-out row of a
 * RecyclerView. The test object subscribes to ChangeHomeHomeList only while an album item is
 * clicked, so queue holds the list that this click posts.
 */
package so.dipan.mingjubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

import so.dipan.mingjubao.activity.LoginActivity;
import so.dipan.mingjubao.activity.MainActivity;
import so.dipan.mingjubao.activity.TingFullActivity;
import so.dipan.mingjubao.core.BaseActivity;
import so.dipan.mingjubao.model.ChangeHomeHomeList;
import so.dipan.mingjubao.utils.MMKVUtils;
import so.dipan.mingjubao.utils.SettingUtils;

/** The discover tab: books, album pages, grade choice, album lists and my books. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    AppDriver driver;
    /**
     * Set by onEvent; it stays null until a ChangeHomeHomeList is posted while this object is
     * registered.
     */
    ChangeHomeHomeList queue;

    @Subscribe
    public void onEvent(ChangeHomeHomeList e) {
        queue = e;
    }

    @Before
    public void agreedUser() {
        driver = new AppDriver();
        // Stored before any activity starts, so every test begins as a user who has agreed.
        SettingUtils.setIsAgreePrivacy(true);
    }

    void startDiscover() {
        driver.start(MainActivity.class);
        driver.click(driver.findText("发现"));
        driver.waitFor(600);
    }

    /**
     * Looks the id up in whichever activity is on top, so after a tap it reads the page that was
     * just opened.
     */
    View view(int id) {
        return driver.current().findViewById(id);
    }

    void tap(int id) {
        driver.click(view(id));
        driver.waitFor(600);
    }

    /** The first text of each row of the page's list. */
    List<String> rows(int listId) {
        List<String> out = new ArrayList<>();
        // Only laid-out children are visited, so rows lists what is on screen rather than every
        // adapter item; the tests use getItemCount where the full size matters.
        RecyclerView list = (RecyclerView) view(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(firstText(list.getChildAt(i)));
        }
        return out;
    }

    /**
     * Searches depth first: it returns the view's own text if the view is a TextView, otherwise
     * the first non-null result from its children in order, and null when no TextView is inside.
     */
    static String firstText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = firstText(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void booksComeFromTheBackendAndAFixedCardOpensItsAlbumInThePlayer() {
        startDiscover();
        // The VIP list shows the six titles in the order the backend sends them.
        assertEquals(List.of("唐诗三百", "宋词三百", "千字文", "声律启蒙", "新概念英语一", "我爱吟诵"), rows(R.id.recyclerViewVip));

        // The fixed card opens an album page in the container BaseActivity, and that page's list
        // has five items.
        tap(R.id.item2card1);
        assertTrue(driver.current() instanceof BaseActivity);
        assertNotNull(driver.findText("宋词三百"));
        assertEquals(5, ((RecyclerView) view(R.id.recyclerView)).getAdapter().getItemCount());

        // Registered only around the item click, so queue captures the ChangeHomeHomeList that
        // this click posts.
        EventBus.getDefault().register(this);
        RecyclerView list = (RecyclerView) view(R.id.recyclerView);
        String second = rows(R.id.recyclerView).get(1);
        driver.click(list.getChildAt(1));
        EventBus.getDefault().unregister(this);
        Activity full = driver.current();
        assertTrue(full instanceof TingFullActivity);
        // The work is passed as JSON in the content extra, so the clicked row's title appears
        // there as a title field.
        assertTrue(full.getIntent().getStringExtra("content").contains("\"title\":\"" + second + "\""));
        assertEquals("2", full.getIntent().getStringExtra("isYingYu"));
        assertTrue(full.getIntent().getBooleanExtra("isShici", false));
        // Five entries, each queued three times, give 15.
        assertEquals(5 * 3, queue.getRes().size());

        driver.back();
        tap(R.id.addshudan);
        assertTrue("without a uid 加入书单 asks for a login", driver.current() instanceof LoginActivity);
    }

    @Test
    public void addedAlbumsBecomeMyBooksAndOpenFromThere() throws Exception {
        driver.signIn();
        startDiscover();
        // Before any album is added the second card is hidden; added albums fill it first and then
        // the third card.
        assertEquals(View.INVISIBLE, view(R.id.item1card2).getVisibility());

        tap(R.id.item3card2);
        tap(R.id.addshudan);
        assertEquals("已加入书单", AppDriver.lastToast());
        driver.back();
        assertEquals(View.VISIBLE, view(R.id.item1card2).getVisibility());
        assertEquals("列子", ((TextView) view(R.id.item1card2titlea)).getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.item1card3).getVisibility());

        tap(R.id.item6card2);
        tap(R.id.addshudan);
        driver.back();
        // The album added last takes the second card, and the earlier one moves to the third.
        assertEquals("声律启蒙", ((TextView) view(R.id.item1card2titlea)).getText().toString());
        assertEquals("列子", ((TextView) view(R.id.item1card3titlea)).getText().toString());

        tap(R.id.item1card3);
        assertNotNull(driver.findText("列子"));
        driver.back();
        tap(R.id.item1more);
        // The more page lists my books newest first, 声律启蒙 and then 列子.
        assertEquals(List.of("声律启蒙", "列子"), rows(R.id.recyclerView));
        driver.back();
        tap(R.id.item1card1);
        // The first card opens the signed-in user's self-made lists.
        assertEquals(List.of("自制诗单·春", "自制诗单·月"), rows(R.id.recyclerView));
    }

    @Test
    public void theChosenGradeDecidesLabelAndTextbookAlbums() {
        startDiscover();
        tap(R.id.selectnianji);
        driver.click(driver.findText("高中"));
        driver.click(driver.findText("下册"));
        driver.click(driver.findText("确定"));
        // The choice is stored as codes, high school as 10 and the lower volume as 2, while the
        // label reads 全册.
        assertEquals("10", MMKVUtils.getString("nianji", ""));
        assertEquals("2", MMKVUtils.getString("shangxia", ""));
        assertEquals("高中全册", ((TextView) view(R.id.nianjistr)).getText().toString());
        // The poetry image carries the album id for the chosen grade in its tag, and the tap below
        // opens that album.
        assertEquals("63b97d65b41508042a37f242", view(R.id.gushiimg).getTag());

        tap(R.id.yingyuGo);
        assertNotNull(driver.findText("高中全册英语"));
        driver.back();
        tap(R.id.gushiimg);
        assertNotNull(driver.findText("高中古诗"));
    }

    @Test
    public void onAVivoDeviceTheGradeViewsAreHidden() {
        // The manufacturer is set before the activity starts, and Robolectric resets it after this
        // test.
        ShadowBuild.setManufacturer("vivo");
        startDiscover();
        assertEquals(View.GONE, view(R.id.selectnianji).getVisibility());
        assertEquals(View.GONE, view(R.id.vivohide2).getVisibility());
    }

    @Test
    public void moreListsShowTheSectionAlbumsAndOpenThem() {
        startDiscover();
        tap(R.id.nav3);
        // The section has three albums, and the third row opens its album page.
        assertEquals(List.of("千秋好诗词", "古诗词", "我爱吟诵"), rows(R.id.recyclerView));
        driver.click(((RecyclerView) view(R.id.recyclerView)).getChildAt(2));
        driver.waitFor(600);
        assertNotNull(driver.findText("我爱吟诵"));
        driver.back();
        // The first back leaves the album page and the second leaves the list page, which returns
        // to the tab.
        driver.back();

        tap(R.id.gushijinav);
        // Counts all items in the adapter, not only the visible rows.
        assertEquals(6, ((RecyclerView) view(R.id.recyclerView)).getAdapter().getItemCount());
        driver.back();
        tap(R.id.item1card1);
        assertTrue("自制书单 needs a login", driver.current() instanceof LoginActivity);
    }
}
