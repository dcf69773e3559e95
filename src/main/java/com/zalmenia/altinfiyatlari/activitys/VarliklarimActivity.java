/*
 * Lists the assets kept in AssetRepository, either grouped under category headers or flat, in a
 * RecyclerView. Each asset is shown next to live price rows held in liveData. liveData is first
 * filled from the document saved under "last_json_data" and then refreshed by BWorker from
 * server_url. After that refresh, CanliVeriIsle and Listele run again. One dialog adds or edits an
 * asset: its category spinner chooses which liveData rows feed the instrument spinner. Every add,
 * edit or confirmed delete goes through the repository and ends with Listele, so the list always
 * mirrors the repository.
 */
package com.zalmenia.altinfiyatlari.activitys;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.adapters.VarliklarimAdapter;
import com.zalmenia.altinfiyatlari.helper.AssetRepository;
import com.zalmenia.altinfiyatlari.helper.SaveDataAdapter;
import com.zalmenia.altinfiyatlari.models.AssetModel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's assets from AssetRepository, valued with the live prices of the server document.
 */
public class VarliklarimActivity extends AppCompatActivity implements VarliklarimAdapter.OnItemDeleteListener, VarliklarimAdapter.OnItemEditListener {
    // The category keys of the server document, in the order the grouped list shows them.
    static final String[] KATEGORILER = {"goldPrices", "exchanges", "stockExchange", "cryptoCoins", "parities", "commodities", "indecies"};

