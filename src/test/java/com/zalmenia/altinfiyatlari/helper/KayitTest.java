/*
 * Checks the favourites list and the asset repository through the application context. Every call
 * uses a new instance, so each assertion shows that data was read back from storage rather than
 * kept in an object. The asserted JSON fixes the stored shape, {"tip":n,"kod":"..."}, and the type
 * numbers: Endex is 6 and Doviz is 1.
 */
package com.zalmenia.altinfiyatlari.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;
import com.zalmenia.altinfiyatlari.models.AssetModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KayitTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void favouritesAreSeededOnceThenAddedAndDeleted() {
        // The first IlkKayit seeds "favoriler" with GA through ETH and "favorislider" with XU100.
        new Favoriler(context).IlkKayit();
        String ilk = new SaveDataAdapter(context).StringAl("favoriler");
        assertTrue(ilk.contains("\"kod\":\"GA\"") && ilk.contains("\"kod\":\"ETH\""));
        assertTrue(new SaveDataAdapter(context).StringAl("favorislider").contains("XU100"));

        new Favoriler(context).AddFavoriler("XU100", EnumListelemeTipi.Endex.getNumericType());
        new Favoriler(context).AddFavoriler("EUR", EnumListelemeTipi.Doviz.getNumericType());
        // A second IlkKayit keeps the added entries instead of reseeding over them.
        new Favoriler(context).IlkKayit();
        String eklenmis = new SaveDataAdapter(context).StringAl("favoriler");
        assertTrue(eklenmis.contains("\"tip\":6,\"kod\":\"XU100\""));
        // EUR is stored directly after the GBP entry.
        assertTrue(eklenmis.contains("{\"tip\":1,\"kod\":\"GBP\"},{\"tip\":1,\"kod\":\"EUR\"}"));

        // Deletion matches code and type. Other entries, such as USD, stay.
        new Favoriler(context).DeleteFavoriler("EUR", EnumListelemeTipi.Doviz.getNumericType());
        String silinmis = new SaveDataAdapter(context).StringAl("favoriler");
        assertFalse(silinmis.contains("\"kod\":\"EUR\""));
        assertTrue(silinmis.contains("\"kod\":\"USD\""));
    }

    @Test
    public void assetsAreAddedUpdatedAndDeletedAcrossInstances() {
        AssetModel altin = varlik("GA", 1000L, 2);
        new AssetRepository(context).addAsset(altin);
        new AssetRepository(context).addAsset(varlik("USD", 2000L, 100));

        // A different object with the same code and timestamp as altin, so the update must find
        // the stored entry by its fields.
        AssetModel guncel = varlik("GA", 1000L, 5);
        new AssetRepository(context).updateAsset(guncel);
        List<AssetModel> varliklar = new AssetRepository(context).getAssets();
        assertEquals(2, varliklar.size());
        // Index 0 is still GA, so order is kept on update. A delta of 0 demands exactly 5.
        assertEquals(5, varliklar.get(0).getQuantity(), 0);

        // Deletes using the object read back from storage.
        new AssetRepository(context).deleteAsset(varliklar.get(0));
        varliklar = new AssetRepository(context).getAssets();
        assertEquals(1, varliklar.size());
        assertEquals("USD", varliklar.get(0).getCode());
    }

    /**
     * Only code, quantity and timestamp vary. The name equals the code, the category is goldPrices
     * and the purchase price is 10.
     */
    private static AssetModel varlik(String kod, long zaman, double miktar) {
        AssetModel a = new AssetModel();
        a.setCode(kod);
        a.setName(kod);
        a.setCategory("goldPrices");
        a.setQuantity(miktar);
        a.setPurchasePrice(10);
        a.setPurchaseTimestamp(zaman);
        return a;
    }
}
