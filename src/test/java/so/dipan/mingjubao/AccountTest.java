package so.dipan.mingjubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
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
import so.dipan.mingjubao.activity.LoginActivity;
import so.dipan.mingjubao.activity.MainActivity;
import so.dipan.mingjubao.activity.PayActivity;
import so.dipan.mingjubao.model.WeiXinInfo;
import so.dipan.mingjubao.utils.SettingUtils;

/** Profile tab, WeChat sign-in and the upgrade screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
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

    /** What WeChat's user-info server would answer, handed to the open LoginActivity. */
    private String signIn(String name) {
        LoginActivity login = (LoginActivity) driver.current();
        login.loginInDb(new Gson().fromJson("{nickname:'" + name + "',headimgurl:'http://127.0.0.1:18765/media/c1.png',"
                + "openid:'o" + name + "',unionid:'u" + name + "'}", WeiXinInfo.class));
        driver.waitFor(600);
        return ((MyApp) driver.app()).getUid();
    }

    private List<Map<String, Object>> ordersOf(String uid) {
        List<Map<String, Object>> all = backend.payments();
        all.removeIf(p -> !uid.equals(p.get("uid")) || !p.containsKey("order"));
        return all;
    }

    @Test
    public void aVisitorSignsInFromTheProfileTab() throws Exception {
        profileTab();
        assertNotNull(driver.findText("游客"));
        driver.click(driver.find("btn_login"));
        assertTrue(driver.current() instanceof LoginActivity);
        // WeChat answers through WXEntryActivity; its token server can't be reached from here
        driver.click(driver.find("btn_login"));
        driver.waitFor(1000);
        assertEquals("登录失败2", AppDriver.lastToast());
        assertTrue(driver.current() instanceof MainActivity);
        assertEquals("", ((MyApp) driver.app()).getUid());

        driver.click(driver.find("btn_login"));
        String uid = signIn("李白");
        assertFalse(uid.isEmpty());
        assertTrue(driver.current() instanceof MainActivity);
        assertNotNull(driver.findText("李白"));
        assertNotNull(driver.findText("未开通 Plus"));
        assertNull(driver.find("btn_login"));
    }

    @Test
    public void aSignedInUserSeesTheProfileAndAPaidUpgradeRunsTheMarkFlow() throws Exception {
        profileTab();
        driver.click(driver.find("btn_login"));
        String uid = signIn("杜甫");
        driver.finishAll();
        driver.start(MainActivity.class);
        driver.click(driver.findText("我的"));
        driver.waitFor(500);
        assertNotNull("the profile comes from member/getUserData", driver.findText("杜甫"));

        driver.click(driver.find("btn_upgrade"));
        driver.waitFor(500);
        assertTrue(driver.current() instanceof PayActivity);
        assertNotNull(driver.findText("未开通 Plus"));
        Alipay.answerPaidForTests = true;
        backend.setVip(uid, true);
        driver.click(driver.findText("支付宝支付"));
        driver.waitFor(500);
        assertEquals("支付成功", AppDriver.lastToast());
        assertTrue("loading", ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        driver.waitFor(600);
        assertEquals("升级Plus成功", AppDriver.lastToast());
        assertTrue(driver.current() instanceof MainActivity);
        assertNotNull("the profile follows the refreshed UserData", driver.findText("Plus 会员"));
        assertTrue("qudao/qudaoPay", backend.payments().stream().anyMatch(p ->
                uid.equals(p.get("uid")) && "master".equals(p.get("qudao")) && "299".equals(p.get("money"))));
    }

    @Test
    public void withoutAUidThePayButtonsSignInFirstThenOrder() throws Exception {
        profileTab();
        driver.click(driver.find("btn_upgrade"));
        assertNotNull(driver.findText("游  客"));
        driver.click(driver.findText("微信支付"));
        assertEquals("payByWx", driver.current().getIntent().getStringExtra("mark"));
        driver.back();
        driver.click(driver.findText("支付宝支付"));
        assertEquals("payByAl", driver.current().getIntent().getStringExtra("mark"));

        String uid = signIn("王维");
        assertTrue(driver.current() instanceof PayActivity);
        assertNotNull(driver.findText("王维"));
        assertEquals("299", ordersOf(uid).get(0).get("money"));
        assertEquals("支付取消", AppDriver.lastToast());
    }

    @Test
    public void planCardsSetTheAmountOfTheOrder() throws Exception {
        profileTab();
        driver.click(driver.find("btn_login"));
        String uid = signIn("孟浩然");
        driver.click(driver.find("btn_upgrade"));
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
