/*
 * Shows the page named by the "url" argument in an in-app WebView with JavaScript enabled. The
 * inherited title bar is recoloured, and its left button pops this page off the stack.
 */
package so.dipan.mingjubao.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.LogUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import so.dipan.mingjubao.R;
import so.dipan.mingjubao.core.BaseFragment;
import so.dipan.mingjubao.databinding.FragmentWebBinding;

@Page(name = ".")
public class WebFragment extends BaseFragment<FragmentWebBinding> {

    @Override
    protected FragmentWebBinding viewBindingInflate(LayoutInflater inflater, ViewGroup container) {
        return FragmentWebBinding.inflate(inflater, container, false);
    }

    @Override
    protected TitleBar initTitle() {
        TitleBar titleBar = super.initTitle();
        titleBar.setBackgroundColor(ColorUtils.string2Int("#ba2636"));
        return titleBar.setLeftClickListener(view -> popToBack());
    }

    @Override
    protected void initViews() {
        // The page must be opened with arguments that hold "url". Without any arguments,
        // getArguments() returns null and this line throws.
        String url = getArguments().getString("url");
        LogUtils.e("url",url);
        WebView myWebView = findViewById(R.id.webView);
        // A plain WebViewClient makes links clicked in the page load inside this WebView instead
        // of being passed to another app.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadUrl(url);
    }

    @Override
    protected void initListeners() {
    }

}
