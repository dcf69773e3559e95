/*
 * Base for the Robolectric UI tests. Before each test it writes a fresh temp directory of JSON
 * files (prices, ads, banks, news, history) and starts StubServer on it. After each test it stops
 * the server and resets static state on MainActivity and the ad and consent classes. yaz writes
 * into that same directory, and basla builds the activity. The helpers drive the UI by pumping the
 * main looper: bekle polls a condition, sekme and menudenSec build on it or on metinler, and
 * metinler gathers the shown texts that most assertions check.
 */
package com.zalmenia.altinfiyatlari;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs each test against the stand-in servers, on data that the test writes. */
@RunWith(RobolectricTestRunner.class)
public abstract class SunucuTest {
    protected File veri;
    protected StubServer sunucu;

    /**
     * Builds one price row by plain concatenation, so arguments must not contain quotes. Every row
     * shares the date 12:00, status "%0.50" and direction 1. For example,
     * satir("USD","Dolar","30","31") gives {"code":"USD",...,"buy":"30","sell":"31",...}.
     */
    protected static String satir(String kod, String ad, String alis, String satis) {
        return "{\"code\":\"" + kod + "\",\"name\":\"" + ad + "\",\"date\":\"12:00\",\"buy\":\"" + alis
                + "\",\"sell\":\"" + satis + "\",\"status\":\"%0.50\",\"statusDirection\":1}";
    }

    /**
     * Yields a key-value pair, not an object: bolum("exchanges", r) is "exchanges":{"data":[r]}.
     * fiyatlar wraps such pairs in braces.
     */
    protected static String bolum(String anahtar, String... satirlar) {
        return "\"" + anahtar + "\":{\"data\":[" + String.join(",", satirlar) + "]}";
    }

    /** The price document: the given sections, and one row for each section not given. */
    protected static String fiyatlar(String... bolumler) {
        // The list is copied because List.of is immutable and defaults are appended below.
        List<String> hepsi = new ArrayList<>(List.of(bolumler));
        String[] varsayilan = {bolum("goldPrices", satir("GA", "Gram Altın", "2000", "2010"), satir("C", "Çeyrek Altın", "3300", "3350")),
                bolum("exchanges", satir("USD", "Dolar", "30", "31")), bolum("stockExchange", satir("THYAO", "THY", "300", "301")),
                bolum("cryptoCoins", satir("BTC", "Bitcoin", "60000", "60100")), bolum("parities", satir("EUR/USD", "Euro Dolar", "1.08", "1.09")),
                bolum("commodities", satir("BRENT", "Brent", "80", "81")), bolum("indecies", satir("XU100", "BIST 100", "9000", "9010"))};
        for (String v : varsayilan) {
            // The prefix up to the colon is the quoted key, such as "goldPrices" with its quotes.
            // It is searched as a plain substring of all given sections, so passing your own
            // goldPrices section drops the default one.
            if (!String.join(",", bolumler).contains(v.substring(0, v.indexOf(':')))) {
                hepsi.add(v);
            }
        }
        // Given sections come first, then the missing defaults, and a TCMB section with its own
        // date and one USD row is always last. So fiyatlar() with no arguments yields all seven
        // defaults plus TCMB in one object.
        return "{" + String.join(",", hepsi) + ",\"TCMB\":{\"date\":\"12.12.2026\",\"data\":[{\"code\":\"USD\",\"name\":\"ABD Doları\",\"buy\":\"30.5\",\"sell\":\"30.6\"}]}}";
    }

