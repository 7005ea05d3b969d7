package com.lanvitra.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.MyProgressDialog;
import com.lanvitra.Utils.NoNetworkConnDialog;
import com.lanvitra.Utils.Utils;
import com.lanvitra.app.AppController;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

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
		getCmsPage();

		// The page still opens offline; the dialog is shown over the loaded layout.
		if (!Utils.isConnectedToNetwork(this)) NoNetworkConnDialog.showErrorDialog(this);

	}

	/** The page's HTML comes from the CMS API as response.content. */
	private void getCmsPage() {
		MyProgressDialog.showPDialog(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, BASE_URL + URL_ABOUT_US,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyProgressDialog.hidePDialog();
						Log.d("Response data >>>", response);
						try {
							Object json = new JSONTokener(response).nextValue();
							if (json instanceof JSONObject) {
								JSONObject jsonObj = (JSONObject) json;
								String status = "";
								if (jsonObj.has("status")) status = jsonObj.getString("status");
								if (status.equals("success")) {
									String content = jsonObj.getJSONObject("response").getString("content");
									webView.loadDataWithBaseURL(BASE_URL, content, "text/html", "UTF-8", null);
								} else {
									Toast.makeText(getApplicationContext(), jsonObj.optString("response"), Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyProgressDialog.hidePDialog();
				Log.d("Volley..,.", "ErrorListener: " + error.getMessage());
				Toast.makeText(getApplicationContext(), R.string.someting_went_wrong, Toast.LENGTH_SHORT).show();
			}
		});
		AppController.getInstance().addToRequestQueue(stringRequest);
	}

	public void backButton(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// The system back press and the on-screen back button both just finish the activity.
		backButton(null);
	}

}
