/*
 * Keeps at most one static no-network alert: showErrorDialog dismisses any earlier alert, builds a
 * new one for the given activity, and stores it so hideErrorDialog and isShowing can reach it.
 */
package com.lanvitra.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lanvitra.R;

public class NoNetworkConnDialog {

	private static AlertDialog.Builder pDialog;
	private static AlertDialog aDialog;

	public static void showErrorDialog(final Activity activity) {
		try {
			hideErrorDialog();
			pDialog = null;
			pDialog = new AlertDialog.Builder(activity);
			pDialog.setTitle(R.string.network_title);
			pDialog.setMessage(R.string.network_message);
			// Not cancelable, so back presses and outside taps leave it open; only Ok closes it,
			// and that also finishes the activity.
			pDialog.setCancelable(false);
			pDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();

				}
			});
		
			aDialog = pDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void hideErrorDialog() {
		try {
			if (aDialog != null) {
				aDialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	public static boolean isShowing() {
		if(aDialog!=null){
		return aDialog.isShowing();
		}else{
			return false;
		}
	}

}
