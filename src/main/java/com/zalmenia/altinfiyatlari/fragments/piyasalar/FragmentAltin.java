/*
 * Shows a searchable list of gold prices. Data comes first from the JSON string cached under
 * "last_json_data". If that string is missing or fails to parse, BWorker downloads
 * MainActivity.ServerUrl, caches the response and parses it. VeriIsler turns the "goldPrices" >
 * "data" array into ModelGenel items held in itemArrayHam. VeriIsleQuery filters that raw list by
 * the search text into sonList and rebuilds the RecyclerView adapter and banner ads. onResume
 * starts a cache-first load on each return, while the swipe gesture and the refresh menu item
 * force a download; loading fills itemArrayHam only while it is empty.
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
import android.view.inputmethod.InputMethodManager;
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
import com.zalmenia.altinfiyatlari.adapters.RecyclerViewAdapterAltin;
import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;
import com.zalmenia.altinfiyatlari.helper.AramaFiltreleme;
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

public class FragmentAltin extends Fragment {
    View root;
    FrameLayout conLoading;
    RecyclerView recyclerView;
    /**
     * Raw, unfiltered items; an empty list means nothing is loaded yet, which is what StartData
     * and VeriIsler test.
     */
    ArrayList<Object> itemArrayHam;
    /**
     * The filtered list currently handed to the adapter and ad manager; replaced on every
     * VeriIsleQuery call.
     */
    ArrayList<Object> sonList;
    SaveDataAdapter sda;
    AramaFiltreleme af;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SearchView mSearchView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ReklamManager reklamManager;

    /**
     * Creates the list and helpers before onCreateView and onResume run, so StartData from
     * onResume never sees them null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemArrayHam = new ArrayList<>();
        sda = new SaveDataAdapter(getContext());
        af = new AramaFiltreleme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_altin, container, false);
        // Without this, the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // called, so search and refresh would not appear.
        setHasOptionsMenu(true);

        recyclerView = root.findViewById(R.id.recyclerView);
        conLoading = root.findViewById(R.id.conLoading);
        // Kept for onResume, which checks it for null before logging screen views.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("FragmentAltin", "Swipe to refresh triggered, forcing data refresh...");
                StartData(true); // Zorla yenileme için parametre ile çağır
            }
        });
        return root;
    }

    /**
     * With data already held, only re-filters with an empty query and hides the spinner. Otherwise
     * it tries the cache and then the network. Example: the first onResume with a valid cache
     * parses it and returns at the early return; the next onResume finds itemArrayHam filled and
     * just redraws.
     */
    void StartData() {
        if (itemArrayHam.isEmpty()) {
            conLoading.setVisibility(View.VISIBLE);
            Log.d("FragmentAltin", "itemArrayHam is empty. Loading data...");

            String kayitliVeri = sda.StringAl("last_json_data");

            if (kayitliVeri != null && !kayitliVeri.isEmpty()) {
                Log.d("FragmentAltin", "Kaydedilmiş tam JSON verisi bulundu, altın bölümü işleniyor...");
                if (VeriIsler(kayitliVeri)) {
                    Log.d("FragmentAltin", "Kaydedilmiş tam JSON verisi başarıyla işlendi.");
                    return;
                }
                Log.d("FragmentAltin", "Kaydedilmiş tam JSON verisi işlenirken hata oluştu.");
            }
            Log.d("FragmentAltin", "Kaydedilmiş veri yok veya hatalı, internetten çekiliyor...");
            // The download is asynchronous, so the spinner stays visible until onPostExecute or
            // VeriIsler hides it.
            new BWorker().execute();
        } else {
            Log.d("FragmentAltin", "itemArrayHam already has data. Updating UI.");
            // Empty query because onResume has just cleared the search box, so the full list must
            // show.
            VeriIsleQuery("");
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    // Parametreli StartData; true ise önbelleği atlayıp internetten yeniler
    void StartData(boolean forceRefresh) {
        if (!forceRefresh) {
            StartData(); // Normal davranış
        } else {
            Log.d("FragmentAltin", "Forcing data refresh...");
            conLoading.setVisibility(View.VISIBLE);
            // The list is cleared only when the new data has arrived (onPostExecute), so a failed
            // refresh keeps the items already held.
            new BWorker().execute();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu before inflating, so the search and refresh items
        // appear once.
        menu.clear();
        inflater.inflate(R.menu.menu_arama, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.app_bar_search);
        mSearchView = (SearchView) searchMenuItem.getActionView();
        // Lets the expanded search field take the full toolbar width instead of the default cap.
        mSearchView.setMaxWidth(Integer.MAX_VALUE);
        ImageView searchIcon = mSearchView.findViewById(androidx.appcompat.R.id.search_button);
        searchIcon.setImageResource(R.drawable.ic_search_icon_2);

        // Both handlers filter from the full raw list, so each keystroke rebuilds the adapter.
        // Returning false leaves the SearchView's default handling in place.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Log.d("asd", "submit" + s);
                VeriIsleQuery(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Log.d("asd", s);
                VeriIsleQuery(s);
                return false;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d("asd", "closed");
                // Closing the search restores the unfiltered list.
                VeriIsleQuery("");
                return false;
            }
        });

        MenuItem yenileMenuItem = menu.findItem(R.id.app_bar_yenile);
        yenileMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Log.d("FragmentAltin", "Yenile düğmesine basıldı, zorla yenileme başlatılıyor...");
                // StartData'ya forceRefresh true parametresi ile çağrı
                StartData(true);
                // Returning false leaves the click unconsumed, so normal menu item handling still
                // runs after the refresh starts.
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.app_bar_search);
        // The search item and the title are touched only when the static flag on MainActivity is
        // set; otherwise the item keeps the visibility the menu resource gives it.
        if (item != null && MainActivity.AramaItemGosterilsinmi) {
            item.setVisible(true);
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null && activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle("Piyasalar");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every selected item as handled.
        Log.d("asd", "yenile");
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A screen-view event is logged on every resume, not only the first.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Altin");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "FragmentAltin");
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } else {
            Log.e("FragmentAltin", "FirebaseAnalytics not initialized");
        }
        if (mSearchView != null) {
            // Resets a search left open or filled when the user navigated away, so the list
            // returns unfiltered.
            if (!mSearchView.getQuery().toString().isEmpty() || !mSearchView.isIconified()) {
                Log.d("FragmentAltin", "onResume: SearchView durumu sıfırlanıyor.");
                mSearchView.setQuery("", false);
                mSearchView.setIconified(true);
            }
            mSearchView.clearFocus();
        }

        if (mSearchView != null && !mSearchView.isIconified()) {
            mSearchView.setIconified(true); // Daralt
        }


        Log.d("FragmentAltin", "onResume çağrıldı, veri yükleniyor (önbellek kontrolü ile)...");
        // Uses the cache-aware path, so resuming normally does not trigger a download.
        StartData();
    }

    /**
     * Returns true when items were parsed or already present, and false on any exception. A
     * missing key, a bad field or malformed JSON all count as failures. Example: a cached string
     * without "goldPrices" throws, clears the list, hides the spinner and returns false, so
     * StartData falls through to the network.
     */
    boolean VeriIsler(String tamJsonVerisi) {
        // Math.min keeps substring in range when the string is shorter than 100 characters.
        Log.d("FragmentAltin", "VeriIsler çağrıldı. Gelen veri (ilk 100 karakter): " + (tamJsonVerisi != null ? tamJsonVerisi.substring(0, Math.min(tamJsonVerisi.length(), 100)) + "..." : "null"));
        try {
            // A non-empty list is kept as is; callers that want new data must clear itemArrayHam
            // first, as onPostExecute does.
            if (itemArrayHam.isEmpty()) {
                // Data altında olan sadece goldPrices>data alacaz
                JSONArray dataArray = new JSONObject(tamJsonVerisi)
                        .getJSONObject("goldPrices")
                        .getJSONArray("data");
                Log.d("FragmentAltin", "'goldPrices' bölümü başarıyla ayrıştırıldı. Öğe sayısı: " + dataArray.length());

                // If an item fails part way, the catch below empties itemArrayHam, so the next
                // StartData reloads instead of keeping a partial list.
                for (int i = 0; i < dataArray.length(); i++) {
                    ModelGenel item = new ModelGenel();
                    item.setKod(dataArray.getJSONObject(i).getString("code"));
                    // Only the name is trimmed; the code, date, prices and percentage are stored
                    // exactly as the server sends them.
                    item.setAdi(dataArray.getJSONObject(i).getString("name").trim());
                    item.setZaman(dataArray.getJSONObject(i).getString("date"));
                    item.setAlis(dataArray.getJSONObject(i).getString("buy"));
                    item.setSatis(dataArray.getJSONObject(i).getString("sell"));
                    item.setYuzde(dataArray.getJSONObject(i).getString("status"));
                    // getInt throws if statusDirection is not numeric, and that failure aborts the
                    // whole parse.
                    item.setYon(dataArray.getJSONObject(i).getInt("statusDirection"));
                    item.setListelemeTipi(EnumListelemeTipi.Altin);
                    itemArrayHam.add(item);
                }
            } else {
                Log.w("FragmentAltin", "VeriIsler called but itemArrayHam was not empty. Skipping population.");
            }
            // Always shows the full list after loading, whatever the search field held.
            VeriIsleQuery(""); // Filtrele ve listele
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null) { // State resetleme
                swipeRefreshLayout.setRefreshing(false);
            }
            return true; // Başarılı
        } catch (Exception ex) {
            Log.e("FragmentAltin", "Tam JSON işlenirken (altın bölümü) hata: " + ex.getMessage(), ex);
            itemArrayHam.clear();
            conLoading.setVisibility(View.GONE); // Hata durumunda da UI state resetle
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return false; // Başarısız
        }
    }

    /**
     * Every call builds a new adapter from af.Filtrele's result for the Altin type. A null result
     * becomes an empty list, so the adapter always receives a list.
     */
    void VeriIsleQuery(String Aranan) {
        if (itemArrayHam == null) {
            Log.e("FragmentAltin", "itemArrayHam is null in VeriIsleQuery. Initializing.");
            itemArrayHam = new ArrayList<>();
        }
        sonList = af.Filtrele(itemArrayHam, Aranan, EnumListelemeTipi.Altin);

        if (sonList == null) {
            Log.e("FragmentAltin", "sonList is null after filtering. Initializing to empty list.");
            sonList = new ArrayList<>();
        }

        if (sonList.size() > 0) {
            // A new manager for each new list, so the ads go into the list being shown.
            reklamManager = new ReklamManager(getContext(), recyclerView, sonList);
            // Banners are added before the adapter wraps sonList. The scroll listener and the
            // visible-ad check come after the RecyclerView has both an adapter and a layout
            // manager.
            reklamManager.addBannerAds();

            // RecyclerView'a adaptörü ayarla
            RecyclerViewAdapterAltin adapter = new RecyclerViewAdapterAltin(getContext(), sonList);
            recyclerView.setAdapter(adapter);

            // LayoutManager'ı ayarla
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }

            // ScrollListener'ı ekle (AdManager üzerinden)
            reklamManager.setupScrollListener();

            // İlk açılışta görünür reklamları yükle
            reklamManager.checkVisibleAdsAndLoad();
        } else {
            // With no matches, no ad manager is created; only an empty adapter replaces the old
            // one.
            RecyclerViewAdapterAltin adapter = new RecyclerViewAdapterAltin(getContext(), sonList); // Boş liste ile
            recyclerView.setAdapter(adapter);
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        }
    }

    /**
     * Downloads the whole response as one string. Any exception, such as a bad URL, a 10-second
     * connect or read timeout or a stream error, yields "", which onPostExecute treats as a
     * failure.
     */
    public class BWorker extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Veriyi MainActivity.ServerUrl adresinden çekiyoruz
            try {
                URL url = new URL(MainActivity.ServerUrl);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                urlConnection.setRequestProperty("X-XmlAX", "x-http");
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);

                urlConnection.connect();

                // Try-with-resources closes the stream; the reader decodes with the platform
                // default charset.
                try (InputStream inputStream = urlConnection.getInputStream()) {
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream)
                    );
                    StringBuilder sb = new StringBuilder();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        // readLine drops line terminators, so the lines are joined with no
                        // separator; for JSON the content is unchanged except whitespace.
                        sb.append(line);
                    }
                    return sb.toString();
                }

            } catch (Exception e) {
                Log.d("asd_hata", e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String yanit) {
            super.onPostExecute(yanit);
            // Only a non-empty response is cached, and it is saved before VeriIsler parses it.
            if (yanit != null && !yanit.isEmpty()) {
                sda.StringKaydet("last_json_data", yanit);
                Log.d("FragmentAltin", "Yeni tam JSON verisi internetten çekildi ve kaydedildi.");
                // The old items make way only now that new data is here.
                itemArrayHam.clear();
                VeriIsler(yanit);
            } else {
                Log.e("FragmentAltin", "İnternetten veri çekilemedi.");
                // On failure, itemArrayHam is left untouched, so the previous list stays on
                // screen.
                conLoading.setVisibility(View.GONE);
            }
            // The swipe indicator is stopped on both paths.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Hides the soft keyboard for the window holding root. HIDE_NOT_ALWAYS leaves a keyboard that
     * was explicitly forced open, and any exception, such as root not yet being inflated, is
     * ignored.
     */
    public void RemovePhoneKeypad() {
        try {
            InputMethodManager imm = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(root.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }
}
