/*
 * Builds a home screen that mixes fixed cards, lists fetched from the server and buttons that open
 * list pages, each of which is passed a zhuanJiId, a type or a sub1Id. initViews registers the
 * fragment on the default EventBus and then runs the setup steps in a fixed order, and
 * onDestroyView undoes the registration. Most click targets carry their id in a view tag: it is
 * stored either by this code (initHuabanImgGo, initNianjiStr, showMyCard2/3) or set on the view
 * before the click, and onClick and the card listeners read it back. Bus events refresh the nianji
 * label, the banner text and the user's own cards, and pass audio play, pause and replay requests
 * to the hosting BaseActivity. The nianji and shangxia values stored in MMKV decide both the label
 * on screen and which zhuanJiId the yuwen and yingyu buttons send.
 */
package so.dipan.mingjubao.fragment.trending;

import android.king.signature.model.MoXieGoSeek;
import android.king.signature.model.PlayMp3;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lxj.xpopup.XPopup;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.app.ActivityUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import link.fls.swipestack.SwipeStack;

import me.samlss.broccoli.Broccoli;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import so.dipan.mingjubao.MyApp;
import so.dipan.mingjubao.R;
import so.dipan.mingjubao.activity.LoginActivity;
import so.dipan.mingjubao.adapter.base.broccoli.BroccoliSimpleDelegateAdapter;
import so.dipan.mingjubao.core.BaseActivity;
import so.dipan.mingjubao.core.BaseFragment;
import so.dipan.mingjubao.databinding.FragmentTrendingBinding;
import so.dipan.mingjubao.model.ChangeHomeAd;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.GoYaoqing;
import so.dipan.mingjubao.model.IntoShuDanOk;
import so.dipan.mingjubao.model.VipInfo;
import so.dipan.mingjubao.model.VipInfoListCallback;
import so.dipan.mingjubao.utils.DemoDataProvider;
import so.dipan.mingjubao.utils.GlideRoundTransform;
import so.dipan.mingjubao.utils.MMKVUtils;

/**
 * One fragment serves as the OnClickListener for many views, and onClick tells them apart by id.
 * The SwipeStack listener methods are all empty.
 */
@Page
public class TrendingFragment extends BaseFragment<FragmentTrendingBinding> implements SwipeStack.SwipeStackListener,View.OnClickListener {


    /**
     * Set in initViews by casting getActivity(), and null until then. initMyKeWaiBook, the login
     * check in onClick and the audio event handlers all go through it.
     */
    BaseActivity baseActivity;
    /**
     * Created by initVipMore and filled by the goVipBookList response callback, so initVipMore
     * must run first, which initViews ensures.
     */
    BroccoliSimpleDelegateAdapter mVipBookAdapter;

    /**
     * Every binding.* field used in this fragment comes from the binding returned here.
     */
    @Override
    protected FragmentTrendingBinding viewBindingInflate(LayoutInflater inflater, ViewGroup container) {
        return FragmentTrendingBinding.inflate(inflater, container, false);
    }

    /**
     * Returning null means this fragment supplies no TitleBar of its own.
     */
    @Override
    protected TitleBar initTitle() {
        return null ;
    }


    /**
     * The order matters. initVipMore creates mVipBookAdapter before goVipBookList starts the
     * request whose callback refreshes it. initNianjiStr sets the gushiimg tag that the gushiimg
     * click listener reads. initMyKeWaiBook needs baseActivity, which is set just above.
     */
    @Override
    protected void initViews() {
        // Registers with the bus here and unregisters in onDestroyView. EventBus throws if the
        // same subscriber registers twice, so these two calls must stay paired.
        EventBus.getDefault().register(this);

        // Must come before initMyKeWaiBook, which reaches MyApp through
        // baseActivity.getApplicationContext().
        baseActivity=(BaseActivity)getActivity();

        initVipMore();
        goVipBookList();
        initHuabanImg();
        initNianjiStr();
        initMyKeWaiBook();
        // On devices where isVIVO is true, the nianji selector and three other views are removed
        // from the layout.
        if (isVIVO()){
            hideZhongxiaoXue();
        }
    }

