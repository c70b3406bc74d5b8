/*
 * Shows the orders of one group from a SparseArray of OrdersActivity.OrderState, the group being
 * picked by the selectedGroup key. Each row gets the shop name, an icon by industry type, the
 * order time, the formatted pay price and a status text. The status colour and wording depend on
 * bill type, take method and invoice flag. Rows reuse an OrderItemHolder kept in the view tag.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.menu.OrdersActivity;
import com.renritra.jiaxinglife.R;

/**
 * 订单组适配器
 * 
 */
public class OrderGroupAdapter extends BaseAdapter {
	public int[] groupIcons = new int[] { R.drawable.hotel_icon,
			R.drawable.foods_icon, R.drawable.happy_icon,
			R.drawable.shopping_icon };

	private Context context;
	private SparseArray<OrdersActivity.OrderState> groups;
	/**
	 * This is a key into groups, not an index. getCount, getItem and getView all read
	 * groups.get(selectedGroup), so once groups is set this key must map to a non-null entry.
	 * After changing it, the list must be refreshed for rows to match.
	 */
	private int selectedGroup = 0;

	public OrderGroupAdapter(Context context) {
		this.context = context;
	}

	public SparseArray<OrdersActivity.OrderState> getGroups() {
		return groups;
	}

	public void setGroups(SparseArray<OrdersActivity.OrderState> groups) {
		this.groups = groups;
	}

	public int getSelectedGroup() {
		return selectedGroup;
	}

	public void setSelectedGroup(int selectedGroup) {
		this.selectedGroup = selectedGroup;
	}

	@Override
	public int getCount() {
		// A null group map or a null orders list counts as zero rows.
		return groups == null ? 0 : (groups.get(selectedGroup).orders == null ? 0
				: groups.get(selectedGroup).orders.size());
	}

	@Override
	public Object getItem(int position) {
		return groups == null ? null : (groups.get(selectedGroup).orders == null ? null
				: groups.get(selectedGroup).orders.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItemHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item_layout, parent, false);
			holder = new OrderItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrderItemHolder) convertView.getTag();
		}
		ShopOrder shopOrder = groups.get(selectedGroup).orders.get(position);
		holder.nameView.setText(shopOrder.getShopname());
		// Other industry types set no icon, so the row keeps whatever icon its view already had.
		if (shopOrder.getIndustrytype() == ShopOrder.ORDER_SHOP) {
			holder.iconView.setImageResource(R.drawable.shopping_icon);
		} else if (shopOrder.getIndustrytype() == ShopOrder.ORDER_FOOD) {
			holder.iconView.setImageResource(R.drawable.foods_icon);
		} else if (shopOrder.getIndustrytype() == ShopOrder.ORDER_HOTEL) {
			holder.iconView.setImageResource(R.drawable.hotel_icon);
		}
		holder.dateView.setText(shopOrder.getUserordertime());
		holder.moneyView.setText(String.format(context.getResources()
				.getString(R.string.product_price), shopOrder.getPayprice()));
		holder.stateView.setText(shopOrder.getBilltypename());
		// Orders awaiting payment or delivery turn orange. All others get back the colours read
		// from the layout, since a recycled row may still be orange.
		if (shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_PAYMENT
				|| shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_DELIVERY) {
			holder.stateView.setTextColor(context.getResources().getColor(
					R.color.orange_5));// 设置文本的颜色
		} else {
			holder.stateView.setTextColor(holder.defaultStateColors);
		}
		// The bill type name is overridden in two cases. Self pickup awaiting delivery shows
		// bill_state_4. A completed deal shows bill_state_1 when invoiced is "Y" and bill_state_2
		// otherwise, null or empty included.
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

	/**
	 * Holds the row's views plus the state view's original text colours. Those colours are
	 * captured at construction, before anything changes them, so getView can restore them.
	 */
	public static class OrderItemHolder extends RecyclerView.ViewHolder {
		public TextView nameView;
		public ImageView iconView;
		public TextView dateView;
		public TextView stateView;
		public TextView moneyView;
		private ColorStateList defaultStateColors;

		public OrderItemHolder(View view) {
			super(view);
			nameView = (TextView) view.findViewById(R.id.order_name);
			iconView = (ImageView) view.findViewById(R.id.order_icon);
			dateView = (TextView) view.findViewById(R.id.order_date);
			stateView = (TextView) view.findViewById(R.id.order_state);
			defaultStateColors = stateView.getTextColors();
			moneyView = (TextView) view.findViewById(R.id.order_money);
		}
	}
}
