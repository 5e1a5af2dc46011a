/*
 * Robolectric tests that drive the app through AppDriver against the BackendServer on
 * AppDriver.PORT: they open the profile tab, sign in with WeChat and pay for the Plus upgrade,
 * then check screens, toasts and the orders the backend recorded. Each test calls profileTab
 * first, because it sets the backend field and the privacy flag; the After hook resets Alipay's
 * paid answer and closes every activity so nothing carries into the next test.
 */
package so.dipan.mingjubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tsy.sdk.pay.alipay.Alipay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import so.dipan.mingjubao.activity.LoginActivity;
import so.dipan.mingjubao.activity.MainActivity;
import so.dipan.mingjubao.activity.PayActivity;
import so.dipan.mingjubao.utils.MMKVUtils;
import so.dipan.mingjubao.utils.SettingUtils;

/** Profile tab, WeChat sign-in and the upgrade screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh AppDriver, whose
     * constructor empties EventBus and the backend's users.
     */
    private final AppDriver driver = new AppDriver();
    private BackendServer backend;

    @After
    public void unpaid() {
        Alipay.answerPaidForTests = false;
        driver.finishAll();
    }

    private void profileTab() throws Exception {
        backend = BackendServer.start(AppDriver.PORT);
        SettingUtils.setIsAgreePrivacy(true);
        driver.start(MainActivity.class);
        driver.click(driver.findText("我的"));
    }

    /**
     * Drops every payment of another user and every entry without an "order" key;
     * planCardsSetTheAmountOfTheOrder reads the rest by index, so the i-th order must be the i-th
     * plan clicked.
     */
    private List<Map<String, Object>> ordersOf(String uid) {
        List<Map<String, Object>> all = backend.payments();
        all.removeIf(p -> !uid.equals(p.get("uid")) || !p.containsKey("order"));
        return all;
    }

    @Test
    public void aVisitorSignsInWithWeChatFromTheProfileTab() throws Exception {
        profileTab();
        assertNotNull(driver.findText("游客"));
        driver.click(driver.find("btn_login"));
        assertTrue(driver.current() instanceof LoginActivity);
        String uid = driver.signIn();
        assertFalse(uid.isEmpty());
        assertTrue(driver.current() instanceof MainActivity);
        assertNotNull("the WeChat account's nickname", driver.findText("苏轼"));
        assertNotNull(driver.findText("未开通 Plus"));
        assertNull(driver.find("btn_login"));

        // Blanks the stored "uid" setting so the next sign-in starts with no uid on the device.
        MMKVUtils.put("uid", "");
        assertEquals("the same WeChat account on a new install, the same user", uid, driver.signIn());
    }

    @Test
    public void aCodeThatWeChatAlreadyTookIsRefused() throws Exception {
        profileTab();
        driver.click(driver.find("btn_login"));
        // Spends the code "once" by exchanging it at the token endpoint first; the app's later
        // exchange of the same code must then be refused.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&grant_type=authorization_code&code=";
        try (Response first = new OkHttpClient().newCall(new Request.Builder().url(url + "once").build()).execute()) {
            assertTrue(first.body().string().contains("access_token"));
        }
        // The extras give a sign-in response of type 1 carrying the spent code; the toast "登录失败3"
        // and the still empty uid show the app rejected it.
        driver.start(new Intent().setClassName(driver.app(), "so.dipan.mingjubao.wxapi.WXEntryActivity")
                .putExtra("wx_resp_type", 1).putExtra("wx_resp_code", "once"));
        driver.waitFor(1000);
        assertEquals("登录失败3", AppDriver.lastToast());
        assertEquals("", ((MyApp) driver.app()).getUid());
    }

    @Test
    public void aSignedInUserSeesTheProfileAndAPaidUpgradeRunsTheMarkFlow() throws Exception {
        profileTab();
        driver.click(driver.find("btn_login"));
        String uid = driver.signIn();
        driver.finishAll();
        driver.start(MainActivity.class);
        driver.click(driver.findText("我的"));
        driver.waitFor(500);
        assertNotNull("the profile comes from member/getUserData", driver.findText("苏轼"));

        driver.click(driver.find("btn_upgrade"));
        driver.waitFor(500);
        assertTrue(driver.current() instanceof PayActivity);
        assertNotNull(driver.findText("未开通 Plus"));
        // Alipay answers paid and the backend already marks the user VIP, so the refresh after
        // payment finds Plus.
        Alipay.answerPaidForTests = true;
        backend.setVip(uid, true);
        driver.click(driver.findText("支付宝支付"));
        driver.waitFor(500);
        assertEquals("支付成功", AppDriver.lastToast());
        // After "支付成功" a loading dialog stays up; advancing the main looper 4 s lets its delayed
        // step run, which shows "升级Plus成功" and returns to MainActivity.
        assertTrue("loading", ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        driver.waitFor(600);
        assertEquals("升级Plus成功", AppDriver.lastToast());
        assertTrue(driver.current() instanceof MainActivity);
        assertNotNull("the profile follows the refreshed UserData", driver.findText("Plus 会员"));
        // The payment must carry the channel "master", as UMengInit also passes, and the 299
        // amount chosen without any plan card click.
        assertTrue("qudao/qudaoPay", backend.payments().stream().anyMatch(p ->
                uid.equals(p.get("uid")) && "master".equals(p.get("qudao")) && "299".equals(p.get("money"))));
    }

    @Test
    public void withoutAUidThePayButtonsSignInFirstThenOrder() throws Exception {
        profileTab();
        driver.click(driver.find("btn_upgrade"));
        assertNotNull(driver.findText("游  客"));
        driver.click(driver.findText("微信支付"));
        // Without a uid, each pay button opens a screen whose intent marks which button was used;
        // back returns to PayActivity for the second button.
        assertEquals("payByWx", driver.current().getIntent().getStringExtra("mark"));
        driver.back();
        driver.click(driver.findText("支付宝支付"));
        assertEquals("payByAl", driver.current().getIntent().getStringExtra("mark"));

        // Signing in there returns to PayActivity and places one order of 299 for the new uid; the
        // payment is not answered as paid, so the toast is 支付取消.
        String uid = driver.signIn();
        assertTrue(driver.current() instanceof PayActivity);
        assertNotNull(driver.findText("苏轼"));
        assertEquals("299", ordersOf(uid).get(0).get("money"));
        assertEquals("支付取消", AppDriver.lastToast());
    }

    @Test
    public void planCardsSetTheAmountOfTheOrder() throws Exception {
        profileTab();
        String uid = driver.signIn();
        driver.click(driver.find("btn_upgrade"));
        // Each row is a plan's price in yuan and the upType its order must carry: 49 → 1, 98 → 2,
        // 299 → 3.
        String[][] plans = {{"49", "1"}, {"98", "2"}, {"299", "3"}};
        for (int i = 0; i < plans.length; i++) {
            driver.click(driver.findText(plans[i][0] + "元"));
            driver.click(driver.findText("微信支付"));
            driver.waitFor(400);
            Map<String, Object> order = ordersOf(uid).get(i);
            assertEquals(plans[i][0], order.get("money"));
            assertEquals(plans[i][1], order.get("upType"));
            assertEquals("支付取消", AppDriver.lastToast());
        }
    }
}
