/*
 * Two-valued enum, Alis or Satis, with no fields or methods of its own.
 */
package com.zalmenia.altinfiyatlari.enums;

public enum EnumHesaplaAlisSatis {
    Alis, Satis
}
