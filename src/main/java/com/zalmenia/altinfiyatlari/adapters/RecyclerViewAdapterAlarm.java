/*
 * Lists items that can be chosen for an alarm and passes the tapped item back to ActivityAlarmSec.
 * Each bound row shows the item name. A tap maps the item's list type to a short category letter
 * and calls GeriDegerGonder with the code, name, sell price and that letter. The list is the
 * caller's own ArrayList, so the adapter reads whatever it holds at bind time.
 */
package com.zalmenia.altinfiyatlari.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.activitys.ActivityAlarmSec;
import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;
import com.zalmenia.altinfiyatlari.models.ModelGenel;

import java.util.ArrayList;

public class RecyclerViewAdapterAlarm extends RecyclerView.Adapter<RecyclerViewAdapterAlarm.ViewHolder> {

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 1;

    Context nContext;
    ArrayList<ModelGenel> modelItem = new ArrayList<>();
    ActivityAlarmSec activityAlarmSec;

    public RecyclerViewAdapterAlarm(Context nContext, ArrayList<ModelGenel> modelItem, ActivityAlarmSec activityAlarmSec) {
        this.nContext = nContext;
        this.modelItem = modelItem;

        this.activityAlarmSec = activityAlarmSec;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == MENU_ITEM_VIEW_TYPE) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_list, parent, false);
            return new ViewHolder(mView);
        } else {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_container, parent, false);
            return new AdViewHolder(mView);
        }

    }

    /**
     * The click listener is set again on each bind, so it captures this position's model rather
     * than the one a recycled holder showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewAdapterAlarm.ViewHolder holder, int position) {

        final ModelGenel model = modelItem.get(position);

        holder.adi.setText(model.getAdi());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TCBMDoviz rows ignore taps and every other type is mapped: a Doviz row sends "e"
                // and a Bitcoin row sends "cr", while a type that none of the branches match sends
                // an empty string.
                if (model.getListelemeTipi() != EnumListelemeTipi.TCBMDoviz) {
                    String tip = model.getListelemeTipi() == EnumListelemeTipi.Altin ? "g" :
                            model.getListelemeTipi() == EnumListelemeTipi.Doviz ? "e" :
                                    model.getListelemeTipi() == EnumListelemeTipi.Borsa ? "s" :
                                            model.getListelemeTipi() == EnumListelemeTipi.Bitcoin ? "cr" :
                                                    model.getListelemeTipi() == EnumListelemeTipi.Pariteler ? "p" :
                                                            model.getListelemeTipi() == EnumListelemeTipi.Emita ? "c" :
                                                                    model.getListelemeTipi() == EnumListelemeTipi.Endex ? "i" : "";

                    activityAlarmSec.GeriDegerGonder(model.getKod(), model.getAdi(), model.getSatis(), tip);
                }
            }
        });
    }

    /**
     * Every position reports the menu item type, so onCreateViewHolder inflates item_alarm_list
     * for each row.
     */
    @Override
    public int getItemViewType(int position) {
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return modelItem.size();
    }

    /**
     * Caches the name text view and the parent layout, looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView adi;
        LinearLayout parentLayout;

        public ViewHolder(@NonNull View mView) {
            super(mView);

            parentLayout = mView.findViewById(R.id.parentLayout);
            adi = mView.findViewById(R.id.adi);
        }
    }

    /**
     * Adds nothing to ViewHolder and runs the same lookups on the banner layout.
     */
    public class AdViewHolder extends ViewHolder {
        @SuppressLint("MissingPermission")
        AdViewHolder(View mView) {
            super(mView);

        }
    }


}
