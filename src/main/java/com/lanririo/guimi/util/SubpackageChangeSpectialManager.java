package com.lanririo.guimi.util;

import android.content.Context;

import com.lanririo.guimi.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Calendar;

/**
 * Which entries this build shows. The server's config switches entries off by name in its
 * "type_switch" list (kept as "tab_switch"): "game", "call", "voice_call", "wx_pay", "discover";
 * the instalment mall shows only when the config's instalment switch is on.
 */
public class SubpackageChangeSpectialManager {
    /**
     * Created eagerly when the class loads; with no other fields, every caller shares this one
     * stateless instance.
     */
    private static final SubpackageChangeSpectialManager instance = new SubpackageChangeSpectialManager();

    public static SubpackageChangeSpectialManager getInstance() {
        return instance;
    }

    /**
     * Compares each entry with equals, so matching is exact and case-sensitive. Unparsable JSON is
     * logged and treated as nothing switched off, the same as the "[]" default when the key is
     * absent.
     */
    private boolean isSwitchedOff(String name) {
        try {
            JSONArray array = new JSONArray(PrefUtils.getString("tab_switch", "[]"));
            for (int i = 0; i < array.length(); i++) {
                if (name.equals(array.optString(i))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            LogUtils.info("SubpackageChangeSpectialManager", "bad tab_switch " + e);
        }
        return false;
    }

    public String getCopyright(Context context) {
        // Reads the year from the device clock on each call, so the line follows the clock rather
        // than a fixed year.
        return "Copyright © " + Calendar.getInstance().get(Calendar.YEAR) + " " + context.getString(R.string.app_name);
    }

    public boolean isWxPayEnabled(Context context) {
        return !isSwitchedOff("wx_pay");
    }

    public boolean isCallEnabled(Context context) {
        return !isSwitchedOff("call");
    }

    public boolean isVoiceCallEnabled(Context context) {
        // Needs both switches: listing "call" also turns voice calls off, even when "voice_call"
        // is absent.
        return isCallEnabled(context) && !isSwitchedOff("voice_call");
    }

    public boolean showGameEntry(Context context) {
        return !isSwitchedOff("game");
    }

    public boolean showStagingMallEntry(Context context) {
        // Defaults to false, so the mall stays hidden until the preference has been written.
        return PrefUtils.getBoolean("show_instalment_pay", false);
    }

    public boolean isHostOrChannelAllowed(Context context) {
        // Follows the "discover" switch alone.
        return !isSwitchedOff("discover");
    }
}
