/*
 * Shows the central-bank exchange rates taken from the "TCMB" section of a full JSON document as a
 * searchable list. On each resume StartData picks the cheapest source in order: rows already held
 * in memory, then the JSON saved under "last_json_data", then a fresh download by BWorker. Both
 * the saved and downloaded JSON go through VeriIslerTCBM, which fills the raw list itemArrayHam
 * and hands off to VeriIsleQuery, which filters it into sonList and rebuilds the RecyclerView
 * adapter with banner ads. Search text, swipe-to-refresh and the refresh menu item all re-enter
 * this same path, and all of them use views bound in onCreateView, so that must run first.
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

public class FragmentTCBMDoviz extends Fragment {
    private ReklamManager reklamManager;

    /**
     * Unfiltered rows parsed from the TCMB section. They are filled only while the list is empty,
     * and cleared by onPostExecute before a new parse or by a failed parse.
     */
    private ArrayList<Object> itemArrayHam;
    /**
     * Filtered rows currently shown. Each VeriIsleQuery call replaces this list, and the ad
     * manager and adapter are both built on it.
     */
    private ArrayList<Object> sonList;

    private View root;
    private SaveDataAdapter sda;
    private AramaFiltreleme af;
    private FirebaseAnalytics mFirebaseAnalytics; // FirebaseAnalytics referansı
    private FrameLayout conLoading;
    private RecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs once per fragment instance, so the list made here outlives view
        // recreation. Because it starts empty, the first StartData call goes to the saved or
        // network path.
        super.onCreate(savedInstanceState);
        itemArrayHam = new ArrayList<>();
        sda = new SaveDataAdapter(getContext());
        af = new AramaFiltreleme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept because a submitted search uses it to hide the keypad.
        root = inflater.inflate(R.layout.fragment_tcbm_doviz, container, false);
        // Without this, onCreateOptionsMenu is never called and neither search nor the refresh
        // item appear.
        setHasOptionsMenu(true);

        recyclerView = root.findViewById(R.id.recyclerView);
        conLoading = root.findViewById(R.id.conLoading);

        // Firebase Analytics'i başlat
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // SwipeRefreshLayout'u başlat
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Kullanıcı yenilemek istediğinde internetten taze veri çek
                Log.d("FragmentTCBMDoviz", "Swipe to refresh triggered, forcing data refresh...");
                // The forced path skips both the in-memory and the saved copy.
                StartData(true); // Zorla yenilemeyi başlat
            }
        });

        return root;
    }

    // Bellekteki veriyi kontrol eder; yoksa kaydedilmiş JSON'ı, o da yoksa internetten veriyi yükler.
    void StartData() {
        // Rows held in memory are re-rendered without any parsing or network call. The empty query
        // shows the whole list again, even if a search was active.
        if (itemArrayHam != null && !itemArrayHam.isEmpty()) {
            Log.d("FragmentTCBMDoviz", "itemArrayHam already has data. Updating UI.");
            // Veri zaten varsa, UI'ı güncelle
            VeriIsleQuery("");
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            // Veri yoksa veya içi boşsa, önce kaydedilmiş veriyi kontrol et
            conLoading.setVisibility(View.VISIBLE);
            Log.d("FragmentTCBMDoviz", "itemArrayHam is empty. Loading data...");

            // This key is shared with onPostExecute, which stores the whole server response under
            // it, not only the TCMB part.
            String savedFullJson = sda.StringAl("last_json_data");
            if (savedFullJson != null && !savedFullJson.isEmpty()) {
                Log.d("FragmentTCBMDoviz", "Kaydedilmiş tam JSON verisi bulundu, TCMB bölümü işleniyor...");
                // On success VeriIslerTCBM has already hidden the loader, so returning here is
                // enough. On failure its catch emptied the list and the code falls through to the
                // network.
                if (VeriIslerTCBM(savedFullJson)) { // TCMB'ye özel işleme metodunu çağır
                    Log.d("FragmentTCBMDoviz", "Kaydedilmiş TCMB verisi başarıyla işlendi.");
                    return;
                } else {
                    Log.d("FragmentTCBMDoviz", "Kaydedilmiş TCMB verisi işlenirken hata oluştu.");
                }
            }

            // Kaydedilmiş veri yoksa veya geçersizse internetten çek
            Log.d("FragmentTCBMDoviz", "Kaydedilmiş veri yok veya hatalı, internetten çekiliyor...");
            // A new task is created every time, because an AsyncTask instance can be executed only
            // once.
            new BWorker().execute();
        }
    }

    // Zorla yenilemek için kullanılır
    void StartData(boolean forceRefresh) {
        if (forceRefresh) {
            Log.d("FragmentTCBMDoviz", "Forcing data refresh...");
            // The loader is shown before the fetch. onPostExecute or VeriIslerTCBM hides it again
            // on both success and failure.
            conLoading.setVisibility(View.VISIBLE); // Yükleme göstergesini aktif göster
            // The list is cleared only when the new data has arrived (onPostExecute), so a failed
            // refresh keeps the rows already held for searches.
            if (itemArrayHam == null) {
                itemArrayHam = new ArrayList<>();
            }
            new BWorker().execute(); // Internetten çek
        } else {
            StartData(); // Normal StartData çağrısını başlat
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items already in the menu are dropped before inflating, so the search and refresh items
        // are not added twice.
        menu.clear();
        inflater.inflate(R.menu.menu_arama, menu);

        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Lets the expanded search field use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        ImageView icon = searchView.findViewById(R.id.search_button);
        icon.setImageResource(R.drawable.ic_search_icon_2);
        // Every keystroke refilters the whole raw list. Returning false leaves the SearchView's
        // default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("asd", "submit" + query);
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
                // Closing search restores the list for an empty query.
                VeriIsleQuery("");
                return false;
            }
        });

        // Yenile öğesi için tıklama dinleyicisi
        MenuItem refreshItem = menu.findItem(R.id.app_bar_yenile);
        // The refresh item may be absent from the inflated menu, so it is wired up only when
        // found.
        if (refreshItem != null) {
            refreshItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Log.d("FragmentTCBMDoviz", "Yenile düğmesine basıldı, zorla yenileme başlatılıyor...");
                    StartData(true); // Zorla yenileme işlemini başlat
                    return false; // İşlemi tüketmeyip varsayılan davranışın da çalışmasına izin ver
                }
            });
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem aramaItem = menu.findItem(R.id.app_bar_search);
        // The static flag is read each time the menu is prepared, so changing it takes effect on
        // the next menu invalidation.
        if (aramaItem != null && MainActivity.AramaItemGosterilsinmi) {
            aramaItem.setVisible(true);
        } else if (aramaItem != null) {
            aramaItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle params = new Bundle();
        // Logged as a screen_view event on every resume, so each return to this screen counts as a
        // view.
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "TCBMDoviz");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "FragmentTCBMDoviz");

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        } else {
            Log.e("FragmentTCBMDoviz", "FirebaseAnalytics not initialized");
        }

        Log.d("FragmentTCBMDoviz", "onResume çağrıldı, veri yükleniyor (önbellek kontrolü ile)...");
        // Runs on every resume, so coming back to this screen reuses the rows in memory instead of
        // downloading them again.
        StartData(); // Normal akışta StartData çağrılır
    }

    // Tam JSON'ı ayrıştırır ve sadece TCMB bölümünü işler
    boolean VeriIslerTCBM(String strJson) {
        // Only the first 100 characters are logged. Math.min keeps substring in range: a
        // 40-character string logs all 40.
        Log.d("FragmentTCBMDoviz", "VeriIslerTCBM çağrıldı. Gelen veri (ilk 100): " + (strJson != null ? strJson.substring(0, Math.min(strJson.length(), 100)) + "..." : "null"));

        try {
            // Filling only an empty list keeps a second call with the same JSON from doubling
            // every entry. Callers that want new data must clear the list first, as
            // onPostExecute does.
            if (itemArrayHam == null || itemArrayHam.isEmpty()){ // Sadece liste boşsa veriyi doldur
                if (itemArrayHam == null) {
                    itemArrayHam = new ArrayList<>();
                }

                // A missing "TCMB" object, "data" array, "date" string, or any item field throws
                // here or in the loop. The catch then empties the list and returns false.
                JSONObject jsonObject = new JSONObject(strJson); // Tam JSON'ı al
                JSONObject tcmbJson = jsonObject.getJSONObject("TCMB");
                JSONArray jsonArray = tcmbJson.getJSONArray("data");
                // The single date of the TCMB object becomes the time of every row.
                String tcbmDate = tcmbJson.getString("date");
                Log.d("FragmentTCBMDoviz", "'TCMB' bölümü ayrıştırıldı. Öğe sayısı: " + jsonArray.length());

                for (int i = 0; i < jsonArray.length(); i++) {
                    ModelGenel modelGenel = new ModelGenel();
                    // Each field is read as a string with getString, which throws if the key is
                    // missing and sends control to the catch.
                    modelGenel.setKod(jsonArray.getJSONObject(i).getString("code"));
                    modelGenel.setAdi(jsonArray.getJSONObject(i).getString("name"));
                    modelGenel.setZaman(tcbmDate);
                    modelGenel.setAlis(jsonArray.getJSONObject(i).getString("buy"));
                    modelGenel.setSatis(jsonArray.getJSONObject(i).getString("sell"));
                    // This parse has no change data, so the percentage is empty and the direction
                    // is 0 for every row.
                    modelGenel.setYuzde("");
                    modelGenel.setYon(0);
                    modelGenel.setListelemeTipi(EnumListelemeTipi.TCBMDoviz);

                    itemArrayHam.add(modelGenel);
                }
            } else {
                Log.w("FragmentTCBMDoviz", "VeriIslerTCBM called but itemArrayHam was not empty. Skipping population.");
            }

            // This runs even when population was skipped, so the screen always shows the current
            // list after a call.
            VeriIsleQuery("");
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return true;
        } catch (Exception ex) {
            Log.e("FragmentTCBMDoviz", "Tam JSON işlenirken (TCMB bölümü) hata: " + ex.getMessage(), ex);
            // This drops rows added before the failing item, so a half-parsed list never stays.
            // When called from onPostExecute, the list is left empty.
            itemArrayHam.clear();
            conLoading.setVisibility(View.GONE);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return false;
        }
    }

    /**
     * Rebuilds the shown list from itemArrayHam for the given query, replacing both the adapter
     * and the ad manager on each call.
     */
    void VeriIsleQuery(String query) {
        if (itemArrayHam == null) {
            Log.e("FragmentTCBMDoviz", "itemArrayHam is null in VeriIsleQuery. Initializing.");
            itemArrayHam = new ArrayList<>();
        }
        if (af == null) {
            Log.e("FragmentTCBMDoviz", "AramaFiltreleme (af) is null in VeriIsleQuery. Initializing.");
            af = new AramaFiltreleme();
        }

        // The filter result replaces sonList entirely. A null result is turned into an empty list
        // below.
        sonList = af.Filtrele(itemArrayHam, query, EnumListelemeTipi.TCBMDoviz);

        if (sonList == null) {
            Log.e("FragmentTCBMDoviz", "sonList is null after filtering. Initializing to empty list.");
            sonList = new ArrayList<>();
        }

        // getContext returns null once the fragment is detached, for example when a download
        // finishes after the user has left. The code returns before touching any views.
        if (getContext() == null) {
            Log.e("FragmentTCBMDoviz", "Context is null in VeriIsleQuery.");
            return;
        }

        // The ad path runs only when there are rows to show. An empty result still gets a fresh,
        // empty adapter, so stale rows disappear.
        if (sonList.size() > 0){
            // A new manager for each new list, so the ads go into the list being shown.
            reklamManager = new ReklamManager(getContext(), recyclerView, sonList);

            // Ads are set up on sonList before the adapter is built from that same list.
            reklamManager.addBannerAds();

            RecyclerViewAdapterAltin adapter = new RecyclerViewAdapterAltin(getContext(), sonList);
            recyclerView.setAdapter(adapter);

            // The layout manager is set only once, so rebuilding the adapter on each keystroke
            // keeps the same manager.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }

            // Runs after the adapter is attached, so the visibility check sees the new rows.
            reklamManager.setupScrollListener();
            reklamManager.checkVisibleAdsAndLoad();
        } else {
            RecyclerViewAdapterAltin adapter = new RecyclerViewAdapterAltin(getContext(), sonList);
            recyclerView.setAdapter(adapter);
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        }
    }

    /**
     * Runs the network fetch off the UI thread; onPostExecute then stores and parses the result on
     * the UI thread, clearing the list first, so overlapping refreshes each replace it.
     */
    public class BWorker extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // An empty string is the failure signal for onPostExecute. It changes only after the
            // whole body has been read.
            String yanit = "";
            try {
                URL url = new URL(MainActivity.ServerUrl); // Genel tam veriyi çeken URL

                URLConnection connection = url.openConnection();
                connection.setRequestProperty("User-Agent",
                        "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                connection.setRequestProperty("X-XmlAX", "x-http");
                // Ten-second connect and read limits. A timeout throws, is caught below, and the
                // task returns "".
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);

                connection.connect();

                try (InputStream inputStream = connection.getInputStream()) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder total = new StringBuilder();
                    String line;
                    // readLine drops line breaks and the lines are joined directly. JSON strings
                    // cannot hold raw newlines, so the parse is unaffected.
                    while ((line = r.readLine()) != null) {
                        total.append(line);
                    }
                    yanit = total.toString();
                }

            } catch (Exception ex) {
                // Any failure, whether the URL, the connection or the read, ends here and the
                // method returns the empty string.
                Log.d("hata", ex.toString());
            }
            return yanit;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Any non-empty body is saved before parsing. A response without a TCMB section
            // therefore still replaces the saved copy, and later loads from the cache will fail
            // and fall back to the network.
            if (s != null && !s.isEmpty()) {
                // Yeni tam JSON verisini kaydet ve doğrudan işleme gönder.
                sda.StringKaydet("last_json_data", s);
                Log.d("FragmentTCBMDoviz", "Yeni tam JSON verisi internetten çekildi ve kaydedildi.");
                // Parsing adds nothing if the list already has items, so the old rows make way
                // now that the fresh data is here.
                itemArrayHam.clear();
                if (!VeriIslerTCBM(s)) { // Yeni tam veriyi işleme gönder (sadece TCBM alınacak)
                    Log.e("FragmentTCBMDoviz", "İnternetten çekilen yeni veri işlenirken hata oluştu.");
                } else {
                    Log.d("FragmentTCBMDoviz", "İnternetten çekilen veri başarıyla işlendi.");
                }
            } else {
                Log.e("FragmentTCBMDoviz", "İnternetten veri çekilemedi.");
                // On a failed download the rows already held stay on screen and remain searchable.
                conLoading.setVisibility(View.GONE);
                // Mevcut liste boşaltılmaz, eldeki veriler ekranda kalır.
            }
            // Yenileme göstergesini gizle
            if (swipeRefreshLayout != null) {
                // The swipe indicator is stopped in every case, including when parsing failed or
                // the download returned nothing.
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
