/*
 * Shows news grouped by source: BWorker downloads a JSON array from MainActivity.ServerUrlNews off
 * the main thread, VeriIsler parses it into arrayGazeteler, GazetelerListele builds one tab per
 * source in conSiteler, and VeriIsleQuery copies the chosen source's items into sonList for the
 * RecyclerView and ReklamManager. Tab child i in conSiteler and entry i in arrayGazeteler must
 * stay aligned, since clicks look up both by the same index. A load starts in onCreateView, in
 * onResume and from the refresh menu item. Each load rebuilds the tabs and selects the first
 * source.
 */
package com.zalmenia.altinfiyatlari.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmenia.altinfiyatlari.MainActivity;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.adapters.RecyclerViewAdapterHaberler;
import com.zalmenia.altinfiyatlari.helper.ReklamManager;
import com.zalmenia.altinfiyatlari.models.ModelGazetelerItem;
import com.zalmenia.altinfiyatlari.models.ModelHaberItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;

public class FragmentHaberler extends Fragment {

    /**
     * Inflated view, kept so RemovePhoneKeypad can reach its context and window token.
     */
    View root ;

    LayoutInflater inflaterGenel ;
    /**
     * Parsed sources; cleared and refilled by every successful parse, and indexed like the tab
     * strip.
     */
    ArrayList<ModelGazetelerItem> arrayGazeteler ;
    /**
     * Assigned only in onCreateView and otherwise just cleared and refilled, so the adapter's
     * reference to it stays current.
     */
    ArrayList<Object> sonList ;


    RecyclerView recyclerView ;
    FrameLayout conLoading ;
    LinearLayout conSiteler ;

    TextView txtGazeteAdi ;

