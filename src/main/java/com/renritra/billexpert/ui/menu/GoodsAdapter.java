/*
 * Backs a list view with an ArrayList of Goods: each row shows the goods image, loaded through
 * Volley's shared ImageLoader, plus name, shop name and price, and a tap on the row opens the
 * goods' introduce URL through GoodsClickListener. setGoods replaces the whole list, and a null
 * list counts as empty. Rows are recycled, and each row's holder is stored in the view's tag.
 */
package com.renritra.billexpert.ui.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter {
    Context context;
    private ArrayList<Goods> goods;
    private ImageLoader imageLoader;

    /**
     * Keeps the row's child views so that a recycled row skips the findViewById lookups; it only
     * borrows RecyclerView.ViewHolder as a base class, since this adapter is a BaseAdapter.
     */
    public static class GoodsItemViewHolder extends RecyclerView.ViewHolder {
        public ImageViewEx image;
        public View itemView;
        public TextView nameText;
        public TextView priceText;
        public TextView shopText;

        public GoodsItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.image = (ImageViewEx) itemView.findViewById(R.id.item_img);
            this.nameText = (TextView) itemView.findViewById(R.id.goods_name);
            this.shopText = (TextView) itemView.findViewById(R.id.business_name);
            this.priceText = (TextView) itemView.findViewById(R.id.goods_price);
        }
    }

    public void setGoods(ArrayList<Goods> goods) {
        // The list is stored by reference; nothing here calls notifyDataSetChanged, so callers do
        // that after a change.
        this.goods = goods;
    }

    public ArrayList<Goods> getGoods() {
        return this.goods;
    }

    public GoodsAdapter(Context context) {
        this.context = context;
        this.imageLoader = VolleySingleton.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so getView is never asked for a row before setGoods supplies
        // one.
        return this.goods == null ? 0 : this.goods.size();
    }

    @Override
    public Object getItem(int position) {
        return this.goods == null ? null : this.goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsItemViewHolder goodsItemViewHolder;
        // convertView is null only for a fresh row; a recycled row carries the holder that was
        // made when it was inflated.
        if (convertView == null) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.mygoods_list_item, parent, false);
            goodsItemViewHolder = new GoodsItemViewHolder(view);
            view.setTag(goodsItemViewHolder);
            convertView = view;
        } else {
            goodsItemViewHolder = (GoodsItemViewHolder) convertView.getTag();
        }
        Goods item = this.goods.get(position);
        goodsItemViewHolder.image.setImageUrl(item.getGoodsimg(), this.imageLoader);
        goodsItemViewHolder.nameText.setText(item.getGoodsname());
        goodsItemViewHolder.shopText.setText(item.getShopname());
        // Prefixed with the yuan sign, so a payprice of 12.5 shows as ￥12.5.
        goodsItemViewHolder.priceText.setText("￥" + item.getPayprice());
        // A new listener is set on every bind, so a recycled row opens the item it shows now, not
        // the one it showed before.
        goodsItemViewHolder.itemView.setOnClickListener(new GoodsClickListener(this, item));
        return convertView;
    }
}
