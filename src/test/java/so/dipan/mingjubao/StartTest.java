/*
 * Drives the app with Robolectric from the splash screen. On a first start the privacy dialog must
 * show, and accepting it stores consent and reaches MainActivity. A start with consent already
 * stored skips the dialog. The first test also checks that each bottom tab selects its ViewPager
 * page, and that leaving the main screen takes two back presses.
 */
package so.dipan.mingjubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import so.dipan.mingjubao.activity.MainActivity;
import so.dipan.mingjubao.activity.SplashActivity;
import so.dipan.mingjubao.utils.SettingUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAsksConsentThenTabsSwitchAndTwoBacksEndTheApp() {
        AppDriver driver = new AppDriver();
        driver.start(SplashActivity.class);
        driver.waitFor(600);
        assertNotNull("the privacy dialog shows on a first start", driver.findText("同意"));
        driver.click(driver.findText("同意"));
        assertTrue(SettingUtils.isAgreePrivacy());
        assertTrue(driver.current() instanceof MainActivity);

        ViewPager pager = (ViewPager) driver.find("view_pager");
        String[] titles = {"背诵", "发现", "听", "我的"};
        // Walking from the last tab to the first means each tap must move the pager away from the
        // page the previous step checked.
        for (int i = titles.length - 1; i >= 0; i--) {
            driver.click(driver.findText(titles[i]));
            assertEquals(i, pager.getCurrentItem());
        }

        // The first back only shows the toast and keeps MainActivity; the second, sent at once,
        // must leave no current activity.
        driver.back();
        assertEquals("再按一次退出程序", AppDriver.lastToast());
        assertTrue(driver.current() instanceof MainActivity);
        driver.back();
        assertNull("a second back within 2 s ends the app", driver.current());
    }

    @Test
    public void anAgreedUserGoesStraightToTheMainScreen() {
        AppDriver driver = new AppDriver();
        // Consent is stored before the splash screen starts, so that launch already sees the flag
        // set.
        SettingUtils.setIsAgreePrivacy(true);
        driver.start(SplashActivity.class);
        driver.waitFor(600);
        assertNull(driver.findText("同意"));
        assertTrue(driver.current() instanceof MainActivity);
    }
}
