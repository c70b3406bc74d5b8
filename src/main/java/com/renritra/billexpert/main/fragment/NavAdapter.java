/*
 * Supplies a RecyclerView with five fixed category labels, each drawn as a text view with an icon
 * above it taken from the business_icons array at the same index. The framework's create and bind
 * calls delegate to createItem and bindItem. Clicks travel from each holder's name view through
 * ItemClickForwarder to the static clickListener, so the callback set last on any NavAdapter
 * instance receives clicks from all of them.
 */
package com.renritra.billexpert.main.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renritra.jiaxinglife.R;

import java.util.ArrayList;
import java.util.List;

public class NavAdapter extends RecyclerView.Adapter {

    private List<String> items = new ArrayList<String>();

    private Context context;

    private TypedArray icons;

    public NavAdapter(Context context) {
        this.context = context;
        items.add("美食");
        items.add("购物");
        items.add("娱乐");
        items.add("酒店");
        items.add("更多");

        // Icon i pairs with label i, so the array needs a resource entry for each of the five
        // labels.
        icons = context.getResources().obtainTypedArray(R.array.business_icons);

    }


    interface ItemClickCallback {
        void onItemClick(View view, int p);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public String getItem(int position) {
        return items.get(position);
    }

    /**
     * Static, so one callback is shared by every instance and outlives any single adapter.
     */
    static ItemClickCallback clickListener;

    public void bindItem(ItemHolder holder, int position) {
        holder.nameView.setText(items.get(position));
        holder.nameView.setTextColor(context.getResources().getColor(R.color.gray_text));
        holder.nameView.setTextSize(12f);
        // Puts the icon on top of the text, sized to its intrinsic bounds.
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(icons.getResourceId(position, 0)),
                null, null);

    }


    public ItemHolder createItem(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_item, parent, false);
        ItemHolder holder = new ItemHolder(v);
        return holder;
    }


    public static class ItemHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public Button moreButton;


        public ItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            // Attached once per holder at creation; the forwarder reads the position at click
            // time, so rebinding needs no new listener.
            nameView.setOnClickListener(new ItemClickForwarder(this));
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ItemHolder viewHolder = (ItemHolder) holder;
        bindItem(viewHolder, position);
    }

    public void setItemClickListener(ItemClickCallback itemClickCallback) {
        clickListener = itemClickCallback;
    }


}
