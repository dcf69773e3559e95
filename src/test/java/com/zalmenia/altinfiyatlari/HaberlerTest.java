/*
 * Covers the news screen opened from the drawer, sharing, and alarm push messages. kaynak builds
 * one news source as JSON, and a test writes a list of them to news.json before opening the news
 * fragment, which it reads as the last fragment in the manager. Source buttons filter the headline
 * list, a headline tap starts ActivityWebView with its link, and Yenile reloads from the rewritten
 * file. The alarm test drives MesajServisi directly and follows the posted notifications' saved
 * intents into MainActivity. It checks both a cold start and delivery through onNewIntent.
 */
package com.zalmenia.altinfiyatlari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.zalmenia.altinfiyatlari.activitys.ActivityGrafikler;
import com.zalmenia.altinfiyatlari.activitys.ActivityWebView;
import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

public class HaberlerTest extends SunucuTest {

    /**
     * Each headline becomes an entry published at 09:00 whose link is the base URL plus the
     * headline itself, so a tapped link can be checked from its title. Logo and image stay empty
     * strings.
     */
    private static String kaynak(String ad, String... basliklar) {
        StringBuilder haberler = new StringBuilder();
        for (String baslik : basliklar) {
            haberler.append(haberler.length() > 0 ? "," : "").append("{\"title\":\"").append(baslik)
                    .append("\",\"published\":\"09:00\",\"link\":\"http://data.example:8080/").append(baslik).append("\",\"image\":\"\"}");
        }
        return "{\"name\":\"" + ad + "\",\"logo\":\"\",\"data\":[" + haberler + "]}";
    }

    @Test
    public void drawerNewsListsSourcesAndHeadlinesAndBackReturnsToThePages() throws Exception {
        yaz("news.json", "[" + kaynak("Birinci", "altin-yukseldi", "dolar-dustu") + "," + kaynak("Ikinci", "borsa-rekor") + "]");
        MainActivity a = basla();
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_haberler, 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragmentler = a.getSupportFragmentManager().getFragments();
        // The news fragment is added last, so it is read from the end of the fragment list.
        View haberler = fragmentler.get(fragmentler.size() - 1).getView();
        RecyclerView liste = haberler.findViewById(R.id.recyclerView);
        bekle(() -> metinler(liste).contains("dolar-dustu"));
        // Opening loads the news twice (view created, then resumed); the second load lands too.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup siteler = haberler.findViewById(R.id.conSiteler);
        // Two sources in news.json give exactly two source buttons, even though the list loaded
        // twice.
        assertEquals(2, siteler.getChildCount());
        assertTrue(metinler(haberler.findViewById(R.id.txtGazeteAdi)).contains("Birinci"));

        siteler.getChildAt(1).findViewById(R.id.conGazete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the second source leaves only its one headline, whose row shows the title and
        // its time.
        assertEquals(List.of("borsa-rekor", "09:00"), metinler(liste));

        liste.getChildAt(0).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://data.example:8080/borsa-rekor", web.getStringExtra("link"));

        yaz("news.json", "[" + kaynak("Birinci", "yeni-haber") + "]");
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.app_bar_yenile, 0);
        // With the file rewritten, Yenile must show the new headline, so the refresh has read the
        // file again rather than reusing the first load.
        bekle(() -> metinler(liste).contains("yeni-haber"));

        a.onBackPressed();
        // Back pops the news fragment, which leaves no back stack entries and shows the main pager
        // again.
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(a.findViewById(R.id.view_pager_ana).isShown());
        assertFalse(siteler.isShown());
    }

    @Test
    public void scrollingTheNewsWhileTheyReloadOnReturnDoesNotCrash() throws Exception {
        String[] basliklar = new String[30];
        for (int i = 0; i < basliklar.length; i++) {
            basliklar[i] = "haber-" + i;
        }
        yaz("news.json", "[" + kaynak("Birinci", basliklar) + "]");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationView) c.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_haberler, 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragmentler = c.get().getSupportFragmentManager().getFragments();
        RecyclerView liste = fragmentler.get(fragmentler.size() - 1).getView().findViewById(R.id.recyclerView);
        bekle(() -> metinler(liste).contains("haber-0"));
        // Pausing and resuming starts a reload. The 3000-pixel scroll runs while the list may be
        // replaced, and the test passes once the first headline shows again.
        c.pause().resume();
        liste.scrollBy(0, 3000);
        bekle(() -> metinler(liste).contains("haber-0"));
    }

    @Test
    public void paylasSharesTheStoreLink() {
        MainActivity a = basla();
        a.findViewById(R.id.btnPaylas).performClick();
        Intent secici = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, secici.getAction());
        Intent paylas = secici.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, paylas.getAction());
        // The shared text ends with the store details query for the app's own package id.
        assertTrue(paylas.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.zalmenia.altinfiyatlari"));
    }

    @Test
    public void alarmMessagesPostNotificationsThatOpenTheirCharts() {
        // Each message reaches a new service instance, as when the service stops between messages.
        Robolectric.buildService(MesajServisi.class).create().get()
                .onMessageReceived(new RemoteMessage(Map.of("type", "alarm", "code", "GA", "category", "g", "message", "Gram Altın 2100"), null));
        MesajServisi servis = Robolectric.buildService(MesajServisi.class).create().get();
        servis.onMessageReceived(new RemoteMessage(Map.of("type", "alarm", "code", "USD", "category", "e", "message", "Dolar 31"), null));
        // A message of type duyuru posts no notification, so only the two alarms are counted.
        servis.onMessageReceived(new RemoteMessage(Map.of("type", "duyuru", "code", "EUR", "category", "e", "message", "x"), null));
        List<Notification> bildirimler = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, bildirimler.size());
        // Android matches PendingIntents whose intents differ only in extras by request code.
        // Distinct codes therefore keep each tap's own code and category.
        assertNotEquals(shadowOf(bildirimler.get(0).contentIntent).getRequestCode(), shadowOf(bildirimler.get(1).contentIntent).getRequestCode());
        // Each notification keeps its own code, in whatever order they are listed.
        Intent altin = shadowOf(bildirimler.get(0).contentIntent).getSavedIntent();
        Intent dolar = shadowOf(bildirimler.get(1).contentIntent).getSavedIntent();
        // Swaps the two intents when the first one listed is not the GA one, because the order of
        // the notification list is not fixed.
        if (!"GA".equals(altin.getStringExtra("kod"))) {
            Intent ilk = altin;
            altin = dolar;
            dolar = ilk;
        }
        assertEquals("GA", altin.getStringExtra("kod"));
        assertEquals("USD", dolar.getStringExtra("kod"));

        // Not running: MainActivity starts with the extras and opens the chart.
        MainActivity yeni = Robolectric.buildActivity(MainActivity.class, altin).setup().get();
        Intent grafik = shadowOf(yeni).getNextStartedActivity();
        assertEquals(ActivityGrafikler.class.getName(), grafik.getComponent().getClassName());
        assertEquals("GA", grafik.getStringExtra("kod"));

        // Running: the tap reaches onNewIntent.
        ActivityController<MainActivity> calisan = Robolectric.buildActivity(MainActivity.class).setup();
        calisan.newIntent(dolar);
        grafik = shadowOf(calisan.get()).getNextStartedActivity();
        assertEquals("USD", grafik.getStringExtra("kod"));
        // The e category turns into the Doviz listing type in the chart intent.
        assertEquals(EnumListelemeTipi.Doviz.getNumericType(), grafik.getIntExtra("tip", -1));
    }
}
