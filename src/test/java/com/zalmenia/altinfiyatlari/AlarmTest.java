/*
 * Robolectric tests of the alarm screens. One test drives the whole flow from the main screen:
 * picker, add screen, listing and delete, checking the alarm server's stored list through
 * alarmlar. Others check the picker's category letters, its search, the add screen's description
 * text, the Android 13 permission gate, an unreachable server and an empty value. Results between
 * separately built activities are handed back by hand with sonucuVer.
 */
package com.zalmenia.altinfiyatlari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zalmenia.altinfiyatlari.activitys.ActivityAlarm;
import com.zalmenia.altinfiyatlari.activitys.ActivityAlarmEkle;
import com.zalmenia.altinfiyatlari.activitys.ActivityAlarmSec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class AlarmTest extends SunucuTest {

    /**
     * Returns the server's raw reply for the current token, so assertions can search its text,
     * such as "\"price\":\"2100.0\"".
     */
    private static String alarmlar() throws Exception {
        String id = FirebaseMessaging.getInstance().getToken().getResult();
        try (java.io.InputStream in = new URL("http://alarm-api.example:9812/alarm?process=list&app=1&id=" + id).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Hands the result that b finished with back to a, which started it. */
    private static void sonucuVer(Activity a, ShadowActivity.IntentForResult istek, Activity b) {
        // The intent that started b is passed back with b's result, so a's onActivityResult
        // receives the request code it registered.
        shadowOf(a).receiveResult(istek.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
    }

    @Test
    public void alarmIsAddedFromTheDrawerListedAndDeleted() throws Exception {
        // The notification permission is granted before the flow starts, so sending the alarm does
        // not depend on it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity ana = basla();
        ana.findViewById(R.id.btnAlarm).performClick();
        ActivityAlarm alarm = Robolectric.buildActivity(ActivityAlarm.class, shadowOf(ana).getNextStartedActivity()).setup().get();
        // The overlay turns GONE once the first list load has been handled.
        bekle(() -> alarm.findViewById(R.id.conLoading).getVisibility() == View.GONE);

        alarm.findViewById(R.id.conEkle).performClick();
        ShadowActivity.IntentForResult secIstek = shadowOf(alarm).getNextStartedActivityForResult();
        ActivityAlarmSec sec = Robolectric.buildActivity(ActivityAlarmSec.class, secIstek.intent).setup().get();
        RecyclerView liste = sec.findViewById(R.id.recyclerView);
        bekle(() -> metinler(liste).contains("Gram Altın"));
        liste.getChildAt(0).performClick();
        // Picking a row must close the picker.
        assertTrue(sec.isFinishing());
        // ActivityAlarm forwards the picker's extras to the add screen. The first picked row must
        // carry category "g".
        sonucuVer(alarm, secIstek, sec);

        ShadowActivity.IntentForResult ekleIstek = shadowOf(alarm).getNextStartedActivityForResult();
        assertEquals("g", ekleIstek.intent.getStringExtra("kategori"));
        ActivityAlarmEkle ekle = Robolectric.buildActivity(ActivityAlarmEkle.class, ekleIstek.intent).setup().get();
        ((EditText) ekle.findViewById(R.id.editTextDeger)).setText("2100");
        bekle(() -> true);
        ekle.findViewById(R.id.imgEkle).performClick();
        bekle(ekle::isFinishing);
        // The server must store the value as the text of a double: "2100" becomes "2100.0".
        assertTrue(alarmlar().contains("\"price\":\"2100.0\""));
        // The add screen's result reaches ActivityAlarm, whose "yenile" check reloads the list
        // that is awaited next.
        sonucuVer(alarm, ekleIstek, ekle);
        RecyclerView alarmListesi = alarm.findViewById(R.id.recyclerView);
        bekle(() -> metinler(alarmListesi).contains("Gram Altın"));
        assertTrue(metinler(alarmListesi).contains("2100.0"));

        // The first row's menu control deletes the alarm. The adapter must then empty and the
        // server list must lose "GA".
        alarmListesi.getChildAt(0).findViewById(R.id.con_menu).performClick();
        bekle(() -> alarmListesi.getAdapter().getItemCount() == 0);
        assertFalse(alarmlar().contains("GA"));
    }

    @Test
    public void pickedParityAndCommodityAreFiledUnderTheirOwnLetters() {
        basla();
        // Pairs of menu title and the category letter the picked row must carry.
        String[][] kategoriler = {{"Pariteler", "p"}, {"Emtia", "c"}};
        for (String[] kategori : kategoriler) {
            // A new picker is built for each pair, so the first category's choice does not carry
            // over to the second.
            ActivityAlarmSec sec = Robolectric.buildActivity(ActivityAlarmSec.class).setup().get();
            RecyclerView liste = sec.findViewById(R.id.recyclerView);
            bekle(() -> metinler(liste).contains("Gram Altın"));
            sec.findViewById(R.id.conKategori).performClick();
            menudenSec(kategori[0]);
            liste.getChildAt(0).performClick();
            assertEquals(kategori[1], shadowOf(sec).getResultIntent().getStringExtra("kategori"));
        }
    }

    @Test
    public void pickerSearchFoldsDotlessIAndShowsNothingWhenNothingMatches() {
        basla();
        ActivityAlarmSec sec = Robolectric.buildActivity(ActivityAlarmSec.class).setup().get();
        RecyclerView liste = sec.findViewById(R.id.recyclerView);
        bekle(() -> metinler(liste).contains("Gram Altın"));
        EditText arama = sec.findViewById(R.id.editTextArama);
        arama.setText("çeyrek altın");
        // Lowercase input must match the capitalised name and leave it as the only row.
        bekle(() -> metinler(liste).equals(List.of("Çeyrek Altın")));
        arama.setText("zzz");
        liste.requestLayout();
        // requestLayout plus idling the main looper lets the RecyclerView lay out the emptied
        // adapter before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), metinler(liste));
    }

    /** The add screen for Gram Altın at 2010, with the value field set to deger. */
    private static ActivityAlarmEkle ekle(String deger) {
        // The extras the picker would send; satis 2010 is the base for the percent and lira
        // figures below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAlarmEkle.class)
                .putExtra("kod", "GA").putExtra("adi", "Gram Altın").putExtra("satis", "2010").putExtra("kategori", "g");
        ActivityAlarmEkle ekle = Robolectric.buildActivity(ActivityAlarmEkle.class, intent).setup().get();
        ((EditText) ekle.findViewById(R.id.editTextDeger)).setText(deger);
        return ekle;
    }

    @Test
    public void descriptionGivesTheRiseInPercentOfTheRateAndTheFallTargetInLira() {
        ActivityAlarmEkle ekle = ekle("2100");
        TextView aciklama = ekle.findViewById(R.id.txtAciklama);
        // 2100 against 2010 is a rise of 90, and 90 / 2010 = 0.04478, shown as 4.48 percent.
        assertEquals("Gram Altın yüzde 4.48 yükseldiğinde bana bildirim gönder!", aciklama.getText().toString());
        ekle.findViewById(R.id.conYuzde).performClick();
        ekle.findViewById(R.id.conDown).performClick();
        ((EditText) ekle.findViewById(R.id.editTextDeger)).setText("10");
        // In percent mode with a fall, 10 percent below 2010 gives 2010 × 0.90 = 1809.00 TL.
        assertEquals("Gram Altın 1809.00 TL'ye düştüğünde bana bildirim gönder!", aciklama.getText().toString());
    }

    @Test
    public void belowAndroid13TheAlarmIsSentWithoutThePermission() throws Exception {
        ActivityAlarmEkle ekle = ekle("2100");
        // SDK_INT is lowered to S_V2 only for the click, then set to VANILLA_ICE_CREAM in finally
        // even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            ekle.findViewById(R.id.imgEkle).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        bekle(ekle::isFinishing);
        assertTrue(alarmlar().contains("\"price\":\"2100.0\""));
    }

    @Test
    public void anUnreachableAlarmServerBringsTheAddButtonBack() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityAlarmEkle ekle = ekle("2100");
        // Stopping the server before the click makes the send fail. The add button must return,
        // the progress bar must hide and the screen must stay open.
        sunucu.stop();
        ekle.findViewById(R.id.imgEkle).performClick();
        bekle(() -> ekle.findViewById(R.id.imgEkle).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ekle.findViewById(R.id.progressBarOnay).getVisibility());
        assertFalse(ekle.isFinishing());
    }

    @Test
    public void emptyValueIsRefusedAndNothingIsSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityAlarmEkle ekle = ekle("");
        ekle.findViewById(R.id.imgEkle).performClick();
        assertEquals(ekle.getString(R.string.alarm_gecersiz_veri), ShadowToast.getTextOfLatestToast());
        // The pause and the wait give any wrongly started send time to reach the server before the
        // list is read.
        Thread.sleep(200);
        bekle(() -> true);
        assertFalse(ekle.isFinishing());
        // The reply must be exactly the empty list with code 0, so nothing was stored.
        assertEquals("{\"code\":0,\"data\":[]}", alarmlar());
    }
}
