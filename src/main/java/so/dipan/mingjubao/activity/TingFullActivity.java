package so.dipan.mingjubao.activity;

import android.app.Activity;

// PLACEHOLDER: replaced under its issue.
public class TingFullActivity extends Activity {
}
