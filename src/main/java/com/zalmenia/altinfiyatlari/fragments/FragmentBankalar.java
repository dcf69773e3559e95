/*
 * Downloads a JSON array of banks from MainActivity.ServerUrlBanks on a background AsyncTask,
 * turns each bank and its rate list into ModelBankalarItem and ModelGenel objects, and draws one
 * inflated row per bank into conHeaderItems. Control runs from onCreateView or the refresh menu
 * item through StartData, BWorker.doInBackground and onPostExecute, then into VeriIsler and
 * BankalarListele. Every step after doInBackground runs on the main thread. Those steps share
 * arrayBankalar and the conLoading overlay. Tapping a row passes that bank's list index to
 * IntentLinkleri.BankayaGit.
 */
package com.zalmenia.altinfiyatlari.fragments;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmenia.altinfiyatlari.MainActivity;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.helper.IntentLinkleri;
import com.zalmenia.altinfiyatlari.models.ModelBankalarItem;
import com.zalmenia.altinfiyatlari.models.ModelGenel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;

public class FragmentBankalar extends Fragment {

    // Parametre isimleri
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The inflated layout; it is used for view lookups and as the Toast context when loading
     * fails.
     */
    View root;

    LinearLayout conHeaderItems;
    IntentLinkleri iLinkleri;
    FrameLayout conLoading;

    LayoutInflater inflaterGenel;
    /**
     * Parsed banks in server order. A row's click index is its position here, so list order and
     * row order must stay the same.
     */
    ArrayList<ModelBankalarItem> arrayBankalar;



    FirebaseAnalytics mFirebaseAnalytics;

    public FragmentBankalar() {
        // Boş kurucu
    }

