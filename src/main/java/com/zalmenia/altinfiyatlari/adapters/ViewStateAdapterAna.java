/*
 * Supplies three top-level pages to a ViewPager through FragmentPagerAdapter, which keeps created
 * fragments in the FragmentManager; returning POSITION_NONE forces them to be recreated on
 * notifyDataSetChanged.
 */
package com.zalmenia.altinfiyatlari.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalmenia.altinfiyatlari.fragments.FragmentBankalar;
import com.zalmenia.altinfiyatlari.fragments.FragmentCevirici;
import com.zalmenia.altinfiyatlari.fragments.FragmentContiner;

public class ViewStateAdapterAna extends FragmentPagerAdapter {

    public ViewStateAdapterAna(@NonNull FragmentManager fm) {
        super(fm);
    }

    public ViewStateAdapterAna(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment result;

        // Positions 0 to 2 map to the three page fragments; the pager asks only for indices below
        // getCount, which is 3.
        result = (position==0) ? new FragmentContiner() :
                (position==1) ? new FragmentBankalar() :
                (position==2) ? new FragmentCevirici() : null;

        return result;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
