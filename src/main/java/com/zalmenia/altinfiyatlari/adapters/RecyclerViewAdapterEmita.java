/*
 * Shows quote rows with buy, sell and change values, mixed with banner ads, in a RecyclerView.
 * getItemViewType picks banner slots by position, and onBindViewHolder casts each entry to
 * ModelGenel or AdView to match. The time text appears only when it holds a digit, and the change
 * value is colored by direction. Taps go to IntentLinkleri for the row or to PopupMenuItem for its
 * menu.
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
import com.zalmenia.altinfiyatlari.models.ModelGenel;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecyclerViewAdapterEmita extends RecyclerView.Adapter<RecyclerViewAdapterEmita.ViewHolder>{

    /**
     * Holds an AdView at each banner position from getItemViewType and a ModelGenel elsewhere.
     */
    ArrayList<Object> modelItem ;
    Context nContext;

    PopupMenuItem popupMenuItem;
    IntentLinkleri iLink;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 1;

    public RecyclerViewAdapterEmita(Context nContext, ArrayList<Object> modelItem) {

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
                        .inflate(R.layout.item_emita, parent, false);
                return new ViewHolder(layoutView);
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == MENU_ITEM_VIEW_TYPE) {
            final ModelGenel  model = (ModelGenel) modelItem.get(position);

            holder.adi.setText(model.getAdi());
            holder.adi_mini.setText(model.getKod());
            holder.alis.setText(model.getAlis());
            holder.satis.setText(model.getSatis());
            holder.yuzde.setText(model.getYuzde());
            holder.yuzde.setText(model.getYuzde());

            // Time is shown only when it contains at least one digit
            String zaman = model.getZaman();
            // matches() must cover the whole string, and "." stops at line terminators, so "12:30"
            // is shown but "-" or "\n12:30" hides the time. A null getZaman throws from matcher.
            Pattern p = Pattern.compile(".*\\d.*");
            Matcher m = p.matcher(zaman);
            if (m.matches()) {
                holder.zaman.setVisibility(TextView.VISIBLE);
                holder.zaman.setText((zaman));
            }else{
                // INVISIBLE keeps the time's space, and the visibility is set on every bind so a
                // recycled row does not go on showing an old time.
                holder.zaman.setVisibility(TextView.INVISIBLE);
            }

            // A getYon of 1 gives green text with the green arrow, 0 gives gray text with no icon,
            // and -1 gives red text with the red arrow. Any other value leaves the color and icon
            // a recycled row had before.
            if (model.getYon() == 1){
                holder.yuzde.setTextColor(nContext.getResources().getColor(R.color.green_mini_text));
                holder.yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_green_mini,0,0,0);
            }else if(model.getYon() == 0){
                holder.yuzde.setTextColor(nContext.getResources().getColor(R.color.gray_mini_text));
                holder.yuzde.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
            else if(model.getYon() == -1){
                holder.yuzde.setTextColor(nContext.getResources().getColor(R.color.red_mini_text));
                holder.yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_red_mini,0,0,0);
            }

            // Set on each bind so a recycled row uses the model now at its position; a null
            // getListelemeTipi throws on tap.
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

                    // The popup receives this row's code, listing type number, name and raw sell
                    // value.
                    popupMenuItem.Open(v,model.getKod(),model.getListelemeTipi().getNumericType(),model.getAdi(),model.getSatis());

                }
            });
        }else if(viewType == BANNER_AD_VIEW_TYPE){
            // Failures, such as a non-AdView entry at a banner slot, are swallowed and leave the
            // slot without the new ad.
            try {
                Log.d("asd-reklam",String.valueOf(position));
                AdView adView = (AdView) modelItem.get(position);
                ViewGroup adCardView = (ViewGroup) holder.itemView;

                // Clears an ad left behind in a recycled container.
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
        // With ITEMS_FIRST_AD 4 and ITEMS_PER_AD 10, positions 4, 14 and 24 are banners and
        // positions 0 to 3 are rows. A zero ITEMS_PER_AD throws ArithmeticException.
        return (position >= MainActivity.ITEMS_FIRST_AD
                && (position - MainActivity.ITEMS_FIRST_AD)
                % MainActivity.ITEMS_PER_AD == 0) ? BANNER_AD_VIEW_TYPE
                : MENU_ITEM_VIEW_TYPE;
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout parentLayout,con_menu;
        TextView adi,adi_mini,zaman,alis,satis,yuzde;
        ImageView icon,menu;
        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            adi = itemView.findViewById(R.id.adi);
            adi_mini = itemView.findViewById(R.id.adi_mini);
            zaman = itemView.findViewById(R.id.zaman);
            alis = itemView.findViewById(R.id.alis);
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
