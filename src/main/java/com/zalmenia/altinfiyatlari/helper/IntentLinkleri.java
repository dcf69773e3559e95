/*
 * Opens the app's screens from a stored Context. Each method calls MainActivity.ReklamKontrol
 * first, then builds an explicit Intent for one activity, attaches its arguments as extras and
 * starts it. The extra keys ("tip"/"kod", "link", "indeks"/"kur") are the ones the target
 * activities read, and PopupMenuItem uses the same keys when it opens those screens directly.
 */
package com.zalmenia.altinfiyatlari.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalmenia.altinfiyatlari.MainActivity;
import com.zalmenia.altinfiyatlari.activitys.ActivityAlarm;
import com.zalmenia.altinfiyatlari.activitys.ActivityBanka;
import com.zalmenia.altinfiyatlari.activitys.ActivityGrafikler;
import com.zalmenia.altinfiyatlari.activitys.ActivityHesaplama;
import com.zalmenia.altinfiyatlari.activitys.ActivityHesaplamaBanka;
import com.zalmenia.altinfiyatlari.activitys.ActivityWebView;

/*
* Bu sınıf içerisinde uygulama içindeki activity yönlendirmeleri yapılıyor.
*
* */
public class IntentLinkleri {
    /**
     * Used for every startActivity call. No FLAG_ACTIVITY_NEW_TASK is added, so this is expected
     * to be an Activity context.
     */
    Context nContext ;
    public IntentLinkleri(Context nContext){
        this.nContext = nContext;

    }

    public void HesaplamayaGit(int tip, String kod){

        MainActivity.ReklamKontrol();

        Log.d("asd", "intent  hesapla giriş");
        Bundle bl = new Bundle();
        // These are the same "tip" and "kod" keys that ChartaGit sends, so both screens receive
        // the same pair.
        bl.putInt("tip", tip);
        bl.putString("kod", kod);

        Intent intent = new Intent(nContext, ActivityHesaplama.class);
        intent.putExtras(bl);
        nContext.startActivity(intent);

    }

    public void ChartaGit(int tip, String kod){

        MainActivity.ReklamKontrol();

        Log.d("asd", "intent  hesapla giriş");
        Bundle bl = new Bundle();
        bl.putInt("tip", tip);
        bl.putString("kod", kod);

        Intent intent = new Intent(nContext, ActivityGrafikler.class);
        intent.putExtras(bl);
        nContext.startActivity(intent);

    }

    public void HabereGit(String link){
        MainActivity.ReklamKontrol();

        Bundle bl = new Bundle();
        // Only the page address is passed, under "link"; no type or code goes along.
        bl.putString("link", link);

        Intent intent = new Intent(nContext, ActivityWebView.class);
        intent.putExtras(bl);
        nContext.startActivity(intent);

    }

    public void BankayaGit(int indeks){
        MainActivity.ReklamKontrol();

        Bundle bl = new Bundle();
        bl.putInt("indeks", indeks);

        Intent intent = new Intent(nContext, ActivityBanka.class);
        intent.putExtras(bl);
        nContext.startActivity(intent);

    }
    public void BankayaHesaplamayaGit(int indeks, String kur){
        MainActivity.ReklamKontrol();

        Bundle bl = new Bundle();
        bl.putInt("indeks", indeks);
        // The same "indeks" int and "kur" string that PopupMenuItem.OpenBanka sends to this
        // activity.
        bl.putString("kur", kur);

        Intent intent = new Intent(nContext, ActivityHesaplamaBanka.class);
        intent.putExtras(bl);
        nContext.startActivity(intent);

    }

    public void AlarmaGit(){
        MainActivity.ReklamKontrol();

        // Started without any extras.
        Intent intent = new Intent(nContext, ActivityAlarm.class);
        nContext.startActivity(intent);

    }

}
