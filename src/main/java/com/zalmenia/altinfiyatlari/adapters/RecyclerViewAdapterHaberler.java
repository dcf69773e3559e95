/*
 * Lists news items with banner ads mixed in, in a RecyclerView. getItemViewType marks banner slots
 * by position, and onBindViewHolder casts each entry to ModelHaberItem or AdView to match. A news
 * row shows its title, date and an image loaded by Glide, and a tap passes the item's link to
 * IntentLinkleri.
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

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.zalmenia.altinfiyatlari.MainActivity;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.helper.IntentLinkleri;
import com.zalmenia.altinfiyatlari.models.ModelHaberItem;

import java.util.ArrayList;

public class RecyclerViewAdapterHaberler extends RecyclerView.Adapter<RecyclerViewAdapterHaberler.ViewHolder>{

    /**
     * Holds an AdView at each banner position from getItemViewType and a ModelHaberItem at every
     * other one.
     */
    ArrayList<Object> modelItem ;
    Context nContext;

    IntentLinkleri iLink;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 1;

    public RecyclerViewAdapterHaberler(Context nContext, ArrayList<Object> modelItem) {
        this.nContext = nContext;
        this.modelItem = modelItem;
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
                        .inflate(R.layout.item_haber, parent, false);
                return new ViewHolder(layoutView);
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == MENU_ITEM_VIEW_TYPE) {
            final ModelHaberItem  model = (ModelHaberItem) modelItem.get(position);

            holder.baslik.setText(model.getBaslik());
            holder.zaman.setText(model.getTarih());
            // When the image URL is empty, no load starts and a recycled row's previous image is
            // cleared. getResim must not be null.
            if (!model.getResim().isEmpty()){
                // Glide.with(nContext) ties the request to that context's lifecycle, and loading
                // into the same ImageView replaces a request still pending for a recycled row.
                Glide.with(nContext).load(model.getResim()).into(holder.resim);
            } else {
                Glide.with(nContext).clear(holder.resim);
            }

            // Set on each bind so a recycled row opens the link of the item now at its position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iLink.HabereGit(model.getLink());
                }
            });
        }else if(viewType == BANNER_AD_VIEW_TYPE){
            // Failures, such as a wrong entry type at a banner slot, are swallowed and leave the
            // slot without the new ad.
            try {
                Log.d("asd-reklam",String.valueOf(position));
                AdView adView = (AdView) modelItem.get(position);
                ViewGroup adCardView = (ViewGroup) holder.itemView;
                // Empties a recycled container of an earlier ad.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // A View can have only one parent, so the ad is detached before addView.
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
        // With ITEMS_FIRST_AD 5 and ITEMS_PER_AD 7, positions 5, 12 and 19 are banners. A zero
        // ITEMS_PER_AD throws ArithmeticException.
        return (position >= MainActivity.ITEMS_FIRST_AD
                && (position - MainActivity.ITEMS_FIRST_AD)
                % MainActivity.ITEMS_PER_AD == 0) ? BANNER_AD_VIEW_TYPE
                : MENU_ITEM_VIEW_TYPE;
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout parentLayout;
        TextView zaman,baslik;
        ImageView resim;

        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            zaman = itemView.findViewById(R.id.zaman);
            baslik = itemView.findViewById(R.id.baslik);
            resim = itemView.findViewById(R.id.resim);

        }
    }
    /**
     * Banners use only itemView; the inherited lookups run against banner_ad_container.
     */
    public class AdViewHolder extends ViewHolder {
        AdViewHolder(View adView) {
            super(adView);

        }
    }




}
