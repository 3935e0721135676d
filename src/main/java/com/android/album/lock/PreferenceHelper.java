/*
 * Reads and writes typed values in one private SharedPreferences file named by PREFS_NAME, through
 * static methods that take a Context. get and put choose the typed accessor from the requested
 * class or the runtime type of the value. contains, getBoolean and putBoolean also leave the
 * file's handle in the shared static prefs field.
 */
package com.android.album.lock;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
	public static SharedPreferences prefs;
	public static String PREFS_NAME = "SB_Gallery";
	public static String ON_OFF_KEY="IS_ON_OFF";


	private static PreferenceHelper instance = null;
	
	

	/**
	 * defaultValue must match valueType, and for the numeric and Boolean types it is unboxed, so
	 * it cannot be null there. An unsupported type returns null without reading.
	 */
	public static Object get(Context context, Class<?> valueType, String key,
			Object defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (String.class.isAssignableFrom(valueType))
			return prefs.getString(key, (String) defaultValue);
		else if (Integer.class.isAssignableFrom(valueType))
			return Integer.valueOf(prefs.getInt(key,
					(Integer) defaultValue));
		else if (Long.class.isAssignableFrom(valueType))
			return Long.valueOf(prefs.getLong(key,
					(Long) defaultValue));
		else if (Float.class.isAssignableFrom(valueType))
			return Float.valueOf(prefs.getFloat(key,
					(Float) defaultValue));
		else if (Boolean.class.isAssignableFrom(valueType))
			return Boolean.valueOf(prefs.getBoolean(key,
					(Boolean) defaultValue));
		else
			return null;

	}

	

	public static boolean contains(Context context, String key) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.contains(key);
	}

	/**
	 * A value of any other type, or null, adds nothing, but the commit still runs. commit writes
	 * synchronously and returns whether the write succeeded.
	 */
	public static boolean put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();

		if (value instanceof String)
			editor.putString(key, (String) value);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if (value instanceof Float)
			editor.putFloat(key, (Float) value);
		else if (value instanceof Long)
			editor.putLong(key, (Long) value);
		else if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		return editor.commit();

	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		prefs = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		
	
		return prefs.getBoolean(key, defaultValue);

	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	
	

}
