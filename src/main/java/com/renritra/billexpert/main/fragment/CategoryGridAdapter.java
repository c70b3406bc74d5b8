/*
 * Supplies the eight-entry home category grid to a RecyclerView. Each cell shows a name from a
 * fixed list with an icon taken from a resource array at the same index. Clicks go from each
 * holder's CategoryItemClickListener to the single listener kept in a static field of this class.
 */
package com.renritra.billexpert.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.renritra.jiaxinglife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Customized grid view adapter
 */
@SuppressLint("Recycle")
public class CategoryGridAdapter extends RecyclerView.Adapter {

    private Context context;
    /** Icons for the categories */
    private TypedArray icons;
    /** Default categories. */
    private List<String> items = new ArrayList<String>();

    /**
     * Receives the clicked name view and the adapter position.
     */
    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CheckedTextView name;
        public Button button;

        public CategoryViewHolder(View view) {
            super(view);
            name = (CheckedTextView) view.findViewById(R.id.item_name);
            View itemLayout = view.findViewById(R.id.item_layout);
            // The click is caught on the whole item layout, not just the text view.
            itemLayout.setOnClickListener(new CategoryItemClickListener(this));
        }
    }

    /** Click listeners */
    static OnItemClickListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CategoryViewHolder holder = createCategoryHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        bindCategory(categoryHolder, position);
    }

    /**
     * The order of these names fixes what each position means: CategoryClickListener treats index
     * 6 and 7 specially, and the icon array must list its entries in the same order.
     */
    public CategoryGridAdapter(Context context) {
        this.context = context;
        items.add("美食");
        items.add("购物");
        items.add("娱乐");
        items.add("酒店");
        items.add("理财");
        items.add("健康");
        items.add("我的");
        items.add("更多");
        // Obtained once and kept for the adapter's life; bindCategory reads it by position.
        icons = this.context.getResources().obtainTypedArray(R.array.home_catogory_icons);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public String getCategoryName(int position) {
        return this.items.get(position);
    }

    /**
     * create a new category holder.
     */
    public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nav_item, parent, false);
        CategoryViewHolder categoryHolder = new CategoryViewHolder(view);

        return categoryHolder;
    }

    /**
     * bind a category.
     */
    public void bindCategory(CategoryViewHolder categoryHolder, int position) {
        categoryHolder.name.setText(items.get(position));
        categoryHolder.name.setTextSize(13);
        // getResourceId returns the default 0 when the array has no resource at this position, so
        // the icon array needs at least as many entries as items.
        categoryHolder.name.setCompoundDrawablesWithIntrinsicBounds(null,
                context.getResources().getDrawable(icons.getResourceId(position, 0)), null, null);

    }

    /**
     * The field is static, so the listener is shared by every adapter instance and the last call
     * wins.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        CategoryGridAdapter.clickListener = clickListener;
    }

}
