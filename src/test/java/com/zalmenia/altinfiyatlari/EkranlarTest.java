/*
 * Walks through the app's screens end to end: the favourites tab, the market row menus, the chart,
 * and the bank list with its rates and converter. Each test builds MainActivity or a follow-up
 * activity with Robolectric and feeds it payloads through yaz where the defaults do not fit. It
 * waits with bekle for asynchronous loads before asserting on the shown texts. Activities started
 * by a tap are not launched by Robolectric, so the test reads the next started intent from the
 * shadow and builds that activity from it. Where a screen loads twice, a short sleep and a looper
 * idle let the later load land before views are counted.
 */
package com.zalmenia.altinfiyatlari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalmenia.altinfiyatlari.activitys.ActivityAlarmEkle;
import com.zalmenia.altinfiyatlari.activitys.ActivityBanka;
import com.zalmenia.altinfiyatlari.activitys.ActivityGrafikler;
import com.zalmenia.altinfiyatlari.activitys.ActivityHesaplama;
import com.zalmenia.altinfiyatlari.activitys.ActivityHesaplamaBanka;
import com.zalmenia.altinfiyatlari.helper.SaveDataAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EkranlarTest extends SunucuTest {

    /**
     * Reads a TextView's text by id and throws ClassCastException if the id names another kind of
     * view.
     */
    private static String metin(View ekran, int id) {
        return ((TextView) ekran.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesShowSliderAndGroupsAndTheRowMenuRemovesOne() {
        MainActivity a = basla();
        View favoriler = sekme(a, 0).getView();
        List<String> ust = metinler(favoriler.findViewById(R.id.con_favori_up));
        // The first three texts of the upper slider belong to its first item, Gram Altın, with its
        // price and its change.
        assertEquals(List.of("Gram Altın", "2010", "%0.50"), ust.subList(0, 3));
        assertTrue(ust.contains("BIST 100"));
        ViewGroup liste = favoriler.findViewById(R.id.continer);
        List<String> satirlar = metinler(liste);
        // Group titles come before the rows they hold, so Altın precedes Çeyrek Altın and the
        // Döviz group follows it.
        assertTrue(satirlar.indexOf("Altın") < satirlar.indexOf("Çeyrek Altın"));
        assertTrue(satirlar.indexOf("Döviz") > satirlar.indexOf("Çeyrek Altın"));
        assertTrue(satirlar.contains("Bitcoin"));

        // Rows: the Altın title, then Gram Altın.
        liste.getChildAt(1).findViewById(R.id.con_menu).performClick();
        // After Gram Altın is removed the list is rebuilt, and Çeyrek Altın must still be there,
        // so only the chosen row is gone.
        menudenSec("Favorilerden Sil");
        assertFalse(metinler(liste).contains("Gram Altın"));
        assertTrue(metinler(liste).contains("Çeyrek Altın"));
    }

    @Test
    public void leavingTheFavouritesWhileTheyLoadDoesNotCrash() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        sekme(c.get(), 0);
        // The other tabs' first loads land before the favourites load again from the network.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        SaveDataAdapter kayit = new SaveDataAdapter(c.get());
        // Blanks the stored last_json_data, so only a load that finishes after the lifecycle steps
        // below can fill it again.
        kayit.StringKaydet("last_json_data", "");
        // The activity is paused, resumed and destroyed while the favourites load may still be
        // running. The wait below passes only once that later load has stored its data after the
        // activity is gone.
        c.pause().resume().pause().stop().destroy();
        bekle(() -> !kayit.StringAl("last_json_data").isEmpty());
    }

    @Test
    public void rowMenuAddsAFavouriteAndOpensAlarmCalculationAndChart() throws Exception {
        yaz("prices.json", fiyatlar(bolum("goldPrices", satir("GA", "Gram Altın", "1", "2"), satir("C", "Çeyrek", "3", "4"),
                satir("Y", "Yarım Altın", "5", "6"))));
        MainActivity a = basla();
        View altin = sekme(a, 1).getView();
        // RecyclerView child 2 is the Yarım Altın row (code Y, sell 6), and the later assertions
        // rely on those values.
        View menu = ((RecyclerView) altin.findViewById(R.id.recyclerView)).getChildAt(2).findViewById(R.id.con_menu);
        menu.performClick();
        menudenSec("Favorilere Ekle");
        // Favourites are stored as JSON text holding the listing type and the code, and type 0 is
        // the gold list here.
        assertTrue(new SaveDataAdapter(a).StringAl("favoriler").contains("{\"tip\":0,\"kod\":\"Y\"}"));
        menu.performClick();
        menudenSec("Alarm Kur");
        // Alarm Kur passes the row's sell price as satis and g as the category.
        Intent alarm = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityAlarmEkle.class.getName(), alarm.getComponent().getClassName());
        assertEquals("6", alarm.getStringExtra("satis"));
        assertEquals("g", alarm.getStringExtra("kategori"));
        menu.performClick();
        menudenSec("Hesapla");
        assertEquals(ActivityHesaplama.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menu.performClick();
        menudenSec("Grafik");
        Intent grafik = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityGrafikler.class.getName(), grafik.getComponent().getClassName());
        assertEquals("Y", grafik.getStringExtra("kod"));
    }

    @Test
    public void chartShowsThePeriodsHighLowAndSelectedPoint() throws Exception {
        StringBuilder gecmis = new StringBuilder();
        // Builds 31 daily points keyed by epoch seconds 86400 apart. Point i costs 100 + i, except
        // point 2, which costs 500, so the full-range high is 500 and the low is point 0's 100.
        for (int i = 0; i <= 30; i++) {
            gecmis.append(i > 0 ? "," : "").append("\"").append(1796000000L + i * 86400L).append("\":\"").append(i == 2 ? 500 : 100 + i).append("\"");
        }
        yaz("history.json", "{\"GA\":{" + gecmis + "}}");
        MainActivity a = basla();
        View altin = sekme(a, 1).getView();
        ((RecyclerView) altin.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        ActivityGrafikler g = Robolectric.buildActivity(ActivityGrafikler.class, shadowOf(a).getNextStartedActivity()).setup().get();
        View ekran = g.getWindow().getDecorView();
        bekle(() -> !metin(ekran, R.id.txtEnYuksekAlt).isEmpty());
        assertEquals("Gram Altın", metin(ekran, R.id.txtKurAdi));
        assertEquals("500.0", metin(ekran, R.id.txtEnYuksekAlt));
        assertEquals("100.0", metin(ekran, R.id.txtEnDusukAlt));
        // The middle point of the newest-first series starts highlighted, shown with its own date
        // (point i costs 100 + i).
        String secilen = metin(ekran, R.id.txtSecilenData);
        // Recovers the point index from its price: 115.0 gives 15. The shown date must then be the
        // base plus 15 days, multiplied by 1000 because Date takes milliseconds.
        long nokta = (long) Float.parseFloat(secilen) - 100;
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date((1796000000L + nokta * 86400L) * 1000)), metin(ekran, R.id.txtSecilenTarih));
        assertEquals("115.0", secilen);

        // The week range keeps only the newest points, so the 500 drops out: the high becomes
        // point 30's 130 and the low is 123.
        ekran.findViewById(R.id.btnHafta).performClick();
        bekle(() -> metin(ekran, R.id.txtEnYuksekAlt).equals("130.0"));
        assertEquals("123.0", metin(ekran, R.id.txtEnDusukAlt));
    }

    @Test
    public void banksListThenOneBanksRatesThenItsConverter() throws Exception {
        yaz("banks.json", "[{\"name\":\"Birinci Banka\",\"data\":[{\"code\":\"USD\",\"name\":\"Dolar\",\"buy\":\"30,00\",\"sell\":\"32,00\"},"
                + "{\"code\":\"EUR\",\"name\":\"Euro\",\"buy\":\"33,00\",\"sell\":\"35,00\"},{\"code\":\"GA\",\"name\":\"Gram\",\"buy\":\"1\",\"sell\":\"2\"}]},"
                + "{\"name\":\"İkinci Banka\",\"data\":[{\"code\":\"USD\",\"name\":\"Dolar\",\"buy\":\"31,00\",\"sell\":\"33,50\"},"
                + "{\"code\":\"EUR\",\"name\":\"Euro\",\"buy\":\"34,00\",\"sell\":\"36,00\"},{\"code\":\"GBP\",\"name\":\"Sterlin\",\"buy\":\"40\",\"sell\":\"42\"}]}]");
        MainActivity a = basla();
        // The TCMB tab leaves menu selections to the pages after it.
        sekme(a, 3);
        ((ViewPager) a.findViewById(R.id.view_pager_ana)).setCurrentItem(1);
        View bankaSayfasi = a.getSupportFragmentManager().getFragments().get(1).getView();
        ViewGroup bankalar = bankaSayfasi.findViewById(R.id.conHeaderItems);
        bekle(() -> bankalar.getChildCount() == 2);
        // The second bank's header shows its USD and EUR sell prices, with 33,50 rendered as 33.5
        // and 36,00 as 36.
        assertEquals(List.of("İkinci Banka", "USD", "33.5", "EUR", "36"), metinler(bankalar.getChildAt(1)));
        // One tap on Yenile lists each bank once.
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.app_bar_yenile, 0);
        bekle(() -> bankaSayfasi.findViewById(R.id.conLoading).getVisibility() == View.GONE);
        // Lets any second load land too, so a duplicated bank list would show up as more than 2
        // children.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, bankalar.getChildCount());

        bankalar.getChildAt(1).findViewById(R.id.parentLayout).performClick();
        // The tapped bank's intent is taken from the shadow and used to build ActivityBanka
        // directly.
        ActivityBanka banka = Robolectric.buildActivity(ActivityBanka.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView kurlar = banka.findViewById(R.id.recyclerView);
        bekle(() -> metinler(kurlar).contains("Sterlin"));
        assertTrue(metinler(kurlar).contains("33.50"));

        // The row menu's Hesapla opens the converter of this bank, at this rate.
        kurlar.getChildAt(0).findViewById(R.id.con_menu).performClick();
        menudenSec("Hesapla");
        Intent menudenHesap = shadowOf(banka).getNextStartedActivity();
        // indeks 1 is the second bank's position in banks.json, matching the tapped header.
        assertEquals(1, menudenHesap.getIntExtra("indeks", -1));
        assertEquals("USD", menudenHesap.getStringExtra("kur"));

        kurlar.getChildAt(0).performClick();
        ActivityHesaplamaBanka hesap = Robolectric.buildActivity(ActivityHesaplamaBanka.class, shadowOf(banka).getNextStartedActivity()).setup().get();
        View ekran = hesap.getWindow().getDecorView();
        // Waits for the bank name, then idles once more so the currency names are bound before
        // nameDown is read.
        bekle(() -> metin(ekran, R.id.txtBankaAdi).equals("İkinci Banka"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dolar", metin(ekran, R.id.nameDown));
    }
}
