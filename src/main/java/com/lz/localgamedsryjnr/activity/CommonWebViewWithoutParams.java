/*
 * Reads a URL out of the JSON extra, loads it in an in-page WebView, and mirrors the page title
 * into the header text. Subclasses change only what getLoadUrl returns.
 */
package com.lz.localgamedsryjnr.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.utils.JsonUtil;
import com.lz.localgamedsryjnr.utils.ScreenUtils;
import com.lz.localgamedsryjnr.utils.StatusBarUtil.StatusBarUtils;

/*
 * 网页页面：extra "config" 为 {"url":"..."}，地址原样加载（如 file:///android_asset/ 下的协议页面）
 * */
public class CommonWebViewWithoutParams extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        // The status bar is translucent, so without this top padding the header would sit
        // underneath it.
        findViewById(R.id.ll_webview_content).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.tv_webview_back).setOnClickListener(this);

        final TextView textTitle = findViewById(R.id.tv_webview_title);
        WebView webView = findViewById(R.id.webview_content);
        //在本页面内打开链接
        webView.setWebViewClient(new WebViewClient());
        // Each time the page reports a title, that title replaces the header text; navigating
        // inside the view updates it again.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                textTitle.setText(title);
            }
        });

        // A missing config or a missing "url" key yields "", and the page then stays blank with no
        // error.
        String url = JsonUtil.getStringInJson(JsonUtil.JsonStringFormat(getIntent().getStringExtra("config")), "url", "");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(getLoadUrl(url));
        }
    }

    /**
     * 实际加载的地址，本页面不加参数
     */
    protected String getLoadUrl(String url) {
        // The base page returns the address unchanged; CommonWebView overrides this to rewrite the
        // host and add parameters.
        return url;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_webview_back) {
            finish();
        }
    }
}