    /**
     * A static check with no instance state: it compares Build.MANUFACTURER to the literal without
     * regard to case.
     */
    public static boolean isVIVO() {
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)){
            return true;
        }else
            return false;
    }

    /**
     * GONE removes the views from layout entirely, so no one can open the NianjiSelectPopUp from
     * selectnianji on these devices.
     */
    void hideZhongxiaoXue(){
        binding.selectnianji.setVisibility(View.GONE);
        binding.vivohide1.setVisibility(View.GONE);
        binding.vivohide2.setVisibility(View.GONE);
        binding.vivohide3.setVisibility(View.GONE);
    }

    /**
     * Binds eighteen fixed cards, three per row for rows item2 to item7, each to a title, a count
     * label, an id and an image. item2card3 and item5card1 are given the same id and image, so
     * both open the same list.
     */
    void initHuabanImg(){
        initHuabanImgGo(R.id.item2card1,R.id.item2card1Img,R.id.item2card1titlea,R.id.item2card1titleb,"宋词三百","296篇","63b197920f2f7d3de88372b7","https://cdn.example/1672877490257huabanImg_1672877490_63b197920f2f7d3de88372b7.png");
        initHuabanImgGo(R.id.item2card2,R.id.item2card2Img,R.id.item2card2titlea,R.id.item2card2titleb,"唐诗三百","318篇","63b197920f2f7d3de88372b8","https://cdn.example/1672877578626huabanImg_1672877578_63b197920f2f7d3de88372b8.png");
        initHuabanImgGo(R.id.item2card3,R.id.item2card3Img,R.id.item2card3titlea,R.id.item2card3titleb,"千秋好诗词","199篇","63b199dfaa089a3ef193473a","https://cdn.example/1672877612783huabanImg_1672877612_63b199dfaa089a3ef193473a.png");

        initHuabanImgGo(R.id.item3card1,R.id.item3card1Img,R.id.item3card1titlea,R.id.item3card1titleb,"千字文","25篇","63b1986be389793e410f799d","https://cdn.example/1672877603486huabanImg_1672877603_63b1986be389793e410f799d.png");
        initHuabanImgGo(R.id.item3card2,R.id.item3card2img,R.id.item3card2titlea,R.id.item3card2titleb,"列子","8篇","63b1986be389793e410f799e","https://cdn.example/1672877603828huabanImg_1672877603_63b1986be389793e410f799e.png");
        initHuabanImgGo(R.id.item3card3,R.id.item3card3img,R.id.item3card3titlea,R.id.item3card3titleb,"世说新语","36篇","63b1986be389793e410f799f","https://cdn.example/1672877604165huabanImg_1672877603_63b1986be389793e410f799f.png");

        initHuabanImgGo(R.id.item4card1,R.id.item4card1Img,R.id.item4card1titlea,R.id.item4card1titleb,"新概念英语一","72篇","63b1994fe0694d3ea3317f9c","https://cdn.example/1672877608741huabanImg_1672877608_63b1994fe0694d3ea3317f9c.png");
        initHuabanImgGo(R.id.item4card2,R.id.item4card2img,R.id.item4card2titlea,R.id.item4card2titleb,"新概念英语二","96篇","63b1994fe0694d3ea3317f9d","https://cdn.example/1672877609117huabanImg_1672877608_63b1994fe0694d3ea3317f9d.png");
        initHuabanImgGo(R.id.item4card3,R.id.item4card3img,R.id.item4card3titlea,R.id.item4card3titleb,"新概念英语三","60篇","63b1994fe0694d3ea3317f9e","https://cdn.example/1672877609475huabanImg_1672877609_63b1994fe0694d3ea3317f9e.png");

        initHuabanImgGo(R.id.item5card1,R.id.item5card1Img,R.id.item5card1titlea,R.id.item5card1titleb,"千秋好诗词","199篇","63b199dfaa089a3ef193473a","https://cdn.example/1672877612783huabanImg_1672877612_63b199dfaa089a3ef193473a.png");
        initHuabanImgGo(R.id.item5card2,R.id.item5card2img,R.id.item5card2titlea,R.id.item5card2titleb,"古诗词","283篇","63b199dfaa089a3ef193473b","https://cdn.example/1672877613129huabanImg_1672877612_63b199dfaa089a3ef193473b.png");
        initHuabanImgGo(R.id.item5card3,R.id.item5card3img,R.id.item5card3titlea,R.id.item5card3titleb,"我爱吟诵","163篇","63b199dfaa089a3ef193473c","https://cdn.example/1672877613473huabanImg_1672877613_63b199dfaa089a3ef193473c.png");

        initHuabanImgGo(R.id.item6card1,R.id.item6card1Img,R.id.item6card1titlea,R.id.item6card1titleb,"笠翁对韵","30篇","63b19aafb128ae3f5dbb99f8","https://cdn.example/1672877618337huabanImg_1672877618_63b19aafb128ae3f5dbb99f8.png");
        initHuabanImgGo(R.id.item6card2,R.id.item6card2img,R.id.item6card2titlea,R.id.item6card2titleb,"声律启蒙","30篇","63b19aafb128ae3f5dbb99f9","https://cdn.example/1672877618696huabanImg_1672877618_63b19aafb128ae3f5dbb99f9.png");
        initHuabanImgGo(R.id.item6card3,R.id.item6card3img,R.id.item6card3titlea,R.id.item6card3titleb,"幼学琼林","33篇","63b19aafb128ae3f5dbb99fa","https://cdn.example/1672877619068huabanImg_1672877618_63b19aafb128ae3f5dbb99fa.png");

        initHuabanImgGo(R.id.item7card1,R.id.item7card1Img,R.id.item7card1titlea,R.id.item7card1titleb,"动物作文","30篇","63b19e6104b1fe40489639a4","https://cdn.example/1672877620259huabanImg_1672877620_63b19e6104b1fe40489639a4.png");
        initHuabanImgGo(R.id.item7card2,R.id.item7card2img,R.id.item7card2titlea,R.id.item7card2titleb,"读后感","30篇","63b19e6104b1fe40489639a5","https://cdn.example/1672877620584huabanImg_1672877620_63b19e6104b1fe40489639a5.png");
        initHuabanImgGo(R.id.item7card3,R.id.item7card3img,R.id.item7card3titlea,R.id.item7card3titleb,"观后感","33篇","63b19e6104b1fe40489639a6","https://cdn.example/1672877620874huabanImg_1672877620_63b19e6104b1fe40489639a6.png");
    }

    /**
     * Loads the image with CenterCrop and then GlideRoundTransform(…, 10), so the rounding is
     * applied to the already cropped bitmap. The card's id goes into its tag, and the click
     * listener reads the tag at click time rather than capturing the argument.
     */
    void initHuabanImgGo(int cardId,int imgId,int titleAId,int titleBId ,String titleA , String titleB,String keWaiBid,String imgUrl){
        Glide.with(getContext())
                .load(imgUrl).transform(new CenterCrop(),new GlideRoundTransform(getContext(),10))
                .into((ImageView)findViewById(imgId));
        TextView titleAText = findViewById(titleAId);
        titleAText.setText(titleA);
        TextView titleBText = findViewById(titleBId);
        titleBText.setText(titleB);
        View card=findViewById(cardId);
        card.setTag(keWaiBid);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // Opens HuabanBeiListFragment with type "kewai", the same bundle shape that
                // gushiimg and the my-cards in onClick build.
                args.putString("zhuanJiId", v.getTag().toString());
                args.putString("type", "kewai");
                openNewPage(HuabanBeiListFragment.class, "val",args);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters after super.onDestroyView(), so the @Subscribe handlers stop receiving
        // events once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initListeners() {

        binding.homeAd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts a GoYaoqing event on the default bus. This fragment has no subscriber
                // for that event type.
                EventBus.getDefault().post(new GoYaoqing());
            }
        });
        binding.selectnianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDestroyOnDismiss(true) builds a new popup on each click. The label is
                // refreshed by the ChangeNianJiSelect handler, not here.
                new XPopup.Builder(getContext()).moveUpToKeyboard(false).isDestroyOnDismiss(true).asCustom(new NianjiSelectPopUp(getContext())).show();
            }
        });

        binding.yuwenGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The id is worked out when the button is clicked, so it follows whatever nianji
                // and shangxia are stored at that moment.
                args.putString("zhuanJiId", getZhuanJiIdByNianji("yuwen"));
                args.putString("type", "yuwen");
                openNewPage(HuabanBeiListFragment.class, "val",args);
            }
        });
        binding.yingyuGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // For yingyu, a value stored under the matching MMKV key takes precedence over the
                // built-in default id (see getZhuanJiIdByNianji).
                args.putString("zhuanJiId",getZhuanJiIdByNianji("yingyu"));
                args.putString("type", "yingyu");
                openNewPage(HuabanBeiListFragment.class, "val",args);

            }
        });

        binding.gushiimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // Reads the tag that initNianjiStr set from the stored nianji, so the id changes
                // with the selected nianji.
                args.putString("zhuanJiId", v.getTag().toString());
                args.putString("type", "kewai");
                openNewPage(HuabanBeiListFragment.class, "val",args);

            }
        });


        // All these views go to the one onClick below, which picks a branch by view id.
        binding.item1more.setOnClickListener(this);
        binding.item2more.setOnClickListener(this);
        binding.item3more.setOnClickListener(this);
        binding.item4more.setOnClickListener(this);
        binding.item5more.setOnClickListener(this);
        binding.item6more.setOnClickListener(this);
        binding.item7more.setOnClickListener(this);

        binding.nav1.setOnClickListener(this);
        binding.nav2.setOnClickListener(this);
        binding.nav3.setOnClickListener(this);
        binding.nav4.setOnClickListener(this);
        binding.nav5.setOnClickListener(this);

        binding.gushijinav.setOnClickListener(this);
        binding.item1card1.setOnClickListener(this);
        binding.item1card3.setOnClickListener(this);
        binding.item1card2.setOnClickListener(this);
        binding.bootomplane.setOnClickListener(this);

    }

    /**
     * Calls initNianjiStr to get the current label, which also redraws the label and gushiimg as a
     * side effect, and then maps the label to an id. For example, nianji "2" with shangxia "1"
     * gives the label "二年级上册", and the yuwen branch returns the third id listed. If kaimuType
     * matches neither branch, the empty string set at the start is returned.
     */
    String getZhuanJiIdByNianji(String kaimuType){
        String zhuanJiId="";
        String nianjiStr=initNianjiStr();
        if (kaimuType=="yuwen") {
            switch (nianjiStr) {
                case "一年级上册":
                    zhuanJiId = "63b18b8a6fe35d39aafe8052";
                    break;
                case "一年级下册":
                    zhuanJiId = "63b18b8a6fe35d39aafe8053";
                    break;
                case "二年级上册":
                    zhuanJiId = "63b18b8a6fe35d39aafe8054";
                    break;
                case "二年级下册":
                    zhuanJiId = "63b18b8a6fe35d39aafe8055";
                    break;
                case "三年级上册":
                    zhuanJiId = "63b18b8a6fe35d39aafe8056";
                    break;
                case "三年级下册":
                    zhuanJiId = "63b18b8a6fe35d39aafe8057";
                    break;
                case "四年级上册":
                    zhuanJiId = "63b18b8a6fe35d39aafe8058";
                    break;
                case "四年级下册":
                    zhuanJiId = "63b18b8a6fe35d39aafe8059";
                    break;
                case "五年级上册":
                    zhuanJiId = "63b18b8a6fe35d39aafe805a";
                    break;
                case "五年级下册":
                    zhuanJiId = "63b18b8a6fe35d39aafe805b";
                    break;
                case "六年级上册":
                    zhuanJiId = "63b18b8a6fe35d39aafe805c";
                    break;
                case "六年级下册":
                    zhuanJiId = "63b18b8a6fe35d39aafe805d";
                    break;
                case "七年级上册":
                    zhuanJiId = "63b18b8a6fe35d39aafe805e";
                    break;
                case "七年级下册":
                    zhuanJiId = "63b18b8a6fe35d39aafe805f";
                    break;
                case "八年级上册":
                    zhuanJiId = "63b18b8a6fe35d39aafe8060";
                    break;
                case "八年级下册":
                    zhuanJiId = "63b18b8a6fe35d39aafe8061";
                    break;
                case "九年级上册":
                    zhuanJiId = "63b18b8a6fe35d39aafe8062";
                    break;
                case "九年级下册":
                    zhuanJiId = "63b18b8a6fe35d39aafe8063";
                    break;
                case "高中全册":
                    zhuanJiId = "63b18b8a6fe35d39aafe8064";
                    break;
                // Labels not listed land here, for example nianji "3" with a shangxia other than
                // "1" or "2" gives "三年级" with no suffix and so falls back to the first yuwen id.
                default:
                    zhuanJiId = "63b18b8a6fe35d39aafe8052";
                    break;
            }
        } else if (kaimuType=="yingyu") {

            // Logs the label before the lookup, which helps trace which case matched.
            LogUtils.e("yingyuNianjiStr",nianjiStr);
            switch (nianjiStr) {
                case "一年级上册":
                    // The keys follow the pattern yingyu_<nianji>_<shangxia>, and the value stored
                    // there overrides the second argument, which is only the fallback. The
                    // high-school case uses yingyu_10_1.
                    zhuanJiId = MMKVUtils.getString("yingyu_1_1","63b18c1fa387d13a09afbf8c");
                    break;
                case "一年级下册":
                    zhuanJiId = MMKVUtils.getString("yingyu_1_2","63b18c1fa387d13a09afbf92");
                    break;
                case "二年级上册":
                    zhuanJiId = MMKVUtils.getString("yingyu_2_1","63b18c1fa387d13a09afbf98");
                    break;
                case "二年级下册":
                    zhuanJiId = MMKVUtils.getString("yingyu_2_2","63b18c1fa387d13a09afbf9e");
                    break;
                case "三年级上册":
                    zhuanJiId = MMKVUtils.getString("yingyu_3_1","63b18c1fa387d13a09afbfa4");
                    break;
                case "三年级下册":
                    zhuanJiId = MMKVUtils.getString("yingyu_3_2","63b18c1fa387d13a09afbfb9");
                    break;
                case "四年级上册":
                    zhuanJiId = MMKVUtils.getString("yingyu_4_1","63b18c1fa387d13a09afbfce");
                    break;
                case "四年级下册":
                    zhuanJiId = MMKVUtils.getString("yingyu_4_2","63b18c1fa387d13a09afbfcf");
                    break;
                case "五年级上册":
                    zhuanJiId = MMKVUtils.getString("yingyu_5_1","63b18c1fa387d13a09afbff8");
                    break;
                case "五年级下册":
                    zhuanJiId = MMKVUtils.getString("yingyu_5_2","63b18c1fa387d13a09afc00d");
                    break;
                case "六年级上册":
                    zhuanJiId = MMKVUtils.getString("yingyu_6_1","63b18c1fa387d13a09afc022");
                    break;
                case "六年级下册":
                    zhuanJiId = MMKVUtils.getString("yingyu_6_2","63b18c1fa387d13a09afc037");
                    break;
                case "七年级上册":
                    zhuanJiId = MMKVUtils.getString("yingyu_7_1","63b18c1fa387d13a09afc04c");
                    break;
                case "七年级下册":
                    zhuanJiId = MMKVUtils.getString("yingyu_7_2","63b18c1fa387d13a09afc053");
                    break;
                case "八年级上册":
                    zhuanJiId = MMKVUtils.getString("yingyu_8_1","63b18c1fa387d13a09afc05a");
                    break;
                case "八年级下册":
                    zhuanJiId = MMKVUtils.getString("yingyu_8_2","63b18c1fa387d13a09afc061");
                    break;
                case "九年级上册":
                    zhuanJiId = MMKVUtils.getString("yingyu_9_1","63b18c20a387d13a09afc068");
                    break;
                case "九年级下册":
                    zhuanJiId = MMKVUtils.getString("yingyu_9_2","63b18c20a387d13a09afc06f");
                    break;
                case "高中全册":
                    zhuanJiId = MMKVUtils.getString("yingyu_10_1","63b18c20a387d13a09afc076");
                    break;
                default:
                    // The default branch never reads MMKV, so an unmatched label always gets this
                    // fixed id.
                    zhuanJiId = "63b18c1fa387d13a09afbf8c";
                    break;
            }
        }
        return zhuanJiId;
    }

    //初始化年纪
    String initNianjiStr(){
        String nianjiLabel="";
        ImageView gushiimg=findViewById(R.id.gushiimg);
        // Both values fall back to "1" when nothing is stored, so a fresh install shows "一年级上册".
        String nianji= MMKVUtils.getString("nianji","1");
        String shangxia= MMKVUtils.getString("shangxia","1");
        String nianjistr="";
        String shangxiastr="";
        // A shangxia other than "1" or "2" leaves the suffix empty.
        switch (shangxia) {
            case "1":
                shangxiastr = "上册";
                break;
            case "2":
                shangxiastr = "下册";
                break;

        }
        // Runs after the shangxia switch, so nianji "10" always gets "全册" whatever shangxia holds.
        // This is the suffix the "高中全册" cases in getZhuanJiIdByNianji expect.
        if (nianji.equals("10")){
            shangxiastr="全册";
        }
        // Besides the label text, this sets the gushiimg drawable and tag: nianji 1–6 share one
        // pair, 7–9 a second and 10 a third. Any other nianji leaves the image and tag as they
        // were, and the label is then only the suffix.
        switch (nianji) {
            case "1":
                gushiimg.setImageDrawable(getResources().getDrawable(R.drawable.gushiback));
                gushiimg.setTag("63b97b99b41508042a37f240");
                nianjistr = "一年级";
                break;
            case "2":
                gushiimg.setImageDrawable(getResources().getDrawable(R.drawable.gushiback));
                gushiimg.setTag("63b97b99b41508042a37f240");
                nianjistr = "二年级";
                break;
            case "3":
                gushiimg.setImageDrawable(getResources().getDrawable(R.drawable.gushiback));
                gushiimg.setTag("63b97b99b41508042a37f240");
                nianjistr = "三年级";
                break;
            case "4":
                gushiimg.setImageDrawable(getResources().getDrawable(R.drawable.gushiback));
                gushiimg.setTag("63b97b99b41508042a37f240");
                nianjistr = "四年级";
                break;
            case "5":
                gushiimg.setImageDrawable(getResources().getDrawable(R.drawable.gushiback));
                gushiimg.setTag("63b97b99b41508042a37f240");
                nianjistr = "五年级";
                break;
            case "6":
                gushiimg.setImageDrawable(getResources().getDrawable(R.drawable.gushiback));
                gushiimg.setTag("63b97b99b41508042a37f240");
                nianjistr = "六年级";
                break;
            case "7":
                gushiimg.setImageDrawable(getResources().getDrawable(R.drawable.gushiback2));
                gushiimg.setTag("63b97c26b41508042a37f241");
                nianjistr = "七年级";
                break;
            case "8":
                gushiimg.setImageDrawable(getResources().getDrawable(R.drawable.gushiback2));
                gushiimg.setTag("63b97c26b41508042a37f241");
                nianjistr = "八年级";
                break;
            case "9":
                gushiimg.setImageDrawable(getResources().getDrawable(R.drawable.gushiback2));
                gushiimg.setTag("63b97c26b41508042a37f241");
                nianjistr = "九年级";
                break;
            case "10":
                gushiimg.setImageDrawable(getResources().getDrawable(R.drawable.gushiback3));
                gushiimg.setTag("63b97d65b41508042a37f242");
                nianjistr = "高中";
                break;
        }
        // For example, nianji "8" and shangxia "2" give "八年级" + "下册" = "八年级下册", which is both
        // shown and returned.
        nianjiLabel=nianjistr+shangxiastr;
        TextView nianjiText = findViewById(R.id.nianjistr);
        nianjiText.setText(nianjiLabel);

        return nianjiLabel;
    }

    /**
     * When a ChangeNianJiSelect event arrives, the label and gushiimg are rebuilt from the values
     * stored in MMKV.
     */
    @Subscribe
    public void onEventMainThread(ChangeNianJiSelect changeNianJiSelect) {
        initNianjiStr();
    }


    /**
     * The checks are separate ifs, but view ids are unique, so each click matches at most one
     * branch.
     */
    @Override
    public void onClick(View v) {
        int vid=v.getId();
        if (vid == R.id.item3more || vid == R.id.item4more || vid == R.id.item5more || vid == R.id.item6more || vid == R.id.item7more || vid == R.id.nav1 || vid==R.id.nav2 || vid==R.id.nav3 || vid==R.id.nav4 || vid==R.id.nav5) {
            // These views must already carry a tag. Its string form is passed as sub1Id to
            // HuanbanMoreListFragment.
            String sub1Id= v.getTag().toString();
            Bundle args = new Bundle();
            args.putString("sub1Id", sub1Id);
            openNewPage(HuanbanMoreListFragment.class, "val",args);
        }
        // item1more opens the same list page with type "my" and no sub1Id.
        if (vid == R.id.item1more ){
            Bundle args = new Bundle();
            args.putString("type", "my");
            openNewPage(HuanbanMoreListFragment.class, "val",args);
        }
        // Both ids open HuanbanMoreListGuWenFragment with no arguments.
        if (vid == R.id.item2more || vid == R.id.gushijinav){
            openNewPage(HuanbanMoreListGuWenFragment.class);

        }
        //我的课外
        if (vid == R.id.item1card2 || vid == R.id.item1card3 ){
            Bundle args = new Bundle();
            // The tag here is the getAddTime() value that showMyCard2 or showMyCard3 stored, and
            // it is sent as zhuanJiId.
            args.putString("zhuanJiId", v.getTag().toString());
            args.putString("type", "kewai");
            openNewPage(HuabanBeiListFragment.class, "val",args);
        }
        if (vid == R.id.item1card1 ){
            // A null or empty uid counts as not logged in (blankj's StringUtils.isEmpty treats
            // null as empty), which sends the user to LoginActivity.
            if (!StringUtils.isEmpty(((MyApp) baseActivity.getApplicationContext()).getUid())) {
                Bundle args = new Bundle();
                args.putString("type", "ziZhi");
                openNewPage(HuanbanMoreListFragment.class, "val",args);
            }else{
                ActivityUtils.startActivity(LoginActivity.class);
            }
        }

    }

    @Override
    public void onViewSwipedToLeft(int i) {

    }

    @Override
    public void onViewSwipedToRight(int i) {

    }

    @Override
    public void onStackEmpty() {

    }


    /**
     * Sets the default text first and then replaces it with the event's string when that string is
     * not empty.
     */
    @Subscribe
    public void onEventMainThread(ChangeHomeAd homeAd) {
        binding.homeAd2text.setText("终身会员邀请好友,好友立得20元+7天速背!");
        if (StringUtils.isEmpty(homeAd.getStr())){
            binding.homeAd2text.setText("终身会员邀请好友,好友立得20元+7天速背!");
        }else{
            binding.homeAd2text.setText(homeAd.getStr());
        }

    }

    /**
     * When an IntoShuDanOk event arrives, the user's own two cards are fetched and redrawn again.
     */
    @Subscribe
    public void onEventMainThread(IntoShuDanOk intoShuDan) {
        initMyKeWaiBook();
    }


    /**
     * Sends no request when the uid is empty, so the my-cards keep their layout state. The request
     * asks for at most two entries ("limit" "2"). A response with more than two entries changes
     * nothing, because only sizes 1 and 2 are handled.
     */
    void initMyKeWaiBook(){
        MyApp app=(MyApp)baseActivity.getApplicationContext();
        if(!StringUtils.isEmpty(app.getUid())){
            String url=new G().getDefaultHost()+"vip/getMyKeWaiBook";
            OkHttpUtils.post()
                    .url(url)
                    .addParams("uid",app.getUid())
                    .addParams("limit","2")
                    .build()
                    .execute(new VipInfoListCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a failed request only a toast is shown, and the cards keep
                            // whatever they showed before.
                            ToastUtils.showShort("失败");
                        }

                        @Override
                        public void onResponse(List<VipInfo> response, int id) {
                            if (!CollectionUtils.isEmpty(response)){
                                // One entry fills only the second card, and showMyCard2 hides the
                                // third. With two entries, showMyCard2 must run before
                                // showMyCard3, because it hides card3 and showMyCard3 then shows
                                // it again.
                                if (response.size()==1){
                                    showMyCard2(response.get(0));

                                }else if (response.size()==2){
                                    showMyCard2(response.get(0));
                                    showMyCard3(response.get(1));
                                }
                            }else{
                                // INVISIBLE rather than GONE keeps the space for both cards and
                                // their texts in the layout.
                                findViewById(R.id.item1card2)
                                        .setVisibility(View.INVISIBLE);
                                findViewById(R.id.mynulltext2).setVisibility(View.INVISIBLE);

                                findViewById(R.id.item1card3)
                                        .setVisibility(View.INVISIBLE);
                                findViewById(R.id.mynulltext3).setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        }
    }

    void showMyCard1(VipInfo vipInfo){
        findViewById(R.id.item1card1)
                .setTag(vipInfo.getAddTime());
        findViewById(R.id.mynulltext).setVisibility(View.VISIBLE);
        ImageView item1card1Img=findViewById(R.id.item1card1Img);
        Glide.with(getContext())
                .load(vipInfo.getImg())
                .into(item1card1Img);
        TextView  titleText =findViewById(R.id.item1card1titlea);
        titleText.setText(vipInfo.getTitle());

        findViewById(R.id.item1card2)
                .setVisibility(View.INVISIBLE);

        findViewById(R.id.item1card3)
                .setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the entry's addTime in the card tag for onClick, makes card2 and its text visible,
     * and hides card3. A later showMyCard3 call can show card3 again.
     */
    void showMyCard2(VipInfo vipInfo){

        findViewById(R.id.item1card2)
                .setTag(vipInfo.getAddTime());
        findViewById(R.id.item1card2)
                .setVisibility(View.VISIBLE);
        findViewById(R.id.mynulltext2).setVisibility(View.VISIBLE);

        ImageView item1card2Img=findViewById(R.id.item1card2Img);
        Glide.with(getContext())
                .load(vipInfo.getImg())
                .into( item1card2Img);
        TextView  titleText =findViewById(R.id.item1card2titlea);
        titleText.setText(vipInfo.getTitle());

        findViewById(R.id.item1card3)
                .setVisibility(View.INVISIBLE);
    }

    void showMyCard3(VipInfo vipInfo){

        // Like card2, the tag holds addTime, which onClick later sends as zhuanJiId.
        findViewById(R.id.item1card3)
                .setTag(vipInfo.getAddTime());
        findViewById(R.id.item1card3)
                .setVisibility(View.VISIBLE);
        findViewById(R.id.mynulltext3).setVisibility(View.VISIBLE);

        ImageView  item1card3Img=findViewById(R.id.item1card3Img);
        Glide.with(getContext())
                .load(vipInfo.getImg())
                .into(item1card3Img);
        TextView  titleText =findViewById(R.id.item1card3titlea);
        titleText.setText(vipInfo.getTitle());
    }


    //VIP书籍
    void initVipMore() {
        // VirtualLayoutManager goes together with the DelegateAdapter below, and the
        // GridLayoutHelper(2) given to the adapter sets out the items in two columns.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        virtualLayoutManager.setSmoothScrollbarEnabled(true);
        binding.recyclerViewVip.setLayoutManager(virtualLayoutManager);

        // Nested scrolling is turned off, so this list does not take part in nested scrolling with
        // its parents.
        binding.recyclerViewVip.setHasFixedSize(true);
        binding.recyclerViewVip.setNestedScrollingEnabled(false);

        // Gives this list its own pool and keeps up to 100 recycled views of view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        binding.recyclerViewVip.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 100);


        // Starts with DemoDataProvider.getDemoVipItems(). These items stay until goVipBookList
        // receives a non-empty response and calls refresh.
        mVipBookAdapter = new BroccoliSimpleDelegateAdapter<VipInfo>(R.layout.adapter_ting_list_item, new GridLayoutHelper(2), DemoDataProvider.getDemoVipItems()) {
            @Override
            protected void onBindData(RecyclerViewHolder holder, VipInfo model, int position) {
                // A null model is skipped, so that row is not bound at all.
                if (model != null) {

                    // The item title and image come from the VipInfo model. Glide loads getImg()
                    // into the vip_item_img view.
                    holder.text(R.id.vip_item_title, model.getTitle());
                    Glide.with(getContext())
                            .load(model.getImg())
                            .into(holder.getImageView(R.id.vip_item_img));
                    holder.click(R.id.card_view_vip, v -> {
                    });
                }
            }

            @Override
            protected void onBindBroccoli(RecyclerViewHolder holder, Broccoli broccoli) {

            }
        };

        // The delegate adapter wraps mVipBookAdapter and is bound to the same
        // VirtualLayoutManager, which is what the vlayout classes require.
        DelegateAdapter delegateAdapterTing = new DelegateAdapter(virtualLayoutManager);
        delegateAdapterTing.addAdapter(mVipBookAdapter);
        binding.recyclerViewVip.setAdapter(delegateAdapterTing);
    }
    void goVipBookList(){
        // The POST carries no parameters, so the list it fetches does not depend on the user.
        String url=new G().getDefaultHost()+"koucaiBook/getListTingBookNew";
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new VipInfoListCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure, the demo items placed by initVipMore stay visible.
                        ToastUtils.showShort("请求失败");
                    }

                    @Override
                    public void onResponse(List<VipInfo> response, int id) {
                        if(!CollectionUtils.isEmpty(response)) {
                            // The minimum height is counted per item, not per row of two, in
                            // pixels since setMinimumHeight takes pixels. For example, 6 items
                            // give 6 × 270 = 1620.
                            int minHeight=response.size()*270;
                            binding.recyclerViewVip.setMinimumHeight(minHeight);
                            // An empty or null response skips this step, so neither the height nor
                            // the items change.
                            mVipBookAdapter.refresh(response);
                        }
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(final PlayMp3 playMp3) {
        // A stop request pauses playback through baseActivity. Otherwise playback starts only when
        // the event carries a non-empty URL.
        if (playMp3.isGoStop()) {
            baseActivity.goMp3Pasu();
        } else {
            if (!StringUtils.isEmpty(playMp3.getPlayMp3Url())) {
                baseActivity.goMp3Play(playMp3.getPlayMp3Url(),false,false);
            }
        }
    }
    /**
     * Any MoXieGoSeek event triggers goMp3RePlay, and the event's own content is not read.
     */
    @Subscribe
    public void onEventMainThread(final MoXieGoSeek moXieGoSeek) {
        baseActivity.goMp3RePlay();
    }
}
