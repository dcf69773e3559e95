/*
 * Lets the user pick one item from downloaded market data and returns its code, name, price and
 * category to the screen that opened this one. onCreate wires the views and starts BWorker, which
 * downloads one JSON document off the main thread. Its onPostExecute passes the text to
 * OnVeriHazirla, which splits it into seven per-category lists. VeriIsler copies the list for the
 * category in aktifSayfa into itemArrayHam, and VeriIsleQuery filters that copy by the search text
 * and rebuilds the RecyclerView. The popup menu and the search box drive those last two steps, and
 * GeriDegerGonder ends the screen with a result.
 */
package com.zalmenia.altinfiyatlari.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.adapters.RecyclerViewAdapterAlarm;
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
import org.json.JSONObject;

public class ActivityAlarmSec extends AppCompatActivity {
    View root;

    /**
     * Endpoint read from the server_url string resource in onCreate; BWorker fetches it once.
     */
    String anaLink;
    /**
     * Category whose list is shown; it starts as Altin and changes only through the popup menu,
     * and VeriIsler reads it to choose the source list.
     */
    EnumListelemeTipi aktifSayfa;

    /**
     * Unfiltered rows for the current category, and the input of every search. VeriIsler replaces
     * it with a new list holding the same model objects as one of the seven category lists below.
     */
    ArrayList<ModelGenel> itemArrayHam;
    /**
     * Result of the last filter pass, handed to the adapter.
     */
    ArrayList<ModelGenel> sonList;

    RecyclerView recyclerView;
    /**
     * Per-category lists filled by OnVeriHazirla from the downloaded JSON. They are only appended
     * to, never cleared, so running OnVeriHazirla a second time would list every entry twice.
     */
    ArrayList<ModelGenel> altinArray;
    ArrayList<ModelGenel> dovizArray;
    ArrayList<ModelGenel> borsaArray;
    ArrayList<ModelGenel> bitcoinArray;
    ArrayList<ModelGenel> paritelerArray;
    ArrayList<ModelGenel> emtiaArray;
    ArrayList<ModelGenel> endeksArray;
    EditText editTextArama;
    FrameLayout conClose;

