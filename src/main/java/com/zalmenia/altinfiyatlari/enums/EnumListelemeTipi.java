/*
 * Eight listing kinds, each tied to a fixed integer from 0 to 7 that getNumericType returns.
 */
package com.zalmenia.altinfiyatlari.enums;

public enum EnumListelemeTipi {
    Altin(0), Doviz(1), Borsa(2), Bitcoin(3), Pariteler(4), Emita(5), Endex(6) , TCBMDoviz(7);

    private int type;

    EnumListelemeTipi(int type) {
        this.type = type;
    }

    public int getNumericType() {
        return type;
    }
}
