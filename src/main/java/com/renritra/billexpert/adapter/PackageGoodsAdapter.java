/*
 * List adapter for Packagegoods rows showing the name, a formatted goodshot value and a formatted
 * price; rows already in the selected map are highlighted and disabled. setSelectedGoods keeps the
 * caller's map by reference, and it is looked up by goods id on every bind. Changes the caller
 * makes to that map therefore show after the next notifyDataSetChanged.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renritra.billexpert.ui.food.Packagegoods;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PackageGoodsAdapter extends BaseAdapter {
	
	private List<Packagegoods> goodsList;
	
	private Context context;
	
	/**
	 * Keyed by goods id; while null, no row is marked as selected.
	 */
	private HashMap<String, Packagegoods> selectedGoods = null;
	
	public PackageGoodsAdapter(Context context) {
		this.context = context;
		// Starts as an empty list, so getCount returns 0 before setGoodsList is called.
		goodsList = new ArrayList<Packagegoods>();
	}
	
	public void setSelectedGoods(HashMap<String,Packagegoods> selectedGoods) {
		this.selectedGoods = selectedGoods;
	}
	
	public List<Packagegoods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Packagegoods> goodsList) {
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		PackageGoodsViewHolder packageGoodsViewHolder;
		// Child views are looked up once per inflated row and cached in the tag, and recycled rows
		// reuse them.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.food_list_item, null);
			packageGoodsViewHolder = new PackageGoodsViewHolder();
			packageGoodsViewHolder.itemLayout = view.findViewById(R.id.food_list_layout);
			packageGoodsViewHolder.nameView = (TextView) view.findViewById(R.id.goodsname);
			packageGoodsViewHolder.countView = (TextView) view.findViewById(R.id.orderNum);
			packageGoodsViewHolder.priceView = (TextView) view.findViewById(R.id.goodsprice);
			view.setTag(packageGoodsViewHolder);
		} else {
			packageGoodsViewHolder = (PackageGoodsViewHolder) view.getTag();
		}
		
		packageGoodsViewHolder.nameView.setText(
				goodsList.get(position).getGoodsname());
		// goods_shot and food_price are format resources filled with the item's goodshot and price
		// values.
		String formatGoodsShot = String.format(context.getResources().getString(R.string.goods_shot), 
				goodsList.get(position).getGoodshot());
		packageGoodsViewHolder.countView.setText(formatGoodsShot);
		String formatPackageGoods = String.format(context.getResources().getString(R.string.food_price), 
				goodsList.get(position).getPrice());
		packageGoodsViewHolder.priceView.setText(formatPackageGoods);
		
		// Both branches set the background and the enabled state, because a recycled view may
		// still carry the highlight of a previously selected item.
		if (selectedGoods != null && selectedGoods.containsKey(
				goodsList.get(position).getGoodsid())) {
			packageGoodsViewHolder.itemLayout.setBackgroundResource(R.color.orange_1);
			packageGoodsViewHolder.itemLayout.setEnabled(false);
		} else {
			packageGoodsViewHolder.itemLayout.setBackgroundResource(R.color.white);
			packageGoodsViewHolder.itemLayout.setEnabled(true);
		}
		
		return view;
	}
	
	public class PackageGoodsViewHolder {
		
		public View itemLayout; 
		
		public TextView nameView;
		
		public TextView countView;
		
		public TextView priceView;

		public TextView titleText;
	}

}
