/*
 * Shows the buy and sell prices of one bank, chosen by the indeks extra, with banner ads placed
 * between the rows. onCreate sets up the toolbar and views, reads the index and starts BWorker,
 * which downloads a JSON array of banks off the main thread. VeriIsler takes the entry at that
 * index, puts its name in the toolbar and builds one row per price. VeriIsleQuery filters the
 * rows, inserts AdView objects into the same list and hands it to the adapter. loadBannerAd then
 * loads those ads one after another, each starting when the previous one loads or fails.
 */
package com.zalmenia.altinfiyatlari.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmenia.altinfiyatlari.MainActivity;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.adapters.RecyclerViewAdapterBanka;
import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;
import com.zalmenia.altinfiyatlari.helper.AramaFiltreleme;
import com.zalmenia.altinfiyatlari.models.ModelGenel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;

public class ActivityBanka extends AppCompatActivity {

    View root;
    String ServerUrlBanks;

    /**
     * These lists hold price rows and, after addBannerAds, AdView objects as well, hence the
     * Object element type.
     */
    ArrayList<Object> itemArrayHam;
    ArrayList<Object> sonList;

    RecyclerView recyclerView;
    FrameLayout conLoading;
    /**
     * Position of the bank in the downloaded array; it stays 0 when the intent has no extras.
     */
    int indeks;
    AramaFiltreleme af;
    private FirebaseAnalytics mFirebaseAnalytics;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banka);
        root = findViewById(android.R.id.content).getRootView();


        // toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Banka");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ServerUrlBanks = this.getResources().getString(R.string.server_url_banks);
        itemArrayHam = new ArrayList<Object>();

        recyclerView = root.findViewById(R.id.recyclerView);
        conLoading = root.findViewById(R.id.conLoading);
        af = new AramaFiltreleme();


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            indeks = (int) extras.get("indeks");
        }

        BWorker bworker = new BWorker();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        bworker.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "BankaDetay");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ActivityBanka");

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } else {
            Log.e("ActivityBanka", "FirebaseAnalytics not initialized");
        }
    }

    /**
     * Uses the same download steps as ActivityAlarmSec's worker: fixed headers, 10000 ms connect
     * and read limits, lines joined without separators, and an empty string on any failure.
     */
    public class BWorker extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(ServerUrlBanks);
                URLConnection uc = url.openConnection();
                uc.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                uc.setRequestProperty("X-XmlAX", "x-http");
                uc.setConnectTimeout(10000);
                uc.setReadTimeout(10000);
                uc.connect();

                try (InputStream stream = uc.getInputStream()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    String input;
                    StringBuilder builder = new StringBuilder();
                    while ((input = reader.readLine()) != null) {
                        builder.append(input);
                    }
                    return builder.toString();
                }
            } catch (Exception e) {
                Log.d("hata", e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            VeriIsler(s);
        }
    }

    /**
     * An empty or unparsable response, or an index past the end of the array, throws here and
     * leaves the list empty; the loading view is hidden either way.
     */
    void VeriIsler(String s) {
        Log.d("asd ", "VeriIslemeUlkeler");
        try {
            JSONArray Jbankalar = new JSONArray(s);

            JSONArray Jarray = Jbankalar.getJSONObject(indeks).getJSONArray("data");
            toolbar.setTitle(Jbankalar.getJSONObject(indeks).getString("name"));

            for (int i = 0; i < Jarray.length(); i++) {
                ModelGenel modelgenel = new ModelGenel();

                modelgenel.setKod(Jarray.getJSONObject(i).getString("code"));
                modelgenel.setAdi(Jarray.getJSONObject(i).getString("name"));
                modelgenel.setAlis(Jarray.getJSONObject(i).getString("buy"));
                modelgenel.setSatis(Jarray.getJSONObject(i).getString("sell"));
                modelgenel.setBankaIndex(indeks);

                itemArrayHam.add(modelgenel);
            }
            VeriIsleQuery("");

        } catch (Exception e) {
            Log.d("asd", e.getMessage());
        }
        conLoading.setVisibility(View.GONE);
    }

    void VeriIsleQuery(String query) {
        // Called only from VeriIsler, with an empty query, so the filter runs once per download.
        sonList = af.Filtrele(itemArrayHam, query, EnumListelemeTipi.Altin);
        if (sonList.size() > 0) {
            // Ads are added only when rows exist, and before the adapter is built, so the adapter
            // receives the mixed list.
            addBannerAds();
            loadBannerAds();

            RecyclerViewAdapterBanka adapter = new RecyclerViewAdapterBanka(this, sonList);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            recyclerView.removeAllViews();
        }

    }

    /**
     * The loop re-reads the list size after each insert, and add at an index equal to the size
     * appends. With a first position of 2 and a step of 4, five rows get ads at 2 and then 6,
     * giving seven items. Because positions count the ads already inserted, the step is measured
     * in the mixed list.
     */
    private void addBannerAds() {
        // Loop through the items array and place a new banner ad in every ith position in
        // the items List.
        for (int i = MainActivity.ITEMS_FIRST_AD; i <= sonList.size(); i += MainActivity.ITEMS_PER_AD) {
            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            // Every ad uses the same unit id from resources and the medium rectangle size.
            adView.setAdUnitId(getResources().getString(R.string.reklam_admob_banner));
            sonList.add(i, adView);
        }
    }

    /**
     * Starts the chain at the first ad position; the listeners carry it on from there.
     */
    private void loadBannerAds() {
        loadBannerAd(MainActivity.ITEMS_FIRST_AD);
    }

    private void loadBannerAd(final int index) {

        // Ends the chain once the next position is past the end of the list.
        if (index >= sonList.size()) {
            return;
        }

        Object item = sonList.get(index);
        // The index must be one of the positions addBannerAds filled; a price row at that index
        // throws.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the AdView to wait for the previous banner ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(
                new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The previous banner ad loaded successfully, call this method again to
                        // load the next ad in the items list.
                        loadBannerAd(index + MainActivity.ITEMS_PER_AD);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The previous banner ad failed to load. Call this method again to load
                        // the next ad in the items list.
                        String error = String.format("domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                        Log.e("MainActivity", "The previous banner ad failed to load with error: "
                                + error
                                + ". Attempting to load the next banner ad in the items list.");
                        // A failure also moves on to the next position, so one failed ad does not
                        // stop the ads after it from loading.
                        loadBannerAd(index + MainActivity.ITEMS_PER_AD);
                    }
                });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
