/*
 * Hosts the converter screen: it inflates fragment_cevirici and hands the root view and context to
 * a CeviriciKod, which runs the conversion UI. onResume calls KodStart each time the screen
 * returns and also logs a Firebase Analytics screen view. The fragment sets
 * MainActivity.AramaItemGosterilsinmi to false and hides both the search and refresh menu items.
 */
package com.zalmenia.altinfiyatlari.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalmenia.altinfiyatlari.MainActivity;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.helper.CeviriciKod;

/**
 * The conversion UI is driven entirely by CeviriciKod on the inflated root.
 */
public class FragmentCevirici extends Fragment {

    FirebaseAnalytics mFirebaseAnalytics;

    View root;

    CeviriciKod ckod;

    public FragmentCevirici() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before any view exists, makes the fragment's menu callbacks run.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_cevirici, container, false);
        // A static field shared with MainActivity; this class only ever sets it to false, each
        // time the view is created.
        MainActivity.AramaItemGosterilsinmi = false;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // One converter per view; onResume starts it and loads its data again on every return.
        ckod = new CeviriciKod(root, getContext());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Cevirici");
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "FragmentCevirici");
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        } else {
            Log.e("FragmentCevirici", "FirebaseAnalytics not initialized");
        }

        Log.d("FragmentCevirici", "onResume çağrıldı, çevirici yeniden başlatılıyor...");
        try {
            // onCreateView runs before onResume, so root is normally set. The catch logs a
            // KodStart failure instead of letting it crash the resume.
            if (root != null && getContext() != null) { // root ve context'in null olmadığından emin ol
                ckod.KodStart();
            } else {
                Log.e("FragmentCevirici", "onResume: root or context is null, cannot restart CeviriciKod.");
            }
        } catch (Exception e) {
            Log.e("FragmentCevirici", "Error restarting CeviriciKod in onResume: " + e.getMessage(), e);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first drops other screens' items before this menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_arama, menu);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Altın ve Döviz Çevirici");
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        menu.findItem(R.id.app_bar_search).setVisible(false);
        // Both actions are hidden, so unlike the banks screen this fragment needs no refresh
        // listener.
        menu.findItem(R.id.app_bar_yenile).setVisible(false);
    }

}
