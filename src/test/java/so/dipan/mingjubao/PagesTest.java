/*
 * Covers pages outside the main tabs: the share-result entry activity, WebFragment, the template
 * HomeFragment and MainFragment pages in the container, and the first-start report to the local
 * backend. page builds a BaseActivity intent that carries a CoreSwitchBean, and
 * BaseActivityCallsTest reuses it. close finishes each test's activities, so the next test starts
 * with none open.
 */
package so.dipan.mingjubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.xuexiang.xpage.core.CoreSwitchBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import so.dipan.mingjubao.activity.MainActivity;
import so.dipan.mingjubao.core.BaseActivity;
import so.dipan.mingjubao.douyinapi.DouYinEntryActivity;
import so.dipan.mingjubao.fragment.HomeFragment;
import so.dipan.mingjubao.fragment.MainFragment;
import so.dipan.mingjubao.fragment.WebFragment;
import so.dipan.mingjubao.model.DouyinOk;
import so.dipan.mingjubao.utils.MMKVUtils;
import so.dipan.mingjubao.utils.SettingUtils;

/** The Douyin callback, the web and template pages, and the first start report. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private final AppDriver driver = new AppDriver();

    /** Receives what the app posts for screens that are not open. */
    public static class Heard {
        public final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(DouyinOk e) {
            events.add(e);
        }
    }

    /** A page opened in the container activity, as openPage does. */
    static Intent page(Class<?> cls, Bundle args) {
        // The SwitchBean extra key matches the one the app's own page intents carry, as
        // ListenPanelTest reads it from a started intent.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("SwitchBean", new CoreSwitchBean(cls, args).setNewActivity(true));
    }

    @After
    public void close() {
        driver.finishAll();
    }

    @Test
    public void douyinShareResultPostsOkOrShowsFailureAndCloses() {
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        // Error code 0 is a success and -1 a failure, and the activity finishes for both, so
        // nothing stays open.
        for (int code : new int[]{0, -1}) {
            driver.start(new Intent(driver.app(), DouYinEntryActivity.class)
                    .putExtra("_aweme_open_sdk_params_type", 4)
                    .putExtra("_aweme_open_sdk_params_error_code", code));
            assertNull(driver.current());
        }
        EventBus.getDefault().unregister(heard);
        // Only the success posts DouyinOk, which gives one event, while the failure leaves only
        // the toast.
        assertEquals(1, heard.events.size());
        assertEquals("分享失败", AppDriver.lastToast());
    }

    @Test
    public void webPageLoadsItsUrlAndTheBackButtonClosesIt() {
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1:18765/media/c1.png");
        driver.start(page(WebFragment.class, args));
        WebView web = driver.current().findViewById(R.id.webView);
        // The WebView shadow records the URL without fetching it.
        assertEquals("http://127.0.0.1:18765/media/c1.png", shadowOf(web).getLastLoadedUrl());
        driver.click(driver.findText("返回"));
        assertNull(driver.current());
    }

    @Test
    public void templatePagesOpenAndTheContainerNeedsTwoBacksToExit() {
        driver.start(page(HomeFragment.class, null));
        assertNotNull(driver.findText("名句宝"));
        // Finished before the second page opens, so findText sees only the new container.
        driver.finishAll();

        driver.start(page(MainFragment.class, null));
        assertNotNull(driver.findText("模版程序"));
        driver.click(driver.findText("空页面"));
        assertNotNull(driver.findText("暂无内容"));
        driver.back();
        assertNotNull(driver.findText("模版程序"));
        driver.click(driver.findText("返回"));
        // The first back shows this toast and keeps the activity open, and a second back within 2
        // s ends it.
        assertEquals("再按一次退出程序", AppDriver.lastToast());
        assertNotNull(driver.current());
        driver.back();
        assertNull("a back within 2 s ends the app", driver.current());
    }

    @Test
    public void theFirstStartIsReportedOncePerInstall() throws Exception {
        // A backend on the app's port counts first-start reports per channel.
        BackendServer backend = BackendServer.start(AppDriver.PORT);
        SettingUtils.setIsAgreePrivacy(true);
        // Read before starting, so the check is a difference and does not depend on earlier
        // counts.
        int before = backend.firstDownCount("master");
        driver.start(MainActivity.class);
        driver.waitFor(500);
        assertEquals(before + 1, backend.firstDownCount("master"));
        assertEquals("master", MMKVUtils.getString("qudao", ""));
        driver.finishAll();
        driver.start(MainActivity.class);
        driver.waitFor(500);
        // The count stays at one more than before, since the second start of the same install
        // sends no report.
        assertEquals(before + 1, backend.firstDownCount("master"));
    }
}
