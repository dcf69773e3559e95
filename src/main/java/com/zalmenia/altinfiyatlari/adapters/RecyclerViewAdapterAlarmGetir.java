/*
 * Lists the user's saved alarms and deletes one when its menu area is tapped. Binding shows the
 * name, the alarm price and an arrow for the direction. A tap starts a BWorker AsyncTask that
 * sends a delete request built from the model's id, category, code, direction and price. When the
 * request ends, whether or not it succeeded, onPostExecute calls ActivityAlarm.FireBaseIdalindi on
 * the main thread, so the activity is told after every attempt.
 */
package com.zalmenia.altinfiyatlari.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.activitys.ActivityAlarm;
import com.zalmenia.altinfiyatlari.models.ModelGenel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class RecyclerViewAdapterAlarmGetir extends RecyclerView.Adapter<RecyclerViewAdapterAlarmGetir.ViewHolder> {

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 1;

    Context nContext;
    ArrayList<ModelGenel> modelItem = new ArrayList<>();
    ActivityAlarm activityAlarm;

    public RecyclerViewAdapterAlarmGetir(Context nContext, ArrayList<ModelGenel> modelItem, ActivityAlarm activityAlarm) {
        this.nContext = nContext;
        this.modelItem = modelItem;

        this.activityAlarm = activityAlarm;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == MENU_ITEM_VIEW_TYPE) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_list_getir, parent, false);
            return new ViewHolder(mView);
        } else {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_container, parent, false);
            return new AdViewHolder(mView);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewAdapterAlarmGetir.ViewHolder holder, int position) {

        final ModelGenel model = modelItem.get(position);

        holder.adi.setText(model.getAdi());
        holder.satis.setText(model.getAlarm_price());

        // "u" shows the green arrow and "d" the red one; any other value clears the image, so a
        // recycled holder keeps no old arrow.
        if (model.getAlarm_directions().equals("u")) {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(nContext, R.drawable.ic_arrow_green));
        } else if (model.getAlarm_directions().equals("d")) {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(nContext, R.drawable.ic_arrow_red));
        } else {
            holder.icon.setImageDrawable(null);
        }


        // Each tap starts a new task, so repeated taps send repeated delete requests for the same
        // alarm.
        holder.con_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("asd", model.getFirebaseId());
                new BWorker().execute(model);
            }
        });

    }

    /**
     * Every position reports the menu item type, so every row uses item_alarm_list_getir.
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
     * Holds the name, price, direction icon and the con_menu area that receives the delete tap.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView adi, satis;
        LinearLayout parentLayout;
        ImageView icon, menu;
        LinearLayout con_menu;

        public ViewHolder(@NonNull View mView) {
            super(mView);

            parentLayout = mView.findViewById(R.id.parentLayout);
            adi = mView.findViewById(R.id.adi);
            satis = mView.findViewById(R.id.satis);
            icon = mView.findViewById(R.id.imgYon);
            menu = mView.findViewById(R.id.menu);

            con_menu = mView.findViewById(R.id.con_menu);
        }
    }

    public class AdViewHolder extends ViewHolder {

        @SuppressLint("MissingPermission")
        AdViewHolder(View mView) {
            super(mView);

        }
    }

    /**
     * Takes the model as its single parameter, returns the response body as a string and then
     * reports back to the adapter's ActivityAlarm.
     */
    public class BWorker extends AsyncTask<ModelGenel, String, String> {

        @Override
        protected String doInBackground(ModelGenel... params) {
            String sonuc = "";
            try {

                // The query values are the model's fields inserted as their string forms, in the
                // order id, category, code, direction, price.
                String url = "http://alarm.example:9812/alarm?process=delete&app=1&id=" + params[0].getFirebaseId() + "&category=" + params[0].getAlarm_kategori() +
                        "&code=" + params[0].getKod() + "&direction=" + params[0].getAlarm_directions() + "&price=" + params[0].getAlarm_price();

                Log.d("asd", url);
                URL next = new URL(url);


                // Get the input stream through URL Connection
                URLConnection con = next.openConnection();
                con.setRequestProperty("User-Agent", "Mozilla/5.0 (Android 8.1.0; Mobile; rv:62.0) Gecko/62.0 Firefox/62.0");
                con.setRequestProperty("X-XmlAX", "x-http");
                // Connecting and reading each give up after 10 seconds, which ends in the catch
                // below.
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                con.connect();

                try (InputStream is = con.getInputStream()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();

                    String line;
                    // readLine drops line breaks, so a body with "ok" and "done" on two lines
                    // comes back as "okdone".
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    sonuc = sb.toString();
                }
            } catch (Exception e) {
                // Any failure, from a bad URL to a timeout or a read error, is logged and leaves
                // sonuc empty, because sonuc is only assigned after the whole body is read.
                Log.d("hata", e.toString());
            }

            return sonuc;
        }


        /**
         * Runs after doInBackground on the main thread and ignores the response text, notifying
         * the activity in every case.
         */
        @Override
        protected void onPostExecute(String sonuc) {
            super.onPostExecute(sonuc);

            activityAlarm.FireBaseIdalindi();
        }
    }
}
