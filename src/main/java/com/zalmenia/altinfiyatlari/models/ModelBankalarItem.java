/*
 * Pairs a name (adi) with a list of ModelGenel entries (kurlar). setKurlar stores the given list
 * itself rather than a copy, and both fields stay null until they are set.
 */
package com.zalmenia.altinfiyatlari.models;

import java.util.ArrayList;

public class ModelBankalarItem {
    private String adi;

    public String getAdi() {
        return adi;
    }

    public void setAdi(String adi) {
        this.adi = adi;
    }

    public ArrayList<ModelGenel> getKurlar() {
        return kurlar;
    }

    public void setKurlar(ArrayList<ModelGenel> kurlar) {
        this.kurlar = kurlar;
    }

    private ArrayList<ModelGenel> kurlar;
}
