/*
 * Shows a searchable list of exchange rates and keeps it loaded from a saved copy of the server's
 * JSON or from the network. onResume calls StartData, which parses the cached JSON under
 * "last_json_data" if the row list is empty, and otherwise starts BWorker to download it. BWorker
 * saves the response and hands it to VeriIsler, which fills itemArrayHam from the "exchanges"
 * section. VeriIsleQuery filters itemArrayHam into sonList and rebuilds the RecyclerView adapter.
 * Swipe-to-refresh and the refresh menu item force a download through StartData(true), and every
 * path hides conLoading and stops the swipe spinner when it ends.
 */
package com.zalmenia.altinfiyatlari.fragments.piyasalar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmenia.altinfiyatlari.MainActivity;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.adapters.RecyclerViewAdapterAltin;
import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;
import com.zalmenia.altinfiyatlari.helper.AramaFiltreleme;
import com.zalmenia.altinfiyatlari.helper.Genel;
import com.zalmenia.altinfiyatlari.helper.ReklamManager;
import com.zalmenia.altinfiyatlari.helper.SaveDataAdapter;
import com.zalmenia.altinfiyatlari.models.ModelGenel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDoviz extends Fragment {

    View root;
    RecyclerView recyclerView;
    FrameLayout conLoading;
    /**
     * itemArrayHam holds every parsed row and decides whether parsing runs, since VeriIsler only
     * fills it while it is empty; sonList is the filtered copy given to the adapter and is
     * replaced on each VeriIsleQuery call.
     */
    ArrayList<Object> sonList, itemArrayHam;
    AramaFiltreleme af;
    private SaveDataAdapter sda;

    private ReklamManager reklamManager;

    private SwipeRefreshLayout swipeRefreshLayout;

    public FragmentDoviz() {
        // Required empty public constructor
    }

    private String mParam1;
    private String mParam2;

    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The two strings go into the fragment arguments, and onCreate reads them back into mParam1
     * and mParam2.
     */
    public static FragmentDoviz newInstance(String param1, String param2) {
        FragmentDoviz fragment = new FragmentDoviz();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The list and helpers are created here, before onCreateView and onResume, so StartData
        // can test itemArrayHam.isEmpty() on its first call.
        itemArrayHam = new ArrayList<>();
        sda = new SaveDataAdapter(getContext());
        af = new AramaFiltreleme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_doviz, container, false);
        // Needed so onCreateOptionsMenu runs for this fragment and the search and refresh items
        // get their listeners.
        setHasOptionsMenu(true);
        recyclerView = root.findViewById(R.id.recyclerView);
        conLoading = root.findViewById(R.id.conLoading);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // SwipeRefreshLayout'u başlat
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe to refresh başlatıldığında veriyi zorla yenile
                Log.d("FragmentDoviz", "Swipe to refresh triggered, forcing data refresh...");
                StartData(true);
            }
        });


        return root;
    }

    /**
     * Has three outcomes: an empty list with a cache VeriIsler can parse is filled from the cache
     * with no network call; an empty list with no cache or a bad one starts BWorker; a list that
     * already has rows is only filtered again and shown.
     */
    void StartData() {
        if(itemArrayHam.isEmpty()) {
            conLoading.setVisibility(View.VISIBLE);
            Log.d("FragmentDoviz", "itemArrayHam is empty. Loading data...");
            String kayitliJson = sda.StringAl("last_json_data");
            // A null or empty saved string counts as no cache and falls through to the download.
            if (kayitliJson != null && !kayitliJson.isEmpty()) {
                Log.d("FragmentDoviz", "Kaydedilmiş tam JSON verisi bulundu, döviz bölümü işleniyor...");
                if (VeriIsler(kayitliJson)) {
                    Log.d("FragmentDoviz", "Kaydedilmiş döviz verisi başarıyla işlendi.");
                    return;
                } else {
                    Log.d("FragmentDoviz", "Kaydedilmiş döviz verisi işlenirken hata oluştu.");
                }
            }

            Log.d("FragmentDoviz", "Kaydedilmiş veri yok veya hatalı, internetten çekiliyor...");
            // conLoading stays visible until onPostExecute or VeriIsler hides it.
            new BWorker().execute();
        } else {
            Log.d("FragmentDoviz", "itemArrayHam already has data. Updating UI.");
            // An empty query rebuilds the list from all rows, so any text typed before is not
            // reapplied here.
            VeriIsleQuery("");
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    // forceRefresh true ise önbellek atlanıp veri internetten yeniden çekilir
    void StartData(boolean forceRefresh) {
        // With false this is the same cache-aware path that onResume uses; only true skips the
        // cache check.
        if (!forceRefresh) {
            StartData();
            return;
        }

        Log.d("FragmentDoviz", "Forcing data refresh...");
        conLoading.setVisibility(View.VISIBLE);

        // Veriyi yeniden çek; eski veri yeni veri gelince onPostExecute'ta temizlenir
        new BWorker().execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added earlier, such as by the activity, before menu_arama is
        // inflated, so the search and refresh items are not added twice.
        menu.clear();
        inflater.inflate(R.menu.menu_arama, menu);

        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Without this the expanded SearchView keeps its default width instead of filling the
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        ImageView searchButton = searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.ic_search_icon_2);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("asd", "submit" + query);
                // Submitting and typing both call VeriIsleQuery, so the list is refiltered on
                // every keystroke; submitting also hides the keyboard. Returning false leaves the
                // default handling to SearchView.
                VeriIsleQuery(query);
                Genel.RemovePhoneKeypad(root);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                Log.d("asd", query);
                VeriIsleQuery(query);
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d("asd", "closed");
                // Closing the search view shows all rows again.
                VeriIsleQuery("");
                return false;
            }
        });

        // Yenile menü öğesinin tıklama olayını bağla
        MenuItem refreshItem = menu.findItem(R.id.app_bar_yenile);
        refreshItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Log.d("FragmentDoviz", "Yenile düğmesine basıldı, zorla yenileme başlatılıyor...");
                // Yenile düğmesine basıldığında zorla veri yenileme başlat
                StartData(true);
                // Returning false lets the click go on to onOptionsItemSelected, which claims
                // every item without doing anything.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.app_bar_search);
        if (item != null) {
            // This only makes the item visible; when the flag is false it keeps whatever
            // visibility the menu resource gives it.
            if (MainActivity.AramaItemGosterilsinmi) {
                item.setVisible(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Firebase Analytics ekran takibi
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Doviz");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "FragmentDoviz");
        // mFirebaseAnalytics is set in onCreateView, so the null branch only logs when that has
        // not run.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } else {
            Log.e("FragmentDoviz", "FirebaseAnalytics not initialized");
        }

        // StartData liste doluysa yalnızca arayüzü günceller, boşsa önbellekten veya internetten yükler
        Log.d("FragmentDoviz", "onResume çağrıldı, veri yükleniyor (önbellek kontrolü ile)...");
        StartData();
    }

    /**
     * doInBackground runs off the main thread and returns the response body, or "" on any
     * exception; onPostExecute runs on the main thread and may touch views.
     */
    public class BWorker extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            StringBuilder result = new StringBuilder();

            try {
                URL url = new URL(MainActivity.ServerUrl);
                URLConnection con = url.openConnection();
                String userAgent = "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0";
                con.setRequestProperty("User-Agent", userAgent);
                con.setRequestProperty("X-XmlAX", "x-http");
                // Connect and read each time out after 10000 ms; a timeout is caught below and
                // ends as "".
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                con.connect();

                try (InputStream inputStream = con.getInputStream()) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

                    String line = "";
                    // readLine strips line breaks, so the lines are joined with no newlines, which
                    // the JSON parser accepts.
                    while ((line = br.readLine()) != null) {
                        result.append(line);
                    }

                    return result.toString();
                }
            } catch (Exception ex) {
                Log.d("hata", ex.toString());
            }
            // The empty string tells onPostExecute that the download failed.
            return "";
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            if (value != null && !value.isEmpty()) {
                // The response is saved before parsing, so the cache holds it even if parsing
                // fails; the next StartData then gets false from VeriIsler on it and downloads
                // again.
                sda.StringKaydet("last_json_data", value);
                Log.d("FragmentDoviz", "Yeni tam JSON verisi internetten çekildi ve kaydedildi.");
                // Clearing is needed because VeriIsler only adds rows to an empty list; without it
                // a forced refresh would keep the old rows.
                itemArrayHam.clear();
                if (!VeriIsler(value)) {
                    Log.e("FragmentDoviz", "İnternetten çekilen yeni veri işlenirken hata oluştu.");
                }
            } else {
                Log.e("FragmentDoviz", "İnternetten veri çekilemedi.");
                // Only the failure branch hides the loader here; on success VeriIsler hides it.
                conLoading.setVisibility(View.GONE);
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    boolean VeriIsler(String jsonString) {
        // Logs at most the first 100 characters; a 40-character string is logged whole, followed
        // by "...".
        Log.d("FragmentDoviz", "VeriIsler çağrıldı. Gelen veri (ilk 100): " + (jsonString != null ? jsonString.substring(0, Math.min(jsonString.length(), 100)) + "..." : "null"));
        try {
            // Filling only an empty list keeps a second call from adding every row twice.
            if (itemArrayHam.isEmpty()) {
                // Expects {"exchanges":{"data":[...]}} with each element holding code, name, date,
                // buy, sell, status and statusDirection; a missing key or wrong type throws and
                // lands in the catch below.
                JSONArray itemsArray = new JSONObject(jsonString).getJSONObject("exchanges").getJSONArray("data");
                Log.d("FragmentDoviz", "'exchanges' bölümü ayrıştırıldı. Öğe sayısı: " + itemsArray.length());
                for (int i = 0; i < itemsArray.length(); i++) {
                    ModelGenel model = new ModelGenel();
                    model.setKod(itemsArray.getJSONObject(i).getString("code"));
                    model.setAdi(itemsArray.getJSONObject(i).getString("name").trim());
                    model.setZaman(itemsArray.getJSONObject(i).getString("date"));
                    model.setAlis(itemsArray.getJSONObject(i).getString("buy"));
                    model.setSatis(itemsArray.getJSONObject(i).getString("sell"));
                    model.setYuzde(itemsArray.getJSONObject(i).getString("status"));
                    // statusDirection is read as an int and the other fields as strings, and only
                    // the name is trimmed.
                    model.setYon(itemsArray.getJSONObject(i).getInt("statusDirection"));
                    model.setListelemeTipi(EnumListelemeTipi.Doviz);
                    itemArrayHam.add(model);
                }
            } else {
                Log.w("FragmentDoviz", "VeriIsler called but itemArrayHam was not empty. Skipping population.");
            }
            // Runs whether or not new rows were added, so the list is rebuilt with no search text
            // after any successful call.
            VeriIsleQuery("");
            conLoading.setVisibility(View.GONE);
            if(swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return true;
        } catch (Exception e) {
            Log.e("FragmentDoviz", "Tam JSON işlenirken (döviz bölümü) hata: " + e.getMessage(), e);
            // Rows added before the failing one are dropped, so the next start loads again.
            itemArrayHam.clear();
            conLoading.setVisibility(View.GONE);
            if(swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return false;
        }
    }

    void VeriIsleQuery(String query) {
        // Rebuilds the list rather than failing when itemArrayHam has not been created.
        if (itemArrayHam == null) {
            Log.e("FragmentDoviz", "itemArrayHam is null in VeriIsleQuery. Initializing.");
            itemArrayHam = new ArrayList<>();
        }

        // A null result is replaced with an empty list, so the size check below can run.
        sonList = af.Filtrele(itemArrayHam, query, EnumListelemeTipi.Doviz);
        if (sonList == null) {
            Log.e("FragmentDoviz", "sonList is null after filtering. Initializing to empty list.");
            sonList = new ArrayList<>();
        }

        if (sonList.size() > 0) {
            // A new manager for each new list, so the ads go into the list being shown.
            reklamManager = new ReklamManager(getContext(), recyclerView, sonList);

            reklamManager.addBannerAds();

            RecyclerViewAdapterAltin rvad = new RecyclerViewAdapterAltin(getContext(), sonList);
            recyclerView.setAdapter(rvad);
            // The layout manager is set only the first time, while the adapter is replaced on
            // every call.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }

            reklamManager.setupScrollListener();
            reklamManager.checkVisibleAdsAndLoad();
        } else {
            // With no rows the adapter is still replaced so the old rows disappear, but no
            // ReklamManager is made and reklamManager keeps the earlier instance.
            RecyclerViewAdapterAltin rvad = new RecyclerViewAdapterAltin(getContext(), sonList);
            recyclerView.setAdapter(rvad);
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        }
    }
}