    protected void yaz(String dosya, String icerik) throws Exception {
        // Overwrites any existing file. The UTF-8 encoding keeps Turkish letters such as "ı"
        // intact.
        Files.write(new File(veri, dosya).toPath(), icerik.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void sunucuyuBaslat() throws Exception {
        // A new directory per test keeps one test's overwritten files from reaching the next.
        veri = Files.createTempDirectory("veri").toFile();
        yaz("prices.json", fiyatlar());
        yaz("ads.json", "{\"code\":0,\"android\":{\"intro\":0,\"first\":1,\"repeating\":8}}");
        yaz("banks.json", "[]");
        yaz("news.json", "[]");
        yaz("history.json", "{}");
        // The server is started only after all five files exist.
        sunucu = new StubServer(veri, 8080, 9812, 80);
    }

    @After
    public void sunucuyuDurdur() {
        sunucu.stop();
        // The app's static state outlives an activity; each test starts from a fresh process's.
        MainActivity.AramaItemGosterilsinmi = true;
        MainActivity.ilkacilisReklamGosterildimi = false;
        MainActivity.mInterstitialAd = null;
        MobileAds.serveAdsForTest(false);
        ConsentInformation.refuseForTest(false);
        InterstitialAd.shows = 0;
    }

    protected static MainActivity basla() {
        // setup() takes the activity through create, start and resume. It returns before
        // background loads finish, so callers wait with bekle.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows market tab n and returns its fragment once it has listed rows. */
    protected static Fragment sekme(MainActivity a, int n) {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(n);
        // Takes the first fragment of the activity's manager as the container whose child
        // fragments are the market tabs.
        Fragment piyasalar = a.getSupportFragmentManager().getFragments().get(0);
        // A one-element array, because the lambda can only capture effectively final locals.
        Fragment[] sekme = new Fragment[1];
        bekle(() -> {
            for (Fragment f : piyasalar.getChildFragmentManager().getFragments()) {
                // Only a page with a view that reports isMenuVisible is taken. If several match,
                // the last one wins.
                if (f.isMenuVisible() && f.getView() != null) {
                    sekme[0] = f;
                }
            }
            // More than four visible texts is taken as a sign that the tab's rows have loaded, not
            // just its fixed labels.
            return sekme[0] != null && metinler(sekme[0].getView()).size() > 4;
        });
        return sekme[0];
    }

    protected static SearchView arama(MainActivity a) {
        // The SearchView is the action view of the toolbar's search menu item.
        return (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.app_bar_search).getActionView();
    }

    /** Taps the item titled baslik in the popup menu that is showing. */
    protected static void menudenSec(String baslik) {
        // Idling first lets a popup opened by the preceding click attach its window.
        shadowOf(Looper.getMainLooper()).idle();
        // WindowManagerGlobal lists every window's root view, popups included, so the popup's list
        // is found outside the activity's own tree.
        for (View pencere : WindowManagerGlobal.getInstance().getWindowViews()) {
            ListView liste = listeBul(pencere);
            // Only children that are currently laid out are searched, and the first match is
            // tapped. If no window holds a matching item, an AssertionError is thrown.
            for (int i = 0; liste != null && i < liste.getChildCount(); i++) {
                if (metinler(liste.getChildAt(i)).contains(baslik)) {
                    // Calls the list's item-click listener with position i and id 0, then idles so
                    // the listener's effects run.
                    liste.performItemClick(liste.getChildAt(i), i, 0);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + baslik);
    }

    /**
     * Depth-first search. It returns the first ListView found, or null if there is none.
     */
    private static ListView listeBul(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView liste = listeBul(((ViewGroup) v).getChildAt(i));
            if (liste != null) {
                return liste;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, as background tasks finish. */
    protected static void bekle(BooleanSupplier kosul) {
        // 15 s deadline, measured on wall-clock time.
        long son = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before each check means the first check already sees posted work.
            shadowOf(Looper.getMainLooper()).idle();
            if (kosul.getAsBoolean()) {
                return;
            }
            // The test fails with "timed out" only when a check is false after the deadline has
            // passed.
            assertTrue("timed out", System.currentTimeMillis() < son);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of the visible TextViews under v, in layout order. */
    protected static List<String> metinler(View v) {
        List<String> metinler = new ArrayList<>();
        // isShown checks that all ancestors are visible, but unlike StartApp's printer there is no
        // on-screen clipping check. Attached but scrolled-off rows still count, and empty strings
        // are included.
        if (v instanceof TextView && v.isShown()) {
            metinler.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                metinler.addAll(metinler(((ViewGroup) v).getChildAt(i)));
            }
        }
        return metinler;
    }
}
