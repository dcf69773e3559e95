/*
 * Mutable holder for one news headline, with one plain getter and setter per field. Every field
 * stays null until it is set.
 */
package com.zalmenia.altinfiyatlari.models;

/**
 * One headline of a news source: title, publish time, link and image address.
 */
public class ModelHaberItem {
    private String baslik;
    /**
     * The publish time is kept as text, exactly as given; nothing here parses it.
     */
    private String tarih;
    private String link;
    private String resim;

    public String getBaslik() {
        return baslik;
    }

    public void setBaslik(String baslik) {
        this.baslik = baslik;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getResim() {
        return resim;
    }

    public void setResim(String resim) {
        this.resim = resim;
    }
}
