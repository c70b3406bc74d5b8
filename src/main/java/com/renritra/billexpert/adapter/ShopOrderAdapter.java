/*
 * Plays the same role as OrderGroupAdapter for OrdersFragment.OrderPage groups: it shows the
 * orders of the group keyed by selectedGroup, with date, pay price, shop name, an icon by industry
 * type and a status text. The status colour starts as white on each bind and turns orange for
 * orders awaiting payment or delivery. The status wording is then overridden for self pickup and
 * completed deals.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.fragment.OrdersFragment.OrderPage;
import com.renritra.jiaxinglife.R;

public class ShopOrderAdapter extends BaseAdapter {
	public int[] orderIcons = new int[] { R.drawable.quick_alipay_ic,
			R.drawable.quick_check_out, R.drawable.quick_food_ic };
	private Context context;
	private SparseArray<OrderPage> orderGroups;
	/**
	 * A key into orderGroups. Its entry must exist whenever orderGroups is non-null, because each
	 * list method reads its orders field without a check.
	 */
	private int selectedGroup = 0;

	public ShopOrderAdapter(Context context) {
		this.context = context;
	}

	public SparseArray<OrderPage> getOrderGroups() {
		return orderGroups;
	}

	public void setOrderGroups(SparseArray<OrderPage> orderGroups) {
		this.orderGroups = orderGroups;
	}

	public int getSelectedGroup() {
		return selectedGroup;
	}

	public void setSelectedGroup(int selectedGroup) {
		this.selectedGroup = selectedGroup;
	}

	@Override
	public int getCount() {
		// Zero rows when either the group map or the selected group's orders list is null.
		return orderGroups == null ? 0 : (orderGroups.get(selectedGroup).orders == null ? 0
				: orderGroups.get(selectedGroup).orders.size());
	}

	@Override
	public Object getItem(int position) {
		return orderGroups == null ? null : (orderGroups.get(selectedGroup).orders == null ? null
				: orderGroups.get(selectedGroup).orders.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item_layout, null);
			holder = new OrderViewHolder();
			holder.dateView = (TextView) convertView
					.findViewById(R.id.order_date);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.order_name);
			holder.moneyView = (TextView) convertView
					.findViewById(R.id.order_money);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.order_state);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.order_icon);
			convertView.setTag(holder);
		}
		// The holder is read back from the tag on both paths, so a freshly inflated row and a
		// recycled one go through the same code.
		holder = (OrderViewHolder) convertView.getTag();
		ShopOrder shopOrder = orderGroups.get(selectedGroup).orders
				.get(position);
		holder.dateView.setText(shopOrder.getUserordertime());
		holder.moneyView.setText(String.format(context.getResources()
				.getString(R.string.product_price), shopOrder.getPayprice()));
		holder.nameView.setText(shopOrder.getShopname());
		// White is set first on every bind, so a recycled orange row loses that colour unless the
		// check below applies again.
		holder.stateView.setTextColor(context.getResources().getColor(
				R.color.white));
		// Shop, food and hotel map to quick_* drawables here; any other type leaves the previous
		// icon in place.
		if (shopOrder.getIndustrytype() == ShopOrder.ORDER_SHOP) {
			holder.iconView.setImageResource(R.drawable.quick_shop_ic);
		} else if (shopOrder.getIndustrytype() == ShopOrder.ORDER_FOOD) {
			holder.iconView.setImageResource(R.drawable.quick_food_ic);
		} else if (shopOrder.getIndustrytype() == ShopOrder.ORDER_HOTEL) {
			holder.iconView.setImageResource(R.drawable.quick_check_out);
		}
		holder.stateView.setText(shopOrder.getBilltypename());
		if (shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_PAYMENT
				|| shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_DELIVERY) {
			holder.stateView.setTextColor(context.getResources().getColor(
					R.color.orange_5));// 设置文本的颜色
		}
		// Self pickup awaiting delivery reads bill_state_4. A completed deal reads bill_state_1
		// when invoiced is "Y" and bill_state_2 otherwise.
		if (shopOrder.getTakemethod() == ShopOrder.ORDER_SELF_SHOP
				&& shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_DELIVERY) {
			holder.stateView.setText(R.string.bill_state_4);
		} else if (shopOrder.getBilltype() == ShopOrder.ORDER_DEAL_COMPILE) {
			if (!TextUtils.isEmpty(shopOrder.getIsinvoiced())
					&& shopOrder.getIsinvoiced().equals("Y")) {
				holder.stateView.setText(R.string.bill_state_1);
			} else {
				holder.stateView.setText(R.string.bill_state_2);
			}
		}
		return convertView;
	}

	class OrderViewHolder {
		TextView nameView;
		ImageView iconView;
		TextView dateView;
		TextView moneyView;
		TextView stateView;
	}
}
