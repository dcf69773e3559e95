/*
 * Downloads a JSON document from MainActivity.ServerUrl on an AsyncTask, turns its "commodities" →
 * "data" array into ModelGenel items held in itemArrayHam, and shows a filtered copy of them in a
 * RecyclerView. Data flows StartData → BWorker.doInBackground → onPostExecute → VeriIslerEmita →
 * VeriIsleQuery → a new adapter. The search view's submit, text-change and close events also call
 * VeriIsleQuery, which filters the whole of itemArrayHam each time. onResume calls StartData,
 * which fetches only when no items are held, while the swipe gesture and the refresh menu item
 * always fetch. Views are looked up in onCreateView, which the fragment lifecycle runs before
 * onResume triggers any loading.
 */
package com.zalmenia.altinfiyatlari.fragments.piyasalar;

import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmenia.altinfiyatlari.MainActivity;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.adapters.RecyclerViewAdapterEmita;
import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;
import com.zalmenia.altinfiyatlari.helper.AramaFiltreleme;
import com.zalmenia.altinfiyatlari.helper.Genel;
import com.zalmenia.altinfiyatlari.helper.ReklamManager;
import com.zalmenia.altinfiyatlari.models.ModelGenel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentEmita extends Fragment {
    /**
     * Bundle keys under which newInstance stores the two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View root;

    private RecyclerView recyclerView;
    private FrameLayout conLoading;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * itemArrayHam holds every parsed item and is never filtered itself. sonList is the filtered
     * result that is given to both the adapter and ReklamManager, and it is replaced on every
     * VeriIsleQuery call.
     */
    private ArrayList<Object> itemArrayHam;
    private AramaFiltreleme af;
    private ArrayList<Object> sonList;
    private ReklamManager reklamManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Null until onCreateOptionsMenu runs, so onResume checks it before resetting the search box.
     */
    private SearchView mSearchView;

    public FragmentEmita() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentEmita.
     */
    public static FragmentEmita newInstance(String param1, String param2) {
        FragmentEmita fragment = new FragmentEmita();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Fragment arguments are kept when the system recreates the fragment, which is why the
        // values go in a Bundle and not in fields.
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

        // These are created in onCreate, not in onCreateView. They therefore outlive a destroyed
        // view while the fragment instance lives, so returning to this screen redraws from memory
        // without a network call.
        itemArrayHam = new ArrayList<>();
        af = new AramaFiltreleme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_emita, container, false);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not invoked for this
        // fragment.
        setHasOptionsMenu(true);

        recyclerView = root.findViewById(R.id.recyclerView);
        conLoading = root.findViewById(R.id.conLoading);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe ile yenilendiğinde her zaman yeni veri çek
                Log.d("FragmentEmita", "Swipe to refresh triggered, forcing data refresh...");
                StartData(true); // forceRefresh parametresi true olmalı
            }
        });

        return root;
    }

    /**
     * This is the non-forced path. With an empty list, for example on the first resume or after a
     * failed parse, it shows the loading overlay and starts a fetch. With items already held, it
     * redraws them unfiltered at once and hides the overlay without touching the network.
     */
    void StartData() {
        if (itemArrayHam == null || itemArrayHam.isEmpty()) {
            conLoading.setVisibility(View.VISIBLE);
            Log.d("FragmentEmita", "itemArrayHam is empty. Loading data...");
            new BWorker().execute(); // Internetten veri çek
        } else {
            // Mevcut itemArrayHam ile işle
            Log.d("FragmentEmita", "itemArrayHam already has data. Updating UI.");
            VeriIsleQuery(""); // UI'ı güncelle
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * With forceRefresh the data is fetched again; VeriIslerEmita replaces the list only when new
     * data has arrived, so a failed fetch keeps the old prices.
     */
    void StartData(boolean forceRefresh) {
        if (forceRefresh) {
            Log.d("FragmentEmita", "Forcing data refresh...");
            conLoading.setVisibility(View.VISIBLE);
            // This guard ensures VeriIslerEmita and the empty checks in onPostExecute always find
            // a list.
            if (itemArrayHam == null) {
                itemArrayHam = new ArrayList<>();
            }
            // Each call starts its own BWorker, and its result is handled independently in
            // onPostExecute.
            new BWorker().execute();
        } else {
            StartData();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        // The menu is cleared before inflating, so items added by the activity or by an earlier
        // inflation do not appear twice.
        menu.clear();
        inflater.inflate(R.menu.menu_arama, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.app_bar_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        mSearchView = searchView;
        // Lets the expanded search field take the full toolbar width instead of the default
        // maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        ImageView searchIcon = searchView.findViewById(R.id.search_button);
        searchIcon.setImageResource(R.drawable.ic_search_icon_2);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("asd", "submit" + query);
                // Submitting and typing both filter the same way. Submit also hides the keyboard.
                // Returning false leaves SearchView's default handling in place.
                VeriIsleQuery(query);
                Genel.RemovePhoneKeypad(root);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("asd", newText);
                VeriIsleQuery(newText);
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d("asd", "closed");
                // An empty query makes VeriIsleQuery show every item again when the search is
                // closed.
                VeriIsleQuery("");
                return false;
            }
        });

        MenuItem yenileMenuItem = menu.findItem(R.id.app_bar_yenile); // "Yenile" menü öğesinin ID'si
        if (yenileMenuItem != null) {
            yenileMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Log.d("FragmentEmita", "Yenile düğmesine basıldı, zorla yenileme başlatılıyor...");
                    // Forces a new download even when items are already held. Returning false lets
                    // the item also reach onOptionsItemSelected, which only defers to the base
                    // class.
                    StartData(true);
                    return false;
                }
            });
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchMenuItem = menu.findItem(R.id.app_bar_search);
        // The item is shown and the title set only when the static MainActivity flag is true.
        // Otherwise the item keeps the visibility it was inflated with.
        if (searchMenuItem != null && MainActivity.AramaItemGosterilsinmi) {
            searchMenuItem.setVisible(true);
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null && activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle("emita");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Firebase bölümü
        Bundle bundle = new Bundle();
        // A screen_view event is logged on every resume, not only the first.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Emita");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "FragmentEmita");
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } else {
            Log.e("FragmentEmita", "FirebaseAnalytics not initialized");
        }

        // The search box is reset on every resume, so the list that StartData shows is unfiltered.
        if (mSearchView != null) {
            // The reset runs only when there is query text or the field is expanded. Collapsing it
            // back to the icon clears it visually before StartData redraws.
            if (!mSearchView.getQuery().toString().isEmpty() || !mSearchView.isIconified()) {
                Log.d("FragmentAltin", "onResume: SearchView durumu sıfırlanıyor.");
                mSearchView.setQuery("", false);
                mSearchView.setIconified(true);
            }
            mSearchView.clearFocus();
        }

        // SearchView kapalı değilse kapat
        if (mSearchView != null && !mSearchView.isIconified()) {
            mSearchView.setIconified(true);
        }
        Log.d("FragmentEmita", "onResume çağrıldı, veri yükleniyor...");
        // This call is non-forced, so a held list is shown again without downloading.
        StartData();
    }

    /**
     * Parses the full response and returns true when the top-level JSON was read, false otherwise.
     * For {"commodities":{"data":[a,b,c]}} where b lacks "sell" or has a non-numeric
     * "statusDirection", the inner catch skips b and the screen shows two rows. A missing
     * "commodities" or "data" key, or text that is not JSON, goes to the outer catch instead.
     */
    boolean VeriIslerEmita(String s) {
        // Math.min keeps substring in range for responses shorter than 100 characters.
        Log.d("FragmentEmita", "VeriIslerEmita çağrıldı. Gelen veri (ilk 100): " + (s != null ? s.substring(0, Math.min(s.length(), 100)) + "..." : "null"));
        try {
            if (itemArrayHam == null)
                itemArrayHam = new ArrayList<>();
            else
                itemArrayHam.clear();

            JSONObject jsonObj = new JSONObject(s);
            JSONArray commoditiesArray = jsonObj.getJSONObject("commodities").getJSONArray("data");
            Log.d("FragmentEmita", "'commodities' bölümü ayrıştırıldı. Öğe sayısı: " + commoditiesArray.length());

            for (int i = 0; i < commoditiesArray.length(); i++) {
                try {
                    ModelGenel model = new ModelGenel();
                    model.setKod(commoditiesArray.getJSONObject(i).getString("code"));
                    model.setAdi(commoditiesArray.getJSONObject(i).getString("name"));
                    model.setZaman(commoditiesArray.getJSONObject(i).getString("date"));
                    model.setAlis(commoditiesArray.getJSONObject(i).getString("buy"));
                    model.setSatis(commoditiesArray.getJSONObject(i).getString("sell"));
                    model.setYuzde(commoditiesArray.getJSONObject(i).getString("status"));
                    model.setYon(commoditiesArray.getJSONObject(i).getInt("statusDirection"));
                    model.setListelemeTipi(EnumListelemeTipi.Emita);
                    itemArrayHam.add(model);
                } catch (Exception ex) {
                    // Hatalı öğe atlanır
                }
            }
            // The refresh is always unfiltered, even if the search box still holds text.
            VeriIsleQuery("");
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return true;
        } catch (Exception ex) {
            Log.e("FragmentEmita", "Tam JSON işlenirken (emita bölümü) hata: " + ex.getMessage(), ex);
            // The outer catch leaves the list empty. An empty adapter is shown, and the next
            // non-forced StartData will download again.
            if (itemArrayHam != null) itemArrayHam.clear();
            VeriIsleQuery("");
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return false;
        }
    }


    /**
     * Filters from the complete itemArrayHam on every call, so typing "alt" and then deleting back
     * to "al" still works from all items. When the fragment is detached, getContext is null and
     * the method stops after filtering, without touching the adapter.
     */
    void VeriIsleQuery(String query){
        if (itemArrayHam == null) { // Null check
            Log.e("FragmentEmita", "itemArrayHam is null in VeriIsleQuery. Initializing.");
            itemArrayHam = new ArrayList<>();
        }
        if (af == null) { // Null check
            Log.e("FragmentEmita", "AramaFiltreleme (af) is null in VeriIsleQuery. Initializing.");
            af = new AramaFiltreleme();
        }
        sonList = af.Filtrele(itemArrayHam, query, EnumListelemeTipi.Emita);
        if (sonList == null) { // Null check
            Log.e("FragmentEmita", "sonList is null after filtering. Initializing to empty list.");
            sonList = new ArrayList<>();
        }

        if (getContext() == null) { // Context null kontrolü
            Log.e("FragmentEmita", "Context is null in VeriIsleQuery. Cannot create Adapter/ReklamManager.");
            return;
        }

        // ReklamManager is built around sonList before the adapter is created. setupScrollListener
        // and checkVisibleAdsAndLoad run only after setAdapter, because they need the adapter in
        // place.
        if(sonList.size() > 0){
            // A new manager for each new list, so the ads go into the list being shown.
            reklamManager = new ReklamManager(getContext(), recyclerView, sonList);
            reklamManager.addBannerAds();

            RecyclerViewAdapterEmita adapter = new RecyclerViewAdapterEmita(getContext(), sonList);
            recyclerView.setAdapter(adapter);

            // The layout manager is set only once, and later lists reuse it.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }

            // Reklam Manager'ı güncelle (setupScrollListener ve checkVisibleAdsAndLoad)
            reklamManager.setupScrollListener();
            // Adapter set edildikten ve recyclerView.getAdapter() artık null olmadıktan sonra çağır
            reklamManager.checkVisibleAdsAndLoad();
        } else {
            // sonList boşsa bile adapter'ı sıfırla
            RecyclerViewAdapterEmita adapter = new RecyclerViewAdapterEmita(getContext(), sonList);
            recyclerView.setAdapter(adapter);
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        }
    }

    /**
     * doInBackground runs on a worker thread and returns the body, or "" on any exception.
     * onPostExecute runs on the main thread, where views may be changed.
     */
    public class BWorker extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                URL url = new URL(MainActivity.ServerUrl);
                URLConnection connection = url.openConnection();
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                connection.setRequestProperty("X-XmlAX", "x-http");
                // Each timeout of 10000 ms bounds how long a stalled connect or read can keep the
                // overlay visible.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();

                // Try-with-resources closes the stream even if reading fails. readLine drops line
                // breaks, which JSON allows only as whitespace between tokens, so joining the
                // lines without separators leaves the parsed content unchanged.
                try (InputStream inputStream = connection.getInputStream()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    result = stringBuilder.toString();
                }
            } catch (Exception e) {
                Log.d("hata", e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Empty result means the fetch failed; the previous list is left as it was.
            if (result != null && !result.isEmpty()) {
                if (!VeriIslerEmita(result)) { // boolean dönüyor
                    Log.e("FragmentEmita", "İnternetten çekilen yeni veri işlenirken hata oluştu.");
                } else {
                    Log.d("FragmentEmita", "İnternetten çekilen veri başarıyla işlendi.");
                }
            } else {
                Log.e("FragmentEmita", "İnternetten veri çekilemedi.");
                // Only the overlay is hidden on this path. itemArrayHam and the adapter stay as
                // they were.
                conLoading.setVisibility(View.GONE);
                if (itemArrayHam != null && itemArrayHam.isEmpty()) {
                    // Boş liste ile devam edilir
                }
            }
            // The spinner is stopped after every outcome, including the paths where VeriIslerEmita
            // has already stopped it.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false); // Her durumda yenilemeyi bitir
            }
        }
    }
}
