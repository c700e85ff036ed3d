/*
 * Loads the page named by the url extra in a WebView and copies the page's title into the title
 * bar.
 */
package com.fa158.baoma.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.R;
import com.fa158.baoma.common.AppTools;

/**
 * 网页：打开 extra url 的页面，标题取网页标题
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // The title starts empty until the page reports its own.
        new AppTools(this).initTitle("");
        final TextView title = (TextView) findViewById(R.id.title);
        WebView webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                // Called again for each page the user navigates to, so the title keeps up.
                title.setText(text);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
