/*
 * Shows a searchable list of crypto coin rows taken from the "cryptoCoins" section of one shared
 * JSON payload. On each resume, StartData first looks for an already parsed list, then for JSON
 * cached under "last_json_data", and only then fetches from MainActivity.ServerUrl through
 * BWorker. VeriIsler parses the JSON into the raw list itemArrayHam, and VeriIsleQuery filters
 * that list into sonList, which it then hands to the adapter and the ad manager. Swipe-to-refresh
 * and the refresh menu item skip the cache and the parsed list and always fetch; a successful
 * fetch replaces both the cache and itemArrayHam.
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

public class FragmentBitcoin extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    View root;
    RecyclerView recyclerView;
    FrameLayout conLoading;
    /**
     * Unfiltered parsed rows. VeriIsler only fills this list while it is empty, so a new payload
     * is only applied after it has been cleared. That happens in BWorker.onPostExecute and after a
     * parse failure.
     */
    ArrayList<Object> itemArrayHam;
    SaveDataAdapter sda;
    /**
     * Result of filtering itemArrayHam for the current query. The adapter and the ad manager are
     * both given this same list object, and it is replaced on every query.
     */
    ArrayList<Object> sonList;
    AramaFiltreleme af;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rebuilt in VeriIsleQuery each time a non-empty filtered list is shown.
     */
    private ReklamManager reklamManager;


    public FragmentBitcoin() {
    }

    /**
     * Parameters go into the arguments bundle so they survive fragment recreation; onCreate reads
     * them back.
     */
    public static FragmentBitcoin newInstance(String param1, String param2) {
        FragmentBitcoin fragment = new FragmentBitcoin();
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
        // Created here rather than in onCreateView, so the parsed rows outlive the view. When the
        // view is rebuilt, StartData finds the list full and only redraws it.
        itemArrayHam=new ArrayList<>();
        sda = new SaveDataAdapter(getContext());
        af = new AramaFiltreleme();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root= inflater.inflate(R.layout.fragment_bitcoin, container, false);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
                // RecyclerView'u tanımla
        recyclerView=root.findViewById(R.id.recyclerView);
        conLoading =root.findViewById(R.id.conLoading);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("FragmentBitcoin", "Swipe to refresh triggered, forcing data refresh...");
                // Yenileme sinyali verildiğinde, önbellek kontrolünü atlayan metodu çağır
                StartData(true); 
            }
        });
        return root;
    }

    /**
     * Chooses one of three paths. With rows already parsed, it redraws them with no filter. With
     * valid cached JSON, it parses that. Otherwise it fetches from the network, which also happens
     * when the cache is present but fails to parse.
     */
    void StartData() {
        if (itemArrayHam.isEmpty()) {
            conLoading.setVisibility(View.VISIBLE);
            Log.d("FragmentBitcoin", "itemArrayHam is empty. Loading data...");
            String data = sda.StringAl("last_json_data"); // Kaydedilmiş tam JSON verisini al
            if (data != null && !data.isEmpty()) {
                Log.d("FragmentBitcoin", "Kaydedilmi\u015f tam JSON verisi bulundu, bitcoin b\u00f6l\u00fcm\u00fc i\u015fleniyor...");
                if (VeriIsler(data)) {
                    Log.d("FragmentBitcoin", "Kaydedilmi\u015f bitcoin verisi ba\u015far\u0131yla i\u015flendi.");
                } else {
                    Log.d("FragmentBitcoin", "Kaydedilmi\u015f bitcoin verisi i\u015flenirken hata olu\u015ftu.");
                    Log.d("FragmentBitcoin", "Kaydedilmi\u015f veri yok veya hatal\u0131, internetten \u00e7ekiliyor...");
                    // VeriIsler has already cleared any partial rows and hidden the loader, so the
                    // worker starts from an empty list.
                    new BWorker().execute();
                }
            } else {
                Log.d("FragmentBitcoin", "Kaydedilmi\u015f veri yok veya hatal\u0131, internetten \u00e7ekiliyor...");
                new BWorker().execute();
            }
        }else {
            Log.d("FragmentBitcoin", "itemArrayHam already has data. Updating UI.");
            // An empty query shows every row, so any previous search filter is dropped on resume.
            VeriIsleQuery("");
            conLoading.setVisibility(View.GONE);
            // Veri zaten varsa ve yenileme yapılıyorsa animasyonu durdur
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
    
    // Zorla yenileme yapıp yapmamaya karar veren yardımcı metot
    void StartData(boolean forceRefresh) {
        // Shows the loader and fetches even when rows are already shown. The rows stay visible
        // until onPostExecute replaces them.
        if (forceRefresh) {
            Log.d("FragmentBitcoin", "Forcing data refresh...");
            conLoading.setVisibility(View.VISIBLE);
            // The list is cleared only when the new data has arrived (onPostExecute), so a failed
            // refresh keeps the items already held.
            new BWorker().execute(); // Doğrudan internetten çek
        } else {
            StartData(); // Normal akışa devam et
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from the activity or an earlier inflation from appearing
        // twice.
        menu.clear();

        inflater.inflate(R.menu.menu_arama, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.app_bar_search).getActionView();
        // Lets the expanded search field take the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        ImageView searchViewIcon = searchView.findViewById(R.id.search_button);
        searchViewIcon.setImageResource(R.drawable.ic_search_icon_2);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("asd", "submit" + query);
                // Submit filters the same way as typing, and also hides the keyboard.
                VeriIsleQuery(query);
                Genel.RemovePhoneKeypad(root);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("asd", newText);
                // Every keystroke refilters and builds a new adapter, so results follow the text
                // as it is typed.
                VeriIsleQuery(newText);
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d("asd", "closed");
                // Closing the search restores the full list.
                VeriIsleQuery("");
                return false;
            }
        });
        menu.findItem(R.id.app_bar_yenile).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Same forced network fetch as swipe-to-refresh.
                Log.d("FragmentBitcoin", "Yenile d\u00fc\u011fmesine bas\u0131ld\u0131, zorla yenileme ba\u015flat\u0131l\u0131yor...");
                StartData(true); // Zorla yenilemeyi çağır
                return false;
            }
        });

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
            MenuItem menuItem = menu.findItem(R.id.app_bar_search);
            if(menuItem!=null) {
                // This only ever makes the search item visible; when the flag is false, the item
                // keeps whatever visibility the menu resource gave it.
                if(MainActivity.AramaItemGosterilsinmi == true)
                    menuItem.setVisible(true);
            }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every selected item as handled.
        return true;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Logs a screen-view event on every resume, not only the first one.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Bitcoin");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "FragmentBitcoin");
        if (mFirebaseAnalytics != null) {
         mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
         } else {
             Log.e("FragmentBitcoin", "FirebaseAnalytics not initialized");
         }
         
        Log.d("FragmentBitcoin", "onResume \u00e7a\u011fr\u0131ld\u0131, veri y\u00fckleniyor (\u00f6nbellek kontrol\u00fc ile)...");
        // Runs on every resume. Once rows are parsed, this only redraws them and does no cache
        // read or fetch.
        StartData(); // Önbellek kontrolü ile yükle
    }

    /**
     * Returns true after showing the list, including when itemArrayHam was already full and
     * nothing was parsed. Returns false on any parse error. In both cases it hides the loader and
     * stops the refresh animation.
     */
    boolean VeriIsler(String data) {
        // Only a preview is logged: a 40-character payload is logged whole plus "...", while a
        // 250-character one logs just its first 100 characters.
        Log.d("FragmentBitcoin", "VeriIsler \u00e7a\u011fr\u0131ld\u0131. Gelen veri (ilk 100): " + (data != null ? data.substring(0, Math.min(data.length(), 100)) + "..." : "null"));
        try {
            if (itemArrayHam.isEmpty()) {
                // JSON verisinden bitcoin bölümünü ayrıştır
                JSONObject mainJsonObject = new JSONObject(data);
                // Expects a top-level object holding "cryptoCoins", which in turn holds a "data"
                // array. A missing key throws and leads to the false return.
                JSONArray bitcoinArray = mainJsonObject.getJSONObject("cryptoCoins").getJSONArray("data"); // "cryptoCoins" anahtarını kullan
                Log.d("FragmentBitcoin", "'cryptoCoins' b\u00f6l\u00fcm\u00fc ayr\u0131\u015ft\u0131r\u0131ld\u0131. \u00d6\u011fe say\u0131s\u0131: " + bitcoinArray.length());
                // Rows added before a failing row are dropped in the catch, so no partial list
                // remains after a false return.
                for (int i = 0; i < bitcoinArray.length(); i++) {
                    ModelGenel item = new ModelGenel();
                    item.setKod(bitcoinArray.getJSONObject(i).getString("code"));
                    item.setAdi(bitcoinArray.getJSONObject(i).getString("name"));
                    item.setZaman(bitcoinArray.getJSONObject(i).getString("date"));
                    item.setSatis(bitcoinArray.getJSONObject(i).getString("sell"));
                    item.setYuzde(bitcoinArray.getJSONObject(i).getString("status"));
                    // getInt needs a number or a numeric string here. A value such as "up" throws
                    // JSONException, and the whole payload is then rejected.
                    item.setYon(bitcoinArray.getJSONObject(i).getInt("statusDirection"));
                    item.setListelemeTipi(EnumListelemeTipi.Bitcoin); // Listeleme tipini ayarla

                    itemArrayHam.add(item);
                }
            } else {
                Log.w("FragmentBitcoin", "VeriIsler called but itemArrayHam was not empty. Skipping population.");
            }
            
            // The new rows are shown unfiltered, even if a search query is still typed.
            VeriIsleQuery(""); // Güncellenmiş itemArrayHam ile aramayı tetikle
            conLoading.setVisibility(View.GONE);
            // Yenileme animasyonunu durdur
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return true;
        } catch (Exception e) {
            Log.e("FragmentBitcoin", "Tam JSON i\u015flenirken (bitcoin b\u00f6l\u00fcm\u00fc) hata: " + e.getMessage(), e);
            itemArrayHam.clear();
            conLoading.setVisibility(View.GONE);
            // Hata durumunda da animasyonu durdur
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return false;
        }
    }

    /**
     * Filters itemArrayHam with AramaFiltreleme for the Bitcoin list type and rebinds the
     * RecyclerView to the result. A null filter result is treated as an empty list.
     */
    void VeriIsleQuery(String query) {
        // Ensure itemArrayHam is not null before filtering
        if (itemArrayHam == null) {
            Log.e("FragmentBitcoin", "itemArrayHam is null in VeriIsleQuery. Initializing.");
            itemArrayHam = new ArrayList<>(); // Initialize if null
        }
        sonList = af.Filtrele(itemArrayHam, query, EnumListelemeTipi.Bitcoin);
        
        // Ensure sonList is not null after filtering
        if (sonList == null) {
            Log.e("FragmentBitcoin", "sonList is null after filtering. Initializing to empty list.");
            sonList = new ArrayList<>();
        }

        // Ad setup runs only for a non-empty list. The manager is created before the adapter and
        // given the same sonList, and its ad insertion runs before the adapter is built from that
        // list.
        if (sonList.size() > 0) {
            // A new manager for each new list, so the ads go into the list being shown.
            reklamManager = new ReklamManager(getContext(), recyclerView, sonList);
            
            // Reklamları listeye ekle
            reklamManager.addBannerAds();
            
            recyclerView.setAdapter(new RecyclerViewAdapterBorsa(getContext(),sonList));
            
            // The layout manager is set only once; later calls only swap the adapter.
            if (recyclerView.getLayoutManager() == null) {  // LayoutManager null olduğunda ekle
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            
            // Scroll event'leri aktif et
            reklamManager.setupScrollListener();
            
            // İlk görünüm yapıldıktan sonra hemen görünür alandaki reklamları kontrol et
            reklamManager.checkVisibleAdsAndLoad();
        } else {
            // Veri yok, boş bir adapter göster
            recyclerView.setAdapter(new RecyclerViewAdapterBorsa(getContext(), sonList));
            
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        }
    }
    
    /**
     * Downloads the full JSON payload off the main thread. onPostExecute then runs on the main
     * thread, where it caches the payload and parses it.
     */
    public class BWorker extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty on any failure; onPostExecute treats an empty string as a failed fetch.
            String resp = "";
            try {
                URL url = new URL(MainActivity.ServerUrl);
                URLConnection urlc = url.openConnection();
                urlc.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                urlc.setRequestProperty("X-XmlAX", "x-http");
                // Each limit is 10000 ms, so a stalled connection or read fails after about 10
                // seconds instead of waiting indefinitely.
                urlc.setConnectTimeout(10000);
                urlc.setReadTimeout(10000);
                urlc.connect();

                try (InputStream inputStream = urlc.getInputStream()) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder json = new StringBuilder();

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        // readLine drops line breaks, and the lines are joined without them. In
                        // valid JSON, raw line breaks can only be whitespace between tokens, so
                        // parsing is unaffected.
                        json.append(line);
                    }

                    resp = String.valueOf(json);
                }
            }catch (Exception e){
                Log.d("hata",e.toString());
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.isEmpty()) {
                // The payload is saved before it is parsed. A payload that later fails to parse is
                // still cached, so the next cache read fails too and falls back to fetching.
                sda.StringKaydet("last_json_data", s); // Gelen yeni veriyi kaydet
                Log.d("FragmentBitcoin", "Yeni tam JSON verisi internetten \u00e7ekildi ve kaydedildi.");
                // VeriIsler only fills itemArrayHam when it is empty, so it is cleared now that the
                // new data is here.
                itemArrayHam.clear();
                if (!VeriIsler(s)) { // Yeni veriyi işlemeye çalış
                    Log.e("FragmentBitcoin", "\u0130nternetten \u00e7ekilen yeni veri i\u015flenirken hata olu\u015ftu.");
                }
            } else {
                Log.e("FragmentBitcoin", "\u0130nternetten veri \u00e7ekilemedi.");
                 // BWorker internetten çekerken hata olursa da conLoading'i gizle
                conLoading.setVisibility(View.GONE);
                // A failed fetch leaves the list as it was.
            }
            // Yenileme animasyonunu durdur
            if (swipeRefreshLayout != null) {
                // Runs on both paths, so the swipe spinner always stops after a fetch attempt.
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
