/*
 * Shows a price chart for one instrument, chosen from a list of instruments in one category.
 * onCreate reads "kod" and "tip" from the intent, builds the chart link and calls Start, which
 * fetches the full price list on a background task. VeriIsler keeps the part of the list that
 * matches tip in arrayItems, and StartSpinner fills the spinner from it. Selecting an item updates
 * the price labels, rebuilds the link from that item's code and starts BackroundWorkerChart; its
 * response is stored in hamData and drawn by GrafikData. The marker reads xValues to label the
 * highlighted point, and the period buttons change chartPeriod and restart the whole sequence.
 */
package com.zalmenia.altinfiyatlari.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmenia.altinfiyatlari.MainActivity;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.adapters.SpinerItemAdapter;
import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;
import com.zalmenia.altinfiyatlari.helper.PopupMenuItem;
import com.zalmenia.altinfiyatlari.helper.StringIslemleri;
import com.zalmenia.altinfiyatlari.models.ModelGenel;
import com.zalmenia.altinfiyatlari.models.ModelItemSpinner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityGrafikler extends AppCompatActivity {

    View root;
    /**
     * Code of the current item. It comes from the intent first and is replaced by
     * SecilenItemGoster on each selection. It feeds the chart link and is passed to the
     * calculation and alarm screens.
     */
    String kod ;

    /**
     * chartPeriod is one of "day", "week", "month" or "year", as set in this class; chartAktifLink
     * is derived from it and kod by ChartLinkOlustur.
     */
    String chartPeriod, chartAktifLink;
    /**
     * tip is the numeric category, compared against EnumListelemeTipi numeric types.
     * spinerSecilenId is the index in arrayItems whose code matched kod during the last parse,
     * used as the spinner's initial selection.
     */
    int tip, spinerSecilenId;
    FrameLayout btnGun, btnHafta, btnAy, btnYil;
    ImageView imgHesapla;
    Spinner spin;
    TextView txtKurAdi, txtAlis, txtSatis,txtAlisLabel;
    SpinerItemAdapter mAdapter;
    ArrayList<ModelItemSpinner> kurListe;
    StringIslemleri si;
    /**
     * Parsed items of the current category, in response order; spinner position i shows arrayItems
     * entry i.
     */
    ArrayList<ModelGenel> arrayItems;
    FrameLayout conLoading;
    private FirebaseAnalytics mFirebaseAnalytics;
    String ServerUrl;

    /**
     * Raw chart response: a JSON object keyed by timestamps in seconds, whose values carry the
     * price before the first "|".
     */
    String hamData = "";
    /**
     * Running maximum and minimum of the chart prices, reset to 0 by DegerleriSifirla and shown in
     * both label pairs.
     */
    float enYuksek ;
    float enDusuk ;

    public TextView txtEnYuksekAlt;
    public TextView txtEnDusukAlt;
    public TextView txtEnYuksekRight;
    public TextView txtEnDusukRight;
    public LineChart mChart;

    /**
     * Date labels for the x axis after reversal, so label i belongs to the entry at x i; the
     * marker reads it too.
     */
    ArrayList<String> xValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grafikler);
        root = findViewById(android.R.id.content).getRootView();
        si = new StringIslemleri(this);
        conLoading = root.findViewById(R.id.conLoading);
        ServerUrl = getResources().getString(R.string.server_url);

        FrameLayout btnGeri = findViewById(R.id.geri);
        btnGeri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without extras, kod stays null and tip keeps its default of 0; tip is unboxed from the
        // extra.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            kod = (String) extras.get("kod");
            tip = (int) extras.get("tip");
        }

        // Base chart setup; the no-data text shows until GrafikData sets data.
        mChart = findViewById(R.id.chart);
        mChart.setNoDataText("Grafik Yok veya Yükleniyor!");
        mChart.setNoDataTextColor(Color.BLACK);
        mChart.getAxisLeft().setDrawGridLines(false);
        mChart.getAxisRight().setDrawGridLines(false);
        mChart.getXAxis().setDrawGridLines(false);


        txtSatis = root.findViewById(R.id.txtSatis);
        txtAlis = root.findViewById(R.id.txtAlis);
        txtEnYuksekAlt = root.findViewById(R.id.txtEnYuksekAlt);
        txtEnDusukAlt = root.findViewById(R.id.txtEnDusukAlt);
        txtEnYuksekRight = root.findViewById(R.id.txtEnYuksekRight);
        txtEnDusukRight = root.findViewById(R.id.txtEnDusukRight);

        txtKurAdi = root.findViewById(R.id.txtKurAdi);
        txtAlisLabel = root.findViewById(R.id.txtAlisLabel);

        arrayItems = new ArrayList<>();

        ButonlarEventListener();

        imgHesapla = root.findViewById(R.id.imgHesapla);
        imgHesapla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityGrafikler.this, ActivityHesaplama.class);
                i.putExtra("tip", tip);
                i.putExtra("kod", kod);
                startActivity(i);
            }
        });

        FrameLayout btnYenile = findViewById(R.id.yenile);
        btnYenile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Start();
            }
        });

        // Month is the default period. The link is built here with the intent's kod so it exists
        // before the first load.
        chartPeriod = "month";

        ChartLinkOlustur();

        // Analytics is obtained before Start, and onResume checks it for null before logging.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A screen-view event is logged on every resume, not only on creation.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Grafikler");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ActivityGrafikler");

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } else {
            Log.e("ActivityGrafikler", "FirebaseAnalytics not initialized");
        }
    }

    /**
     * Shows the loading overlay and clears the chart and range labels before refetching the list.
     * VeriIsler hides the overlay again.
     */
    void Start() {
        conLoading.setVisibility(View.VISIBLE);
        DegerleriSifirla();
        arrayItems.clear();
        new BWorker().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_arama, menu);
        return true;
    }

    /**
     * Lets the superclass see the item, then reports it as not handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return false;
    }

    /**
     * Chooses which top-level key to read by tip, and hides the calculation button for Borsa,
     * Endex, Emita and Pariteler. If tip matches no category, jsonArray stays empty and the list
     * ends up empty. A parse error, including the empty string BWorker returns on failure, is
     * logged and StartSpinner is skipped, but the overlay is still hidden.
     */
    void VeriIsler(String _data) {
        try {
            Log.d("loglar_grafik", _data);

            JSONObject jsonObject = new JSONObject(_data);
            JSONArray jsonArray = new JSONArray();
            if (tip == EnumListelemeTipi.Altin.getNumericType()) {
                jsonArray = jsonObject.getJSONObject("goldPrices").getJSONArray("data");
                imgHesapla.setVisibility(View.VISIBLE);
            } else if (tip == EnumListelemeTipi.Doviz.getNumericType()) {
                jsonArray = jsonObject.getJSONObject("exchanges").getJSONArray("data");
                imgHesapla.setVisibility(View.VISIBLE);
            } else if (tip == EnumListelemeTipi.Borsa.getNumericType()) {
                jsonArray = jsonObject.getJSONObject("stockExchange").getJSONArray("data");
                imgHesapla.setVisibility(View.GONE);
            } else if (tip == EnumListelemeTipi.Bitcoin.getNumericType()) {
                jsonArray = jsonObject.getJSONObject("cryptoCoins").getJSONArray("data");
                imgHesapla.setVisibility(View.VISIBLE);
            } else if (tip == EnumListelemeTipi.Endex.getNumericType()) {
                jsonArray = jsonObject.getJSONObject("indecies").getJSONArray("data");
                imgHesapla.setVisibility(View.GONE);
            }else if (tip == EnumListelemeTipi.Emita.getNumericType()) {
                jsonArray = jsonObject.getJSONObject("commodities").getJSONArray("data");
                imgHesapla.setVisibility(View.GONE);
            }else if (tip == EnumListelemeTipi.Pariteler.getNumericType()) {
                jsonArray = jsonObject.getJSONObject("parities").getJSONArray("data");
                imgHesapla.setVisibility(View.GONE);
            }

            // Every element needs code, name, date, sell, status and statusDirection. A missing
            // key throws, which stops the loop with the items added so far and skips StartSpinner.
            for (int i = 0; i < jsonArray.length(); i++) {

                ModelGenel mg = new ModelGenel();
                mg.setKod(jsonArray.getJSONObject(i).getString("code"));
                mg.setAdi(jsonArray.getJSONObject(i).getString("name"));

                mg.setZaman(jsonArray.getJSONObject(i).getString("date"));
                mg.setSatis(jsonArray.getJSONObject(i).getString("sell"));

                mg.setYuzde(jsonArray.getJSONObject(i).getString("status"));
                mg.setYon(jsonArray.getJSONObject(i).getInt("statusDirection"));

                // A buy price is read only for Altin, Doviz, Emita and Pariteler; other categories
                // have no alis value.
                if (tip == EnumListelemeTipi.Altin.getNumericType()) {
                    mg.setListelemeTipi(EnumListelemeTipi.Altin);
                    mg.setAlis(jsonArray.getJSONObject(i).getString("buy"));
                } else if (tip == EnumListelemeTipi.Doviz.getNumericType()) {
                    mg.setListelemeTipi(EnumListelemeTipi.Doviz);
                    mg.setAlis(jsonArray.getJSONObject(i).getString("buy"));
                } else if (tip == EnumListelemeTipi.Borsa.getNumericType()) {
                    mg.setListelemeTipi(EnumListelemeTipi.Borsa);
                } else if (tip == EnumListelemeTipi.Bitcoin.getNumericType()) {
                    mg.setListelemeTipi(EnumListelemeTipi.Bitcoin);
                } else if (tip == EnumListelemeTipi.Endex.getNumericType()) {
                    mg.setListelemeTipi(EnumListelemeTipi.Endex);
                }else if (tip == EnumListelemeTipi.Emita.getNumericType()) {
                    mg.setListelemeTipi(EnumListelemeTipi.Emita);
                    mg.setAlis(jsonArray.getJSONObject(i).getString("buy"));
                }else if (tip == EnumListelemeTipi.Pariteler.getNumericType()) {
                    mg.setListelemeTipi(EnumListelemeTipi.Pariteler);
                    mg.setAlis(jsonArray.getJSONObject(i).getString("buy"));
                }


                // Records the index of the item whose code equals kod. If none matches,
                // spinerSecilenId keeps its earlier value, which is 0 on the first load.
                if (kod.equals(mg.getKod())) {
                    spinerSecilenId = i;
                }
                arrayItems.add(mg);
            }
            StartSpinner();

        } catch (Exception e) {
            Log.d("asd",e.getMessage());
        }
        conLoading.setVisibility(View.GONE);
    }

    /**
     * Builds one label-and-icon pair per arrayItems entry in the same order, so spinner positions
     * index arrayItems directly. Doviz and Bitcoin show "name - code", for example name "X" with
     * code "Y" gives "X - Y". Borsa and Endex show only the code, and the other categories show
     * the name. Any category not listed gets icon 0 and an empty label.
     */
    void StartSpinner() {

        kurListe =  new ArrayList<>();
        for (int i = 0; i < arrayItems.size(); i++) {


            int id;
            String adi = "";
            if (arrayItems.get(i).getListelemeTipi() == EnumListelemeTipi.Altin) {
                adi = arrayItems.get(i).getAdi();
                id = si.AltinIcon(arrayItems.get(i).getKod());
            } else if (arrayItems.get(i).getListelemeTipi() == EnumListelemeTipi.Doviz) {
                adi = arrayItems.get(i).getAdi() + " - " + arrayItems.get(i).getKod();
                id = si.DovizIconlari(arrayItems.get(i).getKod());
            } else if (arrayItems.get(i).getListelemeTipi() == EnumListelemeTipi.Bitcoin) {
                adi = arrayItems.get(i).getAdi() + " - " + arrayItems.get(i).getKod();
                id = si.BitcoinIconlari(arrayItems.get(i).getKod());
            } else if (arrayItems.get(i).getListelemeTipi() == EnumListelemeTipi.Borsa) {
                adi = arrayItems.get(i).getKod();
                id = si.BitcoinIconlari(arrayItems.get(i).getKod());
            } else if (arrayItems.get(i).getListelemeTipi() == EnumListelemeTipi.Endex) {
                adi = arrayItems.get(i).getKod();
                id = si.BitcoinIconlari(arrayItems.get(i).getKod());
            } else if (arrayItems.get(i).getListelemeTipi() == EnumListelemeTipi.Pariteler) {
                adi = arrayItems.get(i).getAdi();
                id = si.BitcoinIconlari(arrayItems.get(i).getKod());
            } else if (arrayItems.get(i).getListelemeTipi() == EnumListelemeTipi.Emita) {
                adi = arrayItems.get(i).getAdi();
                id = si.BitcoinIconlari(arrayItems.get(i).getKod());
            }else{
                id = 0;
            }

            kurListe.add(new ModelItemSpinner( adi,id));
        }

        // A new adapter and listener are attached on every load, replacing the previous ones.
        spin = root.findViewById(R.id.spin);
        mAdapter = new SpinerItemAdapter(this, kurListe);
        spin.setAdapter(mAdapter);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                SecilenItemGoster(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Selecting the matched item lets the listener call SecilenItemGoster, which loads the
        // chart for it.
        spin.setSelection(spinerSecilenId);

        // Tapping the name label opens the spinner's dropdown.
        txtKurAdi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin.performClick();
            }
        });
    }

    /**
     * pos comes from the spinner and indexes arrayItems. kod is replaced first because
     * ChartLinkOlustur below reads it. Borsa, Bitcoin and Endex show only the sell price, and the
     * buy label is hidden.
     */
    void SecilenItemGoster(int pos) {
        final ModelGenel mi = arrayItems.get(pos);

        kod = mi.getKod();
        txtKurAdi.setText(mi.getAdi());
        if(mi.getListelemeTipi() == EnumListelemeTipi.Borsa || mi.getListelemeTipi() == EnumListelemeTipi.Bitcoin || mi.getListelemeTipi() == EnumListelemeTipi.Endex){
            txtAlis.setVisibility(View.GONE);
            txtAlisLabel.setVisibility(View.GONE);
            txtSatis.setText(mi.getSatis());

        }else{
            txtAlis.setVisibility(View.VISIBLE);
            txtAlisLabel.setVisibility(View.VISIBLE);
            txtAlis.setText(mi.getAlis());
            txtSatis.setText(mi.getSatis());
        }

        // The order matters: the link must include the new kod before the chart worker reads it,
        // and the old chart is cleared so it doesn't show during the fetch.
        ChartLinkOlustur();
        DegerleriSifirla();
        new BackroundWorkerChart().execute();


        // The alarm button is shown only after an item is selected. Its extras come from mi and
        // from kod as they stand at click time.
        FrameLayout imgAlarmEkle = findViewById(R.id.alarm);
        imgAlarmEkle.setVisibility(View.VISIBLE);
        imgAlarmEkle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityGrafikler.this, ActivityAlarmEkle.class);
                i.putExtra("kod", kod);
                i.putExtra("adi", mi.getAdi());
                i.putExtra("satis", mi.getSatis());
                i.putExtra("kategori", PopupMenuItem.AlarmTipBul(tip));
                startActivity(i);
            }
        });

    }

    /**
     * Parses hamData and draws it. Each key is a timestamp in seconds and each value a string
     * whose text before the first "|" is the price; for example "12.5|..." gives 12.5. A key of 60
     * becomes 60000 ms for the date label.
     */
    public void GrafikData() {

        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setGridBackgroundColor(ContextCompat.getColor(this,R.color.koyu_2));
        mChart.setBackgroundColor(ContextCompat.getColor(this,R.color.koyu_2));
        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(false);
        mChart.setBorderColor(ContextCompat.getColor(this,R.color.chart_line_color));
        mChart.getAxisRight().setTextColor(ContextCompat.getColor(this,R.color.chart_line_color));

        ArrayList<Entry> values = new ArrayList<Entry>();

        // The range is reset here as well, so repeated draws don't carry over old extremes.
        enDusuk = enYuksek = 0;
        try {
            JSONObject jsonObject = new JSONObject(hamData);
            xValues = new ArrayList<>();
            int count = 0;
            boolean isFirst = true;
            Iterator<String> iter = jsonObject.keys();

            // An empty object draws nothing, leaving the chart as DegerleriSifirla cleared it.
            if (jsonObject.length() > 0) {
                while (iter.hasNext()) {
                    try {
                        String key = iter.next();
                        String value = jsonObject.get(key).toString();

                        // A value without "|" makes indexOf return -1 and substring throw. The
                        // catch below then skips that key without advancing count, so x values
                        // stay consecutive.
                        String ckisim = value.substring(0, value.indexOf("|"));

                        values.add(new Entry(count, Float.parseFloat(ckisim)));

                        long timestampInMilli = Long.parseLong(key) * 1000;
                        String format = "dd/MM/yyyy";
                        // The day period adds hour and minute to the label, since its points fall
                        // within shorter spans.
                        if (chartPeriod.equals("day")) {
                            format = "dd/MM/yyyy HH:mm";
                        }
                        CharSequence date = DateFormat.format(format, new Date(timestampInMilli));

                        xValues.add(date.toString());
                        count++;


                        // The first valid price seeds enDusuk so the minimum doesn't stay at 0,
                        // while enYuksek starts at 0. For prices 5, 3 and 8, enDusuk goes 5 then 3
                        // and enYuksek goes 5 then 8.
                        try {

                            if (isFirst) {
                                enDusuk = Float.parseFloat(ckisim);
                                isFirst = false;
                            }

                            EndusukEnyuksek(Float.parseFloat(ckisim));

                        } catch (Exception ex) {
                            Log.d("asd hat",ex.toString());
                        }

                    } catch (Exception ex) {
                        Log.d("asd hat",ex.toString());
                    }
                }

                // The labels are reversed to match the order of values2 built below.
                Collections.reverse(xValues);
                // create a dataset and give it a type
                ArrayList<Entry> values2 = new ArrayList<Entry>();
                int x = 0;

                // Rebuilds the series newest-first with x starting at 0, so each entry's x is the
                // index of its date label in xValues. For three points A, B, C at x 0, 1, 2, values2
                // holds C at x 0, B at x 1 and A at x 2.
                for (int i = values.size() - 1; i > -1; i--) {
                    values2.add(new Entry(x++, values.get(i).getY()));
                }

                // The bottom and right label pairs show the same maximum and minimum.
                txtEnYuksekAlt.setText(String.valueOf(enYuksek));
                txtEnDusukAlt.setText(String.valueOf(enDusuk));
                txtEnYuksekRight.setText(String.valueOf(enYuksek));
                txtEnDusukRight.setText(String.valueOf(enDusuk));

                final XAxis xaxis = mChart.getXAxis();
                xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xaxis.setTypeface(ResourcesCompat.getFont(this, R.font.regular));
                xaxis.setLabelCount(3);
                // IndexAxisValueFormatter turns each x index into the label at that position in
                // xValues.
                xaxis.setValueFormatter(new IndexAxisValueFormatter(xValues));
                xaxis.setTextColor(ContextCompat.getColor(this,R.color.subtitle_text_color));
                xaxis.setDrawGridLines(false);
                xaxis.setDrawAxisLine(false);

                // The left axis is disabled because the data set is bound to the right axis below.
                mChart.getAxisLeft().setEnabled(false);

                LineDataSet lineDataSet = new LineDataSet(values2, null);
                lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                lineDataSet.setDrawCircles(false);
                lineDataSet.setDrawValues(false);
                // The fill is fully opaque and uses the chart's background color.
                lineDataSet.setFillAlpha(255);
                lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
                lineDataSet.setDrawFilled(true);
                lineDataSet.setLineWidth(getResources().getDimension(R.dimen.chart_line_widht));
                lineDataSet.setFillColor(ContextCompat.getColor(this,R.color.koyu_2));
                lineDataSet.setColor(ContextCompat.getColor(this,R.color.hmenu_slider_bg1));
                lineDataSet.setDrawHighlightIndicators(false);
                lineDataSet.setDrawHorizontalHighlightIndicator(false);
                lineDataSet.setDrawVerticalHighlightIndicator(false);


                // create a data object with the datasets
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(lineDataSet);
                LineData data = new LineData(dataSets);


                // The marker writes the selected price and date both into its own layout and into
                // text views of the activity's root.
                MyMarkerView mv = new MyMarkerView(ActivityGrafikler.this, R.layout.custom_marker, root);
                mChart.setMarker(mv);

                // A dashed white limit line at 0 is added to the right axis, and DegerleriSifirla
                // removes it before the next draw so lines don't accumulate.
                LimitLine t = new LimitLine(0);
                t.setLabel(String.valueOf(0f));
                t.setLineColor(ContextCompat.getColor(ActivityGrafikler.this,R.color.white));
                t.enableDashedLine(5f, 5f, 0f);
                t.setTextColor(ContextCompat.getColor(ActivityGrafikler.this,R.color.white));
                mChart.getAxisRight().addLimitLine(t);

                mChart.getAxisRight().setEnabled(false);


                mChart.setTouchEnabled(true);
                mChart.setData(data);

                // The bottom offset leaves room for the x-axis labels; getDimension already gives
                // pixels.
                int bottom = (int) getResources().getDimension(R.dimen.chart_alt_label_bosluk);
                mChart.setViewPortOffsets(0, 0, 0, bottom);

                // Moves the viewport to x 0, where the first entry of values2 sits.
                mChart.moveViewTo(0, 0, YAxis.AxisDependency.RIGHT);
                mChart.invalidate();

                // Integer division happens before the float conversion; 7 points give 3, so the
                // marker starts on a middle point of data set 0.
                float ortaXDegeri = values2.size() / 2;
                Highlight highlight1 = new Highlight(ortaXDegeri, 20f, 0);
                mChart.highlightValues(new Highlight[]{highlight1});

            }

        } catch (Exception e) {
            Log.d("asd hata",e.getMessage());
        }

    }

    /**
     * Raises enYuksek or lowers enDusuk when deger passes them. It relies on enDusuk having been
     * seeded with the first price.
     */
    public void EndusukEnyuksek(float deger) {
        if (deger > enYuksek) {

            enYuksek = deger;
        }

        if (deger < enDusuk) {
            enDusuk = deger;
        }
    }

    /**
     * Clears the range, its labels, the chart data and the right-axis limit lines. It runs before
     * each fetch so a stale chart isn't shown while the new one loads.
     */
    public void DegerleriSifirla() {
        enDusuk = 0;
        enYuksek = 0;
        txtEnYuksekAlt.setText("");
        txtEnDusukAlt.setText("");
        txtEnYuksekRight.setText("");
        txtEnDusukRight.setText("");

        mChart.clear();
        mChart.getAxisRight().removeAllLimitLines();
        mChart.invalidate();
    }

    void ChartLinkOlustur() {
        // The chart URL is built only from the period and the current code. It must be rebuilt
        // whenever kod or chartPeriod changes, before BackroundWorkerChart runs.
        chartAktifLink = ServerUrl + "charts?mode=" + chartPeriod + "&code=" + kod;
        Log.d("loglar_",chartAktifLink);
    }

    /**
     * Fetches the full list from MainActivity.ServerUrl, not from this activity's ServerUrl field.
     * It returns an empty string on any failure, and onPostExecute hands the result to VeriIsler
     * on the main thread.
     */
    public class BWorker extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... params) {
            String readStream = "";
            try {
                URL url = new URL(MainActivity.ServerUrl);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setRequestProperty("User-Agent",
                        "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");

                urlConnection.setRequestProperty("X-XmlAX", "x-http");
                // Connect and read each time out after 10 seconds; a timeout ends in the catch.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.connect();

                try (InputStream is = urlConnection.getInputStream()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String inputLine = "";
                    // Lines are joined without separators, which leaves a JSON body unchanged in
                    // meaning.
                    while ((inputLine = reader.readLine()) != null)
                        sb.append(inputLine);

                    readStream = sb.toString();
                }


            } catch (Exception e) {
                readStream = "";
                Log.d("hata", e.toString());
            }
            return readStream;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            VeriIsler(s);
        }
    }

    /**
     * Reads chartAktifLink when it runs, so the link must already be current. When the request
     * fails, the returned link isn't valid JSON, GrafikData logs the parse error, and the chart
     * stays cleared.
     */
    public class BackroundWorkerChart extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.d("loglar_",chartAktifLink);
            // on failure the link itself is returned
            String gelen = chartAktifLink;
            try {
                URL url = new URL(chartAktifLink);

                URLConnection urlConnection = url.openConnection();
                urlConnection.setRequestProperty("User-Agent",
                        "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");

                urlConnection.setRequestProperty("X-XmlAX", "x-http");
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.connect();
                try (InputStream is = urlConnection.getInputStream()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                    StringBuilder sb = new StringBuilder();
                    String inputLine = "";
                    while ((inputLine = reader.readLine()) != null)
                        sb.append(inputLine);

                    gelen = sb.toString();
                }
            } catch (Exception e) {
                Log.d("hata", e.toString());
            }
            return gelen;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("loglar_grafik", s);
            // The response is stored before drawing because GrafikData reads it from hamData.
            hamData = s;
            GrafikData();
        }
    }

    /**
     * A popup over the highlighted point that shows its price and date label.
     */
    public class MyMarkerView extends MarkerView {

        private TextView tvContent;
        private TextView tvContentData;

        private TextView txtSecilenData;
        private TextView txtSecilenTarih;

        public MyMarkerView(Context context, int layoutResource,View root) {
            super(context, layoutResource);
            // find your layout components
            tvContent = findViewById(R.id.tvContent);
            tvContentData = findViewById(R.id.tvContentData);

            txtSecilenData = root.findViewById(R.id.txtSecilenData);
            txtSecilenTarih = root.findViewById(R.id.txtSecilenTarih);
        }

        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            try {
                // The entry's x is used as an index into xValues; an index out of range is
                // swallowed by the catch, leaving the texts unchanged.
                String secilenData = "" + e.getY();
                String secilenTarih = xValues.get((int)e.getX());

                tvContent.setText(secilenData);
                tvContentData.setText(secilenTarih);
                txtSecilenData.setText(secilenData);
                txtSecilenTarih.setText(secilenTarih);
            } catch (Exception ex) {

            }

            // The superclass is called after the texts are set so the marker is measured with the
            // new content.
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // The offset is computed once from the first measured size; it centers the marker
            // horizontally and places it above the point.
            if (mOffset == null) {
                mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
            }

            return mOffset;
        }

        private MPPointF mOffset;

    }

    /**
     * Each period button sets chartPeriod, highlights itself and rebuilds the link. It then
     * reloads through Start, which re-fetches the list as well as the chart.
     */
    void ButonlarEventListener(){
        btnGun = root.findViewById(R.id.btnGun);
        btnGun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chartPeriod = "day";

                Butonlar(btnGun);
                ChartLinkOlustur();
                Start();
            }
        });

        btnHafta = root.findViewById(R.id.btnHafta);
        btnHafta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chartPeriod = "week";

                Butonlar(btnHafta);
                ChartLinkOlustur();
                Start();
            }
        });

        btnAy = root.findViewById(R.id.btnAy);
        btnAy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chartPeriod = "month";

                Butonlar(btnAy);
                ChartLinkOlustur();
                Start();
            }
        });

        btnYil = root.findViewById(R.id.btnYil);
        btnYil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chartPeriod = "year";

                Butonlar(btnYil);
                ChartLinkOlustur();
                Start();
            }
        });
    }

    /**
     * Resets all four period buttons to a transparent background and the default text color, then
     * highlights the chosen one. Each button's first child must be a TextView for the casts to
     * work.
     */
    void Butonlar(FrameLayout secilen) {
        btnGun.setBackgroundColor(Color.TRANSPARENT);
        ((TextView) btnGun.getChildAt(0)).setTextColor(getResources().getColor(R.color.chart_btn_text_color));
        btnHafta.setBackgroundColor(Color.TRANSPARENT);
        ((TextView) btnHafta.getChildAt(0)).setTextColor(getResources().getColor(R.color.chart_btn_text_color));
        btnAy.setBackgroundColor(Color.TRANSPARENT);
        ((TextView) btnAy.getChildAt(0)).setTextColor(getResources().getColor(R.color.chart_btn_text_color));
        btnYil.setBackgroundColor(Color.TRANSPARENT);
        ((TextView) btnYil.getChildAt(0)).setTextColor(getResources().getColor(R.color.chart_btn_text_color));

        secilen.setBackground(ContextCompat.getDrawable(this, R.drawable.chart_selected_btn));
        ((TextView) secilen.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
    }
}
