/*
 * Uses the same row layout and bindings as GoodsAdapter but takes its data from a SparseArray of
 * Goods, and its rows get no click action. Positions follow index order: row n shows valueAt(n),
 * the n-th entry in ascending key order, not the entry stored under key n.
 */
package com.renritra.billexpert.ui.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageViewEx;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.jiaxinglife.R;

public class GoodsListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The keys only decide the order of the rows; they are never displayed.
     */
    private SparseArray<Goods> goods;
    private ImageLoader imageLoader;

    public void setGoods(SparseArray<Goods> goods) {
        this.goods = goods;
    }

    public SparseArray<Goods> getGoods() {
        return this.goods;
    }

    public GoodsListAdapter(Context context) {
        this.context = context;
        this.imageLoader = VolleySingleton.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        // A null array gives 0 rows.
        return this.goods == null ? 0 : this.goods.size();
    }

    @Override
    public Object getItem(int position) {
        // With keys 5 and 9, position 0 returns the goods under key 5 and position 1 returns the
        // goods under key 9.
        return this.goods == null ? null : this.goods.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder goodsViewHolder;
        // A fresh row is inflated and tagged with its holder; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.mygoods_list_item, parent, false);
            goodsViewHolder = new GoodsViewHolder(view);
            view.setTag(goodsViewHolder);
            convertView = view;
        } else {
            goodsViewHolder = (GoodsViewHolder) convertView.getTag();
        }
        Goods item = this.goods.valueAt(position);
        goodsViewHolder.image.setImageUrl(item.getGoodsimg(), this.imageLoader);
        goodsViewHolder.nameText.setText(item.getGoodsname());
        goodsViewHolder.shopText.setText(item.getShopname());
        // Prefixed with the yuan sign, so a payprice of 8 shows as ￥8.
        goodsViewHolder.priceText.setText("￥" + item.getPayprice());
        return convertView;
    }

    /**
     * Unlike GoodsAdapter's holder, it keeps no reference to the row view, and no click listener
     * is attached here.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        public ImageViewEx image;
        public TextView nameText;
        public TextView priceText;
        public TextView shopText;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageViewEx) itemView.findViewById(R.id.item_img);
            this.nameText = (TextView) itemView.findViewById(R.id.goods_name);
            this.shopText = (TextView) itemView.findViewById(R.id.business_name);
            this.priceText = (TextView) itemView.findViewById(R.id.goods_price);
        }
    }
}
