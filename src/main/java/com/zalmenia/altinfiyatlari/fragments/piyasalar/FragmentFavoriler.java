/*
 * Shows the user's saved favourites as a horizontal slider of cards and a grouped vertical list,
 * built from one market-data JSON response fetched from MainActivity.ServerUrl. Each resume first
 * tries to draw from the response stored under last_json_data, and fetches through BWorker only
 * when that fails; the swipe gesture and the refresh menu item always fetch. BWorker stores each
 * non-empty response before VeriIsle reads the stored copy back, so drawing always works from
 * stored text rather than from the task's result. VeriIsle draws the list and calls FavorilerUp
 * for the slider; both match saved favourites to response entries by code, and every drawn row
 * gets a chart click, while list rows also get a popup menu.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmenia.altinfiyatlari.MainActivity;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.Reklam;
import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;
import com.zalmenia.altinfiyatlari.helper.IntentLinkleri;
import com.zalmenia.altinfiyatlari.helper.PopupMenuItem;
import com.zalmenia.altinfiyatlari.helper.SaveDataAdapter;
import com.zalmenia.altinfiyatlari.helper.StringIslemleri;
import com.zalmenia.altinfiyatlari.models.ModelFavoriler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Kullanıcının favori varlıklarını listeleyen fragment.
 *
 * İşlevleri:
 * - Firebase Analytics ile ekran görüntüleme olaylarını izler.
 * - Favori varlıkları üst panelde ve dikey listede gösterir.
 * - İnternetten veri çeker, kullanıcı tetiklemesiyle yeniler.
 * - Çekilen verileri önbelleğe alır ve internet yoksa önbellekten yükler.
 * - Menüden yenileme işlemini yönetir, arama düğmesini gizler.
 * - Her bir favori öğe için popup menü (sil) ve grafik sayfasına yönlendirme işlevleri sunar.
 * - Üst paneldeki öğelere sıralarına göre farklı arka planlar uygular.
 *
 */
