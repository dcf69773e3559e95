/*
 * Keeps the user's favourites as JSON strings in SaveDataAdapter. Under "favoriler" it stores a
 * list of groups: each group is a list of ModelFavoriler, and the group's type is read from its
 * first entry. Under "favorislider" it stores one flat list. IlkKayit seeds each key only while
 * its stored string is empty, so it should run before the store is read. AddFavoriler and
 * DeleteFavoriler each parse the whole "favoriler" string, change the groups in memory, write the
 * whole list back and then show a toast through the same context.
 */
package com.zalmenia.altinfiyatlari.helper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;
import com.zalmenia.altinfiyatlari.models.ModelFavoriler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Favoriler {

    /**
     * Context shared by the store and by the toasts shown after an add or a delete.
     */
    Context nContext;
    /**
     * Every read and write of both keys in this class goes through this one store.
     */
    SaveDataAdapter sda;
    Gson gson;
    public Favoriler(Context nContext){
        this.nContext = nContext;
        this.sda = new SaveDataAdapter(nContext);
        gson= new Gson();

    }
    // varsayılan değer atamaları
    public void IlkKayit(){

        // EĞER İLK KAYIT YAPILMADIYSA İLK KAYDI YAPIYORUZ
        if(sda.StringAl("favoriler").isEmpty()){

            // The order of the outer list fixes the group order in the JSON: gold at index 0,
            // currencies at 1, crypto at 2. Each inner list holds one type only, and AddFavoriler
            // relies on that when it matches a group by its first entry.
            ArrayList<ArrayList<ModelFavoriler>> favori = new ArrayList<>();

            // statik
            // eklenecek favoriler sabit belirleniyor
            ArrayList<ModelFavoriler> altinlar = new ArrayList<>();

            ModelFavoriler mf1 = new ModelFavoriler() ;
            mf1.setTip(EnumListelemeTipi.Altin.getNumericType());
            mf1.setKod("GA") ; // gram altın
            altinlar.add(mf1);

            ModelFavoriler mf2 = new ModelFavoriler() ;
            mf2.setTip(EnumListelemeTipi.Altin.getNumericType());
            mf2.setKod("C") ;
            altinlar.add(mf2);

            ModelFavoriler mf3 = new ModelFavoriler() ;
            mf3.setTip(EnumListelemeTipi.Altin.getNumericType());
            mf3.setKod("Y") ; // yarım altın
            altinlar.add(mf3);

            ModelFavoriler mf4 = new ModelFavoriler() ;
            mf4.setTip(EnumListelemeTipi.Altin.getNumericType());
            mf4.setKod("T") ;
            altinlar.add(mf4);

            ModelFavoriler mf5 = new ModelFavoriler() ;
            mf5.setTip(EnumListelemeTipi.Altin.getNumericType());
            mf5.setKod("22") ; // 22 ayar bilezik
            altinlar.add(mf5);

            ModelFavoriler mf6 = new ModelFavoriler() ;
            mf6.setTip(EnumListelemeTipi.Altin.getNumericType());
            mf6.setKod("CMR") ;
            altinlar.add(mf6);

            // grubu favoriler listesine ekliyoruz
            favori.add(altinlar);

            // döviz eklemesi
            // statik
            ArrayList<ModelFavoriler> dovizler = new ArrayList<>();

            ModelFavoriler md1 = new ModelFavoriler() ;
            md1.setTip(EnumListelemeTipi.Doviz.getNumericType());
            md1.setKod("USD") ; // dolar
            dovizler.add(md1);

            ModelFavoriler md2 = new ModelFavoriler() ;
            md2.setTip(EnumListelemeTipi.Doviz.getNumericType());
            md2.setKod("EUR") ; // euro
            dovizler.add(md2);

            ModelFavoriler md3 = new ModelFavoriler() ;
            md3.setTip(EnumListelemeTipi.Doviz.getNumericType());
            md3.setKod("GBP") ; // sterlin
            dovizler.add(md3);

            // grubu favoriler listesine ekliyoruz
            favori.add(dovizler);

            // bitcoin
            // statik
            ArrayList<ModelFavoriler> bitcoins = new ArrayList<>();

            ModelFavoriler mb1 = new ModelFavoriler() ;
            mb1.setTip(EnumListelemeTipi.Bitcoin.getNumericType());
            mb1.setKod("BTC") ; // Bitcoin
            bitcoins.add(mb1);

            ModelFavoriler mb2 = new ModelFavoriler() ;
            mb2.setTip(EnumListelemeTipi.Bitcoin.getNumericType());
            mb2.setKod("ETH") ; // Ethereum
            bitcoins.add(mb2);

            favori.add(bitcoins);



            // Gson writes the nested lists as a JSON array of three arrays, which AddFavoriler and
            // DeleteFavoriler read back with the matching TypeToken.
            String favorijson = gson.toJson(favori);

            sda.StringKaydet("favoriler", favorijson);

            Log.d("asd", favorijson) ;

        }

        // varsayılan slider degeri atanacak
        if(sda.StringAl("favorislider").isEmpty()){

            // Unlike the grouped "favoriler" value, the slider list is flat and mixes types: gold,
            // two currencies, an index and crypto.
            ArrayList<ModelFavoriler> favorisliders = new ArrayList<>();

            // örnek slider eklemeleri
            ModelFavoriler fsa = new ModelFavoriler();
            fsa.setTip(EnumListelemeTipi.Altin.getNumericType());
            fsa.setKod("GA");
            favorisliders.add(fsa);

            ModelFavoriler fsd = new ModelFavoriler();
            fsd.setTip(EnumListelemeTipi.Doviz.getNumericType());
            fsd.setKod("USD");
            favorisliders.add(fsd);

            ModelFavoriler fsd2 = new ModelFavoriler();
            fsd2.setTip(EnumListelemeTipi.Doviz.getNumericType());
            fsd2.setKod("EUR");
            favorisliders.add(fsd2);

            ModelFavoriler fse = new ModelFavoriler();
            fse.setTip(EnumListelemeTipi.Endex.getNumericType());
            fse.setKod("XU100");
            favorisliders.add(fse);

            ModelFavoriler fsb = new ModelFavoriler();
            fsb.setTip(EnumListelemeTipi.Bitcoin.getNumericType());
            fsb.setKod("BTC");
            favorisliders.add(fsb);

            String sliderjson = gson.toJson(favorisliders);
            sda.StringKaydet("favorislider", sliderjson);

            Log.d("asd", sliderjson) ;

        }
    }

    /**
     * Appends one entry for code kod of type tip and always ends with a toast. No existing entry
     * with the same code is looked for, so adding a code twice stores it twice.
     */
    public void AddFavoriler(String kod, int tip){


        String fv = sda.StringAl("favoriler") ;

        ArrayList<ArrayList<ModelFavoriler>> favoriler = new ArrayList<>() ;
        // Stays true until a non-empty group of the same type is found; the entry then goes into
        // that group instead of a new one.
        boolean yeniGrup = true ;

        if(!fv.isEmpty()) {

            // The anonymous TypeToken subclass keeps the nested generic type, so Gson builds
            // ModelFavoriler objects rather than untyped maps.
            Type listType = new TypeToken<ArrayList<ArrayList<ModelFavoriler>>>(){}.getType();
            favoriler = gson.fromJson(fv, listType);

            // Empty groups are skipped because they have no first entry to read a type from. A
            // group emptied by DeleteFavoriler stays in the JSON as [] and is never matched again.
            for (ArrayList<ModelFavoriler> models: favoriler){

                // boş olmaması gerekiyor
               if(models.size()>0){
                   // modelin ilk elemanını kontrol ediyoruz tipini
                   // eğer tip varsa o listeyi düzenliyoruz
                   if(models.get(0).getTip() == tip){
                       ModelFavoriler yeniFavori = new ModelFavoriler();
                       yeniFavori.setTip(tip);
                       yeniFavori.setKod(kod);
                       models.add(yeniFavori);

                       // The loop goes on after a match, so if two groups share a type, the code
                       // is added to both.
                       yeniGrup = false ;
                   }
               }

            }


            // kategori seçilmemişse diye kontrol ediyoruz
            if(yeniGrup) {

                // No non-empty group of this type exists, for example an Endex code when only
                // gold, currency and crypto groups exist, so a new one-entry group is appended at
                // the end.
                ArrayList<ModelFavoriler> modelFavoriler = new ArrayList<>();
                ModelFavoriler yeniFavori = new ModelFavoriler();
                yeniFavori.setTip(tip);
                yeniFavori.setKod(kod);
                modelFavoriler.add(yeniFavori);

                favoriler.add(modelFavoriler);
            }
            String favjson = gson.toJson(favoriler);
            sda.StringKaydet("favoriler", favjson);
            Log.d("asd", favjson);
        }else{
            // Nothing is stored yet, so the saved list becomes a single group holding the new
            // entry; the default groups from IlkKayit are not added on this path.
            ArrayList<ModelFavoriler> modelFavoriler = new ArrayList<>();
            ModelFavoriler yeniFavori = new ModelFavoriler();
            yeniFavori.setTip(tip);
            yeniFavori.setKod(kod);

            modelFavoriler.add(yeniFavori);
            favoriler.add(modelFavoriler);
            sda.StringKaydet("favoriler", gson.toJson(favoriler));
        }

        Toast.makeText(nContext, "Favorilere eklendi", Toast.LENGTH_LONG).show();
    }

    /**
     * Removes every entry with code kod from the groups whose first entry has type tip, then
     * writes the whole list back.
     */
    public void DeleteFavoriler(String kod, int tip){


        String favlist = sda.StringAl("favoriler");

        // favlist keeps the empty value read above. After IlkKayit seeds the defaults, the block
        // below is skipped, so nothing is removed and no toast is shown on this call.
        if(favlist.isEmpty()){
            IlkKayit();
        }

        if(!favlist.isEmpty()) {

            Type listType = new TypeToken<ArrayList<ArrayList<ModelFavoriler>>>(){}.getType();
            ArrayList<ArrayList<ModelFavoriler>> favoriler = gson.fromJson(favlist, listType);

            for (List<ModelFavoriler> fv : favoriler
            ) {

                if(fv.size()>0){
                    if (tip == fv.get(0).getTip()) {
                        // Stepping i back after a removal makes the entry that shifts into slot i
                        // get checked too. Example with [USD, EUR, EUR] and kod EUR: i=1 removes,
                        // i returns to 1, and the second EUR is removed, leaving [USD].
                        for (int i = 0; i < fv.size(); i++) {
                            if (kod.equals(fv.get(i).getKod())) {
                                fv.remove(i);
                                i--;
                            }
                        }
                    }
                }
            }

            // A group that is left empty is still written out as an empty array and stays in the
            // list.
            String favjson = gson.toJson(favoriler) ;
            sda.StringKaydet("favoriler", favjson);

            Log.d("asd", favjson) ;

            Toast.makeText(nContext, "Favorilerden silindi!", Toast.LENGTH_LONG).show();

        }
    }

}
