/*
 * Three-valued enum, Altin, Doviz or Bitcoin, with no fields or methods of its own.
 */
package com.zalmenia.altinfiyatlari.enums;

public enum EnumHesaplamaTip {
    Altin, Doviz, Bitcoin
}
