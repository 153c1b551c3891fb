/*
 * Stores and reads values in Android SharedPreferences files, with overloads for int, long, float,
 * String and boolean, plus Gson-based storage for single objects and lists. Every typed read and
 * write gets its file through getSharedPreferences, which takes the application context from
 * AppWrapper, so AppWrapper must hold an application before first use. Writes commit while holding
 * a lock on the preferences instance. Objects are stored as one JSON String; lists become one JSON
 * string per element, joined with a fixed separator under a single key, and reading splits on that
 * separator and parses each piece.
 */
package com.tornerio.android.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SPHelper {
    /**
     * Cached instance for the default file only; it is filled on first access and reused after
     * that, while other file names are looked up on each call.
     */
    private static SharedPreferences preferences = null;
    private static final SPHelper SP_HELPER = new SPHelper();

    /**
     * Used by every overload without a filename, and compared in getSharedPreferences to decide
     * whether the cached instance applies.
     */
    protected static String getDefaultFile() {
        return "preferences";
    }

    /*存取值为List的*/
    public static <T> void put(String key, List<T> entities) {
        checkNullPointer(key);
        Gson gson = new Gson();
        ArrayList<String> list = new ArrayList<>();
        for (T entity : entities) {
            list.add(gson.toJson(entity));
        }
        putList(key, list);
    }

    /**
     * Reads the joined String from the default file and splits it back into items; a missing key
     * or an empty stored value gives a new empty list rather than a list holding one empty item.
     */
    public static ArrayList<String> get(String key) {
        String strJson = get(key, "");
        if (!strJson.equals("")) {
            return new ArrayList<>(Arrays.asList(TextUtils.split(strJson, "‚‗‚")));
        }
        return new ArrayList<>();
    }

    /**
     * Parses each stored piece into c, keeping order; the pieces must have been written by
     * put(key, List) or putList with the same separator.
     */
    public static <T> ArrayList<T> getList(String key, Class<T> c) {
        Gson gson = new Gson();
        ArrayList<String> arrayList = get(key);
        ArrayList<T> lt = new ArrayList<>();
        for (String item : arrayList) {
            T entity = gson.fromJson(item, c);
            lt.add(entity);
        }
        return lt;
    }

    /**
     * Reads the JSON that put(key, T) wrote to the default file and parses it as c.
     */
    public static <T> T get(String key, Class<T> c) {
        String strJson = get(key, "");
        return new Gson().fromJson(strJson, c);
    }

    /**
     * An empty list is stored as an empty String, which get(key) maps back to an empty list.
     * Otherwise the items are joined, so [a, b] is stored as a, separator, b. An item must not
     * contain the separator, or reading it back yields extra items.
     */
    public static void putList(String key, List<String> strList) {
        checkNullPointer(key);
        if (strList.isEmpty()) {
            put(key, "");
        }
        else {
            put(key, TextUtils.join("‚‗‚", strList.toArray(new String[strList.size()])));
        }
    }

    public static float get(String filename, String key, float value) {
        SharedPreferences sp = getSharedPreferences(filename);
        // Readers and writers both lock the instance returned for the file, so a read does not
        // interleave with a commit on the same instance.
        synchronized (sp) {
            return sp.getFloat(key, value);
        }
    }

    public static int get(String key, int value) {
        return get(getDefaultFile(), key, value);
    }

    public static int get(String filename, String key, int value) {
        SharedPreferences sp = getSharedPreferences(filename);
        synchronized (sp) {
            return sp.getInt(key, value);
        }
    }

    public static long get(String key, long defValue) {
        return get(getDefaultFile(), key, defValue);
    }

    public static long get(String filename, String key, long value) {
        SharedPreferences sp = getSharedPreferences(filename);
        synchronized (sp) {
            return sp.getLong(key, value);
        }
    }

    public static String get(String key, String defValue) {
        return get(getDefaultFile(), key, defValue);
    }

    public static String get(String filename, String key, String s) {
        SharedPreferences sp = getSharedPreferences(filename);
        synchronized (sp) {
            return sp.getString(key, s);
        }
    }

    /**
     * Stores entity as one JSON String under key in the default file.
     */
    public static <T> void put(String key, T entity) {
        checkNullPointer(key);
        Gson gson = new Gson();
        put(key, gson.toJson(entity));
    }

    public static boolean get(String filename, String key, boolean b) {
        SharedPreferences sp = getSharedPreferences(filename);
        synchronized (sp) {
            return sp.getBoolean(key, b);
        }
    }

    public static boolean get(String key, boolean defValue) {
        return get(getDefaultFile(), key, defValue);
    }

    public static void put(String key, int value) {
        put(getDefaultFile(), key, value);
    }

    public static void put(String key, long value) {
        put(getDefaultFile(), key, value);
    }

    public static void put(String key, String value) {
        put(getDefaultFile(), key, value);
    }

    public static void put(String filename, String key, float value) {
        SharedPreferences sp = getSharedPreferences(filename);
        synchronized (sp) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putFloat(key, value);
            // commit writes synchronously on the calling thread and returns a success flag, which
            // is not read here.
            editor.commit();
        }
    }

    public static void put(String filename, String key, int value) {
        SharedPreferences sp = getSharedPreferences(filename);
        synchronized (sp) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static void put(String filename, String key, long value) {
        SharedPreferences sp = getSharedPreferences(filename);
        synchronized (sp) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static void put(String filename, String key, String s) {
        SharedPreferences sp = getSharedPreferences(filename);
        synchronized (sp) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, s);
            editor.commit();
        }
    }

    public static void put(String filename, String key, boolean b) {
        SharedPreferences sp = getSharedPreferences(filename);
        synchronized (sp) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, b);
            editor.commit();
        }
    }

    public static void put(String key, boolean defValue) {
        put(getDefaultFile(), key, defValue);
    }

    /**
     * Only the object, list and putList writers call this; the plain typed overloads do not check
     * the key.
     */
    public static void checkNullPointer(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    private static SharedPreferences getSharedPreferences(String filename) {
        // For the default file, the cached instance is returned once it has been set.
        if (preferences != null && filename.equals(getDefaultFile())) return preferences;
        // The first lookup of any file goes through the application context with MODE_PRIVATE.
        Context context = AppWrapper.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        if (filename.equals(getDefaultFile())) preferences = sp;
        return sp;
    }


    public static SPHelper getInstance() {
        return SP_HELPER;
    }
}