    AramaFiltreleme af;
    TextView lblSecilenalarm;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_sec);
        root = findViewById(android.R.id.content).getRootView();

        itemArrayHam = new ArrayList<ModelGenel>();

        sonList = new ArrayList<>();
        af = new AramaFiltreleme();

        anaLink = this.getResources().getString(R.string.server_url);
        // Default category until the user picks another from the popup.
        aktifSayfa = EnumListelemeTipi.Altin;

        recyclerView = root.findViewById(R.id.recyclerView);
        lblSecilenalarm = root.findViewById(R.id.lblSecilenalarm);

        LinearLayout conKategori = this.findViewById(R.id.conKategori);
        conKategori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenPopup(v);
            }
        });

        altinArray = new ArrayList<ModelGenel>();
        dovizArray = new ArrayList<ModelGenel>();
        borsaArray = new ArrayList<ModelGenel>();
        bitcoinArray = new ArrayList<ModelGenel>();
        paritelerArray = new ArrayList<ModelGenel>();
        emtiaArray = new ArrayList<ModelGenel>();
        endeksArray = new ArrayList<ModelGenel>();

        editTextArama = this.findViewById(R.id.editTextArama);
        // Each keystroke refilters the current category's rows. Before the download finishes
        // itemArrayHam is empty, so typing then shows no rows and already hides the progress bar
        // through VeriIsleQuery.
        editTextArama.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    VeriIsleQuery(String.valueOf(s));
                } catch (Exception e) {
                    // After a failed filter pass the list is rebuilt with an empty query; an
                    // exception from that second call is not caught here.
                    Log.d("asd", e.getMessage());
                    VeriIsleQuery("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        conClose = findViewById(R.id.conClose);
        conClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Set here so that onResume, which runs after onCreate, can log the screen view.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Started last, after all lists and views exist, because the worker's result is written
        // into those fields on the main thread.
        WorkerBaslat();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged on each resume, so returning to this screen from another one counts as a new
        // view.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "AlarmSec");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ActivityAlarmSec");

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } else {
            Log.e("ActivityAlarmSec", "FirebaseAnalytics not initialized");
        }
    }

    /**
     * Shows the category menu anchored to the tapped view, styled through a theme wrapper.
     */
    public void OpenPopup(View v) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(ActivityAlarmSec.this, R.style.FloatingPopupStyle);
        PopupMenu popup = new PopupMenu(wrapper, v);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The label takes the menu title before the switch, so even an item not handled
                // below changes the label while the list stays as it was.
                lblSecilenalarm.setText(item.getTitle());

                // Each handled item sets the category and rebuilds the list from the data already
                // downloaded; no new request is made. VeriIsler also resets the filter to an empty
                // query, so text still in the search box is not applied until it changes.
                switch (item.getItemId()) {
                    case R.id.alarm_altin:
                        aktifSayfa = EnumListelemeTipi.Altin;
                        VeriIsler();
                        return true;
                    case R.id.alarm_doviz:
                        aktifSayfa = EnumListelemeTipi.Doviz;
                        VeriIsler();
                        return true;
                    case R.id.alarm_borsa:
                        aktifSayfa = EnumListelemeTipi.Borsa;
                        VeriIsler();
                        return true;
                    case R.id.alarm_bitcoin:
                        aktifSayfa = EnumListelemeTipi.Bitcoin;
                        VeriIsler();
                        return true;
                    case R.id.alarm_pariteler:
                        aktifSayfa = EnumListelemeTipi.Pariteler;
                        VeriIsler();
                        return true;
                    case R.id.alarm_emtia:
                        aktifSayfa = EnumListelemeTipi.Emita;
                        VeriIsler();
                        return true;
                    case R.id.alarm_endeks:
                        aktifSayfa = EnumListelemeTipi.Endex;
                        VeriIsler();
                        return true;

                    // Returning false reports the click as not handled by this listener.
                    default:
                        return false;
                }
            }
        });

        popup.inflate(R.menu.menu_alarm_sec);

        popup.show();
    }

    /**
     * Called once from onCreate; nothing in this class refreshes the data later.
     */
    void WorkerBaslat() {
        new BWorker().execute();
    }

    /**
     * Downloads the raw response on a background thread and hands it to OnVeriHazirla on the main
     * thread; it reads anaLink from the enclosing activity.
     */
    public class BWorker extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(anaLink);
                URLConnection uc = url.openConnection();
                // The same fixed headers go with every request.
                uc.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                uc.setRequestProperty("X-XmlAX", "x-http");
                // Connecting and reading each have their own 10000 ms limit; a server that accepts
                // the connection but then sends nothing for that long makes the read fail.
                uc.setConnectTimeout(10000);
                uc.setReadTimeout(10000);
                uc.connect();

                try (InputStream stream = uc.getInputStream()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    String input;
                    StringBuilder builder = new StringBuilder();
                    // readLine drops line breaks, so the lines are joined with nothing between
                    // them, which leaves the JSON parseable.
                    while ((input = reader.readLine()) != null) {
                        builder.append(input);
                    }
                    return builder.toString();
                }
            } catch (Exception e) {
                Log.d("asd_hata", e.toString());
            }
            // Any failure, including a timeout or an HTTP error status that makes getInputStream
            // throw, yields an empty string rather than null, and OnVeriHazirla then fails to
            // parse it.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread, so the lists and views can be touched directly.
            OnVeriHazirla(s);
        }
    }

    /**
     * Parses the response into the seven category lists. Each row must have every key read below,
     * because getString, getInt and getJSONObject throw on a missing key; that skips the rest of
     * the parsing but keeps the rows already added.
     */
    void OnVeriHazirla(String s) {
        try {
            JSONObject Jobject = new JSONObject(s);

            // Gold rows read code, name, date, buy, sell, status and statusDirection. Each section
            // below follows the same shape under its own top-level key.
            JSONArray JlarAltin = Jobject.getJSONObject("goldPrices").getJSONArray("data");

            for (int i = 0; i < JlarAltin.length(); i++) {
                ModelGenel modelgenel = new ModelGenel();
                modelgenel.setKod(JlarAltin.getJSONObject(i).getString("code"));
                modelgenel.setAdi(JlarAltin.getJSONObject(i).getString("name"));
                modelgenel.setZaman(JlarAltin.getJSONObject(i).getString("date"));
                modelgenel.setAlis(JlarAltin.getJSONObject(i).getString("buy"));
                modelgenel.setSatis(JlarAltin.getJSONObject(i).getString("sell"));
                modelgenel.setYuzde(JlarAltin.getJSONObject(i).getString("status"));
                modelgenel.setYon(JlarAltin.getJSONObject(i).getInt("statusDirection"));
                modelgenel.setListelemeTipi(EnumListelemeTipi.Altin);

                altinArray.add(modelgenel);
            }

            JSONArray JlarDoviz = Jobject.getJSONObject("exchanges").getJSONArray("data");

            for (int i = 0; i < JlarDoviz.length(); i++) {
                ModelGenel modelgenel = new ModelGenel();
                modelgenel.setKod(JlarDoviz.getJSONObject(i).getString("code"));
                modelgenel.setAdi(JlarDoviz.getJSONObject(i).getString("name"));
                modelgenel.setZaman(JlarDoviz.getJSONObject(i).getString("date"));
                modelgenel.setAlis(JlarDoviz.getJSONObject(i).getString("buy"));
                modelgenel.setSatis(JlarDoviz.getJSONObject(i).getString("sell"));
                modelgenel.setYuzde(JlarDoviz.getJSONObject(i).getString("status"));
                modelgenel.setYon(JlarDoviz.getJSONObject(i).getInt("statusDirection"));
                modelgenel.setListelemeTipi(EnumListelemeTipi.Doviz);

                dovizArray.add(modelgenel);
            }

            // Stock exchange rows read no buy price, so setAlis is never called for them; the
            // crypto and index sections below skip it the same way.
            JSONArray JlarBorsa = Jobject.getJSONObject("stockExchange").getJSONArray("data");

            for (int i = 0; i < JlarBorsa.length(); i++) {
                ModelGenel modelgenel = new ModelGenel();
                modelgenel.setKod(JlarBorsa.getJSONObject(i).getString("code"));
                modelgenel.setAdi(JlarBorsa.getJSONObject(i).getString("name"));
                modelgenel.setZaman(JlarBorsa.getJSONObject(i).getString("date"));
                modelgenel.setSatis(JlarBorsa.getJSONObject(i).getString("sell"));
                modelgenel.setYuzde(JlarBorsa.getJSONObject(i).getString("status"));
                modelgenel.setYon(JlarBorsa.getJSONObject(i).getInt("statusDirection"));
                modelgenel.setListelemeTipi(EnumListelemeTipi.Borsa);

                borsaArray.add(modelgenel);
            }

            JSONArray JlarBitcoin = Jobject.getJSONObject("cryptoCoins").getJSONArray("data");

            for (int i = 0; i < JlarBitcoin.length(); i++) {
                ModelGenel modelgenel = new ModelGenel();
                modelgenel.setKod(JlarBitcoin.getJSONObject(i).getString("code"));
                modelgenel.setAdi(JlarBitcoin.getJSONObject(i).getString("name"));
                modelgenel.setZaman(JlarBitcoin.getJSONObject(i).getString("date"));
                modelgenel.setSatis(JlarBitcoin.getJSONObject(i).getString("sell"));
                modelgenel.setYuzde(JlarBitcoin.getJSONObject(i).getString("status"));
                modelgenel.setYon(JlarBitcoin.getJSONObject(i).getInt("statusDirection"));
                modelgenel.setListelemeTipi(EnumListelemeTipi.Bitcoin);

                bitcoinArray.add(modelgenel);
            }

            JSONArray JlarPariteler = Jobject.getJSONObject("parities").getJSONArray("data");

            for (int i = 0; i < JlarPariteler.length(); i++) {
                ModelGenel modelgenel = new ModelGenel();
                modelgenel.setKod(JlarPariteler.getJSONObject(i).getString("code"));
                modelgenel.setAdi(JlarPariteler.getJSONObject(i).getString("name"));
                modelgenel.setZaman(JlarPariteler.getJSONObject(i).getString("date"));
                modelgenel.setAlis(JlarPariteler.getJSONObject(i).getString("buy"));
                modelgenel.setSatis(JlarPariteler.getJSONObject(i).getString("sell"));
                modelgenel.setYuzde(JlarPariteler.getJSONObject(i).getString("status"));
                modelgenel.setYon(JlarPariteler.getJSONObject(i).getInt("statusDirection"));
                modelgenel.setListelemeTipi(EnumListelemeTipi.Pariteler);

                paritelerArray.add(modelgenel);
            }

            JSONArray JlarEmtia = Jobject.getJSONObject("commodities").getJSONArray("data");

            for (int i = 0; i < JlarEmtia.length(); i++) {
                ModelGenel modelgenel = new ModelGenel();
                modelgenel.setKod(JlarEmtia.getJSONObject(i).getString("code"));
                modelgenel.setAdi(JlarEmtia.getJSONObject(i).getString("name"));
                modelgenel.setZaman(JlarEmtia.getJSONObject(i).getString("date"));
                modelgenel.setAlis(JlarEmtia.getJSONObject(i).getString("buy"));
                modelgenel.setSatis(JlarEmtia.getJSONObject(i).getString("sell"));
                modelgenel.setYuzde(JlarEmtia.getJSONObject(i).getString("status"));
                modelgenel.setYon(JlarEmtia.getJSONObject(i).getInt("statusDirection"));
                modelgenel.setListelemeTipi(EnumListelemeTipi.Emita);

                emtiaArray.add(modelgenel);
            }

            // The key is matched exactly as written here; a response without it makes
            // getJSONObject throw and leaves the index list empty.
            JSONArray JlarEndeks = Jobject.getJSONObject("indecies").getJSONArray("data");

            for (int i = 0; i < JlarEndeks.length(); i++) {
                ModelGenel modelgenel = new ModelGenel();
                modelgenel.setKod(JlarEndeks.getJSONObject(i).getString("code"));
                modelgenel.setAdi(JlarEndeks.getJSONObject(i).getString("name"));
                modelgenel.setZaman(JlarEndeks.getJSONObject(i).getString("date"));
                modelgenel.setSatis(JlarEndeks.getJSONObject(i).getString("sell"));
                modelgenel.setYuzde(JlarEndeks.getJSONObject(i).getString("status"));
                modelgenel.setYon(JlarEndeks.getJSONObject(i).getInt("statusDirection"));
                modelgenel.setListelemeTipi(EnumListelemeTipi.Endex);

                endeksArray.add(modelgenel);
            }

            // itemArrayHam is still an empty list at this point, so this pass only clears the view
            // and hides the progress bar. The VeriIsler call below loads the real rows.
            VeriIsleQuery("");

        } catch (Exception e) {
            Log.d("asd", e.getMessage());
        }

        // Outside the try, so it runs even when parsing failed. The screen then shows whatever the
        // selected category list holds, possibly nothing, and the progress bar is hidden.
        VeriIsler();
    }

    /**
     * Picks the source list for aktifSayfa and shows it unfiltered. A category value not listed
     * here leaves itemArrayHam unchanged.
     */
    void VeriIsler() {
        try {
            if (aktifSayfa == EnumListelemeTipi.Altin) {
                // A new list, so adding or removing entries in itemArrayHam does not change
                // altinArray.
                itemArrayHam = new ArrayList<ModelGenel>(altinArray);
            } else if (aktifSayfa == EnumListelemeTipi.Doviz) {
                itemArrayHam = new ArrayList<ModelGenel>(dovizArray);
            } else if (aktifSayfa == EnumListelemeTipi.Borsa) {
                itemArrayHam = new ArrayList<ModelGenel>(borsaArray);
            } else if (aktifSayfa == EnumListelemeTipi.Bitcoin) {
                itemArrayHam = new ArrayList<ModelGenel>(bitcoinArray);
            } else if (aktifSayfa == EnumListelemeTipi.Pariteler) {
                itemArrayHam = new ArrayList<ModelGenel>(paritelerArray);
            } else if (aktifSayfa == EnumListelemeTipi.Emita) {
                itemArrayHam = new ArrayList<ModelGenel>(emtiaArray);
            } else if (aktifSayfa == EnumListelemeTipi.Endex) {
                itemArrayHam = new ArrayList<ModelGenel>(endeksArray);
            }
            VeriIsleQuery("");
        } catch (Exception e) {
            Log.d("asd", e.getMessage());
        }
    }

    void VeriIsleQuery(String query) {
        // The third argument is Altin for every category; only itemArrayHam and the query change
        // between calls.
        sonList = af.FiltreleAlarm(itemArrayHam, query, EnumListelemeTipi.Altin);
        Log.d("asd", "filtreden sonra");

        if (sonList.size() > 0) {
            // A new adapter and layout manager are made on every call, including on every
            // keystroke; the activity is passed to the adapter in two of its parameters.
            RecyclerViewAdapterAlarm adapter = new RecyclerViewAdapterAlarm(this, sonList, this);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            // The old adapter goes too, so its rows do not come back on the next layout.
            recyclerView.setAdapter(null);
        }

        // Hidden on every pass, whether or not any rows matched.
        findViewById(R.id.progressBar3).setVisibility(View.GONE);
    }

    /**
     * Returns the chosen item to the caller under the keys kod, adi, satis and kategori, then
     * closes the screen. The price arrives in the fiyat parameter but is stored under "satis".
     */
    public void GeriDegerGonder(String kod, String adi, String fiyat, String listelemetipi) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("kod", kod);
        returnIntent.putExtra("adi", adi);
        returnIntent.putExtra("satis", fiyat);
        returnIntent.putExtra("kategori", listelemetipi);
        // setResult comes before finish so the result is delivered when this screen closes.
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
