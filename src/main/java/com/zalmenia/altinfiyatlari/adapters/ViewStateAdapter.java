/*
 * Supplies nine market-list pages to a ViewPager through FragmentStatePagerAdapter, creating a new
 * fragment for each position the pager asks for. Reporting every page as POSITION_NONE makes each
 * notifyDataSetChanged rebuild all pages.
 */
package com.zalmenia.altinfiyatlari.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalmenia.altinfiyatlari.fragments.piyasalar.FragmentAltin;
import com.zalmenia.altinfiyatlari.fragments.piyasalar.FragmentBitcoin;
import com.zalmenia.altinfiyatlari.fragments.piyasalar.FragmentBorsa;
import com.zalmenia.altinfiyatlari.fragments.piyasalar.FragmentDoviz;
import com.zalmenia.altinfiyatlari.fragments.piyasalar.FragmentEmita;
import com.zalmenia.altinfiyatlari.fragments.piyasalar.FragmentEndex;
import com.zalmenia.altinfiyatlari.fragments.piyasalar.FragmentFavoriler;
import com.zalmenia.altinfiyatlari.fragments.piyasalar.FragmentPariteler;
import com.zalmenia.altinfiyatlari.fragments.piyasalar.FragmentTCBMDoviz;

public class ViewStateAdapter extends FragmentStatePagerAdapter {

    public ViewStateAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public ViewStateAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        Fragment result;

        // Positions 0 to 8 each map to their own fragment class; any other index falls back to a
        // FragmentDoviz instance, though the pager only asks for indices below getCount.
        result = (position==0) ? new FragmentFavoriler() :
                (position==1) ? new FragmentAltin() :
                (position==2) ? new FragmentDoviz() :
                (position==3) ? new FragmentTCBMDoviz() :
                (position==4) ? new FragmentBorsa() :
                (position==5) ? new FragmentBitcoin() :
                (position==6) ? new FragmentPariteler() :
                (position==7) ? new FragmentEmita() :
                (position==8) ? new FragmentEndex() : new FragmentDoviz();

        return result;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of mapped positions above, or pages go missing or show the
        // fallback.
        return 9;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Tells the pager that no existing page keeps its place, so after notifyDataSetChanged
        // every fragment is destroyed and recreated through getItem.
        return POSITION_NONE;
    }
}
