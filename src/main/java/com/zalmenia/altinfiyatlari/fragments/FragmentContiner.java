/*
 * Builds the markets page: a ViewPager filled by ViewStateAdapter and linked to a TabLayout. Each
 * tab's text is then replaced from the piyasa_sekmeleri string array.
 */
package com.zalmenia.altinfiyatlari.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.adapters.ViewStateAdapter;

/**
 * Markets page: the nine market tabs of ViewStateAdapter under a TabLayout, titled in getItem order.
 */
public class FragmentContiner extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_continer, container, false);
        ViewPager viewPager = root.findViewById(R.id.view_pager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        viewPager.setAdapter(new ViewStateAdapter(getChildFragmentManager()));

        TabLayout tabLayout = root.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        String[] basliklar = getResources().getStringArray(R.array.piyasa_sekmeleri);
        // setupWithViewPager creates the tabs first, so titles must be set after it. Title i goes
        // to tab i, and the array may not be longer than the tab count, since getTabAt returns
        // null past the last tab.
        for (int i = 0; i < basliklar.length; i++) {
            tabLayout.getTabAt(i).setText(basliklar[i]);
        }
        return root;
    }
}
