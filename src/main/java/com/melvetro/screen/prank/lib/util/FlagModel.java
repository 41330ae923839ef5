/*
 * Reads an integer from the app's default shared preferences, giving defValue when the key is
 * absent.
 */
package com.melvetro.screen.prank.lib.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class FlagModel {

    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(key, defValue);
    }
}
