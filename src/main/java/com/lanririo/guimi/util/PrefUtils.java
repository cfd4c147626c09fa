/*
 * Wraps the private SharedPreferences file config_guimi behind static typed getters and setters.
 * init must run once, in the Application, before other calls; the accessors call checkInitialized,
 * which throws ExceptionInInitializerError otherwise. One editor is created at init and shared by
 * all writes, and each put or remove commits synchronously. Writes ignore a null key, and reads
 * return the default for one. The hide number is stored as a JSON string tagged with the aiai
 * number it belongs to.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * shared preference辅助类
 *
 */
public class PrefUtils {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static PrefUtils instance;

    private PrefUtils(Context context) {
        preferences = context.getSharedPreferences("config_guimi", Context.MODE_PRIVATE);
        // Creating the editor once means every write in this class goes through this same editor.
        editor = preferences.edit();
    }

    /**
     * Later calls are ignored once an instance exists, so the first context passed is the one
     * used.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new PrefUtils(context);
        }
    }

    private static void checkInitialized() {
        if (instance == null || instance.preferences == null || instance.editor == null) {
            throw new ExceptionInInitializerError("必须在Application中初始化才能使用");
        }
    }

    /**
     * Unlike the other accessors, this one runs no initialization check, so init must already have
     * run.
     */
    public static void removeEaseLogined() {
        instance.editor.remove("key_ease_logined");
        instance.editor.commit();
    }


    public static String getString(String key, String defaultValue) {
        checkInitialized();
        return key != null ? instance.preferences.getString(key, defaultValue) : defaultValue;
    }

    public static void putString(String key, String value) {
        checkInitialized();
        if (key != null) {
            instance.editor.putString(key, value);
            instance.editor.commit();
        }
    }

    public static int getInt(String key, int defaultValue) {
        checkInitialized();
        return key != null ? instance.preferences.getInt(key, defaultValue) : defaultValue;
    }

    public static void putInt(String key, int value) {
        checkInitialized();
        if (key != null) {
            instance.editor.putInt(key, value);
            instance.editor.commit();
        }
    }

    /**
     * Stores {"aiai_num": aiaiNum, "hide_num": hideNum} as one string; any exception is swallowed
     * and nothing is written.
     */
    public static void putAiaiHideNum(String key, int hideNum,String aiaiNum) {
        checkInitialized();
        if (key != null) {
            try {
                JSONObject o = new JSONObject();
                o.put("aiai_num",aiaiNum);
                o.put("hide_num",hideNum);
                instance.editor.putString(key, o.toString());
                instance.editor.commit();
            }catch (Exception e){
            }
        }
    }

    /**
     * Returns the stored hide number only when it was saved for the same aiaiNum; for example, if
     * 3 was stored for "A1", asking with "A1" gives 3 and asking with "B2" gives defaultValue.
     */
    public static int getHideNum(String key, int defaultValue, String aiaiNum) {
        checkInitialized();
        try{
            // A missing key yields an empty string, which fails JSON parsing and lands in the
            // catch.
            String str = instance.preferences.getString(key,"");
            JSONObject o = new JSONObject(str);
            if(aiaiNum.equals(o.optString("aiai_num"))){
                defaultValue = o.getInt("hide_num");
            }
        }catch (Exception e){
            e.printStackTrace();
            // The removal is only staged on the shared editor; it is written by the next commit
            // from any put or remove.
            instance.editor.remove(key);
        }
        return  defaultValue;
    }

    public static long getLong(String key, long defaultValue) {
        checkInitialized();
        return key != null ? instance.preferences.getLong(key, defaultValue) : defaultValue;
    }

    public static void putLong(String key, long value) {
        checkInitialized();

        if (key != null) {
            instance.editor.putLong(key, value);
            instance.editor.commit();
        }
    }


    public static float getFloat(String key, float defaultValue) {
        checkInitialized();
        return key != null ? instance.preferences.getFloat(key, defaultValue) : defaultValue;
    }

    public static void putFloat(String key, float value) {
        checkInitialized();
        if (key != null) {
            instance.editor.putFloat(key, value);
            instance.editor.commit();
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        checkInitialized();
        return key != null ? instance.preferences.getBoolean(key, defaultValue) : defaultValue;
    }

    public static void putBoolean(String key, boolean value) {
        checkInitialized();
        if (key != null) {
            instance.editor.putBoolean(key, value);
            instance.editor.commit();
        }

    }

    public static void remove(String key) {
        checkInitialized();

        if (key != null) {
            instance.editor.remove(key).commit();
        }
    }
}
