/*
 * A price-alert screen for one item whose code, name, sale price and category arrive as intent
 * extras. Hesapla recomputes updatePrice and the description text whenever the entered value, the
 * mode toggle or the direction toggle changes. The add button starts BWorker, which sends the
 * device's FCM token, category, code, direction and updatePrice to a remote endpoint off the main
 * thread. VeriIsler reads the JSON reply, and on success GeriDegerGonder returns a refresh flag to
 * the caller and closes the screen. The token is fetched asynchronously in onCreate, so a request
 * sent before it arrives carries the initial value of firebaseId.
 */
package com.zalmenia.altinfiyatlari.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zalmenia.altinfiyatlari.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ActivityAlarmEkle extends AppCompatActivity {
    private FirebaseAnalytics mFirebaseAnalytics;

    FrameLayout conClose, conOran, conYuzde, conUp, conDown;
    ImageView imgEkle;
    ProgressBar progressBarOnay;
    TextView txtAdi, txtAciklama, txtOran, txtYuzde;
    EditText editTextDeger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_ekle);

        Bundle bnd = getIntent().getExtras();

        if (bnd != null) {
            kod = bnd.getString("kod");
            adi = bnd.getString("adi");
            satis = bnd.getString("satis");
            strKategori = bnd.getString("kategori");

            // kurDegeri is the base price for every formula in Hesapla; without extras it stays 0.
            kurDegeri = Float.parseFloat(satis);

        } else {
            Log.d("asd1", "extras null");
        }
        imgEkle = findViewById(R.id.imgEkle);
        // A zero updatePrice blocks the request. It is 0 at first and whenever a percentage-mode
        // result is clamped, so the alert can only be added after Hesapla has produced a nonzero
        // price.
        imgEkle.setOnClickListener(view -> {
            if(updatePrice != 0){
                // Below Android 13 notifications need no runtime permission.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    // Hiding the button while the task runs stops a second tap from sending a
                    // duplicate request; VeriIsler shows it again only when the reply cannot be
                    // used.
                    new BWorker().execute();
                    progressBarOnay.setVisibility(View.VISIBLE);
                    imgEkle.setVisibility(View.GONE);
                } else {
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                }
            }else{
                Toast.makeText(getBaseContext(), getResources().getString(R.string.alarm_gecersiz_veri), Toast.LENGTH_LONG).show();
            }
        });
        // The click lambda reads progressBarOnay only when tapped, which is after onCreate has
        // finished, so assigning it after the listener is registered is fine.
        progressBarOnay = findViewById(R.id.progressBarOnay);

        txtAdi = findViewById(R.id.txtAdi);
        txtAdi.setText(adi);
        txtAciklama = findViewById(R.id.txtAciklama);

        editTextDeger = findViewById(R.id.editTextDeger);
        // The watcher is added after this setText, so the initial price does not run Hesapla: the
        // description stays empty and updatePrice stays 0 until the user edits or taps a toggle.
        editTextDeger.setText(satis);
        editTextDeger.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                Hesapla();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        conOran = findViewById(R.id.conOran);
        conYuzde = findViewById(R.id.conYuzde);
        txtOran = findViewById(R.id.txtOran);
        txtYuzde = findViewById(R.id.txtYuzde);
        conOran.setOnClickListener(view -> {
            // When isOran is true the typed value is itself the target price and a percentage is
            // shown. When it is false the typed value is a percentage and the target price is
            // derived from it.
            isOran = true;
            OranYuzdeBtnDegistir();
        });
        conYuzde.setOnClickListener(view -> {
            isOran = false;
            OranYuzdeBtnDegistir();
        });

        conUp = findViewById(R.id.conUp);
        conDown = findViewById(R.id.conDown);
        conUp.setOnClickListener(view -> {
            isYukselince = true;
            // strDirections is the direction sent to the server and is kept in step with
            // isYukselince by both click handlers.
            strDirections = "u";
            UpDownBtnDegistir();
        });
        conDown.setOnClickListener(view -> {
            isYukselince = false;
            strDirections = "d";
            UpDownBtnDegistir();
        });
        conClose = findViewById(R.id.conClose);

        conClose.setOnClickListener(v -> finish());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        FirebaseIdAl();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A screen_view event is logged on every resume, not only on first creation.
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", "AlarmEkle");
        bundle.putString("screen_class", "ActivityAlarmEkle");

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("screen_view", bundle);
        } else {
            Log.e("ActivityAlarmEkle", "FirebaseAnalytics not initialized");
        }

    }

    void OranYuzdeBtnDegistir() {
        if (isOran) {
            conOran.setBackground(getResources().getDrawable(R.drawable.alarm_ekle_btn_border_aktif));
            conYuzde.setBackground(getResources().getDrawable(R.drawable.alarm_ekle_btn_border));
            txtOran.setTextColor(getResources().getColor(R.color.white));
            txtYuzde.setTextColor(getResources().getColor(R.color.buttom_tam_actice_icon_color));
        } else {
            conYuzde.setBackground(getResources().getDrawable(R.drawable.alarm_ekle_btn_border_aktif));
            conOran.setBackground(getResources().getDrawable(R.drawable.alarm_ekle_btn_border));
            txtYuzde.setTextColor(getResources().getColor(R.color.white));
            txtOran.setTextColor(getResources().getColor(R.color.buttom_tam_actice_icon_color));
        }
        Hesapla();
    }

    void UpDownBtnDegistir() {
        if (isYukselince) {
            conUp.setBackground(getResources().getDrawable(R.drawable.alarm_ekle_border_grean));
            conDown.setBackground(getResources().getDrawable(android.R.color.transparent));
        } else {
            conUp.setBackground(getResources().getDrawable(android.R.color.transparent));
            conDown.setBackground(getResources().getDrawable(R.drawable.alarm_ekle_border_red));
        }
        Hesapla();
    }

    /**
     * With kurDegeri 2000, isOran true and rising: typing 2100 gives (2100-2000)/2000*100 = 5,
     * shown as 5.00, and updatePrice becomes 2100. With isOran false and falling: typing 5 gives
     * 2000 - 2000*5/100 = 1900, and updatePrice becomes 1900. If the text does not parse, the
     * description is cleared and updatePrice keeps its last value.
     */
    void Hesapla() {
        float guncelDeger = 0.0F;
        try {
            float girilenDeger = Float.parseFloat(editTextDeger.getText().toString());
            if (isOran) {
                if (isYukselince) {
                    guncelDeger = (girilenDeger - kurDegeri) / kurDegeri * 100;
                    // Clamping here only changes the shown percentage. updatePrice still takes the
                    // typed price, so typing 1900 while rising sends 1900 and shows 0.00.
                    if (!(guncelDeger > 0)) guncelDeger = 0;
                    updatePrice = girilenDeger;
                    // String.format uses the default locale, so the decimal separator may be a
                    // comma.
                    txtAciklama.setText(adi + " yüzde " + String.format("%.2f", guncelDeger) + " yükseldiğinde bana bildirim gönder!");
                } else {
                    guncelDeger = (kurDegeri - girilenDeger) / kurDegeri * 100;

                    Log.d("asd", String.valueOf(kurDegeri) + " - " + girilenDeger);
                    Log.d("asd", String.valueOf(guncelDeger));

                    if (!(guncelDeger > 0)) guncelDeger = 0;
                    updatePrice = girilenDeger;
                    txtAciklama.setText(adi + " yüzde " + String.format("%#.2f", guncelDeger) + " düştüğünde bana bildirim gönder!");
                }
            } else {
                if (isYukselince) {
                    guncelDeger = kurDegeri + kurDegeri * girilenDeger / 100;

                    Log.d("asd", String.valueOf(kurDegeri) + " - " + girilenDeger);
                    Log.d("asd", String.valueOf(guncelDeger));
                    // In percentage mode the clamped value becomes updatePrice. For example,
                    // falling by 150% from 2000 gives -1000, which becomes 0, and the add button
                    // then rejects it.
                    if (!(guncelDeger > 0)) guncelDeger = 0;
                    updatePrice = guncelDeger;
                    txtAciklama.setText(adi + " " + String.format("%.2f", guncelDeger) + " TL'ye yükseldiğinde bana bildirim gönder!");
                } else {
                    guncelDeger = kurDegeri - kurDegeri * girilenDeger / 100;

                    Log.d("asd", String.valueOf(kurDegeri) + " - " + girilenDeger);
                    Log.d("asd", String.valueOf(guncelDeger));
                    if (!(guncelDeger > 0)) guncelDeger = 0;
                    updatePrice = guncelDeger;
                    txtAciklama.setText(adi + " " + String.format("%#.2f", guncelDeger) + " TL'ye düştüğünde bana bildirim gönder!");
                }
            }

        } catch (Exception ex) {
            txtAciklama.setText("");
            Log.d("asd", ex.getMessage());
        }

    }

    void VeriIsler(String veri) {
        try {
            // An empty string from a failed request makes the JSONObject constructor throw, which
            // routes network failures into the catch below as well.
            JSONObject jsonobjVeri = new JSONObject(veri);
            String code = jsonobjVeri.getString("code");
            GeriDegerGonder(code, "testadi");

        } catch (Exception ex) {
            Log.d("asd", ex.getMessage());
            // No answer from the server: the add button comes back so the user can try again.
            progressBarOnay.setVisibility(View.GONE);
            imgEkle.setVisibility(View.VISIBLE);
            Toast.makeText(getBaseContext(), "Alarm eklenemedi, tekrar deneyin.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The caller always receives RESULT_OK. The extra yenile is true only when the server code is
     * exactly "0", and false for any other code.
     */
    public void GeriDegerGonder(String yenile, String kur) {
        boolean yenilensin = false;
        if (yenile.equals("0")) yenilensin = true;

        Intent intent = new Intent();
        intent.putExtra("yenile", yenilensin);
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * doInBackground runs on a worker thread and returns the response body, or an empty string if
     * anything fails. onPostExecute runs on the main thread, so VeriIsler can touch views.
     */
    public class BWorker extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String jsonTamdata = "";
            try {
                // Each string parameter is URL-encoded. The price is appended through
                // float-to-string conversion, so 1900 is sent as 1900.0. The fields are read when
                // the task runs, not when it was created.
                String APIURL = "http://alarm-api.example:9812/alarm?process=add&app=1&id=" + queryParam(firebaseId) + "&category=" + queryParam(strKategori) + "&code=" + queryParam(kod) + "&direction=" + queryParam(strDirections) + "&price=" + updatePrice;
                Log.d("loglar_bildirimurl", APIURL);
                URL url = new URL(APIURL);
                URLConnection connection = url.openConnection();
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                connection.setRequestProperty("X-XmlAX", "x-http");

                // The connect and read timeouts are 10 seconds each; a timeout throws and is
                // caught below, yielding the empty result.
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(10 * 1000);
                connection.connect();

                try (InputStream inputStream = connection.getInputStream()) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();

                    String line;

                    // readLine strips line breaks, so a multi-line body is joined into one line.
                    // This does not change the meaning of JSON.
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    jsonTamdata = stringBuilder.toString();
                    Log.d("hata", jsonTamdata);
                }
            } catch (Exception ex) {
                Log.d("hata", ex.toString());

            }
            return jsonTamdata;
        }

        private String queryParam(String value) throws UnsupportedEncodingException {
            // String.valueOf turns a null field into the text "null" rather than throwing, so a
            // missing extra is still sent as that literal word.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }

        @Override
        protected void onPostExecute(String veri) {
            super.onPostExecute(veri);
            VeriIsler(veri);
        }
    }

    //Firebase
    String firebaseId = "";

    /**
     * The listener runs on the main thread when the token request finishes. On failure firebaseId
     * keeps its initial value, and later requests send that.
     */
    void FirebaseIdAl() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("ContentValues", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        firebaseId = task.getResult();
                    }
                });
    }

    /**
     * These fields are set by onCreate and the click handlers and read by Hesapla and BWorker. The
     * defaults match percentage-of-price mode and the rising direction.
     */
    String kod, adi, satis, strKategori;
    boolean isOran = true;
    boolean isYukselince = true;
    float kurDegeri = 0;
    String strDirections = "u";
    float updatePrice = 0;


}
