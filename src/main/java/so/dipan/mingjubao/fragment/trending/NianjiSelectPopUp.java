/*
 * A dialog for choosing a grade and a term. Both values are held as strings in nianji and
 * shangxia, seeded from MMKV with "1" as the default for each. Every chip in the two grade rows
 * and the term row carries its value as its view tag. Tapping a chip overwrites the matching field
 * and recolors all rows through showSelected. Only 确定 writes both values back to MMKV and posts
 * ChangeNianJiSelect before dismissing, so closing the dialog any other way leaves the stored
 * values unchanged.
 */
package so.dipan.mingjubao.fragment.trending;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lxj.xpopup.core.CenterPopupView;

import org.greenrobot.eventbus.EventBus;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.utils.MMKVUtils;

/**
 * Grade choice: one of 一年级…九年级/高中 ("nianji" "1".."10") and 上册/下册 ("shangxia" "1"/"2").
 * 确定 stores both and posts ChangeNianJiSelect.
 */
public class NianjiSelectPopUp extends CenterPopupView {

    /**
     * Working copies of the choice; they reach storage only when 确定 is pressed.
     */
    String nianji;
    String shangxia;

    public NianjiSelectPopUp(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_nianji_select;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        nianji = MMKVUtils.getString("nianji", "1");
        shangxia = MMKVUtils.getString("shangxia", "1");
        bindRow(R.id.nianjirow1, true);
        bindRow(R.id.nianjirow2, true);
        bindRow(R.id.shangxiarow, false);
        showSelected();
        findViewById(R.id.nianjiok).setOnClickListener(v -> {
            MMKVUtils.put("nianji", nianji);
            MMKVUtils.put("shangxia", shangxia);
            EventBus.getDefault().post(new ChangeNianJiSelect());
            dismiss();
        });
    }

    /**
     * Every direct child of the row becomes a chip, and its tag's toString is taken as the value;
     * isNianji picks which field the chip writes.
     */
    void bindRow(int rowId, boolean isNianji) {
        ViewGroup row = findViewById(rowId);
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setOnClickListener(v -> {
                if (isNianji) {
                    nianji = v.getTag().toString();
                } else {
                    shangxia = v.getTag().toString();
                }
                showSelected();
            });
        }
    }

    void showSelected() {
        int[] rows = {R.id.nianjirow1, R.id.nianjirow2, R.id.shangxiarow};
        for (int rowId : rows) {
            ViewGroup row = findViewById(rowId);
            // The term row is compared against shangxia, and both grade rows against nianji, so
            // exactly the grade rows share one selection.
            String selected = rowId == R.id.shangxiarow ? shangxia : nianji;
            for (int i = 0; i < row.getChildCount(); i++) {
                // A chip is colored songline when the selected string equals its tag and chip_text
                // otherwise; String.equals only matches String tags, so a tag of another type
                // never shows as selected.
                View chip = row.getChildAt(i);
                ((TextView) chip).setTextColor(ContextCompat.getColor(getContext(),
                        selected.equals(chip.getTag()) ? R.color.songline : R.color.chip_text));
            }
        }
    }
}
