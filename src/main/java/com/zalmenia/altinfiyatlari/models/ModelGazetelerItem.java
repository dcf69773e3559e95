/*
 * Mutable holder that pairs a name and a logo string with a list of ModelHaberItem entries.
 * setHaberler keeps the given list itself, so later changes to that list show through getHaberler,
 * and every field stays null until it is set.
 */
package com.zalmenia.altinfiyatlari.models;

import java.util.ArrayList;

public class ModelGazetelerItem {
    private String adi;
    private String logo;

    public String getAdi() {
        return adi;
    }

    public void setAdi(String adi) {
        this.adi = adi;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public ArrayList<ModelHaberItem> getHaberler() {
        return haberler;
    }

    public void setHaberler(ArrayList<ModelHaberItem> haberler) {
        this.haberler = haberler;
    }

    private ArrayList<ModelHaberItem> haberler;
}
