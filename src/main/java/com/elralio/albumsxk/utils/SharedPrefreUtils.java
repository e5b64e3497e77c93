/*
 * Stores and reads typed values in one private preferences file, lowercasing every key on write,
 * read and remove so lookups ignore case. The preferences object is taken from the first context
 * passed in and cached statically; every public method calls getSharedPreferences first, so no
 * separate setup is needed. Writes use commit, which finishes before the method returns.
 */
package com.elralio.albumsxk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPrefreUtils {

    /**
     * Cached handle set by getSharedPreferences; null until the first call of any public method.
     */
    private static SharedPreferences sp = null;

    private static final String SHARED_PREFS_NAME = "elralio_albumsxk";

    public static void putString(Context context, String key, String value)
    {
        // Null or empty keys are silently dropped, and other write errors are printed, not
        // rethrown. Because keys are lowercased, "Album_Day" and "album_day" overwrite each other.
        if (key == null || "".equals(key))
        {
            return;
        }
        getSharedPreferences(context);
        try
        {
            sp.edit().putString(key.toLowerCase(), value).commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void putBoolean(Context context, String key, Boolean value)
    {
        if (key == null || "".equals(key))
        {
            return;
        }
        getSharedPreferences(context);
        try
        {
            sp.edit().putBoolean(key.toLowerCase(), value).commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void putFloat(Context context, String key, Float value)
    {
        if (key == null || "".equals(key))
        {
            return;
        }
        getSharedPreferences(context);
        try
        {
            sp.edit().putFloat(key.toLowerCase(), value).commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void putInt(Context context, String key, Integer value)
    {
        if (key == null || "".equals(key))
        {
            return;
        }
        getSharedPreferences(context);
        try
        {
            sp.edit().putInt(key.toLowerCase(), value).commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void putLong(Context context, String key, Long value)
    {
        if (key == null || "".equals(key))
        {
            return;
        }
        getSharedPreferences(context);
        try
        {
            sp.edit().putLong(key.toLowerCase(), value).commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void putAll(Context context, Map<String, Object> map)
    {
        if (map == null || map.size() <= 0)
        {
            return;
        }
        getSharedPreferences(context);
        // All entries go into one editor with a single commit at the end; skipped keys do not stop
        // the rest.
        SharedPreferences.Editor ed = sp.edit();
        for (String key : map.keySet())
        {
            if (key == null || "".equals(key))
            {
                continue;
            }
            try
            {
                // Every value is stored as its String.valueOf text, so an Integer 5 becomes "5"
                // and must be read back with getString; a null value becomes the text "null".
                String value = String.valueOf(map.get(key));
                ed.putString(key.toLowerCase(), value);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        ed.commit();
    }

    public static String getString(Context context, String key)
    {
        getSharedPreferences(context);
        // Unlike the writers, the getters call toLowerCase directly, so the key must not be null.
        // A missing key returns the default without reading a value.
        if (sp.contains(key.toLowerCase()))
        {
            return sp.getString(key.toLowerCase(), "");
        }
        return "";
    }

    public static String getString(Context context, String key, String defValue)
    {
        getSharedPreferences(context);
        if (sp.contains(key.toLowerCase()))
        {
            return sp.getString(key.toLowerCase(), defValue);
        }
        return defValue;
    }

    public static Boolean getBoolean(Context context, String key)
    {
        getSharedPreferences(context);
        if (sp.contains(key.toLowerCase()))
        {
            return sp.getBoolean(key.toLowerCase(), false);
        }
        return false;
    }

    public static Boolean getBoolean(Context context, String key, boolean defValue)
    {
        getSharedPreferences(context);
        if (sp.contains(key.toLowerCase()))
        {
            return sp.getBoolean(key.toLowerCase(), defValue);
        }
        return defValue;
    }

    public static Float getFloat(Context context, String key)
    {
        getSharedPreferences(context);
        if (sp.contains(key.toLowerCase()))
        {
            return sp.getFloat(key.toLowerCase(), -1);
        }
        return -1f;
    }

    public static Float getFloat(Context context, String key, Float defValue)
    {
        getSharedPreferences(context);
        if (sp.contains(key.toLowerCase()))
        {
            return sp.getFloat(key.toLowerCase(), defValue);
        }
        return defValue;
    }

    /**
     * Without a default, a missing key gives -1, so a stored -1 cannot be told apart from an
     * absent entry; ReportUtils uses this -1 as its never-reported value.
     */
    public static Integer getInt(Context context, String key)
    {
        getSharedPreferences(context);
        if (sp.contains(key.toLowerCase()))
        {
            return sp.getInt(key.toLowerCase(), -1);
        }
        return -1;
    }

    public static Integer getInt(Context context, String key, Integer defValue)
    {
        getSharedPreferences(context);
        if (sp.contains(key.toLowerCase()))
        {
            return sp.getInt(key.toLowerCase(), defValue);
        }
        return defValue;
    }

    public static Long getLong(Context context, String key)
    {
        getSharedPreferences(context);
        if (sp.contains(key.toLowerCase()))
        {
            return sp.getLong(key.toLowerCase(), -1);
        }
        return -1L;
    }

    public static Long getLong(Context context, String key, Long defValue)
    {
        getSharedPreferences(context);
        if (sp.contains(key.toLowerCase()))
        {
            return sp.getLong(key.toLowerCase(), defValue);
        }
        return defValue;
    }

    /**
     * Keys written through this class appear here in lowercase.
     */
    public static Map<String, ?> getAll(Context context)
    {
        getSharedPreferences(context);
        return sp.getAll();
    }

    public static void remove(Context context, String key)
    {
        getSharedPreferences(context);
        // 存储时键名统一转为小写
        sp.edit().remove(key == null ? null : key.toLowerCase()).commit();
    }

    /**
     * The file name is fixed, so all callers share one store whichever context they pass.
     */
    private static void getSharedPreferences(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(SHARED_PREFS_NAME,
                    Context.MODE_PRIVATE);
        }
    }

}
