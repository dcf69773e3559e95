/*
 * Turns short code strings into Android drawable resource ids for icons. AltinIcon answers from a
 * fixed table of codes. DovizIconlari and BankaIconlari first ask the Context's Resources for a
 * drawable named after the lowercased code, and fall back when that lookup finds nothing.
 * BitcoinIconlari recognises only "USD". Every method returns an int id, and all methods except
 * AltinIcon turn any exception, such as one from a null code, into R.drawable.no_flag.
 */
package com.zalmenia.altinfiyatlari.helper;

import android.content.Context;

import com.zalmenia.altinfiyatlari.R;

public class StringIslemleri {

    /**
     * Set once by the constructor and read only for getResources() and getPackageName(). A null
     * Context therefore affects only the lookups, where the exception is caught and no_flag is
     * returned.
     */
    Context nContext;

    public StringIslemleri(Context nContext) {
        this.nContext = nContext;
    }

    /**
     * Exact, case-sensitive matching against a hard-coded table: "GA" gives the gram icon, but
     * "ga" falls to the last else. Unknown codes get the coin icon, not no_flag. A null code
     * throws NullPointerException because nothing here catches it.
     */
    public int AltinIcon(String kod) {
        int icon;
        if (kod.equals("GA") || kod.equals("GAG"))
        {
            icon = R.drawable.ic_gram_icon;
        }
        else if (kod.equals("C")   ||
                 kod.equals("Y")   ||
                 kod.equals("T")   ||
                 kod.equals("CMR") ||
                 kod.equals("ATA") ||
                 kod.equals("GR")  ||
                 kod.equals("BSL") ||
                 kod.equals("IKB") ||
                 kod.equals("HA"))
        {
            icon = R.drawable.ic_ataturk_coin;
        }
        else if (kod.equals("14") || kod.equals("18") || kod.equals("22"))
        {
            icon = R.drawable.ic_bilezik_icon;
        }
        else if (kod.equals("XAU/USD"))
        {
            icon = R.drawable.ic_gold_dolar_vector_icon;
        }
        else if (kod.equals("XAUEUR"))
        {
            icon = R.drawable.ic_gold_euro_vector_icon;
        }
        else if (kod.equals("TRY"))
        {
            icon = R.drawable.ytl;
        }
        else{
            icon = R.drawable.ic_ataturk_coin;
        }

        return icon;
    }

    public int DovizIconlari(String kod) {
        int icon = R.drawable.no_flag;
        try {
            if (kod.equals("TRY")) {
                // TRY looks up the "ytl" drawable.
                icon = nContext.getResources().getIdentifier("ytl", "drawable", nContext.getPackageName());
            } else {
                // toLowerCase uses the default locale, and under a Turkish locale "I" lowers to
                // dotless "ı". The replace restores the plain "i", so "IKB" always becomes "ikb"
                // and the drawable name lookup can still match.
                String kaynakAdi = kod.toLowerCase().replace("ı", "i");
                icon = nContext.getResources().getIdentifier(kaynakAdi, "drawable", nContext.getPackageName());
                // getIdentifier returns 0 when no drawable has that name, so 0 is replaced by the
                // placeholder flag rather than returned.
                if (icon == 0) {
                    icon = R.drawable.no_flag;
                }
            }
        } catch (Exception e) {
            icon = R.drawable.no_flag;
        }

        return icon;
    }

    /**
     * Only the exact code "USD" gets its own icon. Every other code gives no_flag, including null,
     * whose NullPointerException is caught.
     */
    public int BitcoinIconlari(String kod) {
        int icon = R.drawable.no_flag;
        try {
            if (kod.equals("USD"))
            {
                icon = R.drawable.usd;
            }
        } catch (Exception e) {
            icon = R.drawable.no_flag;
        }

        return icon;
    }

    /**
     * A drawable named after the lowercased code takes priority. Only when getIdentifier returns 0
     * does the hard-coded table apply; unlike AltinIcon, it adds "XAU" and "XAG" to the gram group
     * and ends in no_flag instead of the coin icon.
     */
    public int BankaIconlari(String kod) {
        int icon = R.drawable.no_flag;
        try {
            if (kod.equals("TRY")) {
                icon = nContext.getResources().getIdentifier("ytl", "drawable", nContext.getPackageName());
            } else {
                String kaynakAdi = kod.toLowerCase().replace("ı", "i");
                icon = nContext.getResources().getIdentifier(kaynakAdi, "drawable", nContext.getPackageName());
                // For example, "XAU/USD" lowers to "xau/usd", which cannot be a resource name, so
                // the lookup gives 0 and the table maps the code to the gold-dollar icon.
                if (icon == 0) {
                    if (kod.equals("GA") || kod.equals("GAG") || kod.equals("XAU") || kod.equals("XAG"))
                    {
                        icon = R.drawable.ic_gram_icon;
                    }
                    else if (kod.equals("C")   ||
                            kod.equals("Y")   ||
                            kod.equals("T")   ||
                            kod.equals("CMR") ||
                            kod.equals("ATA") ||
                            kod.equals("GR")  ||
                            kod.equals("BSL") ||
                            kod.equals("IKB") ||
                            kod.equals("HA"))
                    {
                        icon = R.drawable.ic_ataturk_coin;
                    }
                    else if (kod.equals("14") || kod.equals("18") || kod.equals("22"))
                    {
                        icon = R.drawable.ic_bilezik_icon;
                    }
                    else if (kod.equals("XAU/USD"))
                    {
                        icon = R.drawable.ic_gold_dolar_vector_icon;
                    }
                    else if (kod.equals("XAUEUR"))
                    {
                        icon = R.drawable.ic_gold_euro_vector_icon;
                    }
                    else if (kod.equals("TRY"))
                    {
                        icon = R.drawable.ytl;
                    }
                    else
                    {
                        icon = R.drawable.no_flag;
                    }
                }
            }
        } catch (Exception e) {
            icon = R.drawable.no_flag;
        }

        return icon;
    }
}
