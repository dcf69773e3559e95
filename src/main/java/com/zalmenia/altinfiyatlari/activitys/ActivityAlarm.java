/*
 * Loads the user's alarms in two steps and shows them in a RecyclerView. It first asks
 * FirebaseMessaging for the registration token, then BWorker requests the alarm list for that
 * token off the main thread. VeriIsler parses the JSON reply into ModelGenel rows, and the loading
 * overlay stays up between those steps. The picker's result is forwarded whole to the add screen,
 * and a "yenile" result from that screen reloads the list. firebaseId is the state these steps
 * share: the query is built from it and every parsed row carries it.
 */
package com.zalmenia.altinfiyatlari.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.adapters.RecyclerViewAdapterAlarmGetir;
import com.zalmenia.altinfiyatlari.models.ModelGenel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's alarms, read from the alarm API with the messaging token. New alarms are picked in
 * ActivityAlarmSec and set in ActivityAlarmEkle; a delete in RecyclerViewAdapterAlarmGetir calls
 * FireBaseIdalindi again.
 */
public class ActivityAlarm extends AppCompatActivity {
    /**
     * Request codes that tell the two results in onActivityResult apart: the picker's result and
     * the add screen's result.
     */
    static final int ALARM_SEC = 1;
    static final int ALARM_EKLE = 2;

    RecyclerView recyclerView;
    FrameLayout conLoading;
    /**
     * Set only by a successful token fetch; read by the worker's query and copied into every
     * parsed row.
     */
    String firebaseId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        conLoading = findViewById(R.id.conLoading);

        findViewById(R.id.conClose).setOnClickListener(v -> finish());
        findViewById(R.id.conEkle).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ActivityAlarmSec.class), ALARM_SEC));

        // No list request is made until the token is known, because the query depends on it.
        FirebaseIdAl();
    }

    void FirebaseIdAl() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // A failed token fetch only logs, so no request starts and the list is never filled.
            if (!task.isSuccessful()) {
                Log.w("ActivityAlarm", "Fetching FCM registration token failed", task.getException());
                return;
            }
            firebaseId = task.getResult();
            FireBaseIdalindi();
        });
    }

    /**
     * Every call shows the overlay and starts a fresh BWorker; VeriIsler hides the overlay again
     * once the reply has been handled.
     */
    public void FireBaseIdalindi() {
        conLoading.setVisibility(View.VISIBLE);
        new BWorker().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or a missing result intent changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == ALARM_SEC) {
            // The picked instrument's kod, adi, satis and kategori go on to the alarm screen as is.
            Intent intent = new Intent(this, ActivityAlarmEkle.class);
            // putExtras copies every extra of the picker's result, so the add screen sees the same
            // keys.
            intent.putExtras(data);
            startActivityForResult(intent, ALARM_EKLE);
        } else if (requestCode == ALARM_EKLE && data.getBooleanExtra("yenile", false)) {
            // An add screen that returns without "yenile" set to true leaves the current list as
            // it is.
            FireBaseIdalindi();
        }
    }

    /**
     * Whatever happens, a new adapter is set and the overlay is hidden. A reply that fails to
     * parse is logged and keeps the rows added before the error. An empty reply from a failed
     * request shows an empty list.
     */
    void VeriIsler(String veri) {
        ArrayList<ModelGenel> alarmlar = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(veri);
            // Only code 0 fills the list; any other code gives an empty list.
            if (json.getInt("code") == 0) {
                JSONArray data = json.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    ModelGenel model = new ModelGenel();
                    model.setFirebaseId(firebaseId);
                    model.setKod(data.getJSONObject(i).getString("code"));
                    model.setAdi(data.getJSONObject(i).getString("name"));
                    model.setAlarm_kategori(data.getJSONObject(i).getString("category"));
                    model.setAlarm_directions(data.getJSONObject(i).getString("direction"));
                    model.setAlarm_price(data.getJSONObject(i).getString("price"));
                    alarmlar.add(model);
                }
            }
        } catch (Exception e) {
            Log.d("hata", e.toString());
        }
        // The activity is passed twice, as context and as the listener that can call
        // FireBaseIdalindi again.
        recyclerView.setAdapter(new RecyclerViewAdapterAlarmGetir(this, alarmlar, this));
        conLoading.setVisibility(View.GONE);
    }

    public class BWorker extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                // The token is URL-encoded as UTF-8 because it goes into the query string.
                URL url = new URL("http://alarm-api.example:9812/alarm?process=list&app=1&id=" + URLEncoder.encode(firebaseId, "UTF-8"));
                URLConnection connection = url.openConnection();
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                connection.setRequestProperty("X-XmlAX", "x-http");
                // Ten-second limits on connecting and reading, so a dead server ends in the catch
                // instead of hanging the worker.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();
                try (InputStream inputStream = connection.getInputStream()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line breaks, so a multi-line reply is joined into one
                        // string; JSON parsing does not need them.
                        sb.append(line);
                    }
                    return sb.toString();
                }
            } catch (Exception e) {
                Log.d("hata", e.toString());
            }
            // Any failure yields "", which VeriIsler cannot parse.
            return "";
        }

        @Override
        protected void onPostExecute(String veri) {
            super.onPostExecute(veri);
            // onPostExecute runs on the main thread, so VeriIsler may touch views.
            VeriIsler(veri);
        }
    }
}
