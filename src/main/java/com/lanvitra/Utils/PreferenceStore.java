/*
 * Wraps one SharedPreferences file behind a lazily created shared instance; the first context
 * passed to getPreference opens the file, and later contexts are ignored. Each put commits
 * synchronously, and each getter supplies its own default when a key is missing. The two flash
 * methods reset groups of keys by writing default values instead of removing them.
 */
package com.lanvitra.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference Store class to store Application specific preferences. This class
 * is a singleton
 * 
 */
public class PreferenceStore implements Constants {

	/**
	 * Static, so the preferences object outlives the context that opened it and is shared by all
	 * callers.
	 */
	private static SharedPreferences preferences;
	private static PreferenceStore preferenceStore;

	public static PreferenceStore getPreference(Context context) {
		if (preferences == null)
			preferences = context.getSharedPreferences("mySharedPreference",
					Context.MODE_MULTI_PROCESS);
		if (preferenceStore == null)
			preferenceStore = new PreferenceStore();
		return preferenceStore;
	}

	/**
	 * commit() writes to disk on the calling thread, and its boolean result is discarded.
	 */
	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * Same lookup as the other boolean getters but defaults to true, so a missing key reads as
	 * true.
	 */
	public boolean getBooleanLocation(String key) {
		return preferences.getBoolean(key, true);
	}
	
	public boolean getBooleanNotificationChat(String key) {
		return preferences.getBoolean(key, false);
	}

    public boolean getBooleanBusinessStatus(String key) {
        return preferences.getBoolean(key, false);
    }

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	/**
	 * Returns -1 for a missing key, the same value the flash methods write for cleared ids.
	 */
	public int getInt(String key) {
		return preferences.getInt(key, -1);
	}

	public void flashWholePreferences() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("id", -1);
		editor.putInt("businessId", -1);
        editor.putInt("portfolioId", -1);
		editor.putString("userName", "");

		editor.putString("latitude", "");
		editor.putString("longitude", "");
		editor.putString("state", "");
		editor.putString("country", "");
		editor.putString("city", "");
		editor.putString("mobileNumber", "");
		
		editor.putBoolean("isBusinessBlocked", false);
		editor.putBoolean("isBusinessSubscribed", false);
		editor.putBoolean("isBusinessPremium", false);
        editor.putBoolean("isBusinessPremiumActive", false);
        editor.putString("businessTitle","");
		editor.putString("businessLogoPref","");


		// The only boolean reset to true here.
		editor.putBoolean("isGetDataUsingLatLong", true);
		editor.putString("keyUserImageName", "");
		editor.putBoolean("isNewNormalNotification", false);
		editor.putBoolean("isNewBusinessNotification", false);
		editor.putBoolean("isNewChatMessage", false);
		editor.commit();
	}


    /**
     * Clears only the business keys from flashWholePreferences, leaving user and location values
     * in place.
     */
    public void flashBusinessPreferences() {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("businessId", -1);
        editor.putInt("portfolioId", -1);

        editor.putBoolean("isBusinessBlocked", false);
        editor.putBoolean("isBusinessSubscribed", false);
        editor.putBoolean("isBusinessPremium", false);
        editor.putBoolean("isBusinessPremiumActive", false);
        editor.putString("businessTitle","");
        editor.putString("businessLogoPref","");

        editor.commit();

    }

}
