/*
 * Two-way money converter for the rates of a single bank. KodStart downloads the banks JSON on an
 * AsyncTask; on the UI thread VeriIsler takes the bankaIndex entry, fills kurArray with Turkish
 * lira first and the bank's rates after it, then binds the views and wires two spinners and two
 * amount fields. Typing in either field, changing a spinner or switching buy/sell recomputes the
 * other field from the chosen rate column. Because each field writes into the other, a
 * recomputation first detaches the other field's TextWatcher and re-attaches it afterwards, with
 * twUp and twDown recording what is attached.
 */
package com.zalmenia.altinfiyatlari.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmenia.altinfiyatlari.MainActivity;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.adapters.SpinerItemAdapter;
import com.zalmenia.altinfiyatlari.enums.EnumHesaplaAlisSatis;
import com.zalmenia.altinfiyatlari.enums.EnumHesaplaUpDown;
import com.zalmenia.altinfiyatlari.enums.EnumHesaplamaTip;
import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;
import com.zalmenia.altinfiyatlari.models.ModelGenel;
import com.zalmenia.altinfiyatlari.models.ModelItemSpinner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;

public class CeviriciKodBanka {
    View root;
    Spinner spin,spinDown;
    /**
     * Spinner rows built from kurArray in the same order, so a spinner position is also a kurArray
     * index.
     */
    private ArrayList<ModelItemSpinner> kurListe;
    /**
     * Chooses whether rates come from the sell or the buy column; KodStart sets it to Satis.
     */
    EnumHesaplaAlisSatis alisSatis;
    ImageView imgBtnAlis, imgBtnSatis, imgUp, imgDown, imgReverse;
    TextView nameUp, nameDown;
    EditText inputUp, inputDown;
    /**
     * The watcher currently attached to each field, or null when detached; the spinner listeners
     * check this before re-attaching.
     */
    TextWatcher twUp, twDown;
    LinearLayout btnConAlis,btnConSatis, con_up_button, con_down_button;
    Context nContext;
    private SpinerItemAdapter mAdapter,mAdapterDown;

    String kur;
    /**
     * kurId is the position, within the bank's "data" array, of the entry whose code equals kur;
     * bankaIndex picks the bank in the downloaded array.
     */
    int kurId = 0,bankaIndex;
    /**
     * Index 0 is the fixed lira entry, so bank entry i sits at position i+1.
     */
    ArrayList<ModelGenel> kurArray;
    /**
     * When Bitcoin, results get five decimals instead of two and the buy button is hidden.
     */
    EnumHesaplamaTip hesaplaTip;
    StringIslemleri si;
    /**
     * Positions selected in the top and bottom spinners, used directly as kurArray indexes by the
     * rate getters.
     */
    int upId,downId;
    String startKod;

    /**
     * Only stores its arguments; nothing loads until KodStart is called.
     */
    public CeviriciKodBanka(View _root,Context _con,int bankaIndex,String kur) {
        this.nContext = _con;
        this.root = _root;
        this.bankaIndex = bankaIndex;
        this.kur = kur;

    }

    /**
     * Resets the rate list and selects sell rates before the download starts; views are looked up
     * and wired only when the result arrives.
     */
    public void KodStart()
    {
        kurArray = new ArrayList<>();

        alisSatis = EnumHesaplaAlisSatis.Satis;

        si = new StringIslemleri(nContext);

        new BWorker().execute();
    }

    /**
     * Looks up every widget field; VeriIsler runs it before StartHesapla, which uses these fields.
     */
    void AlisSatisayarla()
    {
        btnConAlis = root.findViewById(R.id.btnConAlis);
        btnConSatis = root.findViewById(R.id.btnConSatis);

        imgBtnAlis = root.findViewById(R.id.imgBtnAlis);
        imgBtnSatis = root.findViewById(R.id.imgBtnSatis);

        imgUp = root.findViewById(R.id.imgUp);
        nameUp = root.findViewById(R.id.nameUp);
        imgDown = root.findViewById(R.id.imgDown);
        nameDown = root.findViewById(R.id.nameDown);

        inputUp = root.findViewById(R.id.inputUp);
        inputDown = root.findViewById(R.id.inputDown);

        con_up_button = root.findViewById(R.id.con_up_button);
        con_down_button = root.findViewById(R.id.con_down_button);

        imgReverse = root.findViewById(R.id.imgReverse);

    }

