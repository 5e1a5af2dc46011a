/*
 * Builds the privacy-policy alert dialog and returns it already showing, so a caller may keep it
 * to dismiss later.
 */
package so.dipan.mingjubao.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.xuexiang.xutil.XUtil;

public final class Utils {

    private Utils() {
    }

    /**
     * The first-start privacy dialog: agreeing runs the given listener; declining ends the app.
     */
    public static Dialog showPrivacyDialog(Context context, DialogInterface.OnClickListener onAgree) {
        // Not cancelable, so neither back nor a tap outside closes it and the user must pick a
        // button; declining dismisses the dialog before the app exits.
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle("隐私政策")
                .setMessage("欢迎使用名句宝！我们依据隐私政策收集和使用必要的信息，用于登录、背诵录音和听书等功能。请在使用前阅读并同意。")
                .setCancelable(false)
                .setPositiveButton("同意", onAgree)
                .setNegativeButton("不同意", (d, which) -> {
                    d.dismiss();
                    XUtil.exitApp();
                })
                .create();
        dialog.show();
        return dialog;
    }
}
