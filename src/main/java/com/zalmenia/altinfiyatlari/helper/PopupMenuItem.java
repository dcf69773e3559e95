/*
 * Builds and shows the popup menus for price rows and handles the choices made in them. Each Open
 * method wraps the context in the FloatingPopupStyle theme, anchors a PopupMenu to the given view
 * and sets a click listener. It then inflates a menu resource and removes the items that do not
 * apply before calling show. A choice either changes favourites through a Favoriler instance or
 * starts another screen, passing the row's code, type, name and sale price as extras. AlarmTipBul
 * and categoryTipToStringKey turn the numeric list type into the short strings those screens
 * expect.
 */
package com.zalmenia.altinfiyatlari.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;

import com.zalmenia.altinfiyatlari.MainActivity;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.activitys.ActivityAlarmEkle;
import com.zalmenia.altinfiyatlari.activitys.ActivityGrafikler;
import com.zalmenia.altinfiyatlari.activitys.ActivityHesaplama;
import com.zalmenia.altinfiyatlari.activitys.ActivityHesaplamaBanka;
import com.zalmenia.altinfiyatlari.activitys.VarliklarimActivity;
import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;
import com.zalmenia.altinfiyatlari.fragments.piyasalar.FragmentFavoriler;

public class PopupMenuItem {

    Context nContext;
    /**
     * Created once per instance and shared by every menu opened from it. It reads and writes the
     * same stored favourites as any other Favoriler.
     */
    Favoriler fv;
    public PopupMenuItem(Context nContext) {
        this.nContext = nContext;
        this.fv = new Favoriler(nContext) ;

    }

