/*
 * Downloads a JSON document from MainActivity.ServerUrl, turns its "indecies" data array into
 * ModelGenel rows, and shows them in a RecyclerView with banner ads and a search filter. The
 * parsed, unfiltered list itemArrayHam is the state the methods share: StartData reuses it when it
 * already holds rows, and otherwise starts a BWorker download. A swipe or the refresh menu item
 * forces a download; BWorker.onPostExecute then clears the list and passes the response to
 * VeriIslerEndex. VeriIslerEndex fills the list and calls VeriIsleQuery, which filters it by the
 * search text into sonList and rebuilds the adapter and ad manager. onResume calls StartData each
 * time the fragment is shown, and search changes, submit and close each call VeriIsleQuery again.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import com.zalmenia.altinfiyatlari.models.ModelGenel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentEndex extends Fragment {
    /**
     * Bundle keys under which newInstance stores the two parameters and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView recyclerView;
    private FrameLayout conLoading;

    private String mParam1;
    private String mParam2;

    /**
     * Full parsed list, before any search filter; it is filled only while empty, so whether it is
     * empty decides whether StartData downloads.
     */
    private ArrayList<Object> itemArrayHam;
    /**
     * Filtered rows handed to the adapter and the ad manager; replaced on every VeriIsleQuery
     * call.
     */
    private ArrayList<Object> sonList;
    private AramaFiltreleme af;
    /**
     * Replaced by a new instance for every non-empty list built in VeriIsleQuery.
     */
    private ReklamManager reklamManager;
    private View root;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SwipeRefreshLayout swipeRefreshLayout;

    public FragmentEndex() {
        // Required empty public constructor
    }

    /**
     * Parameters go into the arguments Bundle rather than fields, so they are restored when the
     * system recreates the fragment.
     */
    public static FragmentEndex newInstance(String param1, String param2) {
        FragmentEndex fragment = new FragmentEndex();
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
        // Created here, before onCreateView and onResume, so the first StartData from onResume
        // finds a non-null empty list and starts a download.
        itemArrayHam = new ArrayList<>();
        af = new AramaFiltreleme();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_endex, container, false);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);

        recyclerView = root.findViewById(R.id.recyclerView);
        conLoading = root.findViewById(R.id.conLoading);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        // A swipe always downloads, skipping the cached list; VeriIslerEndex or onPostExecute
        // stops the refresh indicator when the response is handled.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("FragmentEndex", "Swipe to refresh triggered, forcing data refresh...");
                // Sadece bu endex verisini yenile
                StartData(true); // true parametresi ile force refresh yap
            }
        });

        return root;
    }

    /**
     * Uses the cached rows when there are any, otherwise downloads. For example, returning to the
     * screen with 20 parsed rows makes no network request and just redraws those 20 rows.
     */
    void StartData() {
        if (itemArrayHam != null && !itemArrayHam.isEmpty()) {
            Log.d("FragmentEndex", "itemArrayHam already has data. Updating UI.");
            // The empty query also drops any search text that was active, so the full list is
            // shown.
            VeriIsleQuery("");
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            conLoading.setVisibility(View.VISIBLE);
            Log.d("FragmentEndex", "itemArrayHam is empty. Loading data...");
            // A new task is created on each call because an AsyncTask instance can be executed
            // only once.
            new BWorker().execute();
        }
    }

    /**
     * Verileri zorla yenilemek için kullanılır
     */
    void StartData(boolean forceRefresh) {
        // Without forcing, the cache-aware overload decides whether to download.
        if (!forceRefresh) {
            StartData(); // Normal çağrı yapalım
            return;
        }

        Log.d("FragmentEndex", "Forcing data refresh...");
        // The old rows stay on screen during the download; they are cleared in onPostExecute only
        // after a non-empty response has arrived.
        conLoading.setVisibility(View.VISIBLE);

        // Liste yoksa oluştur; eski veri yeni veri gelince onPostExecute'ta temizlenir
        if (itemArrayHam == null) {
            itemArrayHam = new ArrayList<>();
        }

        // Server'dan yeni verileri çek
        new BWorker().execute();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Removes all existing items before inflating, so this fragment's search and refresh items
        // are not added twice.
        menu.clear();
        inflater.inflate(R.menu.menu_arama, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.app_bar_search);
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        // Lets the expanded search view take the whole toolbar width instead of its default
        // maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        ImageView searchIcon = searchView.findViewById(R.id.search_button);
        searchIcon.setImageResource(R.drawable.ic_search_icon_2);
        // Each keystroke filters the list again; returning false leaves the SearchView's own
        // default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Log.d("asd", "submit" + s);
                VeriIsleQuery(s);
                // Hides the soft keyboard once the query is submitted.
                Genel.RemovePhoneKeypad(root);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Log.d("asd", s);
                VeriIsleQuery(s);
                return false;
            }
        });
        // Closing the search view shows the full list again.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d("asd", "closed");
                VeriIsleQuery("");
                return false;
            }
        });

        MenuItem yenileItem = menu.findItem(R.id.app_bar_yenile);
        // The menu resource may not contain a refresh item, so the listener is attached only when
        // it exists.
        if (yenileItem != null) {
            yenileItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Log.d("FragmentEndex", "Yenile düğmesine basıldı, zorla yenileme başlatılıyor...");
                    StartData(true); // Zorla yenilemeyi başlat
                    return false;
                }
            });
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // The search item is shown and the toolbar title set only while
        // MainActivity.AramaItemGosterilsinmi is true; when it is false neither is changed, so the
        // item keeps whatever visibility it already had.
        MenuItem yenileMenuItem = menu.findItem(R.id.app_bar_search);
        if (yenileMenuItem != null) {
            if (MainActivity.AramaItemGosterilsinmi) {
                yenileMenuItem.setVisible(true);
                androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
                if (activity != null && activity.getSupportActionBar() != null) {
                    activity.getSupportActionBar().setTitle("endex");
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
        // A screen_view analytics event is logged on every resume, not only the first.
        Bundle bundle = new Bundle();
        bundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.SCREEN_NAME, "Endex");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "FragmentEndex");
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } else {
            Log.e("FragmentEndex", "FirebaseAnalytics not initialized");
        }

        Log.d("FragmentEndex", "onResume çağrıldı, veri yükleniyor...");
        // conLoading and recyclerView are already assigned by onCreateView, which runs before
        // onResume.
        StartData(); // Fragment görünür olduğunda verileri yükle/güncelle
    }

    /**
     * Returns true when the list on screen was updated, including the case where parsing is
     * skipped because rows already exist, and false when any exception occurs.
     */
    boolean VeriIslerEndex(String data) {
        // Logs at most 100 characters of the response; a 250-character response logs its first 100
        // characters plus "...".
        Log.d("FragmentEndex", "VeriIslerEndex çağrıldı. Gelen veri (ilk 100): " + (data != null ? data.substring(0, Math.min(data.length(), 100)) + "..." : "null"));
        try {
            // Callers must clear itemArrayHam first (as onPostExecute does) for fresh server
            // data to replace the old list.
            if (itemArrayHam == null || itemArrayHam.isEmpty()) {
                if (itemArrayHam == null) itemArrayHam = new ArrayList<>();
                JSONObject json = new JSONObject(data);

                // Expects a top-level object whose "indecies" object holds a "data" array; each
                // element needs string fields code, name, date, sell and status, and an integer
                // statusDirection.
                JSONObject item = json.getJSONObject("indecies");
                JSONArray itemlar = item.getJSONArray("data");
                Log.d("FragmentEndex", "'indecies' bölümü ayrıştırıldı. Öğe sayısı: " + itemlar.length());

                // Any missing key or non-integer statusDirection throws, and the catch drops the
                // whole batch's UI update and the items added before the failure, so the next
                // StartData loads again.
                for (int i = 0; i < itemlar.length(); i++) {
                    // Each array element becomes one ModelGenel tagged as Endex, so the filter and
                    // the adapter treat it as an index row.
                    ModelGenel model = new ModelGenel();
                    model.setKod(itemlar.getJSONObject(i).getString("code"));
                    model.setAdi(itemlar.getJSONObject(i).getString("name"));
                    model.setZaman(itemlar.getJSONObject(i).getString("date"));
                    model.setSatis(itemlar.getJSONObject(i).getString("sell"));
                    model.setYuzde(itemlar.getJSONObject(i).getString("status"));
                    model.setYon(itemlar.getJSONObject(i).getInt("statusDirection"));
                    model.setListelemeTipi(EnumListelemeTipi.Endex);
                    itemArrayHam.add(model);
                }
            } else {
                // Parsing is skipped, but the code below still redraws the list from the existing
                // rows.
                Log.w("FragmentEndex", "VeriIslerEndex called but itemArrayHam was not empty. Skipping population.");
            }

            // Runs on both branches with an empty query, which also resets any active search
            // filter.
            VeriIsleQuery(""); // UI'ı güncelle
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return true;

        } catch (Exception ex) {
            Log.e("FragmentEndex", "Tam JSON işlenirken (endex bölümü) hata: " + ex.getMessage(), ex);
            // An exception thrown by VeriIsleQuery also lands here, so even when parsing was
            // skipped the existing rows are emptied.
            itemArrayHam.clear();
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return false;
        }
    }

    /**
     * Rebuilds the list from itemArrayHam filtered by query, first recreating the list or the
     * filter if either is missing.
     */
    void VeriIsleQuery(String query) {
        if (itemArrayHam == null) { Log.e("FragmentEndex", "itemArrayHam is null in VeriIsleQuery. Initializing."); itemArrayHam = new ArrayList<>(); }
        if (af == null) { Log.e("FragmentEndex", "AramaFiltreleme (af) is null in VeriIsleQuery. Initializing."); af = new AramaFiltreleme(); }
        sonList = af.Filtrele(itemArrayHam, query, EnumListelemeTipi.Endex);
        if (sonList == null) { Log.e("FragmentEndex", "sonList is null after filtering. Initializing to empty list."); sonList = new ArrayList<>(); }
        // While the fragment is detached it returns before touching the RecyclerView, so sonList
        // is updated but the screen is not.
        if (getContext() == null) { Log.e("FragmentEndex", "Context is null in VeriIsleQuery."); return; }
        // An empty result still gets a new, empty adapter, so a query that matches nothing clears
        // the old rows from the screen instead of leaving them visible.
        if (sonList.size() > 0) {
            // A new manager for each new list, so the ads go into the list being shown.
            reklamManager = new ReklamManager(getContext(), recyclerView, sonList);
            // Ads are set up on the same sonList the adapter is built from next; the scroll
            // listener and the check for visible ads run only after the adapter is attached.
            reklamManager.addBannerAds(); // Reklamları mevcut sonList ile yeniden ekle (gerekiyorsa)
            RecyclerViewAdapterBorsa adapter = new RecyclerViewAdapterBorsa(getContext(), sonList);
            recyclerView.setAdapter(adapter);
            // The layout manager is created only once; later refreshes keep the existing one.
            if (recyclerView.getLayoutManager() == null) { recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));}
            reklamManager.setupScrollListener();
            reklamManager.checkVisibleAdsAndLoad();
        } else {
            RecyclerViewAdapterBorsa adapter = new RecyclerViewAdapterBorsa(getContext(), sonList);
            recyclerView.setAdapter(adapter);
            if (recyclerView.getLayoutManager() == null) { recyclerView.setLayoutManager(new LinearLayoutManager(getContext())); }
        }
    }

    /**
     * Inner, non-static class, so onPostExecute can reach the fragment's fields; it downloads the
     * whole response body as one string in the background and hands it over on the UI thread.
     */
    public class BWorker extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            String cevap = "";
            try {
                URL url = new URL(MainActivity.ServerUrl);
                URLConnection uc = url.openConnection();
                uc.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                uc.setRequestProperty("X-XmlAX", "x-http");
                // Connecting and reading each time out after 10 seconds; a timeout or any other
                // error is logged and the empty string is returned, which onPostExecute treats as
                // a failed download.
                uc.setConnectTimeout(10000);
                uc.setReadTimeout(10000);
                uc.connect();
                // try-with-resources closes the response stream even if reading fails midway.
                try (InputStream ins = uc.getInputStream()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line terminators, so the lines are joined with no
                        // separator between them.
                        sb.append(line);
                    }
                    cevap = sb.toString();
                }
            } catch (Exception e) {
                Log.d("hata", e.toString());
            }
            return cevap;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so it can change views; an empty string here means the
            // download failed.
            if (result != null && !result.isEmpty()) {
                itemArrayHam.clear();
                // The result is used only to choose the log message; VeriIslerEndex already
                // updated the list, the spinner and the refresh indicator itself.
                boolean success = VeriIslerEndex(result);
                if (success) {
                    Log.d("FragmentEndex", "İnternetten çekilen veri başarıyla işlendi.");
                } else {
                    Log.e("FragmentEndex", "İnternetten çekilen yeni veri işlenirken hata oluştu.");
                }
            } else {
                Log.e("FragmentEndex", "İnternetten veri çekilemedi.");
                conLoading.setVisibility(View.GONE);
                // On a failed fetch the spinner is hidden and the list stays as it was.
            }
            // Resets the indicator on both branches; on the failed-download branch nothing else
            // would stop it.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
