package so.dipan.mingjubao.activity;

import android.app.Activity;

// PLACEHOLDER: replaced under its issue.
public class GuShiDynastyZuozheActivity extends Activity {
}
