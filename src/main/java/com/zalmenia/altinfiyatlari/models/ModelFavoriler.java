package com.zalmenia.altinfiyatlari.models;

/**
 * One favourite: its list type number (EnumListelemeTipi) and code, stored as JSON by Favoriler.
 */
public class ModelFavoriler {
    /**
     * Kept as an int, so the stored JSON holds a plain number.
     */
    private int tip;
    private String kod;

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public String getKod() {
        return kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }
}
