/*
 * Tests the markets pager: its nine tabs, the toolbar search that filters the shown tab, and how
 * the list adapter places ad rows. Prices come from a prices.json built with fiyatlar, bolum and
 * satir. Each test picks a tab with sekme and reads its texts with metinler. Queries are set on
 * the toolbar SearchView and the main looper is idled so the filter runs before the asserts. One
 * test builds RecyclerViewAdapterAltin alone with two AdViews to see how a recycled holder
 * rebinds.
 */
package com.zalmenia.altinfiyatlari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.zalmenia.altinfiyatlari.adapters.RecyclerViewAdapterAltin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class PiyasalarTest extends SunucuTest {

    @Test
    public void marketsPageShowsNineTabsAndEachListsItsSection() throws Exception {
        yaz("prices.json", fiyatlar(bolum("exchanges", satir("EUR", "Euro", "34", "35")),
                bolum("stockExchange", satir("ASELS", "Aselsan", "60", "61")),
                bolum("cryptoCoins", satir("ETH", "Ethereum", "3000", "3010")),
                bolum("parities", satir("GBP/USD", "Sterlin Dolar", "1.2", "1.3")),
                bolum("commodities", satir("XAG", "Gümüş", "30", "31")),
                bolum("indecies", satir("XU030", "BIST 30", "10000", "10010"))));
        MainActivity a = basla();
        TabLayout sekmeler = (TabLayout) ((View) a.findViewById(R.id.view_pager).getParent()).findViewById(R.id.tabLayout);
        String[] basliklar = {"Favoriler", "Altın", "Döviz", "TCMB", "Borsa", "Kripto", "Pariteler", "Emtia", "Endeks"};
        assertEquals(9, sekmeler.getTabCount());
        for (int i = 0; i < 9; i++) {
            assertEquals(basliklar[i], sekmeler.getTabAt(i).getText().toString());
        }
        // Index 0, Favoriler, is not checked. TCMB shows ABD Doları although it is not in this
        // prices.json, and Borsa and Endeks are matched by code rather than by name.
        String[] beklenen = {null, "Gram Altın", "Euro", "ABD Doları", "ASELS", "Ethereum", "Sterlin Dolar", "Gümüş", "XU030"};
        for (int i = 1; i < 9; i++) {
            List<String> metinler = metinler(sekme(a, i).getView());
            assertTrue(beklenen[i] + " in " + metinler, metinler.contains(beklenen[i]));
        }
    }

    @Test
    public void searchFiltersTheShownTabAndFoldsDotlessI() throws Exception {
        yaz("prices.json", fiyatlar(bolum("goldPrices", satir("GA", "Gram Altın", "1", "2"), satir("C", "Çeyrek Altın", "3", "4"),
                satir("XAU/USD", "Ons", "5", "6"))));
        MainActivity a = basla();
        View altin = sekme(a, 1).getView();
        // altın must match both gold names but not Ons, and ons must match Ons whatever its case.
        arama(a).setQuery("altın", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(metinler(altin).contains("Gram Altın"));
        assertTrue(metinler(altin).contains("Çeyrek Altın"));
        assertFalse(metinler(altin).contains("Ons"));
        arama(a).setQuery("ons", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(metinler(altin).contains("Gram Altın"));
        assertTrue(metinler(altin).contains("Ons"));
        // Cleared again, the shown list has its ad after the third row.
        arama(a).setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.Adapter<?> liste = ((RecyclerView) altin.findViewById(R.id.recyclerView)).getAdapter();
        // With no query, the three rows plus one ad make 4 items, and the ad at position 3 has its
        // own view type.
        assertEquals(4, liste.getItemCount());
        assertTrue(liste.getItemViewType(3) != liste.getItemViewType(2));
    }

    @Test
    public void aFailedRefreshKeepsTheRowsForSearch() {
        MainActivity a = basla();
        View tcmb = sekme(a, 3).getView();
        // Stopping the server makes the refresh fail, and the rows loaded before must remain for
        // the search.
        sunucu.stop();
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.app_bar_yenile, 0);
        bekle(() -> tcmb.findViewById(R.id.conLoading).getVisibility() == View.GONE);
        arama(a).setQuery("abd", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(metinler(tcmb).contains("ABD Doları"));
    }

    @Test
    public void aRecycledAdRowTakesTheAdOfItsNewPosition() {
        Context c = RuntimeEnvironment.getApplication();
        AdView birinci = new AdView(c);
        AdView ikinci = new AdView(c);
        RecyclerViewAdapterAltin adapter = new RecyclerViewAdapterAltin(c, new ArrayList<>(List.of(birinci, ikinci)));
        RecyclerViewAdapterAltin.ViewHolder satir = adapter.onCreateViewHolder(new FrameLayout(c), adapter.getItemViewType(0));
        // Binds one holder to position 0 and then to 1, as a recycled row would be. It must end up
        // holding only the second AdView, not both.
        adapter.onBindViewHolder(satir, 0);
        adapter.onBindViewHolder(satir, 1);
        assertSame(ikinci, ((ViewGroup) satir.itemView).getChildAt(0));
        assertEquals(1, ((ViewGroup) satir.itemView).getChildCount());
    }

    @Test
    public void borsaKeepsItsFourthRowAfterASearchIsCleared() throws Exception {
        yaz("prices.json", fiyatlar(bolum("stockExchange", satir("AAA", "A", "1", "1"), satir("BBB", "B", "1", "1"),
                satir("CCC", "C", "1", "1"), satir("DDD", "D", "1", "1"), satir("EEE", "E", "1", "1"))));
        MainActivity a = basla();
        View borsa = sekme(a, 4).getView();
        // Filtering to b and then clearing must restore every row, including DDD, the fourth.
        arama(a).setQuery("b", false);
        shadowOf(Looper.getMainLooper()).idle();
        arama(a).setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(metinler(borsa).toString(), metinler(borsa).contains("DDD"));
    }

    @Test
    public void marketsPageShowsSearchAgainAfterTheConverter() {
        MainActivity a = basla();
        sekme(a, 1);
        ViewPager sayfalar = a.findViewById(R.id.view_pager_ana);
        sayfalar.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The converter page hides the search item, and back on page 0 it shows again under the
        // Piyasalar title.
        assertFalse(toolbar.getMenu().findItem(R.id.app_bar_search).isVisible());
        sayfalar.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toolbar.getMenu().findItem(R.id.app_bar_search).isVisible());
        assertEquals("Piyasalar", a.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void paritiesNameTheirTabAndCommoditiesResetTheirSearchOnReturn() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        ViewPager sayfalar = a.findViewById(R.id.view_pager_ana);
        // Visits the banks page and returns before choosing tab 6, whose name becomes the toolbar
        // title.
        sayfalar.setCurrentItem(1);
        sayfalar.setCurrentItem(0);
        sekme(a, 6);
        assertEquals("pariteler", a.getSupportActionBar().getTitle().toString());

        sekme(a, 7);
        SearchView arama = arama(a);
        arama.setQuery("zzz", false);
        // Pausing and resuming clears the query left on the commodities tab.
        c.pause().resume();
        assertEquals("", arama.getQuery().toString());
    }
}
