/*
 * Hosts the app's four main pages in a ViewPager and keeps the bottom navigation in step with it
 * both ways. Swiping checks the menu item at the same index, and tapping an item moves the pager
 * to the page whose index matches the item's title in the home_titles array. It also handles the
 * hardware keys itself: it steps music volume on the volume keys, and it exits the app only after
 * two back presses within two seconds.
 */
package so.dipan.mingjubao.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.xuexiang.xui.adapter.FragmentAdapter;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.ClickUtils;
import com.xuexiang.xutil.common.CollectionUtils;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.core.BaseActivity;
import so.dipan.mingjubao.core.BaseFragment;
import so.dipan.mingjubao.databinding.ActivityMainBinding;
import so.dipan.mingjubao.fragment.TopbeiFragment;
import so.dipan.mingjubao.fragment.profile.ProfileFragment;
import so.dipan.mingjubao.fragment.song.SongFragment;
import so.dipan.mingjubao.fragment.trending.TrendingFragment;

public class MainActivity extends BaseActivity<ActivityMainBinding> implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener, ClickUtils.OnClick2ExitListener {

    /**
     * Page titles from resources. Their order must match the fragment array and the bottom menu,
     * because a tapped menu title is turned into a pager position by its index here.
     */
    private String[] mTitles;

    @Override
    protected ActivityMainBinding viewBindingInflate(LayoutInflater inflater) {
        return ActivityMainBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
    }

    private void initViews() {
        mTitles = ResUtils.getStringArray(R.array.home_titles);
        BaseFragment[] mFragments = new BaseFragment[]{
                new SongFragment(),
                new TrendingFragment(),
                new TopbeiFragment(),
                new ProfileFragment(),
        };
        FragmentAdapter adapter = new FragmentAdapter<>(getSupportFragmentManager(), mFragments);
        // A limit of 4 keeps up to four pages on each side of the current one alive, so all four
        // fragments stay created once built and switching tabs does not rebuild them.
        binding.includeMain.viewPager.setOffscreenPageLimit(4);
        binding.includeMain.viewPager.setAdapter(adapter);
    }

    protected void initListeners() {
        binding.includeMain.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The pager position is used directly as the menu index, so page i must correspond
                // to menu item i.
                binding.includeMain.bottomNavigation.getMenu().getItem(position).setChecked(true);
            }
        });
        binding.includeMain.bottomNavigation.setOnNavigationItemSelectedListener(this);
        // A null tint list shows the menu icons in their own colours instead of tinting them.
        binding.includeMain.bottomNavigation.setItemIconTintList(null);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Raises the music stream one step from the level read just above and shows the
                // system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, AudioManager.FLAG_SHOW_UI);
                break;
            //其他按键
            case KeyEvent.KEYCODE_BACK:
                // The first back press calls onRetry; a second press within 2000 ms calls onExit.
                ClickUtils.exitBy2Click(2000, this);
                break;
            default:

                break;
        }
        // Returning true for every key, including those that fall to default, marks the event
        // handled, so the base onKeyDown never runs and back never finishes the activity directly.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // For example, if the tapped item's title equals the second entry of home_titles, position
        // is 1 and the pager shows TrendingFragment; with no matching title the result is -1.
        int position = CollectionUtils.arrayIndexOf(mTitles, item.getTitle());
        LogUtils.e("1111", position);
        if (position != -1) {
            // Passing false switches pages without the scroll animation.
            binding.includeMain.viewPager.setCurrentItem(position, false);
            return true;
        }
        // Returning false leaves the tapped item unselected.
        return false;
    }

    @Override
    public void onRetry() {
        ToastUtils.showShort("再按一次退出程序");
    }

    @Override
    public void onExit() {
        XUtil.exitApp();
    }

}