    /**
     * Source of truth for the owned assets; Listele re-reads it on each call.
     */
    AssetRepository repository;
    VarliklarimAdapter adapter;
    /**
     * Category key to rows of string fields. This same instance is handed to the adapter in
     * onCreate and is only changed in place, never reassigned.
     */
    Map<String, List<Map<String, String>>> liveData = new HashMap<>();
    /**
     * Decides which shape Listele builds; toggled by txtGrupla.
     */
    boolean gruplu = true;
    FrameLayout conLoading;
    TextView txtGrupla;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_varliklarim);

        repository = new AssetRepository(this);
        adapter = new VarliklarimAdapter(this, liveData, this, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        conLoading = findViewById(R.id.conLoading);

        findViewById(R.id.geri).setOnClickListener(v -> finish());
        // A blank dialog: a null category selects the first key, and "" leaves the price box
        // empty.
        findViewById(R.id.conEkle).setOnClickListener(v -> VarlikDialog(null, null, null, null, ""));
        txtGrupla = findViewById(R.id.txtGrupla);
        txtGrupla.setOnClickListener(v -> {
            // The flag, the label and the adapter's mode change together. Listele then rebuilds
            // the list, because grouping adds or removes the header entries.
            gruplu = !gruplu;
            txtGrupla.setText(gruplu ? "Gruplama: Açık" : "Gruplama: Kapalı");
            adapter.setGroupingEnabled(gruplu);
            Listele();
        });

        // The document the market tabs saved serves until the fresh one arrives.
        CanliVeriIsle(new SaveDataAdapter(this).StringAl("last_json_data"));
        // Stored assets appear at once, valued with the saved prices, before the network reply
        // arrives.
        Listele();
        conLoading.setVisibility(View.VISIBLE);
        new BWorker().execute();

        // Extras that are absent arrive as null; a null category then falls back to the first key,
        // the same as a blank dialog.
        if (getIntent().getBooleanExtra("AUTO_OPEN_ADD_DIALOG", false)) {
            VarlikDialog(null, getIntent().getStringExtra("PRESELECT_CATEGORY_KEY"), getIntent().getStringExtra("PRESELECT_ASSET_CODE"),
                    getIntent().getStringExtra("PRESELECT_ASSET_NAME"), getIntent().getStringExtra("PRESELECT_ASSET_PRICE_STR"));
        }
    }

    /**
     * Fills liveData with each category's rows as maps of their fields; a document that does not
     * parse leaves what was there.
     */
    void CanliVeriIsle(String json) {
        try {
            // A saved value of "" throws here, so liveData stays as it was.
            JSONObject root = new JSONObject(json);
            for (String kategori : KATEGORILER) {
                // getJSONObject throws on a missing category. Categories before it have already
                // been replaced; it and the ones after it keep their old rows.
                JSONArray data = root.getJSONObject(kategori).getJSONArray("data");
                List<Map<String, String>> satirlar = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    Map<String, String> satir = new HashMap<>();
                    Iterator<String> alanlar = data.getJSONObject(i).keys();
                    while (alanlar.hasNext()) {
                        String alan = alanlar.next();
                        // Every field is read with getString, so numeric prices are stored in
                        // their string form.
                        satir.put(alan, data.getJSONObject(i).getString(alan));
                    }
                    satirlar.add(satir);
                }
                // Replaces the category's earlier rows in full.
                liveData.put(kategori, satirlar);
            }
        } catch (Exception e) {
            Log.d("VarliklarimActivity", "Canlı veri işlenemedi: " + e.getMessage());
        }
    }

    /**
     * Grouped, each category key that has assets is followed by its assets; otherwise the list
     * holds the assets alone.
     */
    void Listele() {
        List<AssetModel> varliklar = repository.getAssets();
        List<Object> liste = new ArrayList<>();
        if (gruplu) {
            // The outer loop runs over KATEGORILER, so groups follow that order rather than the
            // repository's. An asset whose category is not in KATEGORILER shows only in the flat
            // list.
            for (String kategori : KATEGORILER) {
                boolean baslikVar = false;
                for (AssetModel varlik : varliklar) {
                    if (kategori.equals(varlik.getCategory())) {
                        // The header string goes in once, just before a category's first asset; a
                        // category with no assets gets no header.
                        if (!baslikVar) {
                            liste.add(kategori);
                            baslikVar = true;
                        }
                        liste.add(varlik);
                    }
                }
            }
        } else {
            liste.addAll(varliklar);
        }
        adapter.setItems(liste);
    }

    /**
     * The add and edit dialog. With duzenlenen it edits that asset; otherwise kategori, kod, adi and
     * fiyat preselect a new one.
     */
    void VarlikDialog(AssetModel duzenlenen, String kategori, String kod, String adi, String fiyat) {
        View view = getLayoutInflater().inflate(R.layout.dialog_varlik, null);
        Spinner spinnerKategori = view.findViewById(R.id.spinnerKategori);
        Spinner spinnerVarlik = view.findViewById(R.id.spinnerVarlik);
        EditText editMiktar = view.findViewById(R.id.editMiktar);
        EditText editFiyat = view.findViewById(R.id.editFiyat);
        // The picked instrument's code and name; the preselected ones stand until another is picked.
        final String[] secilen = {kod, adi};
        // The instrument rows of the selected category. Positions in spinnerVarlik index into this
        // list, so it is refilled in place before each new spinner adapter is set.
        final List<Map<String, String>> satirlar = new ArrayList<>();

        // Editing overrides the preselect arguments with the asset's own values. For example, a
        // quantity of 2.5 is shown as "2.5".
        if (duzenlenen != null) {
            kategori = duzenlenen.getCategory();
            secilen[0] = duzenlenen.getCode();
            secilen[1] = duzenlenen.getName();
            editMiktar.setText(String.valueOf(duzenlenen.getQuantity()));
            fiyat = String.valueOf(duzenlenen.getPurchasePrice());
        }
        editFiyat.setText(fiyat);

        List<String> basliklar = new ArrayList<>();
        int kategoriIndeks = 0;
        // Titles come from the adapter's formatCategoryTitle. A category that matches no key keeps
        // index 0.
        for (int i = 0; i < KATEGORILER.length; i++) {
            basliklar.add(adapter.formatCategoryTitle(KATEGORILER[i]));
            if (KATEGORILER[i].equals(kategori)) {
                kategoriIndeks = i;
            }
        }
        spinnerKategori.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, basliklar));
        spinnerKategori.setSelection(kategoriIndeks);
        spinnerKategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                satirlar.clear();
                // A category missing from liveData leaves satirlar empty, so the instrument
                // spinner is empty.
                if (liveData.containsKey(KATEGORILER[position])) {
                    satirlar.addAll(liveData.get(KATEGORILER[position]));
                }
                List<String> adlar = new ArrayList<>();
                int varlikIndeks = 0;
                for (int i = 0; i < satirlar.size(); i++) {
                    adlar.add(satirlar.get(i).get("name") + " (" + satirlar.get(i).get("code") + ")");
                    // The preselected or edited code is selected again when present; otherwise the
                    // first row is selected.
                    if (satirlar.get(i).get("code").equals(secilen[0])) {
                        varlikIndeks = i;
                    }
                }
                spinnerVarlik.setAdapter(new ArrayAdapter<>(VarliklarimActivity.this, android.R.layout.simple_spinner_dropdown_item, adlar));
                spinnerVarlik.setSelection(varlikIndeks);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerVarlik.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Another instrument brings its live sell price in as the purchase price.
                Map<String, String> satir = satirlar.get(position);
                // Selecting the same code again keeps the typed or stored price. For example,
                // editing an asset bought at 1900 keeps 1900 when the spinner settles on its code;
                // only a different code overwrites the price with "sell".
                if (!satir.get("code").equals(secilen[0])) {
                    secilen[0] = satir.get("code");
                    editFiyat.setText(satir.get("sell"));
                }
                secilen[1] = satir.get("name");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The positive button gets no listener here, so its default dismiss-on-click is replaced
        // after show.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle(duzenlenen == null ? "Varlık Ekle" : "Varlığı Düzenle")
                .setView(view)
                .setPositiveButton("Kaydet", null)
                .setNegativeButton("İptal", null)
                .create();
        dialog.show();
        // Set after show, so that a refused entry keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            double miktar;
            double alisFiyati;
            try {
                // Commas become dots, so "2,5" parses as 2.5. An empty or non-numeric field throws
                // and shows the toast.
                miktar = Double.parseDouble(editMiktar.getText().toString().replace(",", "."));
                alisFiyati = Double.parseDouble(editFiyat.getText().toString().replace(",", "."));
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Geçerli bir miktar ve fiyat girin.", Toast.LENGTH_LONG).show();
                return;
            }
            // Reached when nothing was preselected and no instrument row was ever selected, for
            // example in an empty category.
            if (secilen[0] == null) {
                Toast.makeText(this, "Bir varlık seçin.", Toast.LENGTH_LONG).show();
                return;
            }
            // An edit changes the passed asset in place. Its purchase timestamp is left untouched,
            // so updateAsset still sees the same identity.
            AssetModel varlik = duzenlenen != null ? duzenlenen : new AssetModel();
            // The category is taken from the spinner position, so it is always one of KATEGORILER.
            varlik.setCategory(KATEGORILER[spinnerKategori.getSelectedItemPosition()]);
            varlik.setCode(secilen[0]);
            varlik.setName(secilen[1]);
            varlik.setQuantity(miktar);
            varlik.setPurchasePrice(alisFiyati);
            if (duzenlenen == null) {
                // Only new assets get a timestamp, and AssetModel's equality rests on it.
                varlik.setPurchaseTimestamp(System.currentTimeMillis());
                repository.addAsset(varlik);
            } else {
                repository.updateAsset(varlik);
            }
            Listele();
            dialog.dismiss();
        });
    }

    @Override
    public void onEditClick(AssetModel asset, int position) {
        // The null preselects are ignored, because the edit path fills them from the asset.
        VarlikDialog(asset, null, null, null, null);
    }

    @Override
    public void onDeleteClick(AssetModel asset, int position) {
        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle(asset.getName())
                .setMessage("Bu varlık silinsin mi?")
                .setPositiveButton("Sil", (d, which) -> {
                    // Runs only after "Sil" is confirmed.
                    repository.deleteAsset(asset);
                    Listele();
                })
                .setNegativeButton("İptal", null)
                .show();
    }

    public class BWorker extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(getResources().getString(R.string.server_url));
                URLConnection connection = url.openConnection();
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                connection.setRequestProperty("X-XmlAX", "x-http");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();
                try (InputStream inputStream = connection.getInputStream()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    return sb.toString();
                }
            } catch (Exception e) {
                Log.d("hata", e.toString());
            }
            // On failure "" is returned. CanliVeriIsle cannot parse it, so the saved prices stay
            // in use.
            return "";
        }

        @Override
        protected void onPostExecute(String veri) {
            super.onPostExecute(veri);
            // The document is reparsed and the list rebuilt, so the shown values pick up the new
            // prices; the overlay is hidden either way.
            CanliVeriIsle(veri);
            Listele();
            conLoading.setVisibility(View.GONE);
        }
    }
}
