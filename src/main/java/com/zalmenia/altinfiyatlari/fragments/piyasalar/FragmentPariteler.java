/*
 * Shows a searchable list of currency parity rows parsed from the "parities" section of a JSON
 * document, with banner ads inserted into the list. StartData picks the source in order: rows
 * already held in itemArrayHam, then the JSON saved under "last_json_data" through
 * SaveDataAdapter, then a network fetch by the BWorker AsyncTask. BWorker's onPostExecute saves
 * the raw text, clears the list and hands it to VeriIslerPariteler. VeriIslerPariteler fills
 * itemArrayHam only when it is empty and then calls VeriIsleQuery, which filters the rows into
 * sonList and attaches a fresh adapter and ReklamManager to the RecyclerView. onResume runs the
 * cached flow each time the screen appears, while swipe and the refresh menu item force a fetch.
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

public class FragmentPariteler extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View root;
    private AramaFiltreleme af;
    private RecyclerView recyclerView;
    private FrameLayout conLoading;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Unfiltered rows parsed from the JSON; an empty list is what tells StartData and
     * VeriIslerPariteler that loading is needed.
     */
    private ArrayList<Object> itemArrayHam;
    /**
     * Rows currently bound to the RecyclerView: the filter result for the last query, plus
     * whatever ReklamManager inserts into it.
     */
    private ArrayList<Object> sonList;

    private SaveDataAdapter sda;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ReklamManager reklamManager;


    public FragmentPariteler() {
        // Required empty public constructor
    }



    /**
     * Puts both strings into the arguments bundle, which onCreate reads back into mParam1 and
     * mParam2.
     */
    public static FragmentPariteler newInstance(String param1, String param2) {
        FragmentPariteler fragment = new FragmentPariteler();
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

        // Created in onCreate rather than onCreateView, so parsed rows survive a view rebuild and
        // the next StartData can redraw from memory without loading.
        itemArrayHam = new ArrayList<>();
        sda = new SaveDataAdapter(getContext());
        af = new AramaFiltreleme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_pariteler, container, false);
        setHasOptionsMenu(true); // onCreateOptionsMenu'ü aktif et

        recyclerView = root.findViewById(R.id.recyclerView);
        conLoading = root.findViewById(R.id.conLoading);

        mFirebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(getActivity());
        
        // SwipeRefreshLayout'ı initialize et
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        // A swipe skips both caches; the spinner is stopped later by VeriIslerPariteler or by
        // BWorker.onPostExecute.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("FragmentPariteler", "Swipe to refresh triggered, forcing data refresh...");
                StartData(true); // Force refresh when swipe to refresh
            }
        });

        return root;
    }

    void StartData() {
        // Bellekte veri var mı diye kontrol et
        if (itemArrayHam != null && !itemArrayHam.isEmpty()) {
            Log.d("FragmentPariteler", "itemArrayHam already has data. Updating UI.");
            // The adapter is rebuilt even from memory because the RecyclerView may belong to a
            // newly inflated view.
            VeriIsleQuery(""); // itemArrayHam'dan UI'ı güncelle
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false); // Veri zaten varsa yenilemeyi durdur
            }
        } else {
            conLoading.setVisibility(View.VISIBLE); // Veri yoksa veya boşsa yükleniyor göster
            Log.d("FragmentPariteler", "itemArrayHam is empty. Loading data...");
            // Önce kaydedilmiş JSON'u dene
            String kayitli_json = sda.StringAl("last_json_data");
            if (kayitli_json != null && !kayitli_json.isEmpty()) {
                Log.d("FragmentPariteler", "Kaydedilmiş tam JSON verisi bulundu, pariteler bölümü işleniyor...");
                // On success it returns so no network request is made; VeriIslerPariteler has
                // already hidden the loading overlay.
                if(VeriIslerPariteler(kayitli_json)){
                    Log.d("FragmentPariteler", "Kaydedilmiş pariteler verisi başarıyla işlendi.");
                    // swipeRefreshLayout.setRefreshing(false) zaten VeriIslerPariteler içinde çağrılıyor.
                    return;
                } else {
                     Log.d("FragmentPariteler", "Kaydedilmiş pariteler verisi işlenirken hata oluştu.");
                     // Sorun varsa internetten çekmeyi dene
                }
            } 
            
            // Kaydedilmiş veri yoksa veya işlenirken hata olduysa internetten çek
            Log.d("FragmentPariteler", "Kaydedilmiş veri yok veya hatalı, internetten çekiliyor...");
            // Reached when nothing was saved or the saved copy failed to parse; in the failure
            // case itemArrayHam has been emptied, so the fetched data can fill it.
            new BWorker().execute();

        }
    }
    
    // Pull to refresh için zorla yenileme metodu
    void StartData(boolean forceRefresh) {
        // The forced path does not clear itemArrayHam, so old rows stay on screen until a
        // successful fetch replaces them; if the fetch fails, they remain.
        if (forceRefresh) {
            Log.d("FragmentPariteler", "Forcing data refresh...");
            conLoading.setVisibility(View.VISIBLE);
            // itemArrayHam yeni veri gelince onPostExecute'ta sıfırlanır
            if (itemArrayHam == null) itemArrayHam = new ArrayList<>();
            new BWorker().execute();
        } else {
            StartData(); // Normal başlatma akışı (bellek/disk önbelleği dahil)
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first makes the inflated search menu replace any items already in the menu
        // instead of adding to them.
        menu.clear();
        inflater.inflate(R.menu.menu_arama, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.app_bar_search);
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();

// set the width
        searchView.setMaxWidth(Integer.MAX_VALUE);

        ImageView magImage = searchView.findViewById(R.id.search_button);
        magImage.setImageResource(R.drawable.ic_search_icon_2);

        // Each submit or keystroke refilters the full itemArrayHam and builds a new adapter;
        // returning false leaves the SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("asd","submit"+query);
                VeriIsleQuery(query);
                Genel.RemovePhoneKeypad(root);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("asd",newText);
                VeriIsleQuery(newText);
                return false;
            }
        });

        // Closing the search filters with an empty query, which brings back the complete list.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d("asd","closed");
                VeriIsleQuery("");
                return false;
            }
        });
        
        // Yenile butonu için listener
        MenuItem yenileItem = menu.findItem(R.id.app_bar_yenile);
        // findItem returns null when the inflated menu has no item with that id, so the listener
        // is attached only if the refresh item exists.
        if(yenileItem != null) {
            yenileItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Yenile butonuna basıldığında verileri tamamen yenile
                    Log.d("FragmentPariteler", "Yenile düğmesine basıldı, zorla yenileme başlatılıyor...");
                    StartData(true);
                    return false;
                }
            });
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.app_bar_search);
        if(item != null) {
            // The search item is only switched on here, driven by the static flag in MainActivity;
            // when the flag is false, neither the item's visibility nor the title is touched.
            if(com.zalmenia.altinfiyatlari.MainActivity.AramaItemGosterilsinmi) {
                item.setVisible(true);
                
                // ActionBar başlığını güncelle
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity != null && activity.getSupportActionBar() != null) {
                    activity.getSupportActionBar().setTitle("pariteler");
                }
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
        
        // Firebase analitik olayını gönder
        Bundle bundle = new Bundle();
        // Logged as a screen_view event on every resume, so returning to this screen counts as
        // another view.
        bundle.putString("screen_name", "Pariteler");
        bundle.putString("screen_class", "FragmentPariteler");
        
        // mFirebaseAnalytics null ise sadece loglama yap
        if (mFirebaseAnalytics == null) {
            android.util.Log.e("FragmentPariteler", "FirebaseAnalytics not initialized");
        } else {
            mFirebaseAnalytics.logEvent("screen_view", bundle);
        }
        
        // Veriyi yükle (StartData kendi içinde önbellek kontrolü yapıyor)
        Log.d("FragmentPariteler", "onResume çağrıldı, veri yükleniyor (önbellek kontrolü ile)...");
        // Because itemArrayHam outlives the view, most resumes after the first redraw from memory
        // rather than reading storage or the network.
        StartData();
    }


    /**
     * Returns true when the parities rows were parsed (or already present) and shown, and false on
     * any exception; StartData uses false to fall back to a network fetch. Example:
     * {"parities":{"data":[{...},{...}]}} produces two ModelGenel rows tagged
     * EnumListelemeTipi.Pariteler.
     */
    boolean VeriIslerPariteler(String kaynak) {
        // Math.min keeps substring inside the text, so inputs shorter than 100 characters are
        // logged whole instead of throwing.
        Log.d("FragmentPariteler", "VeriIslerPariteler çağrıldı. Gelen veri (ilk 100): " + (kaynak != null ? kaynak.substring(0, Math.min(kaynak.length(), 100)) + "..." : "null"));
        try {
            // Parsing only fills an empty itemArrayHam, so any refresh must clear the list when
            // the new JSON arrives or the old rows stay on screen.
            if (itemArrayHam == null || itemArrayHam.isEmpty()){ // Sadece boşsa yeniden doldur
                if (itemArrayHam == null) itemArrayHam = new ArrayList<>();
                
                JSONObject root_json = new JSONObject(kaynak);
                // Only parities.data is read; other top-level sections of the same document are
                // ignored, and a missing key throws into the catch below.
                JSONArray items = root_json.getJSONObject("parities").getJSONArray("data");
                Log.d("FragmentPariteler", "'parities' bölümü ayrıştırıldı. Öğe sayısı: " + items.length());

                for (int i = 0; i < items.length(); i++) {
                    ModelGenel modelGenel = new ModelGenel();
                    modelGenel.setKod(items.getJSONObject(i).getString("code"));
                    modelGenel.setAdi(items.getJSONObject(i).getString("name"));
                    modelGenel.setZaman(items.getJSONObject(i).getString("date"));
                    modelGenel.setAlis(items.getJSONObject(i).getString("buy"));
                    modelGenel.setSatis(items.getJSONObject(i).getString("sell"));
                    modelGenel.setYuzde(items.getJSONObject(i).getString("status"));
                    // statusDirection must be an integer, while the other six fields are read with
                    // getString; a missing key in any one object aborts the whole parse.
                    modelGenel.setYon(items.getJSONObject(i).getInt("statusDirection"));
                    modelGenel.setListelemeTipi(EnumListelemeTipi.Pariteler);
                    itemArrayHam.add(modelGenel);
                }
            } else {
                 // Neither caller here reaches this branch, because both make sure the list is
                 // empty first; if it were reached, the new JSON would be ignored and the existing
                 // rows shown again.
                 Log.w("FragmentPariteler", "VeriIslerPariteler called but itemArrayHam was not empty. Skipping population.");
            }

            // sonList'i her zaman filtreleyip güncelle
            VeriIsleQuery("");
            conLoading.setVisibility(View.GONE);
            if(swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return true;
        } catch (Exception ex) {
            Log.e("FragmentPariteler", "Tam JSON işlenirken (pariteler bölümü) hata: " + ex.getMessage(), ex);
            // Rows added before the failing one are dropped, so the next start loads again.
            itemArrayHam.clear();
            // The overlay and the swipe spinner are hidden on failure too, so the screen does not
            // stay in a loading state while the caller decides whether to fetch.
            conLoading.setVisibility(View.GONE);
            if(swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return false;
        }
    }

    // Listeyi sorguya göre filtreleyip adapter'a bağla
    void VeriIsleQuery(@androidx.annotation.Nullable String queryText) {
        // itemArrayHam ve af null kontrolü
        if (itemArrayHam == null) {
            // These guards let VeriIsleQuery be called before onCreate has set things up, for
            // example from the search listeners, without a NullPointerException.
            Log.e("FragmentPariteler", "itemArrayHam is null in VeriIsleQuery. Initializing.");
            itemArrayHam = new ArrayList<>();
        }
        if (af == null) {
            Log.e("FragmentPariteler", "AramaFiltreleme (af) is null in VeriIsleQuery. Initializing.");
            af = new AramaFiltreleme();
        }

        // The filter runs on the full raw list every time, so a shorter query widens the results
        // again instead of refining the previous result.
        sonList = af.Filtrele(itemArrayHam, queryText, EnumListelemeTipi.Pariteler);
        if (sonList == null) { // Filtreleme sonucu null gelirse boş liste kullan
            Log.e("FragmentPariteler", "sonList is null after filtering. Initializing to empty list.");
            sonList = new ArrayList<>(); 
        }

        // Context null kontrolü
        if (this.getContext() == null) {
            // After the fragment is detached, sonList is still updated, but no adapter is built
            // because the adapter and ReklamManager need a Context.
            Log.e("FragmentPariteler", "Context is null in VeriIsleQuery.");
            return; // Context olmadan devam edilemez
        }

        // Ads are set up only for a non-empty list; an empty filter result gets a plain adapter
        // with no ad handling.
        if(sonList.size() > 0)
        {
            // A new manager for each new list, so the ads go into the list being shown.
            reklamManager = new ReklamManager(this.getContext(), recyclerView, sonList);
            // Listeye banner reklamları ekle
            reklamManager.addBannerAds();
            
            // Adapter'ı sonList ile oluştur
            RecyclerViewAdapterEmita rv = new RecyclerViewAdapterEmita(this.getContext(), sonList);
            // The adapter is built on the same sonList that addBannerAds has just worked on, so it
            // sees any entries the manager inserted.
            recyclerView.setAdapter(rv);
            if (recyclerView.getLayoutManager() == null) {
                 // The layout manager is set once per RecyclerView and kept, while the adapter is
                 // replaced on every call.
                 recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            }

            // Scroll listener'ı ve görünür olanları kontrol et
            reklamManager.setupScrollListener();
            reklamManager.checkVisibleAdsAndLoad();
        }
        else
        {
            // Liste boşsa, sadece adapter'ı (boş listeyle) bağla
             RecyclerViewAdapterEmita rv = new RecyclerViewAdapterEmita(this.getContext(), sonList);
             // A new adapter is set even for an empty list so that a search with no match clears
             // the rows shown before.
             recyclerView.setAdapter(rv);
             if (recyclerView.getLayoutManager() == null) {
                 recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            }
        }
    }

    // Sunucudan tam JSON verisini arka planda çeker
    public class BWorker extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Any failure leaves this empty string as the result, which onPostExecute treats the
            // same as a failed download.
            String yanit = "";
            try {
                URL url = new URL(MainActivity.ServerUrl);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                urlConnection.setRequestProperty("X-XmlAX", "x-http");
                urlConnection.setConnectTimeout(10000);
                // Connecting and reading each time out after 10 seconds and throw into the catch,
                // so a stalled server ends as an empty result.
                urlConnection.setReadTimeout(10000);
                urlConnection.connect();

                // try-with-resources closes the stream; readLine strips line breaks, which JSON
                // parsing does not need, and the reader decodes with the platform default charset.
                try (InputStream in = urlConnection.getInputStream()) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                    yanit = sb.toString();
                }
            } catch (Exception ex) {
                Log.d("hata", ex.toString());
            }
            return yanit;
        }

        @Override
        protected void onPostExecute(String s) {
            // onPostExecute runs on the main thread, so it can update the views directly.
            super.onPostExecute(s);
            if (s != null && !s.isEmpty()) {
                // The text is saved before it is parsed, so a response that later fails to parse
                // is stored as well; StartData then fails on the saved copy and fetches again.
                sda.StringKaydet("last_json_data", s); // Ham JSON'u "last_json_data" anahtarıyla kaydet
                Log.d("FragmentPariteler", "Yeni tam JSON verisi internetten çekildi ve kaydedildi.");
                // Gelen yeni veriyi işle (VeriIslerPariteler sadece 'parities' bölümünü işleyecek)
                itemArrayHam.clear();
                // VeriIslerPariteler fills the list only when it is empty, so the old rows are
                // cleared first and the parse does not skip the new data.
                if (!VeriIslerPariteler(s)) {
                    Log.e("FragmentPariteler", "İnternetten çekilen yeni veri işlenirken hata oluştu.");
                } else {
                    Log.d("FragmentPariteler", "İnternetten çekilen veri başarıyla işlendi.");
                    // VeriIslerPariteler zaten sonList'i güncelliyor.
                }
            } else {
                Log.e("FragmentPariteler", "İnternetten veri çekilemedi.");
                // A failed download leaves itemArrayHam as it was, so after a forced refresh the
                // previous rows stay on screen.
                conLoading.setVisibility(View.GONE); // Veri çekilemese bile yüklemeyi durdur
            }
            // Stops the swipe spinner on every outcome, including after a parse that has already
            // stopped it.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
