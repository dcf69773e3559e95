/*
 * Lists stock and Bitcoin quotes with banner ads mixed in, in a RecyclerView. Banner slots come
 * from the position in getItemViewType, and onBindViewHolder casts each entry to ModelGenel or
 * AdView to match. A quote row shows code, time, name, price and a change value colored by
 * direction; Bitcoin rows swap name and code and add a dollar sign. Tapping a row or its menu
 * passes the listing type's number and the code to the IntentLinkleri or PopupMenuItem helper.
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
import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;
import com.zalmenia.altinfiyatlari.helper.IntentLinkleri;
import com.zalmenia.altinfiyatlari.helper.PopupMenuItem;
import com.zalmenia.altinfiyatlari.models.ModelGenel;

import java.util.ArrayList;

public class RecyclerViewAdapterBorsa extends RecyclerView.Adapter<RecyclerViewAdapterBorsa.ViewHolder>{

    /**
     * Holds an AdView at each banner position from getItemViewType and a ModelGenel at every other
     * one.
     */
    ArrayList<Object> modelItem ;
    Context nContext;

    PopupMenuItem popupMenuItem;
    IntentLinkleri iLink;

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 1;

    public RecyclerViewAdapterBorsa(Context nContext, ArrayList<Object> modelItem) {
        this.nContext = nContext;
        this.modelItem = modelItem;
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
                        .inflate(R.layout.item_borsa, parent, false);
                return new ViewHolder(layoutView);
        }
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == MENU_ITEM_VIEW_TYPE) {
            final ModelGenel  model = (ModelGenel) modelItem.get(position);

            holder.adi.setText(model.getKod());
            holder.zaman.setText(model.getZaman());
            holder.adi_uzun.setText(model.getAdi());

            holder.satis.setText(model.getSatis());
            holder.yuzde.setText(model.getYuzde());

            // A getYon of 1 gives green text with the green arrow, 0 gives gray text with no icon,
            // and -1 gives red text with the red arrow. Any other value sets nothing, so a
            // recycled row keeps the color and icon of the quote it showed before.
            if (model.getYon() == 1){
                holder.yuzde.setTextColor(nContext.getResources().getColor(R.color.green_mini_text));
                holder.yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_green_mini,0,0,0);

            }else if(model.getYon() == 0){
                holder.yuzde.setTextColor(nContext.getResources().getColor(R.color.gray_mini_text));
                holder.yuzde.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

            }else if(model.getYon() == -1){
                holder.yuzde.setTextColor(nContext.getResources().getColor(R.color.red_mini_text));
                holder.yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_red_mini,0,0,0);

            }

            // Bitcoin rows overwrite the texts set above: adi and adi_uzun trade places and "$" is
            // appended to the price, so "43000" shows as "43000$". Borsa and any other type keep
            // those texts unchanged.
            if (model.getListelemeTipi() == EnumListelemeTipi.Bitcoin){

                holder.adi.setText(model.getAdi());
                holder.adi_uzun.setText(model.getKod());

                holder.satis.setText(model.getSatis()+"$");

            }else if (model.getListelemeTipi() == EnumListelemeTipi.Borsa){

            }
            // Set on each bind so a recycled row uses the model now at its position;
            // getListelemeTipi must not be null, or the tap throws.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("asd","tiklandi");
                    iLink.ChartaGit(model.getListelemeTipi().getNumericType(),model.getKod());
                }
            });

            holder.con_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The popup receives the raw getSatis value, without the "$" added for Bitcoin
                    // rows.
                    popupMenuItem.Open(v,model.getKod(),model.getListelemeTipi().getNumericType(),model.getAdi(),model.getSatis());

                }
            });
        }else if(viewType == BANNER_AD_VIEW_TYPE){
            // Any failure here, such as a wrong entry type at a banner slot, is swallowed, and the
            // slot stays without the new ad.
            try {
                Log.d("asd-reklam",String.valueOf(position));
                AdView adView = (AdView) modelItem.get(position);
                ViewGroup adCardView = (ViewGroup) holder.itemView;

                // Clears an ad left behind in a recycled container.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // A View can have only one parent, so the ad leaves its previous container before
                // addView.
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
        // A position is a banner when its distance from ITEMS_FIRST_AD is zero or a positive
        // multiple of ITEMS_PER_AD; with 2 and 6, positions 2, 8 and 14 are banners. A zero
        // ITEMS_PER_AD throws ArithmeticException.
        return (position >= MainActivity.ITEMS_FIRST_AD
                && (position - MainActivity.ITEMS_FIRST_AD)
                % MainActivity.ITEMS_PER_AD == 0) ? BANNER_AD_VIEW_TYPE
                : MENU_ITEM_VIEW_TYPE;
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout parentLayout,con_menu;
        TextView adi,zaman,adi_uzun,satis,yuzde;
        ImageView icon,menu;
        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            adi = itemView.findViewById(R.id.adi);
            zaman = itemView.findViewById(R.id.zaman);
            adi_uzun = itemView.findViewById(R.id.adi_uzun);
            satis = itemView.findViewById(R.id.satis);
            yuzde = itemView.findViewById(R.id.yuzde);
            icon = itemView.findViewById(R.id.icon);

            menu = itemView.findViewById(R.id.menu);
            con_menu = itemView.findViewById(R.id.con_menu);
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
