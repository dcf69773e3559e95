/*
 * Holds one row of values: text fields (kod, alis, satis, yuzde, zaman, names, logo, firebaseId),
 * two ints, three alarm strings and an EnumListelemeTipi, each behind a plain get/set pair. Values
 * are stored exactly as given, with no parsing or checks, so numeric-looking fields such as alis
 * stay text. The no-argument constructor leaves the strings and the enum null and yon and
 * bankaIndex at 0.
 */
package com.zalmenia.altinfiyatlari.models;

import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;

public class ModelGenel {
    /**
     * The fields are package-private, so other classes in the models package can read or write
     * them without going through the accessors.
     */
    String firebaseId;
    String kod;
    String alis;
    String satis;
    String zaman;
    String yuzde;
    String adi;
    String adi_uzun;
    String logo;
    /**
     * Stays 0 until setYon is called; no range is enforced here.
     */
    int    yon;
    int    bankaIndex;

    /**
     * The alarm values are plain text like the price fields, and nothing in this class links them
     * to alis or satis.
     */
    String  alarm_kategori;
    String  alarm_directions;
    String  alarm_price;

    /**
     * Null until setListelemeTipi is called; a Java switch on a null enum throws
     * NullPointerException.
     */
    EnumListelemeTipi listelemeTipi;

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getAlarm_kategori() {
        return alarm_kategori;
    }

    public void setAlarm_kategori(String alarm_kategori) {
        this.alarm_kategori = alarm_kategori;
    }

    public String getAlarm_directions() {
        return alarm_directions;
    }

    public void setAlarm_directions(String alarm_directions) {
        this.alarm_directions = alarm_directions;
    }

    public String getAlarm_price() {
        return alarm_price;
    }

    public void setAlarm_price(String alarm_price) {
        this.alarm_price = alarm_price;
    }

    public ModelGenel() {
    }

    public String getAdi_uzun() {
        return adi_uzun;
    }

    public void setAdi_uzun(String adi_uzun) {
        this.adi_uzun = adi_uzun;
    }

    public EnumListelemeTipi getListelemeTipi() {
        return listelemeTipi;
    }

    public void setListelemeTipi(EnumListelemeTipi listelemeTipi) {
        this.listelemeTipi = listelemeTipi;
    }

    public String getKod() {
        return kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    public String getAlis() {
        return alis;
    }

    public void setAlis(String alis) {
        this.alis = alis;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAdi() {
        return adi;
    }

    public void setAdi(String adi) {
        this.adi = adi;
    }

    public String getZaman() {
        return zaman;
    }

    public void setZaman(String zaman) {
        this.zaman = zaman;
    }

    public String getSatis() {
        return satis;
    }

    public void setSatis(String satis) {
        this.satis = satis;
    }

    public String getYuzde() {
        return yuzde;
    }

    public void setYuzde(String yuzde) {
        this.yuzde = yuzde;
    }

    public int getYon() {
        return yon;
    }

    public void setYon(int yon) {
        this.yon = yon;
    }

    public int getBankaIndex() {
        return bankaIndex;
    }

    public void setBankaIndex(int bankaIndex) {
        this.bankaIndex = bankaIndex;
    }
}
