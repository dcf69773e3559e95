/*
 * Wraps one AdMob banner view. ReklamlarStart hides the banner and requests an ad, and the
 * listener makes the view visible again only once an ad has loaded, so a pending or failed load
 * leaves no empty space.
 */
package com.zalmenia.altinfiyatlari;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class Reklam {



    Context context;
    public AdView bannerAdmob;

    public Reklam(Context context, AdView bannerAdmob){
        this.context = context;
        this.bannerAdmob = bannerAdmob;

    }

    public void ReklamlarStart() {

            bannerAdmob.setVisibility(View.GONE);
            BannerlariYukle();
    }


    void BannerlariYukle() {
        Log.e("loglar", "ad started banner ");
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {

                // If loading fails, the view stays GONE because no failure callback is overridden.
                bannerAdmob.setVisibility(View.VISIBLE);
                // Code to be executed when an ad finishes loading.

                Log.e("loglar", "Ad loaded ");
            }

            @Override
            public void onAdClicked() {
            }
        });
        bannerAdmob.loadAd(adRequest);
    }


}
