/*
 * Wraps one app-private SharedPreferences file behind static typed put and get methods. Every key
 * is lower-cased before use, so "Token" and "token" name the same entry. Each public method first
 * calls getSharedPreferences, which caches the preferences object in a static field on the first
 * call. Later calls never read the Context they are given. Writes use commit, which writes at once
 * before returning, and any exception is caught and only printed.
 */
package com.elralio.update.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPrefreUtils {

    private static final String SHARED_PREFS_NAME = "elralio_kernal_gi_01";
    /**
     * Stays null until the first call of any method, then is shared by all of them.
     */
    private static SharedPreferences sharedPreferences = null;

    public static void putString(Context context, String key, String value) {
        // A null or empty key is skipped without any write or error.
        if (key != null && !"".equals(key)) {
            getSharedPreferences(context);
            try {
                // Getters lower-case the key the same way, so they find this entry whatever case
                // the caller used.
                sharedPreferences.edit().putString(key.toLowerCase(), value).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        if (key != null && !"".equals(key)) {
            getSharedPreferences(context);
            try {
                // A null Boolean fails when unboxed. The exception is caught and printed, so
                // nothing is stored.
                sharedPreferences.edit().putBoolean(key.toLowerCase(), value).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void putFloat(Context context, String key, Float value) {
        if (key != null && !"".equals(key)) {
            getSharedPreferences(context);
            try {
                // A null Float is handled the same way as in putBoolean: it is caught, printed and
                // nothing is written.
                sharedPreferences.edit().putFloat(key.toLowerCase(), value).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void putInt(Context context, String key, Integer value) {
        if (key != null && !"".equals(key)) {
            getSharedPreferences(context);
            try {
                sharedPreferences.edit().putInt(key.toLowerCase(), value).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void putLong(Context context, String key, Long value) {
        if (key != null && !"".equals(key)) {
            getSharedPreferences(context);
            try {
                sharedPreferences.edit().putLong(key.toLowerCase(), value).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void putAll(Context context, Map<String, Object> map) {
        // A null or empty map returns before the preferences are even loaded.
        if (map == null || map.size() <= 0) {
            return;
        }
        getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String key : map.keySet()) {
            if (key != null && !"".equals(key)) {
                try {
                    // Every value is stored as a String, so an Integer 5 becomes "5" and a null
                    // value becomes "null". Such entries must be read back with getString, because
                    // getInt on them throws ClassCastException.
                    editor.putString(key.toLowerCase(), String.valueOf(map.get(key)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // One commit covers the whole batch, so skipped keys do not block the others from being
        // saved.
        editor.commit();
    }

    public static String getString(Context context, String key) {
        getSharedPreferences(context);
        // A null key throws NullPointerException here, because it is lower-cased before the
        // lookup. A missing key yields "".
        return sharedPreferences.contains(key.toLowerCase()) ? sharedPreferences.getString(key.toLowerCase(), "") : "";
    }

    public static String getString(Context context, String key, String defValue) {
        getSharedPreferences(context);
        return sharedPreferences.contains(key.toLowerCase()) ? sharedPreferences.getString(key.toLowerCase(), defValue) : defValue;
    }

    public static Boolean getBoolean(Context context, String key) {
        getSharedPreferences(context);
        // A missing key yields false, which looks the same as a stored false.
        return sharedPreferences.contains(key.toLowerCase()) ? sharedPreferences.getBoolean(key.toLowerCase(), false) : false;
    }

    public static Boolean getBoolean(Context context, String key, boolean defValue) {
        getSharedPreferences(context);
        return sharedPreferences.contains(key.toLowerCase()) ? sharedPreferences.getBoolean(key.toLowerCase(), defValue) : defValue;
    }

    public static Float getFloat(Context context, String key) {
        getSharedPreferences(context);
        // A missing key yields -1, which cannot be told apart from a stored -1.
        return sharedPreferences.contains(key.toLowerCase()) ? sharedPreferences.getFloat(key.toLowerCase(), -1F) : -1F;
    }

    public static Float getFloat(Context context, String key, Float defValue) {
        getSharedPreferences(context);
        // defValue is unboxed only when the key exists. So a null default throws in that case, but
        // a missing key returns null as it is.
        return sharedPreferences.contains(key.toLowerCase()) ? Float.valueOf(sharedPreferences.getFloat(key.toLowerCase(), defValue.floatValue())) : defValue;
    }

    public static Integer getInt(Context context, String key) {
        getSharedPreferences(context);
        // A missing key yields -1, as in getFloat.
        return sharedPreferences.contains(key.toLowerCase()) ? sharedPreferences.getInt(key.toLowerCase(), -1) : -1;
    }

    public static Integer getInt(Context context, String key, Integer defValue) {
        getSharedPreferences(context);
        return sharedPreferences.contains(key.toLowerCase()) ? Integer.valueOf(sharedPreferences.getInt(key.toLowerCase(), defValue.intValue())) : defValue;
    }

    public static Long getLong(Context context, String key) {
        getSharedPreferences(context);
        // A missing key yields -1L, as in getInt.
        return sharedPreferences.contains(key.toLowerCase()) ? sharedPreferences.getLong(key.toLowerCase(), -1L) : -1L;
    }

    public static Long getLong(Context context, String key, Long defValue) {
        getSharedPreferences(context);
        return sharedPreferences.contains(key.toLowerCase()) ? Long.valueOf(sharedPreferences.getLong(key.toLowerCase(), defValue.longValue())) : defValue;
    }

    public static Map<String, ?> getAll(Context context) {
        getSharedPreferences(context);
        // Keys come back in the lower-case form they were stored in.
        return sharedPreferences.getAll();
    }

    /**
     * A null key is passed on as null instead of throwing, unlike the getters.
     */
    public static void remove(Context context, String key) {
        getSharedPreferences(context);
        // keys are stored lower-cased
        sharedPreferences.edit().remove(key != null ? key.toLowerCase() : null).commit();
    }

    /**
     * The Context must be non-null on the first call, since only that call reads it.
     */
    private static void getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

}
