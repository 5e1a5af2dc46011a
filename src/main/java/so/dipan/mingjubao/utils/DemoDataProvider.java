package so.dipan.mingjubao.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import so.dipan.mingjubao.model.ElemeGroupedItem;
import so.dipan.mingjubao.model.GushiZuopin;
import so.dipan.mingjubao.model.MusicStyleItem;
import so.dipan.mingjubao.model.SearchZuoZheAndWork;
import so.dipan.mingjubao.model.VipInfo;
import so.dipan.mingjubao.model.ZuoZheColList;

/**
 * Lists shown before the backend answers, and the fixed category / author groups of the poetry
 * library. Category and author ids are the backend's (stubs/server/data.json); each call returns
 * a new mutable list.
 */
public class DemoDataProvider {

    /** Group, then "id|title|works" per category. */
    private static final String[][] CATEGORIES = {
            {"主题", "101|写景|10", "102|思乡|4", "103|送别|4", "104|田园|3", "105|爱国|2"},
            {"学段", "106|小学古诗|14", "107|初中古诗|3", "108|高中古诗|3"},
    };

    /** Dynasty, then "id|name|works" per author. */
    private static final String[][] AUTHORS = {
            {"周", "216|孔子|1"},
            {"三国", "212|曹操|1"},
            {"晋", "211|陶渊明|2"},
            {"唐", "201|李白|3", "202|杜甫|2", "203|王维|2", "204|白居易|1", "205|李商隐|1", "206|孟浩然|1",
                    "214|王之涣|1", "217|柳宗元|1", "218|孟郊|1"},
            {"宋", "207|苏轼|2", "208|李清照|2", "209|辛弃疾|1", "210|陆游|1", "215|柳永|1"},
            {"清", "213|纳兰性德|1"},
    };

    public static List<GushiZuopin> getTingItems2() {
        List<GushiZuopin> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            list.add(new GushiZuopin("", "", "", "", 0));
        }
        return list;
    }

    public static List<SearchZuoZheAndWork.WorkO> getTingItems3() {
        return new ArrayList<>();
    }

    public static List<SearchZuoZheAndWork.ZuozheO> getTingItems4() {
        return new ArrayList<>();
    }

    public static List<ZuoZheColList.ListO> getTingItems6() {
        List<ZuoZheColList.ListO> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            list.add(new ZuoZheColList.ListO("", 0));
        }
        return list;
    }

    public static List<VipInfo> getDemoVipItems() {
        List<VipInfo> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            list.add(new VipInfo("", "", ""));
        }
        return list;
    }

    public static List<MusicStyleItem> getMusicStyleItems() {
        List<MusicStyleItem> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            list.add(new MusicStyleItem("", ""));
        }
        return list;
    }

    /** The poetry categories; an item's id is sent as "cid". */
    public static List<ElemeGroupedItem> getGroupItems2(Context context) {
        return grouped(CATEGORIES);
    }

    /** The authors grouped by dynasty; an item's id is sent as "zid", a header as "dynasty". */
    public static List<ElemeGroupedItem> getGroupItems3(Context context) {
        return grouped(AUTHORS);
    }

    private static List<ElemeGroupedItem> grouped(String[][] groups) {
        List<ElemeGroupedItem> list = new ArrayList<>();
        for (String[] g : groups) {
            list.add(new ElemeGroupedItem(true, g[0]));
            for (int i = 1; i < g.length; i++) {
                String[] f = g[i].split("\\|");
                list.add(new ElemeGroupedItem(new ElemeGroupedItem.ItemInfo(f[1], g[0], f[2] + "篇", f[0])));
            }
        }
        return list;
    }
}
