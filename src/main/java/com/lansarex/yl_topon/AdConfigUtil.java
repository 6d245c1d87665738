/*
 * Wraps one private SharedPreferences file in a lazily created, process-wide singleton. It offers
 * string and int reads and writes, plus two values built on them: a device id and a 0/1 flag.
 * Writes go through apply(), so they return before the data reaches disk.
 */
package com.lansarex.yl_topon;

import android.content.Context;
import android.content.SharedPreferences;

public final class AdConfigUtil {

    private static final String TAG = "SharedPreferencesUtil";
    private static final String DATA_FILE = "ad_config_pref";
    private SharedPreferences mSharedPreferences;
    private static AdConfigUtil mIns;
    private AdConfigUtil(Context context) {
        this.mSharedPreferences = context.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The context from the first call is the one kept, and later contexts are ignored;
     * synchronized stops two threads from creating two instances.
     */
    public static synchronized AdConfigUtil getIns(Context ctx) {
        if(mIns == null) {
            mIns = new AdConfigUtil(ctx);
        }
        return mIns;
    }

    public void setString(String field, String value) {
        try {
            SharedPreferences.Editor editor = this.mSharedPreferences.edit();
            editor.putString(field, value);
            editor.apply();
        } catch (Exception e) {

        }
    }

    public int getInt(String field, int defaultValue) {
        return this.mSharedPreferences.getInt(field, defaultValue);
    }

    public void setInt(String field, int value) {
        try {
            SharedPreferences.Editor editor = this.mSharedPreferences.edit();
            editor.putInt(field, value);
            editor.apply();
        } catch (Exception e) {

        }
    }

    public String getString(String field, String defaultValue) {
        return this.mSharedPreferences.getString(field, defaultValue);
    }


    public void setUUID(String uuid){
        setString("key_uuid", uuid);
    }

    public String getUUID(){
        // Returns an empty string when no id was ever stored.
        return getString("key_uuid", "");
    }

    public void setBlack(boolean black) {
        // Stored as an int, 1 for true and 0 for false; isBlack treats only 1 as true, so the
        // default 0 reads as false.
        setInt("is_black", black ? 1 : 0);
    }

    public boolean isBlack(){
        return getInt("is_black", 0) == 1;
    }
}
