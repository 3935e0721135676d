/*
 * Reads and writes three small values, each in its own private SharedPreferences file: a
 * permission flag, an ad-mode flag and a grid column count. Each getter supplies its own default,
 * so reading before any write is valid. Each setter writes the same file and key that its getter
 * reads.
 */
package com.android.album.activities;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    public static void grantPermission(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("IsPermissionGet", Context.MODE_PRIVATE).edit();
        editor.putBoolean("allowed", true);
        editor.apply();
    }

    /**
     * Uses commit, which writes on the calling thread, unlike the other setters' apply. Any
     * exception, including a null context, is caught, so the call just returns and the old value
     * stays.
     */
    public static void saveColumnCount(Context context, int value) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("columnumber", Context.MODE_PRIVATE).edit();
            editor.putInt("columnumber", value);
            editor.commit();
            return;
        } catch (NullPointerException nullPointerException) {
            return;
        } catch (Exception exception) {
            return;
        }
    }

    public static void saveNativeAndFbAds(Context context, Boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AdChanges", Context.MODE_PRIVATE).edit();
        editor.putBoolean("nativeandfb", value);
        editor.apply();
    }

    public static boolean isPermissionGranted(Context context) {
        return context.getSharedPreferences("IsPermissionGet", Context.MODE_PRIVATE).getBoolean("allowed", false);
    }

    public static void revokePermission(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("IsPermissionGet", Context.MODE_PRIVATE).edit();
        editor.putBoolean("allowed", false);
        editor.apply();
    }

    public static boolean isNativeAndFbAds(Context context) {
        // Defaults to true, so the flag reads as on until false is stored.
        return context.getSharedPreferences("AdChanges", Context.MODE_PRIVATE).getBoolean("nativeandfb", true);
    }

    public static int getColumnCount(Context context) {
        // 0 means that no count has been saved yet.
        return context.getSharedPreferences("columnumber", Context.MODE_PRIVATE).getInt("columnumber", 0);
    }
}
