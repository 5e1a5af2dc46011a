package so.dipan.mingjubao.wxapi;

import android.app.Activity;

// PLACEHOLDER: replaced under its issue.
public class WXEntryActivity extends Activity {
}
