/*
 * Backs a list view of goods lines by inflating order_detail_item rows and filling each row's
 * title, price and count from one Goods entry. setGoods replaces the whole list, and getCount
 * treats a null list as empty. Callers must call notifyDataSetChanged to redraw after a change.
 * Rows reuse recycled views through a ViewHolder stored as each view's tag.
 */
package com.renritra.billexpert.ui.hotel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

// 商品列表的适配器
public class GoodsAdapter extends BaseAdapter {

	/**
	 * Caches the three row TextViews so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView title;
		TextView price;
		TextView count;
	}

	private Context context;
	private ArrayList<Goods> goods = new ArrayList<Goods>();
	private double total = 0;

	public double getTotal() {
		return total;
	}

	public ArrayList<Goods> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
	}

	public GoodsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return goods == null ? 0 : goods.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Goods good = goods.get(position);
		ViewHolder holder;
		// Only a fresh row inflates the layout and looks up its views. A recycled row keeps the
		// holder that is read back from its tag below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_detail_item, null);
			holder.price = (TextView) convertView
					.findViewById(R.id.product_price);
			holder.count = (TextView) convertView
					.findViewById(R.id.product_count);
			holder.title = (TextView) convertView
					.findViewById(R.id.product_title);

			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		// 金额
		if (good.getGoodsname().equals("押金")) {
			holder.price.setText(String.format(context.getResources()
					.getString(R.string.product_price), good.getPrice()));
			holder.title.setText(good.getGoodsname());
			holder.count.setVisibility(View.GONE);
		} else {
			holder.price.setText(String.format(context.getResources()
					.getString(R.string.product_price),
					good.getGoodsSubPrivce()));
			holder.title.setText(good.getGoodsname());
			// Visibility is set again here because a recycled row may come from a deposit row
			// whose count was hidden.
			holder.count.setVisibility(View.VISIBLE);
			// 共x件
			holder.count.setText("x" + good.getGoodscount());
		}
		return convertView;
	}
}
