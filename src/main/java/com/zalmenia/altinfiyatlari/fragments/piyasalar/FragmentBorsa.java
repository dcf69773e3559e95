/*
 * Shows a searchable list of stock exchange items taken from the "stockExchange" section of a full
 * JSON response, with banner ads placed into the list. On resume, StartData first tries the full
 * JSON cached under "last_json_data" and only fetches from MainActivity.ServerUrl through BWorker
 * when there is no cache or it fails to parse. A fetched response is saved to that cache and
 * parsed by VeriIsler into the raw list itemArrayHam. VeriIsleQuery then filters that list with
 * AramaFiltreleme into sonList and builds a fresh adapter and ad manager for it. Swipe-to-refresh
 * and the refresh menu item skip the cache and force a new fetch.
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
import com.zalmenia.altinfiyatlari.adapters.RecyclerViewAdapterBorsa;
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

public class FragmentBorsa extends Fragment {

    public FragmentBorsa() {
        // Required empty public constructor
    }

    /**
     * Set in onCreateView from the hosting activity; onResume checks it for null before logging
     * the screen view.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    RecyclerView recyclerView;
    /**
     * Unfiltered parsed items; StartData treats a non-empty list as already loaded and only
     * redisplays it.
     */
    ArrayList<Object> itemArrayHam;
    /**
     * The filtered list handed to both the adapter and ReklamManager, so ads added to it appear as
     * rows.
     */
    ArrayList<Object> sonList;
    AramaFiltreleme af;
    FrameLayout conLoading;
    SaveDataAdapter sda;
    private ReklamManager reklamManager;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Arguments go into a Bundle through setArguments so they survive fragment recreation;
     * onCreate reads them back.
     */
    public static FragmentBorsa newInstance(String param1, String param2) {
        FragmentBorsa fragment = new FragmentBorsa();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept so the search submit handler can pass it to Genel.RemovePhoneKeypad.
     */
    View root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Created here rather than in onCreateView, so parsed items outlive a destroyed and
        // recreated view while the fragment instance lives, and onResume can redisplay them
        // without parsing again.
        itemArrayHam = new ArrayList<>();
        sda = new SaveDataAdapter(getContext());
        af = new AramaFiltreleme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_borsa, container, false);

        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // invoked.
        setHasOptionsMenu(true);
        recyclerView = root.findViewById(R.id.recyclerView);
        conLoading = root.findViewById(R.id.conLoading);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("FragmentBorsa", "Swipe to refresh triggered, forcing data refresh...");
                // Handle refresh event, FORCING refresh this time
                StartData(true); // Pass true to force API fetch
            }
        });
        return root;
    }

    /**
     * Cache-first load. Example: on the first onResume with a valid cache, VeriIsler fills the
     * list and no request is made; on a later onResume the list is non-empty, so it is only shown
     * again.
     */
    void StartData() {
        if (itemArrayHam.isEmpty()) {
            conLoading.setVisibility(View.VISIBLE);
            Log.d("FragmentBorsa", "itemArrayHam is empty. Loading data...");

            // Same key BWorker.onPostExecute writes after each successful download.
            String savedFullJson = sda.StringAl("last_json_data");
            if (savedFullJson != null && !savedFullJson.isEmpty()) {
                Log.d("FragmentBorsa", "Kaydedilmiş tam JSON verisi bulundu, borsa bölümü işleniyor...");
                // Returns false when the cached JSON lacks "stockExchange" or "data" or any row
                // lacks a field, and the code then falls through to a network fetch.
                if (VeriIsler(savedFullJson)) { // VeriIsler parses the "stockExchange" part
                    Log.d("FragmentBorsa", "Kaydedilmiş borsa verisi başarıyla işlendi.");
                    return; // Data loaded and processed from cache
                } else {
                    Log.d("FragmentBorsa", "Kaydedilmiş borsa verisi işlenirken hata oluştu.");
                }
            }
            // If no saved data, is invalid, or parsing failed, fetch from the internet.
            Log.d("FragmentBorsa", "Kaydedilmiş veri yok veya hatalı, internetten çekiliyor...");
            // Runs asynchronously; the loading view stays visible until onPostExecute hides it.
            new BWorker().execute();
        } else {
            Log.d("FragmentBorsa", "itemArrayHam already has data. Updating UI.");
            // Rebuilds the adapter from itemArrayHam with an empty query, replacing whatever
            // filter was last applied.
            VeriIsleQuery(""); // itemArrayHam'daki mevcut veriyi göster
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * With true, the data is fetched again; onPostExecute clears the raw list once it has arrived,
     * so VeriIsler will repopulate it and a failed fetch keeps the old items.
     */
    void StartData(boolean forceFetchFromApi) {
        // Skips both the cache and the emptiness check; the old items stay on screen until the new
        // response arrives.
        if (forceFetchFromApi) {
            Log.d("FragmentBorsa", "Forcing data refresh...");
            conLoading.setVisibility(View.VISIBLE);
            new BWorker().execute();
        } else {
            StartData(); 
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items added by the activity or other fragments before inflating this fragment's
        // search menu.
        menu.clear();
        inflater.inflate(R.menu.menu_arama, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.app_bar_search);
        // Get the SearchView
        androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) searchMenuItem.getActionView();
        // Lets the expanded search view take the whole toolbar width instead of its default
        // maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        ImageView searchIcon = searchView.findViewById(androidx.appcompat.R.id.search_button);
        searchIcon.setImageResource(R.drawable.ic_search_icon_2);

        // listening to search query text change
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("asd", "submit" + query);
                // filter recycler view when query submitted
                VeriIsleQuery(query);
                Genel.RemovePhoneKeypad(root);
                // Returning false leaves SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                Log.d("asd", query);
                // filter recycler view when text is changed
                VeriIsleQuery(query);
                return false;
            }
        });

        searchView.setOnCloseListener(new androidx.appcompat.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d("asd", "closed");
                // filter recycler view when text is closed
                VeriIsleQuery("");
                // Returning false lets SearchView carry out its default close behaviour after the
                // list is reset.
                return false;
            }
        });

        MenuItem refreshItem = menu.findItem(R.id.app_bar_yenile);
        // The refresh is started here; onOptionsItemSelected does not look at the item.
        refreshItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Log.d("FragmentBorsa", "Yenile düğmesine basıldı, zorla yenileme başlatılıyor...");
                StartData(true); // Pass true to force API fetch
                return false;
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only ever makes the search item visible when the flag is set; it never hides it, so
        // otherwise the menu resource decides.
        MenuItem item = menu.findItem(R.id.app_bar_search);
        if (item != null) {
            if (MainActivity.AramaItemGosterilsinmi) {
                item.setVisible(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen name and class sent with the SCREEN_VIEW analytics event.
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "Borsa");
        bundle.putString("screen_class", "FragmentBorsa");

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } else {
            Log.e("FragmentBorsa", "FirebaseAnalytics not initialized");
        }

        Log.d("FragmentBorsa", "onResume çağrıldı, veri yükleniyor (önbellek kontrolü ile)...");
        // Runs each time the fragment comes to the foreground, but a network or cache load happens
        // only while itemArrayHam is empty.
        StartData(); // Uses the cache if available and itemArrayHam is empty
    }

    /**
     * Needs a top-level "stockExchange" object holding a "data" array whose rows have code, name,
     * date, sell and status plus an integer statusDirection; any missing or mistyped field throws
     * and fails the whole parse. It also returns true when parsing is skipped because the list
     * already has items.
     */
    boolean VeriIsler(String jsonString) { // Accepts the full JSON response
        // Logs at most the first 100 characters, so short or null input does not throw here.
        Log.d("FragmentBorsa", "VeriIsler çağrıldı. Gelen veri (ilk 100): " + (jsonString != null ? jsonString.substring(0, Math.min(jsonString.length(), 100)) + "..." : "null"));
        try {
            // Only fills an empty list, so a caller that wants fresh rows must clear it first, as
            // onPostExecute does.
            if (itemArrayHam.isEmpty()) {
                JSONObject mainJsonObj = new JSONObject(jsonString);
                JSONObject stockExchangeObj = mainJsonObj.getJSONObject("stockExchange");
                JSONArray jsonArray = stockExchangeObj.getJSONArray("data");

                Log.d("FragmentBorsa", "'stockExchange' bölümü ayrıştırıldı. Öğe sayısı: " + jsonArray.length());

                for (int i = 0; i < jsonArray.length(); i++) {
                    ModelGenel itemGenel = new ModelGenel();
                    itemGenel.setKod(jsonArray.getJSONObject(i).getString("code"));
                    itemGenel.setAdi(jsonArray.getJSONObject(i).getString("name"));
                    itemGenel.setZaman(jsonArray.getJSONObject(i).getString("date"));
                    itemGenel.setSatis(jsonArray.getJSONObject(i).getString("sell"));
                    itemGenel.setYuzde(jsonArray.getJSONObject(i).getString("status"));
                    itemGenel.setYon(jsonArray.getJSONObject(i).getInt("statusDirection"));
                    itemGenel.setListelemeTipi(EnumListelemeTipi.Borsa);
                    itemArrayHam.add(itemGenel);
                }
            } else {
                Log.w("FragmentBorsa", "VeriIsler called but itemArrayHam was not empty. Skipping population.");
            }

            // Shows the new rows with no filter and ends both loading indicators before reporting
            // success.
            VeriIsleQuery("");
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return true; // Successfully processed

        } catch (Exception ex) {
            Log.e("FragmentBorsa", "Tam JSON işlenirken (borsa bölümü) hata: " + ex.getMessage(), ex);
            // Rows added before the failing one are dropped, so the next start loads again.
            itemArrayHam.clear();
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return false; // Processing failed
        }
    }

    /**
     * Called after each load and on every search change; it rebuilds the adapter from scratch
     * rather than updating the existing one.
     */
    void VeriIsleQuery(String query) {
        if (itemArrayHam == null) {
            Log.e("FragmentBorsa", "itemArrayHam is null in VeriIsleQuery. Initializing.");
            itemArrayHam = new ArrayList<>(); // Defensive initialization
        }
        // af.Filtrele may return null; the check below turns that into an empty list so the
        // adapter always gets a non-null list.
        sonList = af.Filtrele(itemArrayHam, query, EnumListelemeTipi.Borsa);

        if (sonList == null) {
            Log.e("FragmentBorsa", "sonList is null after filtering. Initializing to empty list.");
            sonList = new ArrayList<>(); // Defensive initialization
        }

        if (sonList.size() > 0) {
            // A new manager for each new list, so the ads go into the list being shown.
            reklamManager = new ReklamManager(getContext(), recyclerView, sonList);
            
            // Add banner ads to the list
            reklamManager.addBannerAds();
            
            // Built after addBannerAds so the adapter is created over the same sonList that
            // already holds the ads.
            RecyclerViewAdapterBorsa adapter = new RecyclerViewAdapterBorsa(getContext(), sonList);
            recyclerView.setAdapter(adapter);
            
            // Set only once; the RecyclerView keeps its layout manager across later calls.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            
            // Setup scroll listener
            reklamManager.setupScrollListener();
            
            // Load ads that are currently visible
            reklamManager.checkVisibleAdsAndLoad();
        } else {
            // An empty result still gets a new adapter, so rows from an earlier query disappear.
            RecyclerViewAdapterBorsa adapter = new RecyclerViewAdapterBorsa(getContext(), sonList);
            recyclerView.setAdapter(adapter);
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            // No ReklamManager for empty list
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Reports every selection as handled; refresh is driven by the item's own click listener
        // set in onCreateOptionsMenu.
        return true;
    }

    /**
     * Downloads the full JSON off the main thread and hands it to onPostExecute on the main
     * thread, where the views are touched.
     */
    public class BWorker extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Stays empty on any error, and onPostExecute treats an empty result as a failed
            // fetch.
            String result = "";
            try {
                URL url = new URL(MainActivity.ServerUrl);
                URLConnection httpCon = url.openConnection();
                httpCon.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                httpCon.setRequestProperty("X-XmlAX", "x-http");

                // Each limit is 10 seconds; a timeout throws, is caught below and yields the empty
                // result.
                httpCon.setConnectTimeout(10000);
                httpCon.setReadTimeout(10000);

                httpCon.connect();

                // Try-with-resources closes the stream; lines are joined without separators, which
                // JSON accepts since newlines between tokens are only whitespace.
                try (InputStream is = httpCon.getInputStream()) {
                    BufferedReader bf = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = "";
                    while ((line = bf.readLine()) != null)
                        sb.append(line);

                    result = sb.toString();
                }

            } catch (Exception ex) {
                Log.d("hata", ex.toString());
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The response is cached under the key StartData reads, so the next cold start can
            // skip the network.
            if (s != null && !s.isEmpty()) {
                // Save the fresh full data
                sda.StringKaydet("last_json_data", s);
                Log.d("FragmentBorsa", "Yeni tam JSON verisi internetten çekildi ve kaydedildi.");
                // Process the new data, in place of the old
                itemArrayHam.clear();
                if (!VeriIsler(s)) { // Pass the full response string
                    Log.e("FragmentBorsa", "İnternetten çekilen yeni veri işlenirken hata oluştu.");
                }
            } else {
                Log.e("FragmentBorsa", "İnternetten veri çekilemedi.");
                // On failure the existing list stays on screen and in itemArrayHam.
                conLoading.setVisibility(View.GONE); 
            }
            
            // Always dismiss the refreshing indicator
            if (swipeRefreshLayout != null) {
                // VeriIsler already stops the indicator after parsing; this also covers the
                // failed-download branch.
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
