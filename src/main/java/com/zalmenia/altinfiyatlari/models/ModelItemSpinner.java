package com.zalmenia.altinfiyatlari.models;

/**
 * One spinner row: a name and the drawable id of its flag or icon.
 */
public class ModelItemSpinner {
    private String countryName;
    /**
     * A drawable resource id rather than an image, so it is valid only against this app's
     * resources.
     */
    private int flagImage;

    public ModelItemSpinner(String countryName, int flagImage) {
        this.countryName = countryName;
        this.flagImage = flagImage;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getFlagImage() {
        return flagImage;
    }
}
