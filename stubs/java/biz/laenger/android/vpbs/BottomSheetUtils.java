// Stand-in for vpbs (biz.laenger.android.vpbs), which no registry serves: makes the bottom sheet around a ViewPager
// look for its scrolling child again whenever another page is shown.
package biz.laenger.android.vpbs;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

public final class BottomSheetUtils {

    private BottomSheetUtils() {
    }

    public static void setupViewPager(final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                relayoutSheet(viewPager);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    relayoutSheet(viewPager);
                }
            }
        });
    }

    /** A new layout of the sheet makes Material's behavior look for the sheet's scrolling child again. */
    private static void relayoutSheet(ViewPager viewPager) {
        View view = viewPager;
        while (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof ViewPagerBottomSheetBehavior) {
                final View sheet = view;
                sheet.post(sheet::requestLayout);
                return;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
    }
}
