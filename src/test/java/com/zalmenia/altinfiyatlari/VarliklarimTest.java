/*
 * Tests the assets screen through its add and edit dialog. It opens VarliklarimActivity from the
 * main screen's button, directly, or from a market row's popup menu. It fills the dialog with
 * doldur and checks the list texts, profit and cost figures, and the refusal toast. Prices come
 * from SunucuTest's default document: Gram Altın sells at 2010, Çeyrek Altın at 3350 and Dolar at
 * 31.
 */
package com.zalmenia.altinfiyatlari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmenia.altinfiyatlari.activitys.VarliklarimActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class VarliklarimTest extends SunucuTest {

    private static AlertDialog dialog() {
        // Idles so that a dialog opened by the last click exists. getLatestDialog returns the most
        // recent dialog, even one already dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Chooses the spinner position, then idles so the selection listener's posted work runs before
     * the fields are filled. A null fiyat leaves the price field as the dialog set it. The
     * positive button then submits the form.
     */
    private static void doldur(AlertDialog d, int kategori, String miktar, String fiyat) {
        ((Spinner) d.findViewById(R.id.spinnerKategori)).setSelection(kategori);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) d.findViewById(R.id.editMiktar)).setText(miktar);
        if (fiyat != null) {
            ((EditText) d.findViewById(R.id.editFiyat)).setText(fiyat);
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static VarliklarimActivity ac(Intent intent) {
        VarliklarimActivity v = Robolectric.buildActivity(VarliklarimActivity.class, intent).setup().get();
        // The loading overlay going to GONE is taken as the screen being ready with prices.
        bekle(() -> v.findViewById(R.id.conLoading).getVisibility() == View.GONE);
        return v;
    }

    @Test
    public void assetsAreAddedGroupedEditedAndDeleted() {
        MainActivity ana = basla();
        ana.findViewById(R.id.btnVarliklarim).performClick();
        // The intent that MainActivity started is replayed to build the real activity.
        VarliklarimActivity v = ac(shadowOf(ana).getNextStartedActivity());
        RecyclerView liste = v.findViewById(R.id.recyclerView);

        v.findViewById(R.id.conEkle).performClick();
        AlertDialog d = dialog();
        // Spinner position 1 creates the Döviz asset. No price is typed, yet the dialog closes.
        doldur(d, 1, "10", null);
        assertFalse(d.isShowing());
        v.findViewById(R.id.conEkle).performClick();
        doldur(dialog(), 0, "2", "2000");
        List<String> metinler = metinler(liste);
        // Gold (sell 2010) was bought at 2000, the dollar at its live sell price of 31.
        assertEquals("Altın", metinler.get(0));
        assertTrue(metinler.contains("Gram Altın (GA)"));
        assertTrue(metinler.contains("Döviz"));
        assertTrue(metinler.indexOf("Döviz") > metinler.indexOf("Gram Altın (GA)"));
        // 2 × (2010 − 2000) = 20, the gold row's profit, in Turkish number format.
        assertTrue(metinler.contains("+₺20,00"));
        // 10 × 31 = 310, which is the dollar's cost.
        assertTrue(metinler.contains("Toplam Maliyet: ₺310,00"));

        v.findViewById(R.id.txtGrupla).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Turning grouping off removes the "Altın" header. The second click turns it back on, so
        // the child indices below assume the grouped layout.
        assertFalse(metinler(liste).contains("Altın"));
        v.findViewById(R.id.txtGrupla).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Child 1 is the gold row, right under the Altın header at child 0.
        liste.getChildAt(1).findViewById(R.id.button_edit_asset).performClick();
        AlertDialog duzenle = dialog();
        // The stored price comes back as a double's text, "2000.0".
        assertEquals("2000.0", ((EditText) duzenle.findViewById(R.id.editFiyat)).getText().toString());
        doldur(duzenle, 0, "3", null);
        // 3 × (2010 − 2000) = 30 after the quantity edit.
        assertTrue(metinler(liste).contains("+₺30,00"));

        // Index 3 is the dollar row here, since deleting it removes the Döviz group and leaves
        // gold.
        liste.getChildAt(3).findViewById(R.id.button_delete_asset).performClick();
        // Confirms the deletion dialog.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(metinler(liste).contains("Döviz"));
        assertTrue(metinler(liste).contains("Gram Altın (GA)"));
    }

    @Test
    public void emptyQuantityIsRefused() {
        // Opened straight from an explicit intent, without MainActivity.
        VarliklarimActivity v = ac(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VarliklarimActivity.class));
        v.findViewById(R.id.conEkle).performClick();
        AlertDialog d = dialog();
        doldur(d, 0, "", null);
        // With an empty quantity the dialog stays open, a toast explains why, and no item is
        // added.
        assertTrue(d.isShowing());
        assertEquals("Geçerli bir miktar ve fiyat girin.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) v.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void rowMenuOpensTheAddDialogPreselected() {
        MainActivity ana = basla();
        // Tab 1 lists gold, and its child 1 is the Çeyrek Altın row, after Gram Altın at child 0.
        View altin = sekme(ana, 1).getView();
        ((RecyclerView) altin.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.con_menu).performClick();
        menudenSec("Varlıklarıma Ekle");
        VarliklarimActivity v = ac(shadowOf(ana).getNextStartedActivity());
        AlertDialog d = dialog();
        // The add dialog opens on its own, with Çeyrek Altın's sell price 3350 pre-filled as typed
        // text.
        assertEquals("3350", ((EditText) d.findViewById(R.id.editFiyat)).getText().toString());
        doldur(d, 0, "1", null);
        assertTrue(metinler(v.findViewById(R.id.recyclerView)).contains("Çeyrek Altın (C)"));
    }
}
