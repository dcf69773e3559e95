/*
 * Runs a two-field converter for gold, currency and crypto rates. KodStart fetches one JSON feed
 * in a background AsyncTask, and VeriIsler fills three lists from it, each led by a base entry
 * with rate 1, then binds the views, wires the tabs and builds the spinners. The selected tab sets
 * hesaplaTip, which picks the list that the spinners, labels and rate lookups all index with upId
 * and downId. Typing in either field converts through the two entries' rates into the other field,
 * with text watchers detached and reattached around each write so the fields don't feed each
 * other.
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

import com.google.android.material.tabs.TabLayout;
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
import org.json.JSONObject;

public class CeviriciKod {

    Context nContext;
    View root;

    /**
     * Leaves hesaplaTip and startKod null, so KodStart falls back to the gold tab.
     */
    public CeviriciKod(View root, Context nContext)
    {
        this.nContext=nContext;
        this.root=root;
    }

    /**
     * Maps the listing type to a calculation type; a startTip matching none of the three leaves
     * hesaplaTip null, and KodStart then falls back to gold. startKod is the code that VeriIsler
     * later looks up to preselect the lower spinner.
     */
    public CeviriciKod(View root, Context nContext,int startTip,String startKod)
    {
        this.nContext=nContext;
        this.root=root;
        this.startTip=startTip;
        this.startKod=startKod;
        Log.d("loglar",String.valueOf(startTip));
        Log.d("loglar",String.valueOf(startKod));
        if(startTip==EnumListelemeTipi.Doviz.getNumericType())
        {
            hesaplaTip=EnumHesaplamaTip.Doviz;
        }
        else if(startTip== EnumListelemeTipi.Altin.getNumericType())
        {
            hesaplaTip=EnumHesaplamaTip.Altin;
        }
        else if(startTip== EnumListelemeTipi.Bitcoin.getNumericType())
        {
            hesaplaTip=EnumHesaplamaTip.Bitcoin;
        }
    }

    /**
     * Fresh lists are made on each start because VeriIsler only appends to them. The tab is
     * selected while the feed is still loading; the lists are filled and the screen is built only
     * when the task's onPostExecute reaches VeriIsler on the main thread.
     */
    public void KodStart()
    {
        altinArray=new ArrayList<>();
        dovizArray=new ArrayList<>();
        bitcoinArray=new ArrayList<>();
        alisSatis= EnumHesaplaAlisSatis.Satis;
        si=new StringIslemleri(nContext);
        new BWorker().execute();
        tabLayout=root.findViewById(R.id.tabLayout);
        if(hesaplaTip==EnumHesaplamaTip.Altin)
        {
            // Tab positions 0, 1 and 2 map to gold, currency and crypto, the same mapping
            // TabDegisti reads back.
            tabLayout.getTabAt(0).select();
        }
        else if(hesaplaTip==EnumHesaplamaTip.Doviz)
        {
            tabLayout.getTabAt(1).select();
        }
        else  if(hesaplaTip==EnumHesaplamaTip.Bitcoin)
        {
            tabLayout.getTabAt(2).select();
        }
        else
        {
            hesaplaTip=EnumHesaplamaTip.Altin;
        }
    }

    /**
     * Every method below reads these views, so this must run before Tabayarla and TabDegisti,
     * which VeriIsler keeps.
     */
    void AlisSatisayarla()
    {
        btnConAlis=root.findViewById(R.id.btnConAlis);
        btnConSatis=root.findViewById(R.id.btnConSatis);
        imgBtnAlis=root.findViewById(R.id.imgBtnAlis);
        imgBtnSatis=root.findViewById(R.id.imgBtnSatis);
        imgUp=root.findViewById(R.id.imgUp);
        nameUp=root.findViewById(R.id.nameUp);
        imgDown=root.findViewById(R.id.imgDown);
        nameDown=root.findViewById(R.id.nameDown);
        inputUp=root.findViewById(R.id.inputUp);
        inputDown=root.findViewById(R.id.inputDown);
        con_up_button=root.findViewById(R.id.con_up_button);
        con_down_button=root.findViewById(R.id.con_down_button);
        imgReverse=root.findViewById(R.id.imgReverse);
    }

    /**
     * Crypto entries are built with only a sell price, so the buy option is hidden on that tab.
     */
    void AlisSatisShowHide()
    {
        if(hesaplaTip==EnumHesaplamaTip.Bitcoin)
        {
            btnConAlis.setVisibility(View.GONE);
        }
        else
        {
            btnConAlis.setVisibility(View.VISIBLE);
        }
    }

    void Tabayarla()
    {
        // A reload on resume sets the listener again, so the one of an earlier load is dropped.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a change of tab rebuilds the converter; a reselect just logs.
                TabDegisti();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d("asd","onTabUnselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d("asd","onTabReselected");
            }
        });
    }

    /**
     * Both watchers come off first, so clearing the fields below doesn't run Hesapla with the old
     * tab's upId and downId against the new tab's list, where they could be out of range.
     * StartHesapla puts both watchers back.
     */
    void TabDegisti()
    {
        InputDownEventSil();
        InputUpEventSil();
        if(tabLayout.getSelectedTabPosition()==0)
        {
            hesaplaTip=EnumHesaplamaTip.Altin;
        }
        else if(tabLayout.getSelectedTabPosition()==1)
        {
            hesaplaTip=EnumHesaplamaTip.Doviz;
        }
        else if(tabLayout.getSelectedTabPosition()==2)
        {
            hesaplaTip=EnumHesaplamaTip.Bitcoin;
        }
        inputUp.setText("");
        inputDown.setText("");
        AlisSatisShowHide();
        StartHesapla();
    }


    /**
     * kurListe is built in the same order as the tab's list, so a spinner position is also an
     * index into that list; upId and downId rely on this. Both adapters share that one list.
     */
    void StartHesapla()
    {
        kurListe = new ArrayList<>();
        if(hesaplaTip==EnumHesaplamaTip.Doviz)
        {
            for (int i=0;i<dovizArray.size();i++)
            {
                String nm=dovizArray.get(i).getAdi()+" - "+dovizArray.get(i).getKod();
                kurListe.add(new ModelItemSpinner(nm, si.DovizIconlari(dovizArray.get(i).getKod())));
            }
        }
        else if(hesaplaTip==EnumHesaplamaTip.Altin)
        {
            for (int i=0;i<altinArray.size();i++)
            {
                String nm=altinArray.get(i).getAdi();
                kurListe.add(new ModelItemSpinner(nm, si.AltinIcon(altinArray.get(i).getKod())));
            }
        }

        if(hesaplaTip==EnumHesaplamaTip.Bitcoin)
        {
            for (int i=0;i<bitcoinArray.size();i++)
            {
                String nm=bitcoinArray.get(i).getAdi()+" - "+bitcoinArray.get(i).getKod();
                kurListe.add(new ModelItemSpinner(nm, si.BitcoinIconlari(bitcoinArray.get(i).getKod())));
            }
        }

        spin =  root.findViewById(R.id.spinner);
        spinDown = root.findViewById(R.id.spinnerDown);
        mAdapter = new SpinerItemAdapter(nContext, kurListe);
        mAdapterDown= new SpinerItemAdapter(nContext, kurListe);

        spin.setAdapter(mAdapter);
        spinDown.setAdapter(mAdapterDown);

        // The upper spinner starts on the base entry at index 0. The lower one starts at index 2
        // for gold and 1 otherwise; for example on the crypto tab it starts at the first feed
        // coin, right after the USD base entry.
        if(hesaplaTip==EnumHesaplamaTip.Altin)
        {
            spinDown.setSelection(2);
            downId=2;
        }
        else
        {
            spinDown.setSelection(1);
            downId=1;
        }

        upId=0;
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("loglar spin onItemSelected", String.valueOf(position));
                // upId is set before the label and the calculation, which both read it.
                upId=position;
                // For gold, this can reset downId to 0 when the XAU/USD or XAUEUR entry is chosen,
                // and that must happen before Hesapla so the other side uses the rate-1 base
                // entry.
                SpinnerSecidiTextGoster(upId, EnumHesaplaUpDown.Up);
                // As with the buy and sell buttons, the down watcher is off while the result is
                // written, so it does not bounce back into the typed amount. It is put back only
                // if it was on; a swap selects with both watchers off.
                boolean downBagli = twDown != null;
                InputDownEventSil();
                Hesapla(EnumHesaplaUpDown.Up);
                if (downBagli) InputDownEventEkle();
                // Runs last so its Dolar or Euro labels overwrite the ones SpinnerSecidiTextGoster
                // wrote.
                AltinOnsKontrol(EnumHesaplaUpDown.Up);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        spinDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("loglar spinDown onItemSelected", String.valueOf(position));
                // Mirrors the upper listener with the sides swapped: the down amount is converted
                // into the up field.
                downId=position;
                SpinnerSecidiTextGoster(downId,EnumHesaplaUpDown.Down);
                boolean upBagli = twUp != null;
                InputUpEventSil();
                Hesapla(EnumHesaplaUpDown.Down);
                if (upBagli) InputUpEventEkle();
                AltinOnsKontrol(EnumHesaplaUpDown.Down);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // The whole row opens the spinner's dropdown, not just the spinner itself.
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


        // Switching to buy changes the rates GetUpKurDiziden and GetDownKurDiziden read, and the
        // lower field is recomputed from the upper amount. setOnClickListener replaces the
        // previous listener, so repeated StartHesapla calls don't stack clicks.
        btnConAlis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgBtnAlis.setImageResource(R.drawable.ic_check_active);
                imgBtnSatis.setImageResource(R.drawable.ic_check_pass);
                alisSatis=EnumHesaplaAlisSatis.Alis;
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
                alisSatis=EnumHesaplaAlisSatis.Satis;
                InputDownEventSil();
                Hesapla(EnumHesaplaUpDown.Up);
                InputDownEventEkle();
            }
        });

        // Text watchers do stack with addTextChangedListener, which is why TabDegisti removes both
        // before this point.
        InputUpEventEkle();
        InputDownEventEkle();

        imgReverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KurReverse();
            }
        });
    }

    /**
     * Swaps the two currencies. For example, USD over TRY becomes TRY over USD, and the amount in
     * the upper field is converted anew into the lower one.
     */
    void KurReverse()
    {
        int tmp=downId;
        downId=upId;
        upId=tmp;
        // Both watchers are off while the spinners move, so no field is rewritten midway through
        // the swap.
        InputDownEventSil();
        InputUpEventSil();
        spin.setSelection(upId);
        spinDown.setSelection(downId);
        // The up watcher goes back before Hesapla, but the down watcher only after it, since
        // Hesapla(Up) writes the lower field and that write must not trigger the down watcher.
        InputUpEventEkle();
        Hesapla(EnumHesaplaUpDown.Up);
        InputDownEventEkle();
    }

    // The other field's watcher is detached while this one writes into it, so the two don't trigger each other
    void InputUpEventEkle()
    {
        twUp=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                InputDownEventSil();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Hesapla(EnumHesaplaUpDown.Up);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                InputDownEventEkle();
            }
        };
        inputUp.addTextChangedListener(twUp);
    }

    void InputDownEventEkle()
    {
        // Mirror of InputUpEventEkle: typing in the lower field converts into the upper one with
        // the up watcher detached.
        twDown=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                InputUpEventSil();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Hesapla(EnumHesaplaUpDown.Down);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                InputUpEventEkle();
            }
        };
        inputDown.addTextChangedListener(twDown);
    }

    // A removed watcher is forgotten, so null means the field has none
    void InputUpEventSil()
    {
        inputUp.removeTextChangedListener(twUp);
        twUp=null;
    }

    void InputDownEventSil()
    {
        inputDown.removeTextChangedListener(twDown);
        twDown=null;
    }

    void Hesapla(EnumHesaplaUpDown ud)
    {
        // Both rates come from the current tab's list at upId and downId, with buy or sell picked
        // by alisSatis.
        double upKur=GetUpKurDiziden();
        double downKur=GetDownKurDiziden();
        // An empty or unparsable field, such as "" or "-", stays 0 and so counts as no amount.
        double hesaplaUpValue=0;
        double hesaplaDownValue=0;

        try
        {
            String upDeger=inputUp.getText().toString();
            // Double.parseDouble only takes a dot, so a comma typed as the decimal separator is
            // turned into one first.
            upDeger=upDeger.replace(",",".");
            hesaplaUpValue=Double.parseDouble(upDeger);
        }
        catch (Exception e)
        {

        }

        try
        {
            String downDeger=inputDown.getText().toString();
            downDeger=downDeger.replace(",",".");
            hesaplaDownValue=Double.parseDouble(downDeger);
        }
        catch (Exception e)
        {

        }

            if(ud==EnumHesaplaUpDown.Up)
            {
                // Converts through the base currency. For example, 2 of an entry selling at 30
                // against the TRY entry at rate 1 gives 2 * 30 / 1 = 60 in the lower field.
                double result=hesaplaUpValue*upKur/downKur;
                // A zero result, including the case of a cleared source field, empties the other
                // field instead of showing 0.
                if(result==0)
                {
                    inputDown.setText("");
                }
                else
                {
                    if(hesaplaTip==EnumHesaplamaTip.Bitcoin)
                    {
                        // Crypto results keep up to five fraction digits, so 100 USD against a
                        // coin selling at 50000 gives 0.002. The locale's DecimalFormat may write
                        // a comma, which is turned back into a dot so the value reads the same way
                        // it is parsed.
                        NumberFormat formatter = new DecimalFormat("##.#####");
                        String s=formatter.format(result).replace(",",".");
                        inputDown.setText(s);
                    }
                    else
                    {
                        // Up to two fraction digits with no trailing zeros, so 60.126 shows as
                        // 60.13 and 60.1 as 60.1.
                        NumberFormat formatter = new DecimalFormat("##.##");
                        String s=formatter.format(result).replace(",",".");
                        inputDown.setText(s);
                    }
                }
            }
            else if(ud==EnumHesaplaUpDown.Down)
            {
                // The reverse direction: 100 in the TRY field against an upper entry selling at 30
                // gives 100 * 1 / 30, shown as 3.33.
                double result=hesaplaDownValue*downKur/upKur;
                if(result==0)
                {
                    inputUp.setText("");
                }
                else
                {
                    if(hesaplaTip==EnumHesaplamaTip.Bitcoin)
                    {
                        NumberFormat formatter = new DecimalFormat("##.#####");
                        String s=formatter.format(result).replace(",",".");
                        inputUp.setText(s);
                    }
                    else
                    {
                        NumberFormat formatter = new DecimalFormat("##.##");
                        String s=formatter.format(result).replace(",",".");
                        inputUp.setText(s);
                    }
                }
            }

    }

    /**
     * Returns the rate of the upper entry, or 0 when hesaplaTip is none of the three. The stored
     * strings must parse as plain decimals, because a parse failure here is not caught in Hesapla.
     */
    double GetUpKurDiziden()
    {
        double result=0;
        if(hesaplaTip==EnumHesaplamaTip.Doviz)
        {
            ModelGenel model= dovizArray.get(upId);
            if(alisSatis== EnumHesaplaAlisSatis.Satis)
            {
                result=Double.parseDouble(model.getSatis());
            }
            else if(alisSatis== EnumHesaplaAlisSatis.Alis)
            {
                result=Double.parseDouble(model.getAlis());
            }
        }
        else if(hesaplaTip==EnumHesaplamaTip.Altin)
        {
            ModelGenel model= altinArray.get(upId);
            if(alisSatis== EnumHesaplaAlisSatis.Satis)
            {
                result=Double.parseDouble(model.getSatis());
            }
            else if(alisSatis== EnumHesaplaAlisSatis.Alis)
            {
                result=Double.parseDouble(model.getAlis());
            }
        }
        else if(hesaplaTip==EnumHesaplamaTip.Bitcoin)
        {
            ModelGenel model= bitcoinArray.get(upId);
            // Crypto always uses sell, since VeriIsler never sets a buy price for crypto entries.
            result=Double.parseDouble(model.getSatis());
        }
        return result;
    }

    /**
     * Same lookup as GetUpKurDiziden, but for the lower entry at downId.
     */
    double GetDownKurDiziden()
    {
        double result=0;
        if(hesaplaTip==EnumHesaplamaTip.Doviz)
        {
            ModelGenel model= dovizArray.get(downId);
            if(alisSatis== EnumHesaplaAlisSatis.Satis)
            {
                result=Double.parseDouble(model.getSatis());
            }
            else if(alisSatis== EnumHesaplaAlisSatis.Alis)
            {
                result=Double.parseDouble(model.getAlis());
            }
        }
        else if(hesaplaTip==EnumHesaplamaTip.Altin)
        {
            ModelGenel model= altinArray.get(downId);
            if(alisSatis== EnumHesaplaAlisSatis.Satis)
            {
                result=Double.parseDouble(model.getSatis());
            }
            else if(alisSatis== EnumHesaplaAlisSatis.Alis)
            {
                result=Double.parseDouble(model.getAlis());
            }
        }
        else if(hesaplaTip==EnumHesaplamaTip.Bitcoin)
        {
            ModelGenel model= bitcoinArray.get(downId);
            result=Double.parseDouble(model.getSatis());
        }
        return result;
    }

    /**
     * Updates one side's name and icon from the entry at id in the current tab's list.
     */
    void SpinnerSecidiTextGoster(int id,EnumHesaplaUpDown ud)
    {
        if(hesaplaTip==EnumHesaplamaTip.Altin)
        {
            if(ud==EnumHesaplaUpDown.Up)
            {
                nameUp.setText(altinArray.get(id).getAdi());
                imgUp.setImageResource(si.AltinIcon(altinArray.get(id).getKod()));
                // Choosing XAU/USD or XAUEUR on one side points the other side at index 0, the
                // rate-1 base entry, so the conversion gives the amount times that entry's price.
                // The other spinner's own selection is left unchanged.
                if(altinArray.get(id).getKod().equals("XAU/USD"))
                {
                    downId=0;
                }
                else if(altinArray.get(id).getKod().equals("XAUEUR"))
                {
                    downId=0;
                }
            }
            else if(ud==EnumHesaplaUpDown.Down)
            {
                nameDown.setText(altinArray.get(id).getAdi());
                imgDown.setImageResource(si.AltinIcon(altinArray.get(id).getKod()));
                if(altinArray.get(id).getKod().equals("XAU/USD"))
                {
                    upId=0;
                }
                else if(altinArray.get(id).getKod().equals("XAUEUR"))
                {
                    upId=0;
                }
            }
        }
        else if (hesaplaTip==EnumHesaplamaTip.Doviz)
        {
            if(ud==EnumHesaplaUpDown.Up)
            {
                nameUp.setText(dovizArray.get(id).getAdi());
                imgUp.setImageResource(si.DovizIconlari(dovizArray.get(id).getKod()));
            }
            else if(ud==EnumHesaplaUpDown.Down)
            {
                nameDown.setText(dovizArray.get(id).getAdi());
                imgDown.setImageResource(si.DovizIconlari(dovizArray.get(id).getKod()));
            }
        }
        else if (hesaplaTip==EnumHesaplamaTip.Bitcoin)
        {
            if(ud==EnumHesaplaUpDown.Up)
            {
                // Crypto labels add the code to the name, matching the text of the spinner items.
                nameUp.setText(bitcoinArray.get(id).getAdi()+" - "+bitcoinArray.get(id).getKod());
                imgUp.setImageResource(si.BitcoinIconlari(bitcoinArray.get(id).getKod()));
            }
            else if(ud==EnumHesaplaUpDown.Down)
            {
                nameDown.setText(bitcoinArray.get(id).getAdi()+" - "+bitcoinArray.get(id).getKod());
                imgDown.setImageResource(si.BitcoinIconlari(bitcoinArray.get(id).getKod()));
            }
        }
    }

    /**
     * Only acts on the gold tab. It relabels the side opposite an XAU/USD or XAUEUR entry as Dolar
     * or Euro, since that side holds the base entry at index 0, whose own name is Türk Lirası.
     */
    void AltinOnsKontrol(EnumHesaplaUpDown ud)
    {
        if(hesaplaTip==EnumHesaplamaTip.Altin)
        {
            if(ud==EnumHesaplaUpDown.Up)
            {
                if(altinArray.get(upId).getKod().equals("XAU/USD"))
                {
                    nameDown.setText("Dolar");
                    imgDown.setImageResource(R.drawable.usd);
                }
                else if(altinArray.get(upId).getKod().equals("XAUEUR"))
                {
                    nameDown.setText("Euro");
                    imgDown.setImageResource(R.drawable.eur);
                }
                else if(downId==0)
                {
                    nameDown.setText("Türk Lirası");
                    imgDown.setImageResource(R.drawable.ytl);
                }
            }
            else if(ud==EnumHesaplaUpDown.Down)
            {
                if(altinArray.get(downId).getKod().equals("XAU/USD"))
                {
                    nameUp.setText("Dolar");
                    imgUp.setImageResource(R.drawable.usd);
                }
                else if(altinArray.get(downId).getKod().equals("XAUEUR"))
                {
                    nameUp.setText("Euro");
                    imgUp.setImageResource(R.drawable.eur);
                }
                else if(upId==0)
                {
                    nameUp.setText("Türk Lirası");
                    imgUp.setImageResource(R.drawable.ytl);
                }
            }

            // These checks run whichever side changed, so an XAU/USD or XAUEUR entry still
            // selected on the other side keeps its opposite label.
            if(altinArray.get(upId).getKod().equals("XAU/USD"))
            {
                nameDown.setText("Dolar");
                imgDown.setImageResource(R.drawable.usd);
            }
            else if(altinArray.get(upId).getKod().equals("XAUEUR"))
            {
                nameDown.setText("Euro");
                imgDown.setImageResource(R.drawable.eur);
            }

            if(altinArray.get(downId).getKod().equals("XAU/USD"))
            {
                nameUp.setText("Dolar");
                imgUp.setImageResource(R.drawable.usd);
            }
            else if(altinArray.get(downId).getKod().equals("XAUEUR"))
            {
                nameUp.setText("Euro");
                imgUp.setImageResource(R.drawable.eur);
            }
        }
    }


    /**
     * Fetches the whole feed off the main thread and hands the text to VeriIsler on the main
     * thread.
     */
    public class BWorker extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            try {
                URL url = new URL(MainActivity.ServerUrl);

                URLConnection conn = url.openConnection();
                conn.setRequestProperty ( "User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0" );
                conn.setRequestProperty ( "X-XmlAX", "x-http" );
                // Each timeout is 10 seconds, in milliseconds.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.connect();
                try (InputStream inputStream = conn.getInputStream()) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
                    String temp;
                    StringBuilder result = new StringBuilder();
                    while ((temp = rd.readLine()) != null) {
                        // Lines are joined without separators; that only matters for the JSON
                        // parse, which ignores line breaks.
                        result.append(temp);
                    }
                    return result.toString();
                }
            } catch (Exception e) {
                Log.d("hata",e.toString());
            }
            // Any failure, such as a timeout or an unreachable server, gives an empty string,
            // which makes the JSON parse in VeriIsler fail.
            return "";
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            VeriIsler(result);
        }
    }

    /**
     * Fills the three lists, then builds the screen. A missing section or field throws and skips
     * everything after it, including the screen setup, while lists already filled keep their
     * entries.
     */
    void VeriIsler(String result)
    {
        Log.d("asd ","VeriIslemeUlkeler");
        try {
            JSONObject jsonRoot = new JSONObject(result);

            JSONObject jsonGoldPrices = jsonRoot.getJSONObject("goldPrices");
            JSONArray dataAltinArray=jsonGoldPrices.getJSONArray("data");
            // The gold list starts with a TRY entry priced 1 for both buy and sell, so amounts of
            // other entries convert into lira through their own prices.
            ModelGenel uTRY=new ModelGenel();
            uTRY.setKod("TRY");
            uTRY.setAdi("Türk Lirası");
            uTRY.setZaman("");
            uTRY.setAlis("1");
            uTRY.setSatis("1");
            uTRY.setYuzde("");
            uTRY.setYon(0);
            uTRY.setListelemeTipi(EnumListelemeTipi.Altin);
            altinArray.add(uTRY);
            for (int i=0;i<dataAltinArray.length();i++)
            {
                ModelGenel uAltin=new ModelGenel();
                uAltin.setKod(dataAltinArray.getJSONObject(i).getString("code"));
                uAltin.setAdi(dataAltinArray.getJSONObject(i).getString("name"));
                uAltin.setZaman(dataAltinArray.getJSONObject(i).getString("date"));
                uAltin.setAlis(dataAltinArray.getJSONObject(i).getString("buy"));
                uAltin.setSatis(dataAltinArray.getJSONObject(i).getString("sell"));
                uAltin.setYuzde(dataAltinArray.getJSONObject(i).getString("status"));
                uAltin.setYon(dataAltinArray.getJSONObject(i).getInt("statusDirection"));
                uAltin.setListelemeTipi(EnumListelemeTipi.Altin);
                altinArray.add(uAltin);
            }

            JSONObject jsonExchanges = jsonRoot.getJSONObject("exchanges");
            JSONArray dataDovizArray=jsonExchanges.getJSONArray("data");

            // The currency list also starts with a TRY entry priced 1 at index 0, which
            // StartHesapla makes the default upper currency.
            ModelGenel aTRY=new ModelGenel();
            aTRY.setKod("TRY");
            aTRY.setAdi("Türk Lirası");
            aTRY.setZaman("");
            aTRY.setAlis("1");
            aTRY.setSatis("1");
            aTRY.setYuzde("");
            aTRY.setYon(0);
            aTRY.setListelemeTipi(EnumListelemeTipi.Altin);
            dovizArray.add(aTRY);
            for (int i=0;i<dataDovizArray.length();i++)
            {
                ModelGenel aDoviz=new ModelGenel();
                aDoviz.setKod(dataDovizArray.getJSONObject(i).getString("code"));
                aDoviz.setAdi(dataDovizArray.getJSONObject(i).getString("name"));
                aDoviz.setZaman(dataDovizArray.getJSONObject(i).getString("date"));
                aDoviz.setAlis(dataDovizArray.getJSONObject(i).getString("buy"));
                aDoviz.setSatis(dataDovizArray.getJSONObject(i).getString("sell"));
                aDoviz.setYuzde(dataDovizArray.getJSONObject(i).getString("status"));
                aDoviz.setYon(dataDovizArray.getJSONObject(i).getInt("statusDirection"));
                aDoviz.setListelemeTipi(EnumListelemeTipi.Doviz);
                dovizArray.add(aDoviz);
            }

            JSONObject jsonCryptoCoins = jsonRoot.getJSONObject("cryptoCoins");
            JSONArray dataBitcoinArray=jsonCryptoCoins.getJSONArray("data");

            // The crypto list is based on USD at rate 1 instead of lira.
            ModelGenel bUsd=new ModelGenel();
            bUsd.setKod("USD");
            bUsd.setAdi("Dolar");
            bUsd.setZaman("");
            bUsd.setAlis("1");
            bUsd.setSatis("1");
            bUsd.setYuzde("");
            bUsd.setYon(0);
            bUsd.setListelemeTipi(EnumListelemeTipi.Bitcoin);
            bitcoinArray.add(bUsd);
            for (int i=0;i<dataBitcoinArray.length();i++)
            {
                ModelGenel bBitcoin=new ModelGenel();
                bBitcoin.setKod(dataBitcoinArray.getJSONObject(i).getString("code"));
                bBitcoin.setAdi(dataBitcoinArray.getJSONObject(i).getString("name"));
                bBitcoin.setZaman(dataBitcoinArray.getJSONObject(i).getString("date"));
                // No buy price is read for crypto entries, which is why the lookups and the hidden
                // buy button use sell only.
                bBitcoin.setSatis(dataBitcoinArray.getJSONObject(i).getString("sell"));
                bBitcoin.setYuzde(dataBitcoinArray.getJSONObject(i).getString("status"));
                bBitcoin.setYon(dataBitcoinArray.getJSONObject(i).getInt("statusDirection"));
                bBitcoin.setListelemeTipi(EnumListelemeTipi.Bitcoin);
                bitcoinArray.add(bBitcoin);
            }

            // Order matters here: the views must be bound before the tab listener is added and
            // before the spinners are wired. TabDegisti drops the watchers of an earlier load
            // before StartHesapla adds new ones, and shows or hides Alış for the starting tab.
            AlisSatisayarla();
            Tabayarla();
            TabDegisti();
            // The lower spinner is moved to the entry whose code matches startKod, and the down
            // listener set in StartHesapla picks up the new position.
            spinDown.setSelection(GetIndexDefultDeger());
        } catch (Exception e)
        {
            Log.d("asd",e.getMessage());
        }
        // Outside the try, so the loading view is hidden on success and on failure alike.
        root.findViewById(R.id.conLoading).setVisibility(View.GONE);
    }

    /**
     * Linear search of the current tab's list for startKod. The first match wins, and with no
     * match it returns 0, the base entry.
     */
    int GetIndexDefultDeger()
    {
        if(hesaplaTip==EnumHesaplamaTip.Doviz)
        {
            for (int i=0;i<dovizArray.size();i++)
            {
                if(startKod.equals(dovizArray.get(i).getKod()))
                {
                    return i;
                }
            }
        }
        else if(hesaplaTip==EnumHesaplamaTip.Altin)
        {
            for (int i=0;i<altinArray.size();i++)
            {
                if(startKod.equals(altinArray.get(i).getKod()))
                {
                    return i;
                }
            }
        }

        if(hesaplaTip==EnumHesaplamaTip.Bitcoin)
        {
            for (int i=0;i<bitcoinArray.size();i++)
            {
                if(startKod.equals(bitcoinArray.get(i).getKod()))
                {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Each list holds the base entry at index 0 followed by the feed entries in feed order, and is
     * rebuilt on every KodStart.
     */
    ArrayList<ModelGenel> altinArray,dovizArray,bitcoinArray;
    StringIslemleri si;

    private SpinerItemAdapter mAdapter,mAdapterDown;
    private ArrayList<ModelItemSpinner> kurListe;

    Spinner spin,spinDown;

    /**
     * upId and downId index the current tab's list and match the spinner positions; startTip and
     * startKod come only from the second constructor.
     */
    int upId,downId,startTip;
    String startKod;

    LinearLayout con_up_button,con_down_button;

    TextView nameUp,nameDown;
    ImageView imgUp,imgDown;
    EditText inputUp,inputDown;
    LinearLayout btnConAlis,btnConSatis;
    ImageView imgBtnAlis,imgBtnSatis;

    /**
     * Null while detached, so the spinner listeners can tell whether to reattach a watcher.
     */
    TextWatcher twUp,twDown;

    ImageView imgReverse;

    /**
     * Starts as sell in KodStart and only changes through the buy and sell buttons; the crypto tab
     * ignores it.
     */
    EnumHesaplaAlisSatis alisSatis;
    /**
     * Chooses the list, the icon lookup and the number format, and is changed by the tab listener
     * through TabDegisti.
     */
    EnumHesaplamaTip hesaplaTip;

    TabLayout tabLayout;
}
