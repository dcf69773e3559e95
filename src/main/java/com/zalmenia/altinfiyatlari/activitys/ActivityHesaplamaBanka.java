/*
 * Shows the bank calculation screen by handing the root view, the 'indeks' and 'kur' intent extras
 * and this activity to CeviriciKodBanka, then starting it once onCreate has read the extras. The
 * back frame closes the screen, and each resume logs a screen view to Firebase Analytics as
 * HesaplamaBanka.
 */
package com.zalmenia.altinfiyatlari.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.helper.CeviriciKodBanka;

public class ActivityHesaplamaBanka extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    int indeks;
    String kur;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hesaplama_banka);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // Without extras, indeks stays 0 and kur stays null.
        Bundle bundles = getIntent().getExtras();

        if (bundles != null) {
            indeks = (Integer) bundles.get("indeks");
            kur = (String) bundles.get("kur");
        }

        View view = findViewById(android.R.id.content).getRootView();
        FrameLayout conGeri = findViewById(R.id.geri);
        conGeri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Exceptions from constructing or starting the helper are caught and dropped, leaving the
        // layout and back button in place.
        try {
            CeviriciKodBanka ceviri = new CeviriciKodBanka(view, ActivityHesaplamaBanka.this, indeks, kur);
            ceviri.KodStart();
        } catch (Exception e) {
        }
    }




    /**
     * Runs on every return to the foreground, so one visit can log several screen views.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "HesaplamaBanka");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "ActivityHesaplamaBanka");

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        }

    }
}
