/*
 * Drop-down adapter for SearchActivity's search-type spinner. The closed spinner shows the objects
 * array through ArrayAdapter, while each drop-down row shows the matching entry from labels with
 * an icon: the business icon at position 0, the goods icon at 1.
 */
package com.renritra.billexpert.main.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritra.jiaxinglife.R;

class SearchSpinnerAdapter extends ArrayAdapter<String> {
    private final String[] labels;
    final SearchActivity activity;

    SearchSpinnerAdapter(SearchActivity activity, Context context, int resource, String[] objects, String[] labels) {
        super(context, resource, objects);
        this.activity = activity;
        this.labels = labels;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View v = LayoutInflater.from(activity).inflate(R.layout.spinner_item_layout, null);
        TextView label = (TextView) v.findViewById(R.id.spinner_item_label);
        ImageView checked = (ImageView)v.findViewById(R.id.spinner_item_checked_image);
        // The number of positions comes from objects, so labels needs at least as many entries as
        // objects.
        label.setText(labels[position]);
        // Rows past position 1 keep whatever image the layout gives them.
        if (position == 0){
            checked.setImageDrawable(activity.getResources().getDrawable(R.drawable.search_business_icon));
        }else if (1 == position){
            checked.setImageDrawable(activity.getResources().getDrawable(R.drawable.search_goods_icon));
        }
        return v;
    }
}
