/*
 * Checks MainActivity's frame and its full-screen ad rules. The first test inspects the toolbar,
 * drawer and three-item bottom navigation, then the exit dialog. The ad tests write ads.json
 * before start and enable test ads. They wait until the static tamEkranReklamSayisiRepater matches
 * the file, so the ad config is in place before any page changes, and InterstitialAd.shows then
 * counts shown ads. The last test reads page 1 of the inner markets pager for the rows of
 * prices.json.
 */
package com.zalmenia.altinfiyatlari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.ump.ConsentInformation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends SunucuTest {

    @Test
    public void startShowsToolbarDrawerAndBottomNavigation() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertNotNull(a.getSupportActionBar());
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        assertNotNull(drawer);
        BottomNavigationView nav = a.findViewById(R.id.bottomNavigation);
        assertEquals(3, nav.getMenu().size());
        assertEquals("Piyasalar", nav.getMenu().getItem(0).getTitle().toString());
        assertEquals("Bankalar", nav.getMenu().getItem(1).getTitle().toString());
        assertEquals("Çevirici", nav.getMenu().getItem(2).getTitle().toString());
        nav.setSelectedItemId(R.id.alt_cevirici);
        // Selecting the converter item moves the main pager to page 2.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager_ana)).getCurrentItem());
        a.onBackPressed();
        AlertDialog cikis = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Çıkış yapmak istiyormusunuz?", shadowOf(cikis).getMessage().toString());
        // Confirming the exit dialog finishes the activity, which bekle then waits for.
        cikis.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bekle(a::isFinishing);
    }

    @Test
    public void fullScreenAdShowsAfterFirstPageChangesThenEveryRepeating() throws Exception {
        yaz("ads.json", "{\"code\":0,\"android\":{\"intro\":0,\"first\":2,\"repeating\":3}}");
        MobileAds.serveAdsForTest(true);
        MainActivity a = basla();
        bekle(() -> MainActivity.mInterstitialAd != null && MainActivity.tamEkranReklamSayisiRepater == 3);
        ViewPager sayfalar = a.findViewById(R.id.view_pager_ana);
        int[] gosterim = new int[5];
        for (int i = 0; i < 5; i++) {
            // Alternates pages 1, 0, 1, 0, 1 so every step is a real page change. With first 2 and
            // repeating 3, an ad shows on change 2 and next on change 5, giving 0, 1, 1, 1, 2.
            sayfalar.setCurrentItem(i % 2 == 0 ? 1 : 0);
            gosterim[i] = InterstitialAd.shows;
        }
        assertArrayEquals(new int[]{0, 1, 1, 1, 2}, gosterim);
    }

    @Test
    public void refusedConsentLoadsAndShowsNoFullScreenAd() throws Exception {
        yaz("ads.json", "{\"code\":0,\"android\":{\"intro\":0,\"first\":1,\"repeating\":5}}");
        MobileAds.serveAdsForTest(true);
        ConsentInformation.refuseForTest(true);
        MainActivity a = basla();
        // Waiting for repeating 5 shows the config has loaded. With first 1, the page change below
        // would show an ad, but refused consent left no ad loaded.
        bekle(() -> MainActivity.tamEkranReklamSayisiRepater == 5);
        ((ViewPager) a.findViewById(R.id.view_pager_ana)).setCurrentItem(1);
        assertNull(MainActivity.mInterstitialAd);
        assertEquals(0, InterstitialAd.shows);
    }

    @Test
    public void altinTabListsRowsOfThePriceDocument() throws Exception {
        yaz("prices.json", fiyatlar(bolum("goldPrices", satir("GA", "Gram Altın", "2450.10", "2452.80"),
                satir("C", "Çeyrek Altın", "4010", "4080"))));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager piyasalar = a.findViewById(R.id.view_pager);
        piyasalar.setCurrentItem(1);
        bekle(() -> metinler(piyasalar).contains("Çeyrek Altın"));
        assertTrue(metinler(piyasalar).contains("Gram Altın"));
        assertTrue(metinler(piyasalar).contains("2452.80"));
    }
}
