/*
 * Renders each spinner entry, both in the closed spinner and in the dropdown, as a spinner_row
 * with a flag image and country name from ModelItemSpinner. getView and getDropDownView both go
 * through initView.
 */
package com.zalmenia.altinfiyatlari.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmenia.altinfiyatlari.R;
import com.zalmenia.altinfiyatlari.models.ModelItemSpinner;

import java.util.ArrayList;

public class SpinerItemAdapter extends ArrayAdapter<ModelItemSpinner> {
    public SpinerItemAdapter(Context context, ArrayList<ModelItemSpinner> spinnerLists){
        // Resource 0 is passed because both view methods are overridden and initView inflates
        // spinner_row itself.
        super(context , 0,spinnerLists);
    }



    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position,View convertView,ViewGroup parent) {
        return initView(position, convertView, parent);

    }

    private View initView(int position,View convertView,ViewGroup parent){
        // A recycled convertView is reused; only a null one is inflated.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_row,parent,false);
        }

        ImageView imageViewFlag = convertView.findViewById(R.id.image_view_flag);
        TextView textViewName = convertView.findViewById(R.id.text_view_name);


        ModelItemSpinner currentModel = getItem(position);

        // A null entry leaves a recycled row showing its previous flag and name.
        if (currentModel!=null){
            imageViewFlag.setImageResource(currentModel.getFlagImage());
            textViewName.setText(currentModel.getCountryName());
        }

        return convertView;
    }
}
