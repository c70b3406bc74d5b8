/*
 * Supplies RecyclerView rows for a text menu whose entries are a CharSequence array, given through
 * setItems or loaded from an array resource by selectCategory. onCreateViewHolder and
 * onBindViewHolder hand off to createItemHolder and bindItem. bindItem gives each row a
 * NavItemClickListener, which reports the tap to the OnItemClickListener and, when keepSelection
 * is on, records the position in selectedIndex. Neither setItems nor selectCategory notifies the
 * RecyclerView, so the caller must refresh it after changing the items.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritra.jiaxinglife.R;

public class NavMenuAdapter extends RecyclerView.Adapter<NavMenuAdapter.NavViewHolder>{

    /**
     * Receives the position and displayed text of the tapped row.
     */
    public static interface OnItemClickListener {
        void onItemClick(View view, int position, CharSequence nameGoods);
    }

    public static class NavViewHolder extends RecyclerView.ViewHolder {
    	
        public TextView nameView;
        
        public NavViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.nav_name);
        }
    }
    @Override
    public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
    
    @Override
    public void onBindViewHolder(NavViewHolder holder, int position) {
        bindItem((NavViewHolder) holder, position);
    }
    private static String tag = "ShopListAdapter";
    /**
     * 上下文
     */
    private Context context;

    OnItemClickListener clickListener;

    CharSequence[] items;
    
    /**
     * Index of the last tapped row, starting at 0. NavItemClickListener writes it only while
     * keepSelection is true.
     */
    int selectedIndex = 0;
    
    /**
     * Only selectCategory(0) sets this to true, and nothing here sets it back to false.
     */
    boolean keepSelection = false;
    
    public NavMenuAdapter(Context context) {
        this.context = context;
    }

    /**
     * 返回这个adapter的条目数组。
     * 
     * @return 条目数组
     */
    public CharSequence[] getItems() {
        return items;
    }

    /**
     * 更新条目数组。
     * 
     * @param items
     *            条目数组。
     */
    public void setItems(CharSequence[] items) {
        this.items = items;
    }
    /**
     * 设置显示的item范围类别
     * @param category
     */
    public void selectCategory(int category) {
        // Category 0 loads the full list and turns on selection tracking, and 1 to 11 each load
        // their own array. Any other number leaves the items unchanged, so selectCategory(12) does
        // nothing.
        if(category==0) {
        	this.items = this.context.getResources().getTextArray(
                    R.array.list_all);
        	keepSelection = true;
        }
        else if (category == 1) {
            this.items = this.context.getResources().getTextArray(
                    R.array.list_node_1);
        } else if (category == 2) {
            this.items = this.context.getResources().getTextArray(
                    R.array.list_node_2);
        } else if (category == 3) {
            this.items = this.context.getResources().getTextArray(
                    R.array.list_node_3);
        } else if (category == 4) {
            this.items = this.context.getResources().getTextArray(
                    R.array.list_node_4);
        } else if (category == 5) {
            this.items = this.context.getResources().getTextArray(
                    R.array.list_node_5);
        } else if (category == 6) {
            this.items = this.context.getResources().getTextArray(
                    R.array.list_node_6);
        } else if (category == 7) {
            this.items = this.context.getResources().getTextArray(
                    R.array.list_node_7);
        } else if (category == 8) {
            this.items = this.context.getResources().getTextArray(
                    R.array.list_node_8);
        } else if (category == 9) {
            this.items = this.context.getResources().getTextArray(
                    R.array.list_node_9);
        } else if (category == 10) {
            this.items = this.context.getResources().getTextArray(
                    R.array.list_node_10);
        } else if (category == 11) {
            this.items = this.context.getResources().getTextArray(
                    R.array.list_node_11);
        }
    }

    @Override
    public int getItemCount() {
        // Zero while items is null, so the menu is empty before setItems or a matching
        // selectCategory.
        return items == null ? 0 : items.length;
    }

    public void bindItem(NavViewHolder holder, int position) {
        holder.nameView.setText((CharSequence) items[position]);
        
        // The listener is attached only if one is set at bind time; rows bound earlier get it only
        // when they are bound again.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new NavItemClickListener(this, position));

        }
    }

    public NavViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row take the parent's layout
        // params, while RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.nav_item_layout, parent, false);
        return new NavViewHolder(view);
    }

    public OnItemClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
