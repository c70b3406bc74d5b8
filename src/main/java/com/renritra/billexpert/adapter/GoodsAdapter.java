/*
 * List adapter that shows Goods rows with image, name, shop name and pay price, recycling row
 * views through a GoodsViewHolder stored as the view tag. Tapping a row goes through
 * GoodsDetailListener, which opens the item's introduce URL in ShowWebViewActivity and keeps the
 * Intent in this adapter's intent field.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.content.Intent;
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
	private ArrayList<Goods> goods;

	private ImageLoader imageLoader;
	Context context;

	/**
	 * Written by GoodsDetailListener on each click; it holds the most recent detail Intent.
	 */
	Intent intent;

	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
	}

	public ArrayList<Goods> getGoods() {
		return goods;
	}

	public GoodsAdapter(Context context) {
		super();
		this.context = context;
		imageLoader = VolleySingleton.getInstance().getImageLoader();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested until setGoods supplies a list.
		return goods == null?0:goods.size();
	}

	@Override
	public Object getItem(int position) {
		if(goods != null && goods !=null){
			return goods.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GoodsViewHolder holder;
		// A row is inflated only when no recycled view is passed in; otherwise the holder saved in
		// the tag is reused and its views are rebound to the new item.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mygoods_list_item, parent, false);
			holder = new GoodsViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		
		Goods good = goods.get(position);

		holder.itemImage.setImageUrl(good.getGoodsimg(), imageLoader);
		holder.goodsNameView.setText(good.getGoodsname());
		holder.shopNameView.setText(good.getShopname());
		// The currency sign is followed by the raw double, e.g. 12.5 shows as ￥12.5.
		holder.priceView.setText("￥" + good.getPayprice());
		
		// A new listener on every bind ties the click to the item now in this row, not the item
		// the recycled view showed before.
		holder.itemView.setOnClickListener(new GoodsDetailListener(this, good));
		return convertView;
	}

	/**
	 * Used here only to hold the row's child views, found once when the row is inflated.
	 */
	public static class GoodsViewHolder extends RecyclerView.ViewHolder{

		public View itemView;
		
		public ImageViewEx itemImage;

		public TextView goodsNameView;

		public TextView shopNameView;

		public TextView priceView;

		public GoodsViewHolder(View itemView) {
			super(itemView);
			this.itemImage = (ImageViewEx) itemView.findViewById(R.id.item_img);
			this.goodsNameView = (TextView) itemView.findViewById(R.id.goods_name);
			this.shopNameView = (TextView) itemView.findViewById(R.id.business_name);
			this.priceView = (TextView) itemView.findViewById(R.id.goods_price);
			this.itemView = itemView;
		}
	}
}