    /**
     * Only the buy button is hidden for Bitcoin, leaving sell as the sole choice.
     */
    void AlisSatisShowHide()
    {
        if(hesaplaTip == EnumHesaplamaTip.Bitcoin)
        {
            btnConAlis.setVisibility(View.GONE);
        }
        else
        {
            btnConAlis.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any exception stops the remaining setup and is only logged, so a failure part way leaves the
     * later listeners unset.
     */
    void StartHesapla()
    {
        try {
            Log.d("asd", "StartHesapla girdi");
            kurListe = new ArrayList<>();

            for (int i = 0; i < kurArray.size(); i++)
            {
                String _name = kurArray.get(i).getAdi();
                kurListe.add(new ModelItemSpinner(_name, si.BankaIconlari(kurArray.get(i).getKod())));
            }

            spin = root.findViewById(R.id.spinner);
            spinDown = root.findViewById(R.id.spinnerDown);

            // Both adapters share kurListe, so the two spinners list the same entries in kurArray
            // order.
            mAdapter = new SpinerItemAdapter(nContext, kurListe);
            mAdapterDown = new SpinerItemAdapter(nContext, kurListe);

            spin.setAdapter(mAdapter);
            spinDown.setAdapter(mAdapterDown);
            // The default pair is lira on top and the first bank entry below; VeriIsler later
            // moves the bottom to kur.
            spinDown.setSelection(1);

            // Set by hand to match the initial selections, since the selection listeners are
            // attached only afterwards.
            upId = 0;
            downId = 1;

            // A new top currency recomputes the bottom amount from the top one.
            spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Up Seçimini yakala
                    Log.d("asd", "spin secildi");
                    upId = position;
                    SpinnerSecidiTextGoster(position,EnumHesaplaUpDown.Up);
                    // As with the buy and sell buttons, the down watcher is off while the result
                    // is written, so it does not bounce back into the typed amount. It is put
                    // back only if it was on; a swap selects with both watchers off.
                    boolean downBagli = twDown != null;
                    InputDownEventSil();
                    Hesapla(EnumHesaplaUpDown.Up);
                    if (downBagli) InputDownEventEkle();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            // A new bottom currency recomputes the top amount from the bottom one, with the up
            // watcher off while the top field is written.
            spinDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Down Seçimini yakala
                    downId = position;
                    SpinnerSecidiTextGoster(position,EnumHesaplaUpDown.Down);
                    boolean upBagli = twUp != null;
                    InputUpEventSil();
                    Hesapla(EnumHesaplaUpDown.Down);
                    if (upBagli) InputUpEventEkle();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            // Tapping the whole row opens the spinner's list.
            con_up_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    spin.performClick();
                }
            });
            con_down_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    spinDown.performClick();
                }
            });

            btnConAlis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgBtnAlis.setImageResource(R.drawable.ic_check_active);
                    imgBtnSatis.setImageResource(R.drawable.ic_check_pass);
                    alisSatis = EnumHesaplaAlisSatis.Alis;
                    // Detaching the down watcher keeps Hesapla's write into inputDown from
                    // recomputing the top field.
                    InputDownEventSil();
                    Hesapla(EnumHesaplaUpDown.Up);
                    InputDownEventEkle();
                }
            });
            btnConSatis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgBtnAlis.setImageResource(R.drawable.ic_check_pass);
                    imgBtnSatis.setImageResource(R.drawable.ic_check_active);
                    alisSatis = EnumHesaplaAlisSatis.Satis;
                    InputDownEventSil();
                    Hesapla(EnumHesaplaUpDown.Up);
                    InputDownEventEkle();
                }
            });

            // Attached last, so none of the setup above triggers a recomputation.
            InputUpEventEkle();
            InputDownEventEkle();

            imgReverse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KurReverse();
                }
            });
        }
        catch (Exception e)
        {
            Log.d("asd_hata","StartHesapla");
        }
    }

    /**
     * Swapping top and bottom keeps the amount typed on top and recomputes the bottom with the
     * reversed pair.
     */
    void KurReverse()
    {
        int tutucu = downId;
        downId = upId;
        upId = tutucu;

        // Both watchers are off while the selections change, and the down watcher returns only
        // after Hesapla has written the bottom field, so that write does not feed back into the
        // top.
        InputDownEventSil();
        InputUpEventSil();


        spin.setSelection(upId);
        spinDown.setSelection(downId);

        InputUpEventEkle();
        Hesapla(EnumHesaplaUpDown.Up);
        InputDownEventEkle();


    }

    void InputUpEventEkle()
    {
        // Editing the top field detaches the down watcher before the change, recomputes the bottom
        // during it and re-attaches it after. Each call makes a new watcher and overwrites twUp,
        // so it should follow InputUpEventSil; a second add without a remove would leave the
        // earlier watcher attached and out of reach of twUp.
        twUp = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                InputDownEventSil();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Hesapla(EnumHesaplaUpDown.Up);
            }

            @Override
            public void afterTextChanged(Editable s) {
                InputDownEventEkle();
            }
        };
        inputUp.addTextChangedListener(twUp);
    }
    void InputDownEventEkle()
    {
        // Mirror of the top watcher: editing the bottom field detaches the top watcher, recomputes
        // the top, then re-attaches it.
        twDown = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                InputUpEventSil();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Hesapla(EnumHesaplaUpDown.Down);
            }

            @Override
            public void afterTextChanged(Editable s) {
                InputUpEventEkle();
            }
        };
        inputDown.addTextChangedListener(twDown);
    }

    // A removed watcher is forgotten, so null means the field has none
    void InputUpEventSil()
    {
        inputUp.removeTextChangedListener(twUp);
        twUp = null;
    }
    void InputDownEventSil()
    {
        inputDown.removeTextChangedListener(twDown);
        twDown = null;
    }

    /**
     * In the Up direction, bottom = top amount × top rate ÷ bottom rate; Down is the reverse.
     * Example with sell rates: 100 lira (rate 1) into a currency selling at "32,50" gives 100 × 1
     * ÷ 32.5 = 3.0769…, shown as "3.08".
     */
    void Hesapla(EnumHesaplaUpDown guncelDurum)
    {
        double _upKur = GetUpKurDiziden();
        double _downKur = GetDownKurDiziden();

        double valueUp = 0;
        double valueDown = 0;

        // Each field is parsed on its own, and one that fails stays at 0. A down rate of 0 makes
        // the result Infinity or NaN.
        try {
            // A comma becomes a point, so "12,5" parses as 12.5.
            valueUp = Double.parseDouble(inputUp.getText().toString().replace(",","."));
        }
        catch (Exception e)
        {

        }
        try {
            valueDown = Double.parseDouble(inputDown.getText().toString().replace(",","."));
        }
        catch (Exception e)
        {

        }

        if(guncelDurum == EnumHesaplaUpDown.Up)
        {
            double snc  = valueUp * _upKur / _downKur;

            if(hesaplaTip == EnumHesaplamaTip.Bitcoin)
            {
                // The # digits drop trailing zeros, so 2.50 prints as "2.5". DecimalFormat uses
                // the default locale's separator, which the replace turns back into a point so
                // this method can parse the field again.
                NumberFormat formatter = new DecimalFormat("##.#####");
                inputDown.setText(formatter.format(snc).replace(",","."));
            }
            else
            {
                NumberFormat formatter = new DecimalFormat("##.##");
                inputDown.setText(formatter.format(snc).replace(",","."));
            }

        }
        else if(guncelDurum == EnumHesaplaUpDown.Down)
        {

            // A top rate of 0 here likewise gives Infinity or NaN.
            double snc  = valueDown * _downKur / _upKur;

            if(hesaplaTip == EnumHesaplamaTip.Bitcoin)
            {
                NumberFormat formatter = new DecimalFormat("##.#####");
                inputUp.setText(formatter.format(snc).replace(",","."));
            }
            else
            {
                NumberFormat formatter = new DecimalFormat("##.##");
                inputUp.setText(formatter.format(snc).replace(",","."));
            }
        }
    }

    /**
     * Reads kurArray[upId] in the current buy or sell column. An out-of-range index or a missing
     * or unparseable rate gives 0, while the lira entry gives 1.
     */
    double GetUpKurDiziden()
    {

        double _deger = 0;

        try {
            ModelGenel ma = kurArray.get(upId);
            if (alisSatis == EnumHesaplaAlisSatis.Satis) {
                _deger = Double.parseDouble(ma.getSatis().replace(",", "."));
            } else if (alisSatis == EnumHesaplaAlisSatis.Alis) {
                _deger = Double.parseDouble(ma.getAlis().replace(",", "."));
            }
        }
        catch (Exception e)
        {

        }

        return _deger;
    }
    /**
     * Same as GetUpKurDiziden, for the bottom spinner's downId.
     */
    double GetDownKurDiziden()
    {

        double _deger = 0;

        try {
            ModelGenel ma = kurArray.get(downId);
            if (alisSatis == EnumHesaplaAlisSatis.Satis) {
                _deger = Double.parseDouble(ma.getSatis().replace(",", "."));
            } else if (alisSatis == EnumHesaplaAlisSatis.Alis) {
                _deger = Double.parseDouble(ma.getAlis().replace(",", "."));
            }
        }
        catch (Exception e)
        {

        }

        return _deger;
    }

    /**
     * id must be a valid kurArray index; the icon comes from the same code lookup used for the
     * spinner rows.
     */
    void SpinnerSecidiTextGoster(int id, EnumHesaplaUpDown ud)
    {
        Log.d("asd", "SpinnerSecidiTextGoster");
        if(ud == EnumHesaplaUpDown.Up) {
            nameUp.setText(kurArray.get(id).getAdi());
            imgUp.setImageResource(si.BankaIconlari(kurArray.get(id).getKod()));
        }
        else if(ud == EnumHesaplaUpDown.Down)
        {
            nameDown.setText(kurArray.get(id).getAdi());
            imgDown.setImageResource(si.BankaIconlari(kurArray.get(id).getKod()));
        }
    }

    /**
     * Expects a JSON array of banks, each with a "name" and a "data" array whose objects carry
     * code, name, buy and sell. An empty or malformed download throws inside the try, is logged,
     * and still ends with the loading view hidden.
     */
    void VeriIsler(String _data)
    {
        try
        {
            JSONArray obj = new JSONArray(_data);

            TextView txtBankaAdi = root.findViewById(R.id.txtBankaAdi);
            txtBankaAdi.setText(obj.getJSONObject(bankaIndex).getString("name"));

            JSONArray arr = obj.getJSONObject(bankaIndex).getJSONArray("data");

            // TL is the first entry with rate 1, so list indexes are shifted by one
            ModelGenel trModel = new ModelGenel();
            trModel.setKod("TRY");
            trModel.setAdi("Türk Lirası");
            trModel.setZaman("");
            trModel.setAlis("1");
            trModel.setSatis("1");
            trModel.setYuzde("");
            trModel.setYon(0);
            trModel.setListelemeTipi(EnumListelemeTipi.Altin);
            kurArray.add(trModel);

            for (int i = 0; i < arr.length(); i++) {

                ModelGenel item = new ModelGenel();
                item.setKod(arr.getJSONObject(i).getString("code"));
                item.setAdi(arr.getJSONObject(i).getString("name"));
                item.setZaman("");
                item.setAlis(arr.getJSONObject(i).getString("buy"));
                item.setSatis(arr.getJSONObject(i).getString("sell"));
                item.setYuzde("");
                item.setYon(0);
                item.setListelemeTipi(EnumListelemeTipi.Altin);

                // If several entries share kur, the last one wins; if none does, kurId stays 0.
                // Example: kur "USD" at data index 2 gives kurId 2, and the bottom spinner then
                // selects kurArray position 3.
                if(kur.equals(item.getKod()))
                {
                    kurId = i;
                }

                kurArray.add(item);
            }

            // Views must be found before StartHesapla wires them, and the bottom selection is set
            // only once the spinner has its adapter.
            AlisSatisayarla();
            StartHesapla();
            spinDown.setSelection(kurId+1);

        }
        catch (Exception e)
        {
            Log.d("asd_hata_VeriIsler",e.getMessage());
        }

        // Outside the try, so the loading view is hidden on success and on failure.
        View conLoading = root.findViewById(R.id.conLoading);
        conLoading.setVisibility(View.GONE);
    }

    /**
     * Returns the first index whose code equals startKod, or 0 when none does; a null startKod
     * throws.
     */
    int GetIndexDefultDeger()
    {
        for (int i = 0; i < kurArray.size(); i++) {
            if(startKod.equals(kurArray.get(i).getKod()))
            {
                return i;
            }
        }
        return 0;
    }

    /**
     * doInBackground runs off the UI thread and only fetches text; onPostExecute hands the result
     * to VeriIsler on the UI thread, where views may be touched.
     */
    public class BWorker extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... strings) {
            Log.d("asd-hesapla", MainActivity.ServerUrlBanks);

            String result = "";
            try
            {
                URL url = new URL(MainActivity.ServerUrlBanks);
                URLConnection connection = url.openConnection();

                connection.setRequestProperty("User-Agent",
                        "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                connection.setRequestProperty("X-XmlAX", "x-http");

                // Connecting and reading each give up after 10 seconds; any failure is logged and
                // the method returns "".
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);

                connection.connect();

                try (InputStream input = connection.getInputStream()) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));

                    StringBuilder buffer = new StringBuilder();
                    String line = null;
                    // readLine drops line breaks, so lines are joined with nothing between them,
                    // which leaves JSON unchanged.
                    while ((line = reader.readLine()) != null)
                        buffer.append(line);

                    result = buffer.toString();
                }

            }
            catch (Exception e)
            {
                Log.d("hata",e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String _data) {
            super.onPostExecute(_data);
            VeriIsler(_data);
        }
    }


}
