/*
 * Shows the terms and conditions page in a WebView under a fixed title. The WebViewClient shows
 * the shared progress dialog when a page starts and hides it when the page finishes. It keeps
 * links other than mailto inside the same WebView and hands mailto links to a mail app. Back, from
 * the system key or the layout's back button, closes the screen instead of stepping back through
 * WebView history.
 */
package com.lanvitra.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.Utils;

public class TermAndConditionActivity extends AppCompatActivity implements Constants {
    private TextView titleTextCms = null;
    private WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_all_cms_pages);

        titleTextCms = (TextView) findViewById(R.id.titleTextCms);
        titleTextCms.setText("Terms & Conditions");

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MyProgressDialog.showPDialog(TermAndConditionActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MyProgressDialog.hidePDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A mailto link cannot load in the WebView, so it goes out as ACTION_SENDTO.
                // Returning true below stops the WebView from loading the URL by itself in both
                // branches, and the else branch loads it explicitly.
                if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device can handle the mail link; stay on the page.
                    }
                } else {
                    view.loadUrl(url);
                }

                return true;
            }
        });

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        WebSettings settings = webView.getSettings();
        // JavaScript, the wide viewport and overview mode let the remote page run its scripts and
        // open scaled to fit the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);//zooming

        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        webView.loadUrl("https://www.plans-service.example/mobile/terms-and-conditions");

        // Show Internet connection error
        if (!Utils.isConnectedToNetwork(this)) {
            NoNetworkConnDialog.showErrorDialog(this);
        }
    }

    public void backButton(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so the activity finishes even when the WebView has
        // pages it could go back to.
        backButton(null);
    }
}
