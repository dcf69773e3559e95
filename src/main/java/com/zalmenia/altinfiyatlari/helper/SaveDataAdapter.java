package com.zalmenia.altinfiyatlari.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps string values in the app's SharedPreferences, so they survive a restart. A key never saved
 * reads as "" rather than null.
 */
public class SaveDataAdapter {

    SharedPreferences sp;

    public SaveDataAdapter(Context nContext) {
        // Every instance opens the same private "kayitlar" file, so all instances see the same
        // keys.
        this.sp = nContext.getSharedPreferences("kayitlar", Context.MODE_PRIVATE);
    }

    public String StringAl(String key) {
        return sp.getString(key, "");
    }

    public void StringKaydet(String key, String value) {
        // apply writes to disk in the background; a StringAl made right after already sees the new
        // value.
        sp.edit().putString(key, value).apply();
    }
}