    /**
     * Used for ordinary list rows. The listener captures kod, tip, adi and satis, so the values
     * given at open time are the ones used when an item is clicked.
     */
    public void Open(View view, final String kod, final int tip, final String adi, final String satis){

        // popup menuye stil veriyoruz
        ContextThemeWrapper wrapper = new ContextThemeWrapper(nContext, R.style.FloatingPopupStyle);
        PopupMenu popupMenu = new PopupMenu(wrapper, view);

        // Returns true for each handled id so the click counts as consumed; any other id falls
        // through to false.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case R.id.favori_ekle :

                        // AddFavoriler writes the store and shows its own toast, so nothing more
                        // is done here.
                        fv.AddFavoriler(kod, tip);
                        return true ;
                    case R.id.alarm :
                        // The alarm screen gets a category string from AlarmTipBul rather than the
                        // numeric type; a type it does not map gives an empty string. Unlike the
                        // chart and calculator branches, this branch does not call ReklamKontrol.
                        final Intent alarmIntent = new Intent(nContext, ActivityAlarmEkle.class) ;
                        alarmIntent.putExtra("kod", kod);
                        alarmIntent.putExtra("adi", adi);
                        alarmIntent.putExtra("satis", satis);
                        alarmIntent.putExtra("kategori", AlarmTipBul(tip));
                        nContext.startActivity(alarmIntent);

                        Log.d("asd", satis) ;
                        return true ;
                    case R.id.hesapla :

                        MainActivity.ReklamKontrol();

                        final Intent hesaplaIntent = new Intent(nContext, ActivityHesaplama.class) ;
                        hesaplaIntent.putExtra("tip", tip);
                        hesaplaIntent.putExtra("kod", kod);
                        nContext.startActivity(hesaplaIntent);
                        return true ;
                    case R.id.grafikler :

                        MainActivity.ReklamKontrol();

                        final Intent grafikIntent = new Intent(nContext, ActivityGrafikler.class) ;
                        grafikIntent.putExtra("tip", tip);
                        grafikIntent.putExtra("kod", kod);
                        nContext.startActivity(grafikIntent);
                        return true ;
                    case R.id.action_add_to_assets: // VARLIKLARIM PENCERESİNDE AÇMA İŞLEMİ
                        // For example, a gold row maps to "goldPrices". A type with no mapping
                        // gives null and takes the else branch.
                        String categoryKeyToPass = categoryTipToStringKey(tip);

                        if (categoryKeyToPass != null) {
                            Intent assetIntent = new Intent(nContext, VarliklarimActivity.class);
                            // The flag and the PRESELECT extras carry the row's category key,
                            // code, name and price text to the assets screen.
                            assetIntent.putExtra("AUTO_OPEN_ADD_DIALOG", true);
                            assetIntent.putExtra("PRESELECT_CATEGORY_KEY", categoryKeyToPass); // example "goldPrices"
                            assetIntent.putExtra("PRESELECT_ASSET_CODE", kod);
                            assetIntent.putExtra("PRESELECT_ASSET_NAME", adi);
                            assetIntent.putExtra("PRESELECT_ASSET_PRICE_STR", satis);

                            nContext.startActivity(assetIntent);
                        } else {
                            Log.e("PopupMenuItem", "Could not map tip " + tip + " to category key.");
                            Toast.makeText(nContext, "Varlık kategorisi bulunamadı.", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                }
                return false ;
            }
        });

        // Inflated after the listener is set and before any removal, because removeItem only acts
        // on items already in the menu.
        popupMenu.inflate(R.menu.menu_all_item);

        // Tcmb doviz, endex, emtia, parite ya da borsa ise hesaplama menü kısmını gizliyoruz
        if(EnumListelemeTipi.TCBMDoviz.getNumericType() == tip || EnumListelemeTipi.Endex.getNumericType() == tip || EnumListelemeTipi.Emita.getNumericType() == tip || EnumListelemeTipi.Pariteler.getNumericType() == tip || EnumListelemeTipi.Borsa.getNumericType() == tip ){
            popupMenu.getMenu().removeItem(R.id.hesapla);
        }

        popupMenu.show();

    }

    // banka için
    public void OpenBanka(View view, final String kod, final String tip){
        // For bank rows, tip is a String holding the bank index, not a list type. It is parsed
        // only when the calculator item is chosen.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(nContext, R.style.FloatingPopupStyle);
        PopupMenu popupMenu = new PopupMenu(wrapper, view);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()){
                    case R.id.favori_ekle :
                        return true ;
                    case R.id.hesapla :

                        MainActivity.ReklamKontrol();

                        final Intent hesaplaIntent = new Intent(nContext, ActivityHesaplamaBanka.class) ;
                        // The bank index goes out as an int, as BankayaHesaplamayaGit sends it.
                        hesaplaIntent.putExtra("indeks", Integer.parseInt(tip));
                        hesaplaIntent.putExtra("kur", kod);
                        nContext.startActivity(hesaplaIntent);
                        return true ;
                    case R.id.grafikler:

                        MainActivity.ReklamKontrol();

                        final Intent grafikIntent = new Intent(nContext, ActivityGrafikler.class) ;
                        grafikIntent.putExtra("tip", tip);
                        grafikIntent.putExtra("kod", kod);
                        nContext.startActivity(grafikIntent);
                        return true ;
                }
                return false ;
            }
        });

        popupMenu.inflate(R.menu.menu_all_item);

        // banka sayfasında grafik ve favori ekleme menü öğelerini siliyoruz
        Menu mn = popupMenu.getMenu() ;
        mn.removeItem(R.id.grafikler);
        mn.removeItem(R.id.favori_ekle);

        popupMenu.show();
    }

    /**
     * Static, so it needs no instance. It compares the type with seven list types in a fixed order
     * and returns the first match's string: Bitcoin gives "cr", Borsa gives "s", and a type
     * matching none of them gives an empty string.
     */
    public static String AlarmTipBul(int tip){
        if(EnumListelemeTipi.Altin.getNumericType() == tip){
            return "g";
        }else if(EnumListelemeTipi.Doviz.getNumericType() == tip){
            return "e";
        }else if(EnumListelemeTipi.Endex.getNumericType() == tip){
            return "i";
        }else if(EnumListelemeTipi.Bitcoin.getNumericType() == tip){
            return "cr";
        }else if(EnumListelemeTipi.Emita.getNumericType() == tip){
            return "c";
        }else if(EnumListelemeTipi.Pariteler.getNumericType() == tip){
            return "p";
        }else if(EnumListelemeTipi.Borsa.getNumericType() == tip){
            return "s";
        }else{
            return "";
        }
    }


    // fragment favoriler için bu kullanılacak
    public void OpenSil(View view, final String kod, final int tip, final FragmentFavoriler favFragmen, final String adi, final String satis){
        // Used for rows in the favourites fragment. It inflates menu_favori_sil, which offers
        // removal instead of adding, and needs the fragment so it can refresh the list.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(nContext, R.style.FloatingPopupStyle);
        PopupMenu popupMenu = new PopupMenu(wrapper, view);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()){
                    case R.id.favori_sil :

                        // The store is changed before favFragmen.VeriIsle is called, so anything
                        // VeriIsle reads from the store already lacks the removed code.
                        fv.DeleteFavoriler(kod, tip);
                        favFragmen.VeriIsle();
                        return true ;
                    case R.id.alarm :
                        final Intent alarmIntent = new Intent(nContext, ActivityAlarmEkle.class) ;
                        alarmIntent.putExtra("kod", kod);
                        alarmIntent.putExtra("adi", adi);
                        alarmIntent.putExtra("satis", satis);
                        alarmIntent.putExtra("kategori", AlarmTipBul(tip));
                        nContext.startActivity(alarmIntent);

                        Log.d("asd", satis) ;
                        return true ;
                    case R.id.grafikler:

                        MainActivity.ReklamKontrol();

                        final Intent grafikIntent = new Intent(nContext, ActivityGrafikler.class) ;
                        grafikIntent.putExtra("tip", tip);
                        grafikIntent.putExtra("kod", kod);
                        nContext.startActivity(grafikIntent);
                        return true ;

                    case R.id.hesapla :

                        MainActivity.ReklamKontrol();

                        final Intent hesaplaIntent = new Intent(nContext, ActivityHesaplama.class) ;
                        hesaplaIntent.putExtra("tip", tip);
                        hesaplaIntent.putExtra("kod", kod);
                        nContext.startActivity(hesaplaIntent);
                        return true ;
                }
                return false ;
            }
        });

        // Inflated after the listener is set; the calculator item is then dropped using the same
        // type test as in Open.
        popupMenu.inflate(R.menu.menu_favori_sil);

        // Tcmb doviz, endex, emtia, parite ya da borsa ise hesaplama menü kısmını gizliyoruz
        if(EnumListelemeTipi.TCBMDoviz.getNumericType() == tip || EnumListelemeTipi.Endex.getNumericType() == tip || EnumListelemeTipi.Emita.getNumericType() == tip || EnumListelemeTipi.Pariteler.getNumericType() == tip || EnumListelemeTipi.Borsa.getNumericType() == tip){
            popupMenu.getMenu().removeItem(R.id.hesapla);
        }

        popupMenu.show();
    }
    // liste tipini varlık kategorisi anahtarına çevirir, eşleşme yoksa null
    private String categoryTipToStringKey(int tip) {
        // Each returned string is sent to the assets screen as the PRESELECT_CATEGORY_KEY extra.
        if (tip == EnumListelemeTipi.Altin.getNumericType()) return "goldPrices";
        if (tip == EnumListelemeTipi.Doviz.getNumericType()) return "exchanges";
        if (tip == EnumListelemeTipi.Borsa.getNumericType()) return "stockExchange";
        if (tip == EnumListelemeTipi.Bitcoin.getNumericType()) return "cryptoCoins";
        if (tip == EnumListelemeTipi.Pariteler.getNumericType()) return "parities";
        if (tip == EnumListelemeTipi.Emita.getNumericType()) return "commodities";
        if (tip == EnumListelemeTipi.Endex.getNumericType()) return "indecies";
        // null marks a type that has no assets category; the caller then logs and shows a toast
        // instead of opening the screen.
        return null;
    }
}
