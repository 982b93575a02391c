package com.zentevia.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Single string values kept in the app's default shared preferences, such as the "player" choice.
 */
public class HelperSharedPreferences {

  public static void putSharedPreferencesString(Context context, String key, String value) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
  }

  public static String getSharedPreferencesString(Context context, String key, String defValue) {
    return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
  }
}
