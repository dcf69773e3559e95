/*
 * Shows a calculation screen whose work is handed to CeviriciKod, built from the root view and the
 * 'tip' and 'kod' intent extras. onCreate reads the extras before building the helper, so the
 * helper sees the values the caller passed. Each resume logs a screen view to Firebase Analytics
 * under the name Hesaplama.
 */
package com.zalmenia.altinfiyatlari.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.helper.CeviriciKod;

public class ActivityHesaplama extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    int tip;
    String kod;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hesaplama);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // With no extras, tip stays 0 and kod stays null when they are handed to the helper.
        Bundle bundles = getIntent().getExtras();
        if (bundles != null) {
            kod = (String) bundles.get("kod");
            tip = (Integer) bundles.get("tip");
        }
        View view = findViewById(android.R.id.content).getRootView();
        FrameLayout conGeri = findViewById(R.id.geri);
        conGeri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any exception thrown while building or starting the helper is caught and dropped, so the
        // screen stays open with its back button.
        try {
            CeviriciKod ceviri = new CeviriciKod(view, ActivityHesaplama.this, tip, kod);
            ceviri.KodStart();
        } catch (Exception e) {
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Hesaplama");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ActivityHesaplama");

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        }

    }


}
