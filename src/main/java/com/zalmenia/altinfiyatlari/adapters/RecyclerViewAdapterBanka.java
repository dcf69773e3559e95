/*
 * Shows bank rate rows mixed with banner ads in a RecyclerView. getItemViewType marks banner slots
 * by position alone, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts
 * the list entry at that position to ModelGenel or AdView. Rows show a cleaned name, buy and sell
 * values rounded to two decimals, and an icon picked by rate code. A tap passes the bank index and
 * code to IntentLinkleri.
 */
package com.zalmenia.altinfiyatlari.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.zalmenia.altinfiyatlari.MainActivity;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.helper.IntentLinkleri;
import com.zalmenia.altinfiyatlari.helper.PopupMenuItem;
import com.zalmenia.altinfiyatlari.helper.StringIslemleri;
import com.zalmenia.altinfiyatlari.models.ModelGenel;

import java.util.ArrayList;

public class RecyclerViewAdapterBanka extends RecyclerView.Adapter<RecyclerViewAdapterBanka.ViewHolder>{

    /**
     * Must hold an AdView at every banner position from getItemViewType and a ModelGenel
     * everywhere else, or the casts in onBindViewHolder fail.
     */
    ArrayList<Object> modelItem ;
    Context nContext;

    StringIslemleri si;
    PopupMenuItem popupMenuItem;
    IntentLinkleri iLink;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 1;

    public RecyclerViewAdapterBanka(Context nContext, ArrayList<Object> modelItem) {
        this.nContext = nContext;
        this.modelItem = modelItem;
        this.si = new StringIslemleri(nContext);
        this.popupMenuItem = new PopupMenuItem(nContext);
        this.iLink = new IntentLinkleri(nContext);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case BANNER_AD_VIEW_TYPE:
                View bannerLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.banner_ad_container, parent, false);
                return new AdViewHolder(bannerLayoutView);
            case MENU_ITEM_VIEW_TYPE:
            default:
                View layoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_doviz_banka, parent, false);
                return new ViewHolder(layoutView);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);
        if (viewType == MENU_ITEM_VIEW_TYPE) {

            final ModelGenel  model = (ModelGenel) modelItem.get(position);
            // Strips every "%", line break and hyphen, including hyphens inside the name, then
            // trims; "USD - %\n" becomes "USD".
            holder.adi.setText(model.getAdi().replace("%","").
                    replace("\n","").
                    replace("-","").trim());

            try {
                // A comma separator becomes a dot before parsing, so "34,5678" shows as 34.57 in
                // the default locale's format, while "1.234,56" turns into "1.234.56", fails to
                // parse and is shown raw. Only NumberFormatException is caught, so a null value
                // still throws.
                double sayi_al = Double.parseDouble(model.getAlis().replace(",","."));
                holder.alis.setText(String.format("%.2f",sayi_al));
            }catch (NumberFormatException nfe){
                holder.alis.setText(model.getAlis());
            }
            try {
                // The sell value gets the same parse, rounding and raw-text fallback.
                double sayi_sat = Double.parseDouble(model.getSatis().replace(",","."));
                holder.satis.setText(String.format("%.2f",sayi_sat));
            }catch (NumberFormatException nfe){
                holder.satis.setText(model.getSatis());
            }



            holder.icon.setImageResource(si.BankaIconlari(model.getKod()));

            // INVISIBLE keeps the menu's space in the row, unlike GONE; the click listener below
            // stays attached while the area is hidden and disabled.
            holder.con_menu.setVisibility(LinearLayout.INVISIBLE);
            holder.con_menu.setEnabled(false);
            holder.con_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup gets the rate's code and its bank's index, as the row click sends them.
                    popupMenuItem.OpenBanka(v,model.getKod(),String.valueOf(model.getBankaIndex()));
                }
            });

            // Listeners are set again on each bind so a recycled row acts on the model now at its
            // position, not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iLink.BankayaHesaplamayaGit(model.getBankaIndex(),model.getKod());
                }
            });



        }else if(viewType == BANNER_AD_VIEW_TYPE){
            try {
                Log.d("asd-reklam",String.valueOf(position));
                AdView adView = (AdView) modelItem.get(position);
                ViewGroup adCardView = (ViewGroup) holder.itemView;

                // A recycled banner container may still hold an earlier ad.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // A View can have only one parent, so the ad is detached from its last container
                // or addView would throw.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adCardView.addView(adView);
            }catch (Exception ignored){}
        }
    }
    @Override
    public int getItemCount() {
        return modelItem.size();
    }
    @Override
    public int getItemViewType(int position) {
        // A position is a banner when it is at or past ITEMS_FIRST_AD and a multiple of
        // ITEMS_PER_AD beyond it; with 3 and 5, positions 3, 8 and 13 are banners. An ITEMS_PER_AD
        // of zero throws ArithmeticException once a position reaches ITEMS_FIRST_AD.
        return (position >= MainActivity.ITEMS_FIRST_AD
                && (position - MainActivity.ITEMS_FIRST_AD)
                % MainActivity.ITEMS_PER_AD == 0) ? BANNER_AD_VIEW_TYPE
                : MENU_ITEM_VIEW_TYPE;
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout parentLayout,con_menu;
        TextView adi,alis,satis;
        ImageView icon,menu;
        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            adi = itemView.findViewById(R.id.adi);
            alis = itemView.findViewById(R.id.alis);
            satis = itemView.findViewById(R.id.satis);
            icon = itemView.findViewById(R.id.icon);

            menu = itemView.findViewById(R.id.menu);
            con_menu = itemView.findViewById(R.id.con_menu);
        }
    }
    public class AdViewHolder extends ViewHolder {
        AdViewHolder(View adView) {
            super(adView);

        }
    }




}