    /**
     * Puts both strings in the arguments bundle so they survive fragment recreation; onCreate
     * reads them back under the same keys.
     */
    public static FragmentBankalar newInstance(String param1, String param2) {
        FragmentBankalar fragment = new FragmentBankalar();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_bankalar, container, false);
        setHasOptionsMenu(true);
        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached.
        inflaterGenel = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Created before StartData because VeriIsler clears and fills this list when the response
        // arrives.
        arrayBankalar = new ArrayList<>();
        conHeaderItems = root.findViewById(R.id.conHeaderItems);
        iLinkleri = new IntentLinkleri(getActivity());
        conLoading = root.findViewById(R.id.conLoading);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Runs on every view creation, so coming back to this screen from the back stack downloads
        // the banks again.
        StartData();
        return root;
    }

    /**
     * Each call starts a new request; VeriIsler clears the list before it adds a response's banks,
     * so a refresh, even one pressed while a load is pending, never shows duplicates.
     */
    void StartData() {
        // The overlay stays up until VeriIsler's failure path or the end of BankalarListele hides
        // it.
        conLoading.setVisibility(View.VISIBLE);
        new BWorker().execute();
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Removes items added by the activity or by other fragments before this screen's menu is
        // inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_arama, menu);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Bankalar");
        MenuItem menuItem=menu.findItem(R.id.app_bar_yenile);
        // Returning true keeps the click from reaching onOptionsItemSelected as well, so one tap
        // starts one load.
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                StartData();

                return true;
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Only search is hidden; refresh stays visible and is wired to StartData.
        menu.findItem(R.id.app_bar_search).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.app_bar_yenile:
                StartData();
                return true;
            default:
                // Menu ids this fragment does not own are left to their owners.
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only on first creation, so each return to the screen counts
        // as a view.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Bankalar");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "FragmentBankalar");
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        } else {
            Log.e("FragmentBankalar", "FirebaseAnalytics not initialized");
        }
        Log.d("FragmentBankalar", "onResume çağrıldı, veri yükleniyor...");
    }



    /**
     * Ignores its String arguments and returns either the whole response body or an empty string.
     */
    public class BWorker extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(MainActivity.ServerUrlBanks);
                URLConnection yc = url.openConnection();
                // Request headers must be set before connect(), since URLConnection rejects them
                // once connected.
                yc.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                yc.setRequestProperty("X-XmlAX", "x-http");
                // Connecting and reading each time out after 10 s, so a silent server ends in the
                // failure path instead of leaving the overlay up indefinitely.
                yc.setConnectTimeout(10000);
                yc.setReadTimeout(10000);
                yc.connect();
                // Try-with-resources closes the stream even when reading throws.
                try (InputStream in = yc.getInputStream()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder result = new StringBuilder();
                    String inputLine;

                    // readLine drops line endings, so lines are joined with no separator; JSON
                    // keeps its meaning because raw newlines may only appear as whitespace between
                    // tokens.
                    while ((inputLine = reader.readLine()) != null) {
                        result.append(inputLine);

                    }

                    return result.toString();
                }

            } catch (Exception ex) {
                Log.d("hata", ex.toString());
            }

            // On any network failure the empty string is returned, which makes JSONArray parsing
            // throw in VeriIsler; that hides the loading view and tells the user.
            return "";
        }

        /**
         * Runs on the main thread, which is what lets VeriIsler and BankalarListele touch views.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            VeriIsler(s);
        }


    }

    void VeriIsler(String data) {
        try {
            // Expected shape:
            // [{"name":"X","data":[{"code":"USD","name":"...","buy":"32,10","sell":"32,45"}]}]. A
            // body that is not a top-level array throws here, before the clear, so the earlier
            // list and rows stay in place.
            JSONArray jsonArray = new JSONArray(data);
            arrayBankalar.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                ModelBankalarItem item = new ModelBankalarItem();
                item.setAdi(jsonArray.getJSONObject(i).getString("name"));
                // A missing "name", "data", "code", "buy" or "sell" key makes getString or
                // getJSONArray throw, which abandons the whole load in the catch below.
                JSONArray kurlarJson = jsonArray.getJSONObject(i).getJSONArray("data");
                ArrayList<ModelGenel> kurlar = new ArrayList<>();
                for (int j = 0; j < kurlarJson.length(); j++) {
                    ModelGenel modelGenel = new ModelGenel();
                    modelGenel.setKod(kurlarJson.getJSONObject(j).getString("code"));
                    modelGenel.setAdi(kurlarJson.getJSONObject(j).getString("name"));
                    // Buy and sell stay as raw strings; only BankalarListele converts sell to a
                    // number.
                    modelGenel.setAlis(kurlarJson.getJSONObject(j).getString("buy"));
                    modelGenel.setSatis(kurlarJson.getJSONObject(j).getString("sell"));
                    kurlar.add(modelGenel);
                }
                item.setKurlar(kurlar);
                arrayBankalar.add(item);
            }
            BankalarListele();
        } catch (Exception ex) {
            Log.d("asd_hata", ex.getMessage());
            conLoading.setVisibility(View.GONE);
            // The user sees only this short message; the cause goes to the debug log.
            Toast.makeText(root.getContext(), "Bankalar yüklenemedi.", Toast.LENGTH_SHORT).show();
        }
    }

    void BankalarListele() {
        // Clears the previous rows so each successful load replaces them instead of appending.
        conHeaderItems.removeAllViews();
        for (int i = 0; i < arrayBankalar.size(); i++) {
            try {
                // Inflated without a parent; addView at the end of the loop attaches it.
                View itemView = inflaterGenel.inflate(R.layout.item_banka, null);

                LinearLayout parentLayout = itemView.findViewById(R.id.parentLayout);

                TextView bankAdi = itemView.findViewById(R.id.bankAdi);
                bankAdi.setText(arrayBankalar.get(i).getAdi());

                // Banks with at least two rates get their first two filled in; a bank with one rate
                // keeps the layout's default texts.
                if (arrayBankalar.get(i).getKurlar().size() > 1) {
                    TextView doviz1Adi = itemView.findViewById(R.id.doviz1Adi);
                    // Strips "%" and newlines from the code, so " USD%\n" becomes "USD".
                    doviz1Adi.setText(arrayBankalar.get(i).getKurlar().get(0).getKod().replace("%", "").replace("\n", "").trim());
                    TextView doviz2Adi = itemView.findViewById(R.id.doviz2Adi);
                    doviz2Adi.setText(arrayBankalar.get(i).getKurlar().get(1).getKod().replace("%", "").replace("\n", "").trim());

                    // Comma decimals are converted first, so "32,4567" parses as 32.4567. A
                    // non-numeric value throws NumberFormatException; the catch below then skips
                    // only this bank's row.
                    float deger1 = Float.parseFloat(arrayBankalar.get(i).getKurlar().get(0).getSatis().replace(",", ".").trim());
                    // Keeps at most four fraction digits and drops trailing zeros: 32.45 gives
                    // "32.45". The output uses the default locale's separator, which the replace
                    // turns back into a dot, so "32,4567" becomes "32.4567".
                    DecimalFormat formatter = new DecimalFormat("##.####");
                    TextView doviz1Deger = itemView.findViewById(R.id.doviz1Deger);
                    doviz1Deger.setText(formatter.format(deger1).replace(",", "."));
                    float deger2 = Float.parseFloat(arrayBankalar.get(i).getKurlar().get(1).getSatis().replace(",", ".").trim());
                    TextView doviz2Deger = itemView.findViewById(R.id.doviz2Deger);
                    doviz2Deger.setText(formatter.format(deger2).replace(",", "."));
                }

                // The anonymous listener needs an effectively final copy of the loop index.
                final int finalI = i;
                parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iLinkleri.BankayaGit(finalI);
                    }
                });

                // Only the last row hides its divider.
                if (i == (arrayBankalar.size() - 1))
                    itemView.findViewById(R.id.border).setVisibility(View.GONE);

                conHeaderItems.addView(itemView);
            } catch (Exception ex) {
                Log.d("asd_hata", ex.getMessage());
            }

        }
        // Reached after a successful parse; a failed one hides the spinner in VeriIsler.
        conLoading.setVisibility(View.GONE);
    }

}
