/*
 * Narrows a list of items to those whose name or code contains the search text, ignoring case and
 * treating the dotless "ı" as "i". Both methods apply the same rule and keep matches in their
 * original order in a new list. One takes plain objects and casts each to ModelGenel; the other
 * takes an already typed list.
 */
package com.zalmenia.altinfiyatlari.helper;

import android.util.Log;

import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;
import com.zalmenia.altinfiyatlari.models.ModelGenel;

import java.util.ArrayList;

public class AramaFiltreleme {

    /**
     * Every element must be a ModelGenel, or the cast throws ClassCastException, and a null search
     * throws at isEmpty.
     */
    public ArrayList<Object> Filtrele(ArrayList<Object> gelenler, String search, EnumListelemeTipi tip) {

        if (search.isEmpty()) {
            // An empty search returns a copy of the whole list.
            return new ArrayList<>(gelenler);
        }

        ArrayList<Object> list = new ArrayList<>();

        for (int i = 0; i < gelenler.size(); i++) {

            ModelGenel item = (ModelGenel) gelenler.get(i);

            // The search text and the item fields both get "ı" folded to "i".
            String stringToSearch = search.toLowerCase().replace("ı","i");

            // Lowercasing comes before folding. With a Turkish default locale "ALTIN" lowers to
            // "altın", so folding turns both it and "Gram Altın" into forms containing "altin",
            // and the match holds in any locale.
            String sl = item.getAdi().toLowerCase().replace("ı","i");
            String kd = item.getKod().toLowerCase().replace("ı","i");
            // Either field is enough, so "usd" keeps an item coded "USD" whose name does not
            // mention it.
            if (sl.contains(stringToSearch) || kd.contains(stringToSearch)) {
                Log.d("asd", "girdi");
                list.add(gelenler.get(i));
            }
        }
        return list;
    }

    /**
     * Same matching as Filtrele, on a typed list, so no cast is needed.
     */
    public ArrayList<ModelGenel> FiltreleAlarm(ArrayList<ModelGenel> gelenler, String search, EnumListelemeTipi tip) {

        if (search.isEmpty()) {
            // An empty search returns a copy of the whole list.
            return new ArrayList<>(gelenler);
        }

        ArrayList<ModelGenel> list = new ArrayList<>();

        for (int i = 0; i < gelenler.size(); i++) {

            ModelGenel item = gelenler.get(i);

            String stringToSearch = search.toLowerCase().replace("ı","i");

            String sl = item.getAdi().toLowerCase().replace("ı","i");
            String kd = item.getKod().toLowerCase().replace("ı","i");

            if (sl.contains(stringToSearch) || kd.contains(stringToSearch)) {
                Log.d("asd", "girdi");
                list.add(gelenler.get(i));
            }
        }
        return list;
    }

}
