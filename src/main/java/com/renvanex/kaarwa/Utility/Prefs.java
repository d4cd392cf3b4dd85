/*
 * Reads and writes typed values, Gson-encoded objects and one string map, all in a single private
 * preferences file. Every setter commits before returning. Every getter fetches the file through
 * the Context, so a new Prefs can be created wherever needed and holds no state of its own.
 */
package com.renvanex.kaarwa.Utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * The app's SharedPreferences helper: every value lives in the "Kaarwasp" preferences file.
 * Missing values read as "" (String), 0 (int, long) and false (boolean); missing objects and the
 * address map read as null.
 */
public class Prefs {

    public static final String PREFS_NAME = "Kaarwasp";
    private static final String ADDRESS_MAP = "AddressHashMap";

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setPreferencesString(Context context, String key, String value) {
        // commit writes on the calling thread, and its success result is ignored here and in the
        // other setters.
        getPrefs(context).edit().putString(key, value).commit();
    }

    public String getPreferencesString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public void setPreferencesInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public int getPreferencesInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public void setPreferencesLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public long getPreferencesLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0);
    }

    public void setPreferencesBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public boolean getPreferencesBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    /**
     * Stores the object as JSON, with its class name beside it so it can be read back as the
     * same class.
     */
    public void setPreferencesObject(Context context, String key, Object value) {
        // value must not be null, since its class is read. Key "user" fills both "user" and
        // "user_class", so a separate key ending in "_class" can collide with it.
        getPrefs(context).edit()
                .putString(key, new Gson().toJson(value))
                .putString(key + "_class", value.getClass().getName())
                .commit();
    }

    public Object getPreferencesObject(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        String json = prefs.getString(key, null);
        String className = prefs.getString(key + "_class", null);
        // Both entries are needed; a value stored by setPreferencesString under the same key has
        // no class entry and reads as null.
        if (json == null || className == null) {
            return null;
        }
        try {
            // If the stored class name no longer resolves, the result is null; malformed JSON
            // throws out of this method instead.
            return new Gson().fromJson(json, Class.forName(className));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Clears every stored value (logout). */
    public void deletePrefrence(Context context) {
        // Also removes the address map and every class entry, because they live in the same file.
        getPrefs(context).edit().clear().commit();
    }

    public void saveHashmap(HashMap<String, String> hashMap, Context context) {
        // Stored as one JSON string under a fixed key, replacing any earlier map as a whole.
        getPrefs(context).edit().putString(ADDRESS_MAP, new Gson().toJson(hashMap)).commit();
    }

    public HashMap<String, String> getHashMap(Context context) {
        String json = getPrefs(context).getString(ADDRESS_MAP, null);
        if (json == null) {
            return null;
        }
        // The TypeToken keeps the generic String-to-String type for Gson, which a plain
        // HashMap.class would lose.
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }
}
