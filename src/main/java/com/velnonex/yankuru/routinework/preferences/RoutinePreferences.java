/*
 * Keeps two string settings, a stored date and a start weekday, in the app's default shared
 * preferences behind one lazily created instance. Setters only stage values on a single editor
 * held for the instance's whole lifetime. Getters read committed values, so a value that was set
 * is not returned until commit writes it.
 */
package com.velnonex.yankuru.routinework.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RoutinePreferences {
    private static RoutinePreferences instance;

    public static final String DEF_VALUE_DATE = "NONE";
    private static final String DEF_VALUE_START_WEEKDAY = "0";

    private static final String PREF_KEY_DATE = "preference_date";
    private static final String PREF_KEY_START_WEEKDAY = "preference_start_weekday";

    private SharedPreferences pref = null;
    private SharedPreferences.Editor editor = null;

    private RoutinePreferences(SharedPreferences pref) {
        this.pref = pref;
        editor = this.pref.edit();
    }

    /**
     * The first caller's context picks the preferences file, and later calls return that same
     * instance whatever context they pass.
     */
    public static RoutinePreferences getInstance(Context context) {
        if (null == instance) {
            instance = new RoutinePreferences(context);
        }

        return instance;
    }

    private RoutinePreferences(Context context) {
        this(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /** 変更が終わったら実行すること */
    public boolean commit() {
        return editor.commit();
    }

    public String getDate() {
        return pref.getString(PREF_KEY_DATE, DEF_VALUE_DATE);
    }

    public void setDate(String date) {
        editor = editor.putString(PREF_KEY_DATE, date);
    }

    public String getStartWeekday() {
        return pref.getString(PREF_KEY_START_WEEKDAY, DEF_VALUE_START_WEEKDAY);
    }

    public void setStartWeekday(String startWeekday) {
        editor = editor.putString(PREF_KEY_START_WEEKDAY, startWeekday);
    }

}
