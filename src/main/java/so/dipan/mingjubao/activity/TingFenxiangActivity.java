/*
 * Shows a shared-song card by adding TingFenxiangSongCardFragment to the content container, and
 * keeps the launching intent's extras in the public bundle field.
 */
package so.dipan.mingjubao.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.core.BaseActivity;
import so.dipan.mingjubao.fragment.song.TingFenxiangSongCardFragment;

public class TingFenxiangActivity extends BaseActivity {

    /**
     * Holds the extras of the launching intent; it is null when the intent carries no extras.
     */
    public Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ting_fenxiang);
        bundle = this.getIntent().getExtras();
        // A recreated activity gets its card fragment back from the saved state.
        if (savedInstanceState == null) {
            initViews();
        }
    }

    private void initViews() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Adds the card into the R.id.content container of activity_ting_fenxiang, which therefore
        // must define that id.
        transaction.add(R.id.content, new TingFenxiangSongCardFragment());
        transaction.commit();
    }
}
