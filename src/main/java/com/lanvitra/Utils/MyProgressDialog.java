/*
 * Shows and hides one app-wide, non-cancelable progress dialog held in a static field; each show
 * dismisses the previous dialog first.
 */
package com.lanvitra.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.lanvitra.R;

public class MyProgressDialog {

	private static ProgressDialog pDialog;

	public static void showPDialog(Context context) {
		try {
			hidePDialog();
			pDialog = null;
			pDialog = new ProgressDialog(context);
			pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			pDialog.show();
			// Set after show() because showing a ProgressDialog builds its default layout, which
			// would replace a layout set earlier.
			pDialog.setContentView(R.layout.layout_custom_progress_dialog);
			pDialog.setCancelable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void hidePDialog() {
		try {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		} catch (Exception e) {

		}
	}
}
