/*
 * Two-valued enum, Up or Down, with no fields or methods of its own.
 */
package com.zalmenia.altinfiyatlari.enums;

public enum EnumHesaplaUpDown {
    Up, Down
}
