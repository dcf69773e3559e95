/*
 * Keeps the user's AssetModel entries as one Gson JSON string under a single key of a private
 * SharedPreferences file. Each change reads the whole list, edits it in memory and writes the
 * whole list back, so the saved string is the latest complete list. Updates find an entry by its
 * purchase timestamp, which serves as its identity.
 */
package com.zalmenia.altinfiyatlari.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmenia.altinfiyatlari.models.AssetModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AssetRepository {
    private static final String PREFS_NAME = "AssetPrefs";
    private static final String ASSETS_KEY = "MyAssets";

    private SharedPreferences sharedPreferences;
    private Gson gson;

    public AssetRepository(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    public List<AssetModel> getAssets() {
        // With nothing saved yet, the result is an empty, modifiable list rather than null.
        String json = sharedPreferences.getString(ASSETS_KEY, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the element type, so Gson builds AssetModel objects instead of
        // generic maps.
        Type type = new TypeToken<ArrayList<AssetModel>>() {}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * The whole list replaces the previous string; apply updates the in-memory preferences at once
     * and writes to disk in the background.
     */
    public void saveAssets(List<AssetModel> assets) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String json = gson.toJson(assets);
        editor.putString(ASSETS_KEY, json);
        editor.apply();
    }

    public void addAsset(AssetModel asset) {
        List<AssetModel> assets = getAssets();
        assets.add(asset);
        saveAssets(assets);
    }

    public void deleteAsset(AssetModel asset) {
        List<AssetModel> assets = getAssets();
        // remove drops the first element equal to asset by AssetModel.equals; if none is equal,
        // the unchanged list is still written back.
        assets.remove(asset);
        saveAssets(assets);
    }

    public void updateAsset(AssetModel updatedAsset) {
        List<AssetModel> assets = getAssets();
        // -1 means not found; only the first entry with the same purchase timestamp is replaced,
        // and with no match nothing is saved.
        int index = -1;
        for (int i = 0; i < assets.size(); i++) {
            if (assets.get(i).getPurchaseTimestamp() == updatedAsset.getPurchaseTimestamp()) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            assets.set(index, updatedAsset);
            saveAssets(assets);
        }
    }
}
