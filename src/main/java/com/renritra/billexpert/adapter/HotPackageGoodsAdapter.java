/*
 * List adapter for package goods. Each row shows the goods name, a "shot" value formatted through
 * the goods_shot string, the price, and a 1-based row number on a button. Rows whose goods id is a
 * key in the caller-supplied selectedGoods map get an orange, disabled background; all other rows
 * are white and enabled. The adapter only reads that map, so a caller that edits it has to refresh
 * the list.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renritra.billexpert.ui.food.Packagegoods;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotPackageGoodsAdapter extends BaseAdapter {
	class ViewHolder {
		TextView countView;
		Button columnButton;
		TextView nameView;
		TextView priceView;
		View layout;
		TextView spareView;
	}

	/**
	 * Static, so every instance of this adapter shares it. It is reassigned at the start of each
	 * getView and used only within that call.
	 */
	static ViewHolder viewHolder = null;
	private Context context;

	private List<Packagegoods> goodsList;
	private int mode = 1;
	private HashMap<String, Packagegoods> selectedGoods = null;

	public void setSelectedGoods(HashMap<String, Packagegoods> selectedGoods) {
		this.selectedGoods = selectedGoods;
	}

	public List<Packagegoods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Packagegoods> goodsList) {
		this.goodsList = goodsList;
	}

	public HotPackageGoodsAdapter(Context context) {
		this.context = context;
		// The list starts empty, so getCount returns 0 before setGoodsList is called.
		this.goodsList = new ArrayList<Packagegoods>();
	}

	public int getCount() {
		return this.goodsList.size();
	}

	public Object getItem(int position) {
		return this.goodsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String shotText;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.food_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.layout = convertView
					.findViewById(R.id.food_list_layout);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.goodsname);
			viewHolder.countView = (TextView) convertView
					.findViewById(R.id.orderNum);
			viewHolder.priceView = (TextView) convertView
					.findViewById(R.id.goodsprice);
			viewHolder.columnButton = (Button) convertView
					.findViewById(R.id.columnCount);
			// The button is made visible once, when the row is inflated, and recycled rows keep
			// that setting.
			viewHolder.columnButton.setVisibility(View.VISIBLE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameView
				.setText(this.goodsList.get(position).getGoodsname());
		shotText = String.format(this.context.getResources().getString(
				R.string.goods_shot), new Object[] { this.goodsList
				.get(position).getGoodshot() });
		viewHolder.countView.setText(shotText);
		// The price is boxed as a Double to fill the food_price format string.
		viewHolder.priceView.setText(String.format(context.getResources()
				.getString(R.string.food_price),
				Double.valueOf(this.goodsList.get(position).getPrice())));
		if (this.goodsList != null) {
			// Numbering is 1-based: the row at position 0 shows "1".
			viewHolder.columnButton.setText(new StringBuilder(String
					.valueOf(position + 1)).toString());
		}
		// Both branches set the background and the enabled state, so a recycled row never keeps
		// another row's highlight.
		if ((this.selectedGoods != null)
				&& (this.selectedGoods.containsKey(this.goodsList.get(position)
						.getGoodsid()))) {
			viewHolder.layout
					.setBackgroundResource(R.color.orange_1);
			viewHolder.layout.setEnabled(false);
		} else {
			viewHolder.layout
					.setBackgroundResource(R.color.white);
			viewHolder.layout.setEnabled(true);
		}
		return convertView;
	}
}
