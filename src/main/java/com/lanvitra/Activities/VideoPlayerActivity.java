package com.lanvitra.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvitra.R;
import com.lanvitra.Utils.Constants;

/**
 * Plays a YouTube or Vimeo video. Callers pass the extra "data": an HTML page holding the
 * embed iframe, sized for a landscape screen.
 */
public class VideoPlayerActivity extends AppCompatActivity implements Constants {

    private WebView videoWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoWebView = (WebView) findViewById(R.id.videoWebView);
        // The embedded players need JavaScript, and a chrome client for their full-screen video.
        videoWebView.getSettings().setJavaScriptEnabled(true);
        videoWebView.setWebChromeClient(new WebChromeClient());
        videoWebView.setWebViewClient(new WebViewClient());

        String data = getIntent().getStringExtra("data");
        // A web base URL lets the iframe load its player like a page would.
        videoWebView.loadDataWithBaseURL("https://www.youtube.com", data, "text/html", "utf-8", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the sound of a video still playing when the screen closes.
        videoWebView.destroy();
        super.onDestroy();
    }
}
