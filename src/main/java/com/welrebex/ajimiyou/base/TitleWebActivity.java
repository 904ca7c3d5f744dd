package com.welrebex.ajimiyou.base;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.widget.ProgressWebview;

/**
 * 带标题的网页: extras "url" and "title".
 */
public class TitleWebActivity extends BaseActivity {
    private ProgressWebview webView;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_titleweb);
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(intent.getStringExtra("title"));
        webView.loadUrl(intent.getStringExtra("url"));
    }

    public void back(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
