package so.dipan.mingjubao.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.core.BaseActivity;
import so.dipan.mingjubao.fragment.song.TingFenxiangSongCardFragment;

public class TingFenxiangActivity extends BaseActivity {

    /**
     * Extras of the starting intent, which are null if the intent carries none.
     */
    public Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ting_fenxiang);
        bundle = this.getIntent().getExtras();
        initViews();
    }

    private void initViews() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The card fragment is added on every onCreate, including when the activity is recreated.
        transaction.add(R.id.content, new TingFenxiangSongCardFragment());
        transaction.commit();
    }
}