    /**
     * Read from MainActivity.ServerUrlNews when the view is created; BWorker fetches from it.
     */
    String anaLink  ;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Replaced with a new instance each time a source with news is shown.
     */
    private ReklamManager reklamManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_haberler , container, false);
        MainActivity.AramaItemGosterilsinmi = false ;
        setHasOptionsMenu(true);

        // Activity-level inflater used to build the tab views in GazetelerListele.
        inflaterGenel = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        anaLink = MainActivity.ServerUrlNews ;
        arrayGazeteler = new ArrayList<>();
        sonList = new ArrayList<>() ;

        recyclerView = root.findViewById(R.id.recyclerView);
        conLoading = root.findViewById(R.id.conLoading);
        conSiteler = root.findViewById(R.id.conSiteler);
        txtGazeteAdi = root.findViewById(R.id.txtGazeteAdi);


        // First load; the result is handled on the main thread in onPostExecute.
        new BWorker().execute() ;

        // Firebase Analytics'i başlat (loglama için)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu, so only menu_arama's items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_arama, menu);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Haberler");
        // The pages under the news take menu selections first, so Yenile gets its own listener.
        menu.findItem(R.id.app_bar_yenile).setOnMenuItemClickListener(menuItem -> {
            // The overlay is hidden again by VeriIsler, whether parsing succeeds or fails.
            conLoading.setVisibility(View.VISIBLE);
            new BWorker().execute();
            return true;
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Assumes menu_arama contains app_bar_search; findItem returns null otherwise, and this
        // line would throw.
        menu.findItem(R.id.app_bar_search).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Basit analytics
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Haberler");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "FragmentHaberler");

        // Set in onCreateView, which runs before onResume; the check covers a missing instance.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } else {
            Log.e("FragmentHaberler", "FirebaseAnalytics not initialized");
        }

        Log.d("FragmentHaberler", "onResume çağrıldı, veri yükleniyor...");

        // Loading göstergesini aktif et
        if (conLoading != null) {
            conLoading.setVisibility(View.VISIBLE);
        }

        // Listeleri temizle
        if (arrayGazeteler != null) {
            // Emptied before the download so stale sources are not kept while the overlay shows.
            arrayGazeteler.clear();
        }
        if (sonList != null) {
            sonList.clear();
            // The shown adapter holds this list, so it is told at once that it is empty.
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        // Veri yükleme işlemini yeniden başlat
        new BWorker().execute();
    }

    /**
     * Expects an array of sources, each with name, logo and a data array of items holding title,
     * published, link and image. A missing key or an unparsable body, such as the empty string
     * BWorker returns on failure, throws; the catch then skips tab building and selection, so the
     * previous tabs stay on screen. An empty array clears the tabs, and VeriIsleQuery(0) then
     * throws IndexOutOfBoundsException into the same catch.
     */
    void VeriIsler(String data){
        Log.d("asd ", "VeriIslemeUlkeler");

        // Önceki yüklemeden kalan gazeteler tekrar eklenmesin
        arrayGazeteler.clear();

        try {

            JSONArray jsonArrayGazeteler = new JSONArray(data) ;

            for (int i=0 ; i<jsonArrayGazeteler.length() ; i++){
                ModelGazetelerItem itemGazete = new ModelGazetelerItem() ;
                itemGazete.setAdi(jsonArrayGazeteler.getJSONObject(i).getString("name"));
                itemGazete.setLogo(jsonArrayGazeteler.getJSONObject(i).getString("logo"));

                JSONArray jsonArrayHaberler = jsonArrayGazeteler.getJSONObject(i).getJSONArray("data") ;

                ArrayList<ModelHaberItem> arrayHaberler = new ArrayList<>() ;
                for (int j=0 ; j<jsonArrayHaberler.length() ; j++){
                    ModelHaberItem itemHaber = new ModelHaberItem() ;
                    itemHaber.setBaslik(jsonArrayHaberler.getJSONObject(j).getString("title"));
                    itemHaber.setTarih(jsonArrayHaberler.getJSONObject(j).getString("published"));
                    itemHaber.setLink(jsonArrayHaberler.getJSONObject(j).getString("link"));

                    // An item with image "" falls back to its source's logo, so every row has an
                    // image URL unless the logo is empty too.
                    if (jsonArrayHaberler.getJSONObject(j).getString("image").isEmpty()){
                        itemHaber.setResim(jsonArrayGazeteler.getJSONObject(i).getString("logo"));
                    }else {
                        itemHaber.setResim(jsonArrayHaberler.getJSONObject(j).getString("image"));
                    }

                    arrayHaberler.add(itemHaber) ;
                }
                itemGazete.setHaberler(arrayHaberler);
                arrayGazeteler.add(itemGazete) ;
            }

            // Tabs are built first with the first one highlighted, and index 0 is then shown, so
            // the highlight and the list match.
            GazetelerListele();
            VeriIsleQuery(0);
        }
        catch (Exception e){ Log.d("asd" , e.getMessage())  ; }

        // Runs after success or a caught exception, so the overlay never stays up after a finished
        // download.
        conLoading.setVisibility(View.GONE);
    }


    /**
     * Rebuilds the tab strip from arrayGazeteler. The first tab gets the selected border, full
     * opacity, the name label and a 20dp left margin; the last gets a 20dp right margin. With
     * density 2.0, 20dp becomes 40 px. Margins are changed on conGazete's own inflated params
     * object and written back.
     */
    void GazetelerListele(){

        // Removing old tabs first keeps child indexes equal to source indexes.
        conSiteler.removeAllViews();

        for (int i=0 ; i<arrayGazeteler.size() ; i++){

            // Captured for the click listener; it equals this tab's child index in conSiteler.
            final int finalI = i ;

            View viewItemGazete = inflaterGenel.inflate(R.layout.item_gazete , null) ;

            FrameLayout conGazete = viewItemGazete.findViewById(R.id.conGazete) ;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) conGazete.getLayoutParams();
            conGazete.setBackground(getResources().getDrawable(R.drawable.haberler_defult_border));

            ImageView imgLogo = viewItemGazete.findViewById(R.id.imgLogo) ;
            // Unselected tabs are dimmed to 30% opacity; the selected one is raised to 1.0.
            imgLogo.setAlpha(0.3f);

            // An empty logo skips Glide and leaves the image view without content.
            if (!arrayGazeteler.get(i).getLogo().isEmpty()){
                Glide.with(getActivity()).load(arrayGazeteler.get(i).getLogo()).into(imgLogo) ;
            }

            if (i==0){
                txtGazeteAdi.setText(arrayGazeteler.get(i).getAdi());
                params.setMargins((int) (20 * getContext().getResources().getDisplayMetrics().density), 0, 0, 0);
                conGazete.setLayoutParams(params);
                conGazete.setBackground(getResources().getDrawable(R.drawable.haberler_selected_border));
                imgLogo.setAlpha(1.0f);
            }

            if (i == (arrayGazeteler.size() - 1)){
                Log.d("asd" , "sağ boşluk");
                // Sağ kenar boşluğunu ayarla; a single tab keeps its first-tab left margin
                params.setMargins(i == 0 ? params.leftMargin : 0, 0, (int) (20 * getContext().getResources().getDisplayMetrics().density), 0);
                conGazete.setLayoutParams(params);
            }


            String finalAdi = arrayGazeteler.get(i).getAdi() ;
            conGazete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GazetelerTiklandi(finalI , finalAdi) ;
                }
            });

            conSiteler.addView(viewItemGazete);

        }

    }


    /**
     * Switches the selected tab: every tab is reset to the default border and 30% opacity, then
     * the tab at pos is highlighted, the name label is set and its news is shown.
     * MainActivity.ReklamKontrol runs first on every click.
     */
    void GazetelerTiklandi( int pos , String adi ){

        // Reklam kontrolü yap
        MainActivity.ReklamKontrol();

        for (int i=0 ; i<arrayGazeteler.size() ; i++){
            // Relies on child i matching arrayGazeteler entry i, as GazetelerListele builds them.
            View viewItem = conSiteler.getChildAt(i) ;
            FrameLayout conGazete = viewItem.findViewById(R.id.conGazete) ;
            conGazete.setBackground(getResources().getDrawable(R.drawable.haberler_defult_border));

            ImageView imgLogo = viewItem.findViewById(R.id.imgLogo) ;
            imgLogo.setAlpha(0.3f);
        }

        View viewItem = conSiteler.getChildAt(pos) ;
        FrameLayout conGazete = viewItem.findViewById(R.id.conGazete) ;
        conGazete.setBackground(getResources().getDrawable(R.drawable.haberler_selected_border));

        ImageView imgLogo = viewItem.findViewById(R.id.imgLogo) ;
        imgLogo.setAlpha(1.0f);

        txtGazeteAdi.setText(adi);

        VeriIsleQuery(pos);
    }

    /**
     * Copies the selected source's news into sonList, which is typed Object. The list instance is
     * reused, so the adapter and ReklamManager both work on the same list; a source with no news
     * detaches the adapter.
     */
    void VeriIsleQuery( int index ){
        // Clearing in place rather than creating a new list keeps the instance the current adapter
        // already holds.
        sonList.clear();

        ArrayList<ModelHaberItem> haberler = arrayGazeteler.get(index).getHaberler() ;
        for (int i=0 ; i<haberler.size() ; i++){
            sonList.add(haberler.get(i)) ;
        }

        if (sonList.size() > 0){
            // Reklam yöneticisini oluştur
            reklamManager = new ReklamManager(getContext(), recyclerView, sonList);
            // Runs before the adapter is created, so any change it makes to sonList is already
            // present when the adapter first reads it.
            reklamManager.addBannerAds();

            RecyclerViewAdapterHaberler rv = new RecyclerViewAdapterHaberler( getContext() , sonList);
            recyclerView.setAdapter(rv);
            // A new adapter and layout manager are set on every switch, so the list starts from
            // the top.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            // Scroll dinleyicisini ekle
            reklamManager.setupScrollListener();

            // Başlangıçta görünür reklamları kontrol et
            reklamManager.checkVisibleAdsAndLoad();
        }else {
            // The old adapter holds the emptied list, so it goes too.
            recyclerView.setAdapter(null);
        }

    }


    /**
     * Fetches the whole response body as one string. Lines are joined without their terminators,
     * which JSON tolerates. Each of connecting and reading may take up to 10 seconds. Any failure
     * logs the error and yields "", which VeriIsler fails to parse.
     */
    public class BWorker extends AsyncTask<String, String, String>{
        @Override
        protected String doInBackground(String... params) {
            String found = "";
            try{

                URL url = new URL(anaLink);
                URLConnection connection = url.openConnection();
                // These request headers are sent with every fetch.
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                connection.setRequestProperty("X-XmlAX", "x-http");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();
                // Try-with-resources closes the stream even when a read fails midway.
                try (InputStream inputStream = connection.getInputStream()) {
                    // No charset is named, so the platform default applies, which is UTF-8 on
                    // Android.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder buffer = new StringBuilder();
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    found = buffer.toString();
                }
            }
            catch (Exception e){
                Log.d("hata" , e.toString());
                found = "";
            }
            return found;
        }
        @Override
        protected void onPostExecute(String sonuc) {
            super.onPostExecute(sonuc);
            // A fragment that was left meanwhile is not updated; it loads again when shown.
            if (isAdded()) {
                VeriIsler(sonuc);
            }
        }
    }



    /**
     * Hides the soft keyboard for the window holding root. Any exception is swallowed, including
     * the NullPointerException when root has not been inflated yet.
     */
    public void RemovePhoneKeypad(){
        try {
            InputMethodManager inputManager = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder binder = root.getWindowToken();
            inputManager.hideSoftInputFromWindow(binder,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e){
        }
    }

    /**
     * Returns true for every item without acting on it, so each selection is reported as handled
     * here; refresh works through its own listener.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        return true;
    }


}
