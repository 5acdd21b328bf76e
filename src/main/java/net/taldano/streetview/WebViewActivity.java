/*
 * Generic page viewer. The caller passes a title in the name extra and an address in the url
 * extra, and the page loads in a WebView with JavaScript turned on.
 */
package net.taldano.streetview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Intent intent = getIntent();
        TextView navigationTitle = findViewById(R.id.navigation_title);
        // TextView.setText(null) shows an empty title, so a missing name extra leaves the bar
        // blank.
        navigationTitle.setText(intent.getStringExtra("name"));

        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页内打开，不跳到外部浏览器
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(intent.getStringExtra("url"));
    }

    // 网页能后退就后退，否则关闭本页
    public void onBackClick(View view) {
        // Only the on-screen back view goes through this history check.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
