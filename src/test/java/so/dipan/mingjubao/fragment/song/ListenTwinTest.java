package so.dipan.mingjubao.fragment.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static so.dipan.mingjubao.fragment.song.ReciteTest.shown;

import android.content.Intent;
import android.os.Bundle;

import com.xuexiang.xpage.core.CoreSwitchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.QiniuServer;
import so.dipan.mingjubao.AppDriver;
import so.dipan.mingjubao.activity.TingFenxiangActivity;
import so.dipan.mingjubao.core.BaseActivity;

/** The listening twin, opened as the full player opens it: read-aloud page and share card of a work. */
@RunWith(RobolectricTestRunner.class)
public class ListenTwinTest {

    @Test
    public void readAloudShowsTheWorkAndTheShareCardUploadsItsImage() {
        AppDriver driver = new AppDriver();
        Bundle val = new Bundle();
        val.putString("homeInSongId", "1007");
        Bundle args = new Bundle();
        args.putBundle("val", val);
        driver.start(new Intent(driver.app(), BaseActivity.class).putExtra("SwitchBean",
                new CoreSwitchBean(TingFenxiangFragment.class, args).setNewActivity(true)));
        driver.waitFor(300);
        assertEquals("送元二使安西", shown(driver, "pagetexttitle"));
        assertEquals("唐·王维", shown(driver, "pagetextdes2"));
        assertTrue(shown(driver, "pagetextcontent").startsWith("渭城朝雨浥轻尘"));

        driver.start(new Intent(driver.app(), TingFenxiangActivity.class)
                .putExtra("songItemId", "1007").putExtra("isHaveRec", false));
        driver.waitFor(300);
        assertEquals("送元二使安西", shown(driver, "cardtitle"));
        driver.click(driver.find("share"));
        driver.waitFor(500);
        String links = shown(driver, "links");
        assertTrue(links, links.matches("卡片：https://media.example/card_\\d+\\.png\n"));
        assertTrue(new File(QiniuServer.STORE, links.substring(links.lastIndexOf('/') + 1).trim()).length() > 0);
        driver.finishAll();
    }
}
