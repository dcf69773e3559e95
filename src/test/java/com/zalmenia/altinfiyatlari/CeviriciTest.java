/*
 * Drives the converter screens through Robolectric and checks the amounts they compute from fixed
 * buy and sell prices. Each test reaches a converter, either as page 2 of the main pager or as a
 * separately built ActivityHesaplama or ActivityHesaplamaBanka. It then waits until the screen's
 * conLoading view is GONE, types into one field and reads the other. The main looper is idled
 * after every text change or click, because the recomputed amount only appears once the queued
 * work runs. Tests that replace prices.json or banks.json do so before the screen loads, so the
 * replaced prices are the ones converted.
 */
package com.zalmenia.altinfiyatlari;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.zalmenia.altinfiyatlari.activitys.ActivityHesaplama;
import com.zalmenia.altinfiyatlari.activitys.ActivityHesaplamaBanka;
import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CeviriciTest extends SunucuTest {

    /**
     * Sets the text of the field yazilan and runs the main looper's pending tasks so the converter
     * reacts. It then returns the current text of the field okunan.
     */
    private static String yazVeOku(View ekran, int yazilan, String deger, int okunan) {
        ((EditText) ekran.findViewById(yazilan)).setText(deger);
        shadowOf(Looper.getMainLooper()).idle();
        return ((EditText) ekran.findViewById(okunan)).getText().toString();
    }

    @Test
    public void converterBuySellAndSwapGiveTheRightAmounts() {
        MainActivity a = basla();
        ((ViewPager) a.findViewById(R.id.view_pager_ana)).setCurrentItem(2);
        // Fragment index 2 is taken to be the converter page; its view is captured once and reused
        // for every later lookup.
        View ekran = a.getSupportFragmentManager().getFragments().get(2).getView();
        bekle(() -> ekran.findViewById(R.id.conLoading).getVisibility() == View.GONE);
        // Lira above, Çeyrek Altın (buy 3300, sell 3350) below.
        assertEquals("2", yazVeOku(ekran, R.id.inputUp, "6700", R.id.inputDown));
        // Buy prices now apply: 6700 / 3300 = 2.0303..., shown to two decimals as 2.03. Pressing
        // Sell then brings back 6700 / 3350 = 2.
        ekran.findViewById(R.id.btnConAlis).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.03", ((EditText) ekran.findViewById(R.id.inputDown)).getText().toString());
        ekran.findViewById(R.id.btnConSatis).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ((EditText) ekran.findViewById(R.id.inputDown)).getText().toString());
        // After the swap the gold side is on top, so the 6700 left in the upper field counts as
        // gold pieces: 6700 × 3350 = 22445000 below. Typing 3350 below then gives 1 piece above.
        ekran.findViewById(R.id.imgReverse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("22445000", ((EditText) ekran.findViewById(R.id.inputDown)).getText().toString());
        assertEquals("1", yazVeOku(ekran, R.id.inputDown, "3350", R.id.inputUp));
    }

    /** Types 7 lira above, then picks entry 1 (priced 10) above; the other side's price is 3333. */
    private static void yediLiraUsteFiyatOnSec(View ekran) {
        bekle(() -> ekran.findViewById(R.id.conLoading).getVisibility() == View.GONE);
        // 7 / 3333 is about 0.0021, which shows as 0. After entry 1 is selected the value is 7 ×
        // 10 / 3333 ≈ 0.021, shown as 0.02, while the typed 7 stays in the upper field.
        assertEquals("0", yazVeOku(ekran, R.id.inputUp, "7", R.id.inputDown));
        ((Spinner) ekran.findViewById(R.id.spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.02", ((EditText) ekran.findViewById(R.id.inputDown)).getText().toString());
        assertEquals("7", ((EditText) ekran.findViewById(R.id.inputUp)).getText().toString());
    }

    @Test
    public void pickingAnotherCurrencyKeepsTheTypedAmount() throws Exception {
        // For the main converter Gram Altın is priced 10 against Çeyrek at 3333. For the bank
        // converter Dolar is priced 10 against Gram at 3333. The same helper's numbers therefore
        // hold on both screens.
        yaz("prices.json", fiyatlar(bolum("goldPrices", satir("GA", "Gram Altın", "10", "10"), satir("C", "Çeyrek Altın", "3333", "3333"))));
        yaz("banks.json", "[{\"name\":\"Banka\",\"data\":[{\"code\":\"USD\",\"name\":\"Dolar\",\"buy\":\"10\",\"sell\":\"10\"},"
                + "{\"code\":\"GA\",\"name\":\"Gram\",\"buy\":\"3333\",\"sell\":\"3333\"}]}]");
        MainActivity a = basla();
        ((ViewPager) a.findViewById(R.id.view_pager_ana)).setCurrentItem(2);
        yediLiraUsteFiyatOnSec(a.getSupportFragmentManager().getFragments().get(2).getView());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityHesaplamaBanka.class)
                .putExtra("indeks", 0).putExtra("kur", "GA");
        // Repeats the same check on the bank converter for bank index 0 at rate GA.
        yediLiraUsteFiyatOnSec(Robolectric.buildActivity(ActivityHesaplamaBanka.class, intent).setup().get().getWindow().getDecorView());
    }

    @Test
    public void cryptoCalculationHidesTheBuyButton() {
        basla();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityHesaplama.class)
                .putExtra("tip", EnumListelemeTipi.Bitcoin.getNumericType()).putExtra("kod", "BTC");
        ActivityHesaplama a = Robolectric.buildActivity(ActivityHesaplama.class, intent).setup().get();
        View ekran = a.getWindow().getDecorView();
        bekle(() -> ekran.findViewById(R.id.conLoading).getVisibility() == View.GONE);
        // For the Bitcoin listing type the buy button is GONE, so only the sell price is used: 2 ×
        // 60100 = 120200 dollars above.
        assertEquals(View.GONE, ekran.findViewById(R.id.btnConAlis).getVisibility());
        // Dolar above, Bitcoin (sell 60100) below.
        assertEquals("120200", yazVeOku(ekran, R.id.inputDown, "2", R.id.inputUp));
    }

    @Test
    public void bankConverterFillsTheEmptyUpFieldFromTheDownField() throws Exception {
        basla();
        yaz("banks.json", "[{\"name\":\"Banka\",\"data\":[{\"code\":\"USD\",\"name\":\"Dolar\",\"buy\":\"30,00\",\"sell\":\"32,00\"}]}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityHesaplamaBanka.class)
                .putExtra("indeks", 0).putExtra("kur", "USD");
        ActivityHesaplamaBanka a = Robolectric.buildActivity(ActivityHesaplamaBanka.class, intent).setup().get();
        View ekran = a.getWindow().getDecorView();
        bekle(() -> ekran.findViewById(R.id.conLoading).getVisibility() == View.GONE);
        // Empties the upper field first so the lower field holds the only amount. Entering 2
        // dollars at the sell price 32,00 then fills the upper field with 64.
        yazVeOku(ekran, R.id.inputUp, "", R.id.inputDown);
        assertEquals("64", yazVeOku(ekran, R.id.inputDown, "2", R.id.inputUp));
    }
}
