/*
 * Shows a static content page in a shared layout, with a fixed "About Us" heading. The web view
 * loads BASE_URL plus URL_ABOUT_US through Utils.loadCmsPage. The load starts before the network
 * check, so going offline only adds a warning dialog. Both the layout's back button and the system
 * back key close the activity through backButton.
 */
package com.lanvitra.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.Utils;

public class AboutUsActivity extends AppCompatActivity implements Constants {

	private TextView titleTextCms = null;
	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_all_cms_pages);

		titleTextCms = (TextView) findViewById(R.id.titleTextCms);
		titleTextCms.setText("About Us");
		webView = (WebView) findViewById(R.id.webView);
		Utils.loadCmsPage(this, webView, BASE_URL + URL_ABOUT_US);

		if (!Utils.isConnectedToNetwork(this)) NoNetworkConnDialog.showErrorDialog(this);

	}

	/**
	 * Takes a View so the layout can bind it as a click handler; the view is never read, so
	 * onBackPressed can pass null.
	 */
	public void backButton(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		backButton(null);
	}

}
