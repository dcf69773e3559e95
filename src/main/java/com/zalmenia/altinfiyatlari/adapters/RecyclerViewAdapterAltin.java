/*
 * Shows a mixed list of price rows and banner ads, telling them apart by whether an entry is an
 * AdView. Price rows display the name, time, buy, sell and percentage change, and colour the
 * change by direction. They pick an icon for gold and currency types and wire a popup menu and a
 * chart link through PopupMenuItem and IntentLinkleri. Ad rows move the shared AdView object into
 * the holder's container. The list is the caller's ArrayList, and each of its entries is read
 * either as an AdView or as a ModelGenel.
 */
package com.zalmenia.altinfiyatlari.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;
import com.zalmenia.altinfiyatlari.helper.IntentLinkleri;
import com.zalmenia.altinfiyatlari.helper.PopupMenuItem;
import com.zalmenia.altinfiyatlari.helper.StringIslemleri;
import com.zalmenia.altinfiyatlari.models.ModelGenel;

import java.util.ArrayList;

public class RecyclerViewAdapterAltin extends RecyclerView.Adapter<RecyclerViewAdapterAltin.ViewHolder> {

    private static final int ITEM_VIEW_TYPE_CONTENT = 0;
    private static final int ITEM_VIEW_TYPE_AD = 1;

    Context nContext;

    /**
     * Holds AdView and ModelGenel entries side by side; getItemViewType decides which cast
     * onBindViewHolder applies.
     */
    ArrayList<Object> modelItem = new ArrayList<>();

    StringIslemleri si;
    PopupMenuItem popupMenuItem;
    IntentLinkleri iLink;

    public RecyclerViewAdapterAltin(Context nContext, ArrayList<Object> modelItem) {
        this.nContext = nContext;
        this.modelItem = modelItem;

        si = new StringIslemleri(nContext);
        popupMenuItem = new PopupMenuItem(nContext);
        iLink = new IntentLinkleri(nContext);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_AD) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_container, parent, false);
            return new AdViewHolder(mView);
        } else {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_altin, parent, false);
            return new ViewHolder(mView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull  ViewHolder holder, int position) {
        // The view type is worked out again from the entry, matching the type used when the holder
        // was created.
        int viewType = getItemViewType(position);
        if (viewType == ITEM_VIEW_TYPE_AD) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            AdView ad = (AdView) modelItem.get(position);
            // An ad with no size yet is hidden, which collapses its row, and it is shown once
            // getAdSize returns a value.
            adHolder.adContainer.setVisibility(ad.getAdSize() != null ? View.VISIBLE : View.GONE);
            // A recycled holder that holds another ad gives it up for this position's ad.
            if (adHolder.adContainer.getChildAt(0) != ad) {
                adHolder.adContainer.removeAllViews();
                if (ad.getParent() != null) {
                    ((ViewGroup)ad.getParent()).removeView(ad);
                }
                adHolder.adContainer.addView(ad);
            }

        } else {
            // Non-ad entries are cast to ModelGenel; the view type check above keeps AdView
            // entries out of this branch.
            final ModelGenel model = (ModelGenel) modelItem.get(position);

            holder.adi.setText(model.getAdi());
            holder.zaman.setText(model.getZaman());
            holder.alis.setText(model.getAlis());
            holder.satis.setText(model.getSatis());
            holder.yuzde.setText(model.getYuzde());

            // Direction 1 gives green text with the green arrow drawable, 0 gives grey text with
            // no drawable, and -1 gives red text with the red arrow drawable.
            if (model.getYon() == 1) {
                holder.yuzde.setTextColor(nContext.getResources().getColor(R.color.green_mini_text));
                holder.yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_green_mini, 0, 0, 0);
            } else if (model.getYon() == 0) {
                holder.yuzde.setTextColor(nContext.getResources().getColor(R.color.gray_mini_text));
                holder.yuzde.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            } else if (model.getYon() == -1) {
                holder.yuzde.setTextColor(nContext.getResources().getColor(R.color.red_mini_text));
                holder.yuzde.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_red_mini, 0, 0, 0);
            }

            // Only gold, currency and TCBMDoviz rows set the icon here, each from the item code;
            // other list types leave it unchanged.
            if (model.getListelemeTipi() == EnumListelemeTipi.Altin) {
                holder.icon.setImageResource(si.AltinIcon(model.getKod()));
            } else if ((model.getListelemeTipi() == EnumListelemeTipi.Doviz) || (model.getListelemeTipi() == EnumListelemeTipi.TCBMDoviz)) {
                holder.icon.setImageResource(si.DovizIconlari(model.getKod()));
            }

            // TCBMDoviz rows hide the menu; other rows show it again on a recycled holder.
            if (model.getListelemeTipi() == EnumListelemeTipi.TCBMDoviz) {
                holder.menu.setVisibility(View.GONE);
            } else {
                holder.menu.setVisibility(View.VISIBLE);
            }

            // The menu tap passes the code, numeric list type, name and sell price to
            // PopupMenuItem.Open, all read from the model captured in this bind.
            holder.con_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    popupMenuItem.Open(v, model.getKod(), model.getListelemeTipi().getNumericType(), model.getAdi(), model.getSatis());

                }
            });

            // A row tap opens the chart for the item's numeric list type and code, except on
            // TCBMDoviz rows, where the tap does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model.getListelemeTipi() != EnumListelemeTipi.TCBMDoviz) {
                        iLink.ChartaGit(model.getListelemeTipi().getNumericType(), model.getKod());
                    }
                }
            });

        }
    }

    /**
     * Ad type for AdView entries and content type for everything else; both onCreateViewHolder and
     * onBindViewHolder rely on this split.
     */
    @Override
    public int getItemViewType(int position) {
        return modelItem.get(position) instanceof AdView ? ITEM_VIEW_TYPE_AD : ITEM_VIEW_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return modelItem.size();
    }

    /**
     * Looks up each text, icon and menu view once per inflated item_altin row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView adi, zaman, alis, satis, yuzde;
        LinearLayout parentLayout;
        ImageView icon, menu;
        LinearLayout con_menu;


        public ViewHolder(@NonNull View mView) {
            super(mView);

            parentLayout = mView.findViewById(R.id.parentLayout);
            adi = mView.findViewById(R.id.adi);
            zaman = mView.findViewById(R.id.zaman);
            alis = mView.findViewById(R.id.alis);
            satis = mView.findViewById(R.id.satis);
            yuzde = mView.findViewById(R.id.yuzde);
            icon = mView.findViewById(R.id.icon);
            menu = mView.findViewById(R.id.menu);

            con_menu = mView.findViewById(R.id.con_menu);
        }
    }

    /**
     * Extends ViewHolder so that onCreateViewHolder can return it as that type; the parent's
     * lookups run on the ad layout as well.
     */
    public static class AdViewHolder extends ViewHolder {
        FrameLayout adContainer;

        public AdViewHolder(View mView) {
            super(mView);
            adContainer = mView.findViewById(R.id.ad_container);
            // The container's inflated layout params are replaced, with AdSize.FULL_WIDTH as the
            // width and a height that wraps its content.
            int width = AdSize.FULL_WIDTH;

            ViewGroup.LayoutParams adParam = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            adContainer.setLayoutParams(adParam);
        }
    }

}
