/*
 * Shows the goods of a set meal, one row per Packagegoods with name, price and portion count. A
 * holder kept in each row's tag lets recycled rows skip the view lookups. getTotal sums the prices
 * of all goods in the list.
 */
package com.renritra.billexpert.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renritra.billexpert.ui.food.Packagegoods;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐适配器
 * 
 */
public class FoodMenuGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<Packagegoods> packages;

	public FoodMenuGoodsAdapter(Context context) {
		super();
		// The list starts empty so getCount works before setPackages is called.
		this.packages = new ArrayList<Packagegoods>();
		this.context = context;
	}

	public List<Packagegoods> getPackages() {
		return packages;
	}

	public void setPackages(List<Packagegoods> packages) {
		this.packages = packages;
	}

	@Override
	public int getCount() {
		return packages.size();
	}

	@Override
	public Object getItem(int position) {
		return packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A running sum touched by both getView and getTotal. getTotal resets it to zero first, so
	 * getTotal only ever returns its own freshly computed sum.
	 */
	private double total = 0;

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PackageGoodsHolder holder;
		double price = packages.get(position).getPrice();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myfoodmenu_list_item, null);
			holder = new PackageGoodsHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.textName);
			holder.countView = (TextView) convertView
					.findViewById(R.id.textNum);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.textPrice);
			// This adds only when a row is inflated, not when a recycled row is rebound, so the
			// value depends on scrolling until getTotal recomputes it.
			total += price;
			convertView.setTag(holder);
		} else {
			holder = (PackageGoodsHolder) convertView.getTag();
		}
		String goodsName = packages.get(position).getGoodsname();
		int goodsCount = packages.get(position).getGoodsCount();
		holder.nameView.setText(goodsName);
		// A double concatenates in Java's default form, so a price of 12 reads "￥ 12.0".
		holder.priceView.setText("￥ " + price);
		holder.countView.setText(goodsCount + " 份");
		return convertView;
	}

	class PackageGoodsHolder {
		TextView placeholderView;
		TextView nameView;
		TextView priceView;
		TextView countView;
	}

	public double getTotal() {
		total = 0;
		// Each item's price is added once, without the goods count: prices 12.0 and 8.5 total 20.5
		// whatever their counts.
		for (Packagegoods p : packages) {
			total += p.getPrice();
		}
		return total;
	}
}