public class FragmentFavoriler extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys under which newInstance stores its two string arguments in the fragment's argument
     * Bundle; onCreate reads them back under the same keys.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments in onCreate; each stays null when the fragment was created without
     * arguments or without that key.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Inflated layout root kept from onCreateView; VeriIsle and FavorilerUp find their containers
     * through it, so neither may run before the view exists.
     */
    View root;

    /**
     * Loading overlay; StartData and the refresh item show it, and VeriIsle hides it on each path
     * past its context check.
     */
    FrameLayout conLoading;
    /**
     * Taken from the activity's system service in onCreateView and used for every title, row and
     * slider card, all inflated without a parent, so each root's layout_* attributes are dropped
     * and the container's default parameters apply when it is added.
     */
    LayoutInflater inflaterGenel;

    /**
     * Built once per view creation with the fragment's context; MenuIconAyarla hands it a row's
     * data when that row's menu area is tapped.
     */
    PopupMenuItem popupMenuItem;

    /**
     * Parses the two saved favourite lists: a flat list for the slider and a list of per-type
     * groups for the vertical list.
     */
    Gson gson;
    /**
     * Key-value store behind three strings read in this class: last_json_data, the whole response,
     * plus favorislider and favoriler; this class writes only last_json_data.
     */
    SaveDataAdapter sda;

    StringIslemleri si;

    /**
     * ClickOlayi passes it the type and code of a tapped row or card.
     */
    IntentLinkleri iLink;

    /**
     * Its spinner is stopped by VeriIsle on success and on parse failure, and by BWorker when the
     * network returns nothing.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set in onCreateView; onResume checks it for null before logging the screen view.
     */
    FirebaseAnalytics mFirebaseAnalytics;

    public FragmentFavoriler() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentFavoriler.
     */
    public static FragmentFavoriler newInstance(String param1, String param2) {
        // Arguments go into a Bundle rather than fields so they survive when the system recreates
        // the fragment through the empty constructor.
        FragmentFavoriler fragment = new FragmentFavoriler();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads back what newInstance bundled; a fragment created without arguments keeps both fields
     * null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Builds the helpers later steps need and wires pull-to-refresh, but draws no data; drawing
     * starts in onResume, which follows this on every return to the screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_favoriler, container, false);
        inflaterGenel = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Without this call the fragment takes no part in the options menu, so onCreateOptionsMenu
        // and onPrepareOptionsMenu would never run and the refresh item would have no listener.
        setHasOptionsMenu(true);

        popupMenuItem = new PopupMenuItem(getContext());

        gson= new Gson();
        sda = new SaveDataAdapter(getContext());

        si=new StringIslemleri(getContext());
        conLoading = root.findViewById(R.id.conLoading);

        iLink=new IntentLinkleri(getActivity());

        // Firebase Analytics başlatılıyor
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        // A swipe goes straight to the network, skipping the cache check in StartData, and does
        // not show conLoading because the swipe spinner already shows that work is running.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe ile yenileme
                Log.d("FragmentFavoriler", "Swipe to refresh triggered, fetching new data...");
                // A new task object is needed for each refresh because one AsyncTask instance can
                // be executed only once; tasks started with execute run one after another, so
                // quick repeated swipes queue instead of overlapping.
                new BWorker().execute();
            }
        });

        return root;
    }

    /**
     * Runs on every return to the screen, not only the first, so favourites changed elsewhere are
     * redrawn each time from the stored response.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Firebase Analytics ekran görünümü loglama
        Bundle bundle = new Bundle();
        // Screen name and class are fixed strings, so every visit reports the same screen_view
        // values whatever the arguments were.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Favoriler");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "FragmentFavoriler");
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } else {
            Log.e("FragmentFavoriler", "FirebaseAnalytics not initialized");
        }

        // Kaydedilmiş veri kontrolü yapılıyor
        Log.d("FragmentFavoriler", "onResume çağrıldı, veri yükleniyor...");
        // StartData needs the view from onCreateView; onResume always comes after it in the
        // fragment lifecycle, so root and conLoading are set by now.
        StartData();
    }

    /**
     * Chooses between stored data and the network: a non-empty stored response is drawn through
     * VeriIsle, and a successful draw ends the work; a missing, empty or unparseable one starts a
     * BWorker fetch instead. Example: a first launch with nothing stored goes straight to the
     * fetch, while a later resume with a valid stored response never touches the network.
     */
    public void StartData() {
        // Shown before the check so the overlay covers both the quick draw from storage and the
        // slower network path; VeriIsle hides it again.
        conLoading.setVisibility(View.VISIBLE);
        String tumJsonVerisi = sda.StringAl("last_json_data");

        if(tumJsonVerisi != null && !tumJsonVerisi.isEmpty()){
            Log.d("FragmentFavoriler", "Kaydedilmiş tam JSON verisi bulundu, işleniyor...");
            // VeriIsle reads the stored text again on its own, so the string checked above only
            // decides whether drawing is worth trying.
            if (VeriIsle()) {
                Log.d("FragmentFavoriler", "Kaydedilmiş tam JSON verisi başarıyla işlendi.");
                return;
            }
            Log.d("FragmentFavoriler", "Kaydedilmiş tam JSON verisi işlenirken hata oluştu.");
        }
        Log.d("FragmentFavoriler", "Kaydedilmiş veri yok veya hatalı, internetten çekiliyor...");
        // When VeriIsle failed just above, its error text stays on screen until the fetched result
        // is drawn, because VeriIsle clears the list before each draw.
        new BWorker().execute(); // Kayıtlı veri yoksa veya bozuksa internetten çekmeyi dene

    }

    /**
     * Clearing first leaves only the items of menu_arama, whatever the menu held before; the
     * refresh item gets its listener here, and the search item is hidden later in
     * onPrepareOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menü şişirme ve yenile butonu ayarı
        menu.clear();
        inflater.inflate(R.menu.menu_arama, menu);
        menu.findItem(R.id.app_bar_yenile).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Log.d("FragmentFavoriler", "Yenile düğmesine basıldı, internetten çekiliyor...");
                // Unlike a swipe, a menu tap has no spinner running, so the full overlay is shown
                // instead.
                conLoading.setVisibility(View.VISIBLE);
                new BWorker().execute(); // Yenile düğmesine basıldığında yeni veriyi çek
                // Returning false does not consume the tap, so menu dispatch goes on to
                // onOptionsItemSelected for the same item, which only logs.
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Runs each time the menu is about to be shown, after onCreateOptionsMenu; the null check
     * covers a menu without a search item.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Arama düğmesi gizleniyor
        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
    }

    /**
     * Returns true for every item, consuming each selection here; the refresh itself is started by
     * the listener set in onCreateOptionsMenu, so this method changes nothing beyond logging.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("asd", "yenile");
        if (item.getItemId() == R.id.app_bar_yenile) {
            Log.d("asd", "yenile");
        }
        return true;
    }

    // Internetten veriyi çeken AsyncTask
    public class BWorker extends AsyncTask<String, String, String> {

        /**
         * Runs on a background thread: opens a connection to MainActivity.ServerUrl with two
         * request headers and 10000 ms limits, then reads the body line by line. Any failure, such
         * as a malformed URL, a timeout or an error status that makes getInputStream throw, is
         * logged and yields the empty string, which onPostExecute treats as no data.
         */
        @Override
        protected String doInBackground(String... strings) {
            // The empty string is the failure value that onPostExecute checks for.
            String yanit = "";

            try {

                URL url = new URL(MainActivity.ServerUrl);

                URLConnection con = url.openConnection();


                // Request headers must be set before connect(); once the connection is made,
                // setting them throws IllegalStateException.
                con.setRequestProperty("User-Agent","Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                con.setRequestProperty("X-XmlAX", "x-http");

                // Both values are milliseconds: up to 10 s to connect and up to 10 s of silence on
                // any single read, so a slow but steady body is not cut off, since the read limit
                // is not a total.
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);

                con.connect();

                // try-with-resources closes the input stream whether reading finishes or throws.
                try (InputStream instream = con.getInputStream()) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(instream));

                    StringBuilder total = new StringBuilder();
                    String line;
                    // readLine strips line breaks, so the lines are joined with no separator; for
                    // JSON this changes nothing, since line breaks there are only whitespace
                    // between tokens.
                    while ((line = r.readLine()) != null) {
                        total.append(line);
                    }
                    yanit = total.toString(); // Gelen yanıt (JSON verisi)
                }

            } catch (Exception e) {
                Log.d("asd-hata-doinbac",e.toString());
            }

            return yanit;
        }

        /**
         * Runs on the main thread after doInBackground. A non-empty body always replaces
         * last_json_data before it is parsed, so it becomes the stored copy even when it then
         * fails to parse; an empty body leaves the stored copy as it was and redraws from it.
         */
        @Override
        protected void onPostExecute(String veri) {
            super.onPostExecute(veri);
            // Yeni veri alındığında işleme
            if (veri != null && !veri.isEmpty()) {
                // VeriIsle takes its input from this key, so this write must come before the call
                // below.
                sda.StringKaydet("last_json_data", veri); // Tam JSON verisini kaydet
                Log.d("FragmentFavoriler", "Yeni tam JSON verisi internetten çekildi ve kaydedildi.");
                // VeriIsle stops the swipe spinner itself on success and on parse failure, so this
                // branch needs no stop of its own for those outcomes.
                if (!VeriIsle()) { // Yeni veriyi işle
                    Log.e("FragmentFavoriler", "İnternetten çekilen yeni veri işlenirken hata oluştu.");
                }
            } else {
                Log.e("FragmentFavoriler", "Ağdan veri alınamadı. Kaydedilmiş veri varsa gösteriliyor.");
                // İnternetten veri alınamazsa, kaydedilmiş veriyi göstermeyi dene
                if (!VeriIsle()) {
                    Log.e("FragmentFavoriler", "Ne ağdan ne de önbellekten veri yüklenemedi.");
                }
                // Hata durumunda da yükleme çubuğunu durdur
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    /**
     * Renders the cached full response into the slider and the grouped list. It returns false when
     * there is no cache or when anything throws, and true otherwise. Both outcomes hide the
     * loading overlay and stop the swipe indicator, except the no-cache path, which leaves the
     * swipe indicator untouched. A fragment that was left while a fetch ran has no context to
     * draw with, so it returns false at once and draws again on its next resume.
     */
    public boolean VeriIsle(){
        // Nothing is cleared on this path, so whatever was drawn before stays on screen.
        if (getContext() == null) {
            return false;
        }
        // Read from storage rather than taken as a parameter, so a caller must store a response
        // first, as onPostExecute does.
        String tumJsonVerisi = sda.StringAl("last_json_data");
        LinearLayout con = root.findViewById(R.id.continer);
        // Both containers are emptied before anything is drawn, so each call replaces the previous
        // render instead of adding to it; FavorilerUp empties the slider again on its own.
        con.removeAllViews();
        LinearLayout layoutUst = root.findViewById(R.id.con_favori_up);
        layoutUst.removeAllViews();

        // Example: a first launch with no network arrives here with nothing stored, and the list
        // shows only this message.
        if (tumJsonVerisi == null || tumJsonVerisi.isEmpty()) {
            Log.d("FragmentFavoriler", "İşlenecek kaydedilmiş veri bulunamadı.");
            TextView hataMesaji = new TextView(getContext());
            hataMesaji.setText("Favori verisi bulunamadı. Lütfen internet bağlantınızı kontrol edip yenileyin.");
            hataMesaji.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            hataMesaji.setPadding(20, 50, 20, 20);
            con.addView(hataMesaji);
            conLoading.setVisibility(View.GONE);
            return false;
        }
        Log.d("FragmentFavoriler ", "VeriIsle çağrıldı - Kaydedilmiş veri kullanılıyor.");
        try{
            // A body that is not a JSON object throws here, so nothing is drawn and the catch
            // block shows its error text instead.
            JSONObject jsonObject = new JSONObject(tumJsonVerisi);

            // The slider is drawn first and catches its own exceptions, so a broken slider list
            // does not stop the grouped list below from being drawn.
            FavorilerUp(jsonObject);

            // Stored as nested lists, where each inner list becomes one section whose type comes
            // from its first entry.
            String fvJson=sda.StringAl("favoriler");
            ArrayList<ArrayList<ModelFavoriler>> arrIn = new ArrayList<>();

            // Favori verisi boşsa uyarı loglanıyor
            if (fvJson != null && !fvJson.isEmpty()) {
                // When the value is missing or empty, arrIn stays an empty list, so only the
                // slider and the ad area are set up and the list stays empty.
                arrIn = gson.fromJson(fvJson, new TypeToken<ArrayList<ArrayList<ModelFavoriler>>>(){}.getType());
            } else {
                Log.w("FragmentFavoriler", "Kaydedilmiş 'favoriler' listesi boş veya null.");
            }

            // Reached on every render that gets past the JSON parse, before any section is built,
            // so a later JSON error does not skip it.
            AdView adView = root.findViewById(R.id.adView);
            Reklam rk= new Reklam(getContext(),adView);
            rk.ReklamlarStart();

            // Sections keep the order of the saved groups. For each group, the type of its first
            // entry picks the response array, the section title and the row layout, and every
            // entry of that group is looked up in that one array; a group whose first type matches
            // none of the seven checks adds nothing.
            for (int i=0; i < arrIn.size(); i++){
                // An empty group is skipped entirely, so it adds no section title.
                if (arrIn.get(i).size()>0){
                    if (arrIn.get(i).get(0).getTip() == EnumListelemeTipi.Altin.getNumericType()){

                        //Altin
                        JSONArray veri = jsonObject.getJSONObject("goldPrices").getJSONArray("data");

                        // The title is added before any row is matched, so a section whose
                        // favourites are all absent from the response shows a bare title. The key
                        // and its data array above must exist; a missing one throws JSONException
                        // and ends the render in the catch block.
                        View itemBaslik= inflaterGenel.inflate(R.layout.item_favoriler_title, null);
                        TextView adi=itemBaslik.findViewById(R.id.adi);
                        adi.setText("Altın");
                        con.addView(itemBaslik);

                        // Rows follow the saved favourite order, not the response order. Each
                        // favourite scans the whole array and gets a row for every entry whose
                        // code equals its own, so a code listed twice in the response draws two
                        // rows and a code missing from it draws none. Example: favourites [A, B]
                        // against entries [B, A] show A, then B.
                        for (ModelFavoriler m:arrIn.get(i)){
                            for (int x=0; x<veri.length(); x++){
                                if(veri.getJSONObject(x).getString("code").equals(m.getKod())){
                                    View item= inflaterGenel.inflate(R.layout.item_altin, null);

                                    TextView tx_adi = item.findViewById(R.id.adi);
                                    TextView tx_alis = item.findViewById(R.id.alis);
                                    TextView tx_satis = item.findViewById(R.id.satis);
                                    TextView tx_zaman = item.findViewById(R.id.zaman);
                                    TextView tx_yuzde = item.findViewById(R.id.yuzde);

                                    tx_adi.setText(veri.getJSONObject(x).getString("name"));
                                    tx_alis.setText(veri.getJSONObject(x).getString("buy"));
                                    tx_satis.setText(veri.getJSONObject(x).getString("sell"));
                                    tx_zaman.setText(veri.getJSONObject(x).getString("date"));
                                    tx_yuzde.setText(veri.getJSONObject(x).getString("status"));



                                    // statusDirection picks the colour and arrow: 1 gives the
                                    // green colour and green arrow, 0 the gray colour and no
                                    // drawable, -1 the red colour and red arrow; any other value
                                    // leaves the text as the layout inflated it, and a missing or
                                    // non-numeric value throws into the catch.
                                    if (veri.getJSONObject(x).getInt("statusDirection")==1){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.green_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_green_mini, 0, 0, 0);
                                    }else if (veri.getJSONObject(x).getInt("statusDirection")==0){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.gray_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    }
                                    else if (veri.getJSONObject(x).getInt("statusDirection")==-1){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.red_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_red_mini, 0, 0, 0);
                                    }

                                    ImageView iv = item.findViewById(R.id.icon);
                                    iv.setImageResource(si.AltinIcon(veri.getJSONObject(x).getString("code")));

                                    // The popup gets this response entry's code, name and sell
                                    // price, while the chart click set next uses the saved
                                    // favourite's own code and type; the codes are equal by the
                                    // match above.
                                    MenuIconAyarla(item.findViewById(R.id.con_menu),veri.getJSONObject(x).getString("code"),EnumListelemeTipi.Altin.getNumericType(),veri.getJSONObject(x).getString("name"),veri.getJSONObject(x).getString("sell"));

                                    //Grafik sayfasına git
                                    ClickOlayi(item,m.getKod(),m.getTip());

                                    con.addView(item);
                                }
                            }
                        }
                    } else if (arrIn.get(i).get(0).getTip() == EnumListelemeTipi.Doviz.getNumericType()){

                        //Döviz
                        JSONArray veri = jsonObject.getJSONObject("exchanges").getJSONArray("data");

                        // Same steps as the gold section, but reading the exchanges array and
                        // choosing the icon through the currency lookup; rows use the same
                        // item_altin layout with buy and sell columns.
                        View itemBaslik= inflaterGenel.inflate(R.layout.item_favoriler_title, null);
                        TextView adi=itemBaslik.findViewById(R.id.adi);
                        adi.setText("Döviz");
                        con.addView(itemBaslik);

                        for (ModelFavoriler m:arrIn.get(i)){
                            for (int x=0; x<veri.length(); x++){
                                if(veri.getJSONObject(x).getString("code").equals(m.getKod())){
                                    View item= inflaterGenel.inflate(R.layout.item_altin, null);

                                    TextView tx_adi = item.findViewById(R.id.adi);
                                    TextView tx_alis = item.findViewById(R.id.alis);
                                    TextView tx_satis = item.findViewById(R.id.satis);
                                    TextView tx_zaman = item.findViewById(R.id.zaman);
                                    TextView tx_yuzde = item.findViewById(R.id.yuzde);

                                    tx_adi.setText(veri.getJSONObject(x).getString("name"));
                                    tx_alis.setText(veri.getJSONObject(x).getString("buy"));
                                    tx_satis.setText(veri.getJSONObject(x).getString("sell"));
                                    tx_zaman.setText(veri.getJSONObject(x).getString("date"));
                                    tx_yuzde.setText(veri.getJSONObject(x).getString("status"));

                                    if (veri.getJSONObject(x).getInt("statusDirection")==1){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.green_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_green_mini, 0, 0, 0);
                                    }else if (veri.getJSONObject(x).getInt("statusDirection")==0){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.gray_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    }
                                    else if (veri.getJSONObject(x).getInt("statusDirection")==-1){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.red_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_red_mini, 0, 0, 0);
                                    }

                                    ImageView iv = item.findViewById(R.id.icon);
                                    iv.setImageResource(si.DovizIconlari(veri.getJSONObject(x).getString("code")));

                                    MenuIconAyarla(item.findViewById(R.id.con_menu),veri.getJSONObject(x).getString("code"),EnumListelemeTipi.Doviz.getNumericType(),veri.getJSONObject(x).getString("name"),veri.getJSONObject(x).getString("sell"));

                                    //Grafik sayfasına git
                                    ClickOlayi(item,m.getKod(),m.getTip());

                                    con.addView(item);
                                }
                            }
                        }
                    } else if (arrIn.get(i).get(0).getTip() == EnumListelemeTipi.Borsa.getNumericType()){

                        //Borsa
                        JSONArray veri = jsonObject.getJSONObject("stockExchange").getJSONArray("data");

                        // Borsa, crypto and index sections use item_borsa rows, which fill no buy
                        // column, so the title's buy label is hidden as well.
                        View itemBaslik= inflaterGenel.inflate(R.layout.item_favoriler_title, null);
                        TextView adi=itemBaslik.findViewById(R.id.adi);
                        adi.setText("Borsa");
                        TextView alis=itemBaslik.findViewById(R.id.alis);
                        alis.setVisibility(View.GONE);
                        con.addView(itemBaslik);

                        for (ModelFavoriler m:arrIn.get(i)){
                            for (int x=0; x<veri.length(); x++){
                                if(veri.getJSONObject(x).getString("code").equals(m.getKod())){
                                    View item= inflaterGenel.inflate(R.layout.item_borsa, null);

                                    TextView tx_adi = item.findViewById(R.id.adi);
                                    TextView tx_adi_uzun = item.findViewById(R.id.adi_uzun);
                                    TextView tx_satis = item.findViewById(R.id.satis);
                                    TextView tx_zaman = item.findViewById(R.id.zaman);
                                    TextView tx_yuzde = item.findViewById(R.id.yuzde);

                                    // Borsa rows put the code in the main label and the name in
                                    // the secondary one.
                                    tx_adi.setText(veri.getJSONObject(x).getString("code"));
                                    tx_adi_uzun.setText(veri.getJSONObject(x).getString("name"));
                                    tx_satis.setText(veri.getJSONObject(x).getString("sell"));
                                    tx_zaman.setText(veri.getJSONObject(x).getString("date"));
                                    tx_yuzde.setText(veri.getJSONObject(x).getString("status"));

                                    if (veri.getJSONObject(x).getInt("statusDirection")==1){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.green_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_green_mini, 0, 0, 0);
                                    }else if (veri.getJSONObject(x).getInt("statusDirection")==0){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.gray_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    }
                                    else if (veri.getJSONObject(x).getInt("statusDirection")==-1){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.red_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_red_mini, 0, 0, 0);
                                    }

                                    MenuIconAyarla(item.findViewById(R.id.con_menu),veri.getJSONObject(x).getString("code"),EnumListelemeTipi.Borsa.getNumericType(),veri.getJSONObject(x).getString("name"),veri.getJSONObject(x).getString("sell"));

                                    //Grafik sayfasına git
                                    ClickOlayi(item,m.getKod(),m.getTip());

                                    con.addView(item);
                                }
                            }
                        }
                    } else if (arrIn.get(i).get(0).getTip() == EnumListelemeTipi.Bitcoin.getNumericType()){

                        //Crypto Para
                        JSONArray veri = jsonObject.getJSONObject("cryptoCoins").getJSONArray("data");

                        View itemBaslik= inflaterGenel.inflate(R.layout.item_favoriler_title, null);
                        TextView adi=itemBaslik.findViewById(R.id.adi);
                        adi.setText("Kripto Paralar");
                        TextView alis=itemBaslik.findViewById(R.id.alis);
                        alis.setVisibility(View.GONE);
                        con.addView(itemBaslik);

                        for (ModelFavoriler m:arrIn.get(i)){
                            for (int x=0; x<veri.length(); x++){
                                if(veri.getJSONObject(x).getString("code").equals(m.getKod())){
                                    View item= inflaterGenel.inflate(R.layout.item_borsa, null);

                                    TextView tx_adi = item.findViewById(R.id.adi);
                                    TextView tx_adi_uzun = item.findViewById(R.id.adi_uzun);
                                    TextView tx_satis = item.findViewById(R.id.satis);
                                    TextView tx_zaman = item.findViewById(R.id.zaman);
                                    TextView tx_yuzde = item.findViewById(R.id.yuzde);

                                    // Crypto rows put the name in the main label and the code in
                                    // the secondary one, the reverse of the borsa and index
                                    // sections.
                                    tx_adi.setText(veri.getJSONObject(x).getString("name"));
                                    tx_adi_uzun.setText(veri.getJSONObject(x).getString("code"));
                                    tx_satis.setText(veri.getJSONObject(x).getString("sell"));
                                    tx_zaman.setText(veri.getJSONObject(x).getString("date"));
                                    tx_yuzde.setText(veri.getJSONObject(x).getString("status"));

                                    if (veri.getJSONObject(x).getInt("statusDirection")==1){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.green_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_green_mini, 0, 0, 0);
                                    }else if (veri.getJSONObject(x).getInt("statusDirection")==0){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.gray_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    }
                                    else if (veri.getJSONObject(x).getInt("statusDirection")==-1){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.red_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_red_mini, 0, 0, 0);
                                    }

                                    MenuIconAyarla(item.findViewById(R.id.con_menu),veri.getJSONObject(x).getString("code"),EnumListelemeTipi.Bitcoin.getNumericType(),veri.getJSONObject(x).getString("name"),veri.getJSONObject(x).getString("sell"));
                                    //Grafik sayfasına git
                                    ClickOlayi(item,m.getKod(),m.getTip());

                                    con.addView(item);
                                }
                            }
                        }
                    } else if (arrIn.get(i).get(0).getTip() == EnumListelemeTipi.Endex.getNumericType()){

                        //Endex
                        JSONArray veri = jsonObject.getJSONObject("indecies").getJSONArray("data");

                        View itemBaslik= inflaterGenel.inflate(R.layout.item_favoriler_title, null);
                        TextView adi=itemBaslik.findViewById(R.id.adi);
                        adi.setText("Endeks");
                        TextView alis=itemBaslik.findViewById(R.id.alis);
                        alis.setVisibility(View.GONE);
                        con.addView(itemBaslik);

                        for (ModelFavoriler m:arrIn.get(i)){
                            for (int x=0; x<veri.length(); x++){
                                if(veri.getJSONObject(x).getString("code").equals(m.getKod())){
                                    View item= inflaterGenel.inflate(R.layout.item_borsa, null);

                                    TextView tx_adi = item.findViewById(R.id.adi);
                                    TextView tx_adi_uzun = item.findViewById(R.id.adi_uzun);
                                    TextView tx_satis = item.findViewById(R.id.satis);
                                    TextView tx_zaman = item.findViewById(R.id.zaman);
                                    TextView tx_yuzde = item.findViewById(R.id.yuzde);

                                    // Index rows are filled like borsa rows: code in the main
                                    // label, name in the secondary one.
                                    tx_adi.setText(veri.getJSONObject(x).getString("code"));
                                    tx_adi_uzun.setText(veri.getJSONObject(x).getString("name"));
                                    tx_satis.setText(veri.getJSONObject(x).getString("sell"));
                                    tx_zaman.setText(veri.getJSONObject(x).getString("date"));
                                    tx_yuzde.setText(veri.getJSONObject(x).getString("status"));

                                    if (veri.getJSONObject(x).getInt("statusDirection")==1){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.green_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_green_mini, 0, 0, 0);
                                    }else if (veri.getJSONObject(x).getInt("statusDirection")==0){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.gray_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    }
                                    else if (veri.getJSONObject(x).getInt("statusDirection")==-1){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.red_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_red_mini, 0, 0, 0);
                                    }

                                    MenuIconAyarla(item.findViewById(R.id.con_menu),veri.getJSONObject(x).getString("code"),EnumListelemeTipi.Endex.getNumericType(),veri.getJSONObject(x).getString("name"),veri.getJSONObject(x).getString("sell"));

                                    //Grafik sayfasına git
                                    ClickOlayi(item,m.getKod(),m.getTip());

                                    con.addView(item);
                                }
                            }
                        }
                    } else if (arrIn.get(i).get(0).getTip() == EnumListelemeTipi.Pariteler.getNumericType()){

                        //Pariteler
                        JSONArray veri = jsonObject.getJSONObject("parities").getJSONArray("data");

                        View itemBaslik= inflaterGenel.inflate(R.layout.item_favoriler_title, null);
                        TextView adi=itemBaslik.findViewById(R.id.adi);
                        adi.setText("Pariteler");
                        con.addView(itemBaslik);

                        for (ModelFavoriler m:arrIn.get(i)){
                            for (int x=0; x<veri.length(); x++){
                                if(veri.getJSONObject(x).getString("code").equals(m.getKod())){
                                    // Parity and commodity sections use item_emita rows, which
                                    // fill buy and sell columns and set no icon.
                                    View item= inflaterGenel.inflate(R.layout.item_emita, null);

                                    TextView tx_adi = item.findViewById(R.id.adi);
                                    TextView tx_alis = item.findViewById(R.id.alis);
                                    TextView tx_satis = item.findViewById(R.id.satis);
                                    TextView tx_zaman = item.findViewById(R.id.zaman);
                                    TextView tx_yuzde = item.findViewById(R.id.yuzde);

                                    tx_adi.setText(veri.getJSONObject(x).getString("name"));
                                    // The second setText replaces the first, so the row's label
                                    // shows the code, not the name.
                                    tx_adi.setText(veri.getJSONObject(x).getString("code"));
                                    tx_alis.setText(veri.getJSONObject(x).getString("buy"));
                                    tx_satis.setText(veri.getJSONObject(x).getString("sell"));
                                    tx_zaman.setText(veri.getJSONObject(x).getString("date"));
                                    tx_yuzde.setText(veri.getJSONObject(x).getString("status"));

                                    if (veri.getJSONObject(x).getInt("statusDirection")==1){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.green_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_green_mini, 0, 0, 0);
                                    }else if (veri.getJSONObject(x).getInt("statusDirection")==0){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.gray_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    }
                                    else if (veri.getJSONObject(x).getInt("statusDirection")==-1){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.red_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_red_mini, 0, 0, 0);
                                    }

                                    MenuIconAyarla(item.findViewById(R.id.con_menu),veri.getJSONObject(x).getString("code"),EnumListelemeTipi.Pariteler.getNumericType(),veri.getJSONObject(x).getString("name"),veri.getJSONObject(x).getString("sell"));

                                    //Grafik sayfasına git
                                    ClickOlayi(item,m.getKod(),m.getTip());

                                    con.addView(item);
                                }
                            }
                        }
                    } else if (arrIn.get(i).get(0).getTip() == EnumListelemeTipi.Emita.getNumericType()){

                        //Emtia
                        JSONArray veri = jsonObject.getJSONObject("commodities").getJSONArray("data");

                        // Same steps as the parity section, but reading the commodities array.
                        View itemBaslik= inflaterGenel.inflate(R.layout.item_favoriler_title, null);
                        TextView adi=itemBaslik.findViewById(R.id.adi);
                        adi.setText("Emtia");
                        con.addView(itemBaslik);

                        for (ModelFavoriler m:arrIn.get(i)){
                            for (int x=0; x<veri.length(); x++){
                                if(veri.getJSONObject(x).getString("code").equals(m.getKod())){
                                    View item= inflaterGenel.inflate(R.layout.item_emita, null);

                                    TextView tx_adi = item.findViewById(R.id.adi);
                                    TextView tx_alis = item.findViewById(R.id.alis);
                                    TextView tx_satis = item.findViewById(R.id.satis);
                                    TextView tx_zaman = item.findViewById(R.id.zaman);
                                    TextView tx_yuzde = item.findViewById(R.id.yuzde);

                                    tx_adi.setText(veri.getJSONObject(x).getString("name"));
                                    // As in the parity section, the second call wins and the label
                                    // shows the code.
                                    tx_adi.setText(veri.getJSONObject(x).getString("code"));
                                    tx_alis.setText(veri.getJSONObject(x).getString("buy"));
                                    tx_satis.setText(veri.getJSONObject(x).getString("sell"));
                                    tx_zaman.setText(veri.getJSONObject(x).getString("date"));
                                    tx_yuzde.setText(veri.getJSONObject(x).getString("status"));

                                    if (veri.getJSONObject(x).getInt("statusDirection")==1){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.green_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_green_mini, 0, 0, 0);
                                    }else if (veri.getJSONObject(x).getInt("statusDirection")==0){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.gray_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    }
                                    else if (veri.getJSONObject(x).getInt("statusDirection")==-1){
                                        tx_yuzde.setTextColor(getContext().getResources().getColor(R.color.red_mini_text));
                                        tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_red_mini, 0, 0, 0);
                                    }

                                    MenuIconAyarla(item.findViewById(R.id.con_menu),veri.getJSONObject(x).getString("code"),EnumListelemeTipi.Emita.getNumericType(),veri.getJSONObject(x).getString("name"),veri.getJSONObject(x).getString("sell"));

                                    //Grafik sayfasına git
                                    ClickOlayi(item,m.getKod(),m.getTip());

                                    con.addView(item);
                                }
                            }
                        }
                    }
                }

            }
        }catch (Exception e){
            // Hata loglanıyor ve UI'da gösteriliyor
            Log.e("FragmentFavoriler", "Veri işlenirken hata: " + e.getMessage(), e);
            // Rows drawn before the failure are not removed; the error text is appended after
            // them, and the false result makes StartData go on to a fetch.
            conLoading.setVisibility(View.GONE);
            TextView hataMesaji = new TextView(getContext());
            hataMesaji.setText("Veriler işlenirken bir hata oluştu.");
            hataMesaji.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            hataMesaji.setPadding(20, 50, 20, 20);
            con.addView(hataMesaji);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false); // Hata durumunda da yükleme çubuğunu durdur
            }
            return false;
        }
        // A render counts as a success even when no favourite matched any entry, so an empty
        // screen still hides the overlay and returns true.
        conLoading.setVisibility(View.GONE);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false); // Veri başarıyla işlendi, yükleme çubuğunu durdur
        }
        return true;
    }

    /**
     * Fills the slider from the flat favorislider list, one card per response entry whose code
     * matches a favourite; only gold, currency, crypto and index types are handled, and others
     * draw nothing. z counts every favourite in the saved list, matched or not and of any type, so
     * a card's background follows its position in that list rather than among drawn cards.
     * Example: if the second favourite is missing from the response, the third still gets z = 3.
     */
    void FavorilerUp(JSONObject veri){
        //Üst taraftaki menu
        LinearLayout layoutUst = root.findViewById(R.id.con_favori_up);
        layoutUst.removeAllViews();

        try {
            String jsonString= sda.StringAl("favorislider");
            // Gson returns null for a null or empty string, so a missing slider list makes the
            // loop below throw at once and the catch ends the slider with no cards.
            ArrayList<ModelFavoriler> arrIn=gson.fromJson( jsonString, new TypeToken<ArrayList<ModelFavoriler>>(){}.getType() );

            // Each array is fetched again for every favourite of its type, and a missing key
            // throws into the catch, keeping any cards already added.
            JSONArray gold;
            JSONArray exc;
            JSONArray bitcoin;
            JSONArray index;
            int z=0;

            for (ModelFavoriler m:arrIn){
                z++;
                //Altın
                if (m.getTip() == EnumListelemeTipi.Altin.getNumericType()){

                    //Altin
                    gold= veri.getJSONObject("goldPrices").getJSONArray("data");

                    for (int x=0; x<gold.length(); x++){
                        if(gold.getJSONObject(x).getString("code").equals(m.getKod())){

                            View item= inflaterGenel.inflate(R.layout.item_favori_top, null);

                            TextView tx_adi = item.findViewById(R.id.adi);

                            TextView tx_satis = item.findViewById(R.id.satis);

                            tx_adi.setText(gold.getJSONObject(x).getString("name"));
                            tx_satis.setText(gold.getJSONObject(x).getString("sell"));

                            TextView tx_yuzde = item.findViewById(R.id.yuzde);
                            tx_yuzde.setText(gold.getJSONObject(x).getString("status"));

                            // Slider cards use white arrows and keep their text colour; 0 clears
                            // the drawable and any other value leaves it as inflated.
                            if (gold.getJSONObject(x).getInt("statusDirection")==1){
                                tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up_white, 0, 0, 0);
                            }else if (gold.getJSONObject(x).getInt("statusDirection")==0){
                                tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            }
                            else if (gold.getJSONObject(x).getInt("statusDirection")==-1){
                                tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down_white, 0, 0, 0);
                            }

                            // The background comes from z, not from the number of cards drawn, so
                            // several matches for one favourite share one background.
                            FavoriBgAyarla(item.findViewById(R.id.con_favori_up),z);

                            //Grafik sayfasına git
                            ClickOlayi(item,m.getKod(),m.getTip());

                            layoutUst.addView(item);
                        }
                    }

                }else if (m.getTip() == EnumListelemeTipi.Doviz.getNumericType()){

                    //Döviz
                    exc= veri.getJSONObject("exchanges").getJSONArray("data");

                    for (int x=0; x<exc.length(); x++){
                        if(exc.getJSONObject(x).getString("code").equals(m.getKod())){

                            View item= inflaterGenel.inflate(R.layout.item_favori_top, null);

                            TextView tx_adi = item.findViewById(R.id.adi);
                            TextView tx_satis = item.findViewById(R.id.satis);

                            tx_adi.setText(exc.getJSONObject(x).getString("name"));
                            tx_satis.setText(exc.getJSONObject(x).getString("sell"));

                            TextView tx_yuzde = item.findViewById(R.id.yuzde);
                            tx_yuzde.setText(exc.getJSONObject(x).getString("status"));

                            if (exc.getJSONObject(x).getInt("statusDirection")==1){
                                tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up_white, 0, 0, 0);
                            }else if (exc.getJSONObject(x).getInt("statusDirection")==0){
                                tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            }
                            else if (exc.getJSONObject(x).getInt("statusDirection")==-1){
                                tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down_white, 0, 0, 0);
                            }

                            FavoriBgAyarla(item.findViewById(R.id.con_favori_up),z);

                            //Grafik sayfasına git
                            ClickOlayi(item,m.getKod(),m.getTip());

                            layoutUst.addView(item);
                        }
                    }

                }else if (m.getTip() == EnumListelemeTipi.Bitcoin.getNumericType()){

                    //Cyrpto Coins
                    bitcoin= veri.getJSONObject("cryptoCoins").getJSONArray("data");

                    for (int x=0; x<bitcoin.length(); x++){
                        if(bitcoin.getJSONObject(x).getString("code").equals(m.getKod())){

                            View item= inflaterGenel.inflate(R.layout.item_favori_top, null);

                            TextView tx_adi = item.findViewById(R.id.adi);
                            TextView tx_satis = item.findViewById(R.id.satis);

                            tx_adi.setText(bitcoin.getJSONObject(x).getString("name"));
                            tx_satis.setText(bitcoin.getJSONObject(x).getString("sell"));

                            TextView tx_yuzde = item.findViewById(R.id.yuzde);
                            tx_yuzde.setText(bitcoin.getJSONObject(x).getString("status"));

                            if (bitcoin.getJSONObject(x).getInt("statusDirection")==1){
                                tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up_white, 0, 0, 0);
                            }else if (bitcoin.getJSONObject(x).getInt("statusDirection")==0){
                                tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            }
                            else if (bitcoin.getJSONObject(x).getInt("statusDirection")==-1){
                                tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down_white, 0, 0, 0);
                            }

                            FavoriBgAyarla(item.findViewById(R.id.con_favori_up),z);

                            //Grafik sayfasına git
                            ClickOlayi(item,m.getKod(),m.getTip());

                            layoutUst.addView(item);
                        }
                    }

                }else if (m.getTip() == EnumListelemeTipi.Endex.getNumericType()){

                    //Indecies
                    index= veri.getJSONObject("indecies").getJSONArray("data");

                    for (int x=0; x<index.length(); x++){
                        if(index.getJSONObject(x).getString("code").equals(m.getKod())){

                            View item= inflaterGenel.inflate(R.layout.item_favori_top, null);

                            TextView tx_adi = item.findViewById(R.id.adi);
                            TextView tx_satis = item.findViewById(R.id.satis);

                            tx_adi.setText(index.getJSONObject(x).getString("name"));
                            tx_satis.setText(index.getJSONObject(x).getString("sell"));

                            TextView tx_yuzde = item.findViewById(R.id.yuzde);
                            tx_yuzde.setText(index.getJSONObject(x).getString("status"));

                            if (index.getJSONObject(x).getInt("statusDirection")==1){
                                tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up_white, 0, 0, 0);
                            }else if (index.getJSONObject(x).getInt("statusDirection")==0){
                                tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            }
                            else if (index.getJSONObject(x).getInt("statusDirection")==-1){
                                tx_yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down_white, 0, 0, 0);
                            }

                            FavoriBgAyarla(item.findViewById(R.id.con_favori_up),z);

                            //Grafik sayfasına git
                            ClickOlayi(item,m.getKod(),m.getTip());

                            layoutUst.addView(item);
                        }
                    }

                }
            }
        }catch (Exception e){
            // An error stops the slider at the failing favourite; cards added before it stay, and
            // the exception does not reach VeriIsle.
            Log.d("asd-hata",e.getMessage());
        }
    }

    /**
     * A tap on the row's menu area opens the popup with this row's data and this fragment; the
     * arguments are captured per call, so each row's listener keeps its own code, type, name and
     * price.
     */
    void MenuIconAyarla(LinearLayout menu, String kod, int tip,String adi,String satis){
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupMenuItem.OpenSil(view,kod,tip,FragmentFavoriler.this,adi,satis);

            }
        });
    }

    /**
     * The listener covers the whole row or card; in list rows the menu area has its own listener
     * from MenuIconAyarla, which takes taps there instead.
     */
    void ClickOlayi(View item, String kod, int tip){
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iLink.ChartaGit(tip,kod);
            }
        });
    }

    // Üst paneldeki öğelerin arka planını sırasına göre değiştirir
    void FavoriBgAyarla(View v, int sayi){
        // Divisibility by 3 is tested first, then by 2; the last test holds for every integer, so
        // it catches the rest. Example for sayi 1 to 6: h_menu_corner, h_menu_corner2,
        // h_menu_corner3, h_menu_corner2, h_menu_corner, h_menu_corner3; 6 gets corner3 because
        // the 3 test comes first.
        Log.d("asd",String.valueOf(sayi));

        if (sayi % 3 == 0){
            v.setBackground(getResources().getDrawable(R.drawable.h_menu_corner3));
        }else if (sayi % 2 == 0){
            v.setBackground(getResources().getDrawable(R.drawable.h_menu_corner2));
        }else if (sayi % 1 == 0){
            v.setBackground(getResources().getDrawable(R.drawable.h_menu_corner));
        }
    }
}
