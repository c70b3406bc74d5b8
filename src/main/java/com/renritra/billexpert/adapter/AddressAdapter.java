/*
 * List adapter that shows one row per OrderOptions entry, with the entry's subtitle as text and a
 * radio button. Only the row whose position equals selectedIndex is checked. Callers supply both
 * the list and the selection, and the adapter never changes selectedIndex itself. After
 * setSelectedIndex, the list has to be redrawn (for example with notifyDataSetChanged) before the
 * check moves.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renritra.billexpert.ui.bean.OrderOptions;
import com.renritra.billexpert.view.CustomRadioButton;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {
	private ArrayList<OrderOptions> addresses = null;
	private Context context;
	/**
	 * -1 means no row is checked, since row positions start at 0.
	 */
	private int selectedIndex = -1;

	public AddressAdapter(Context context) {
		this.context = context;
	}

	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public ArrayList<OrderOptions> getAddresses() {
		return this.addresses;
	}

	public void setAddresses(ArrayList<OrderOptions> addresses) {
		this.addresses = addresses;
	}

	public int getCount() {
		// A null list counts as empty, so no rows are shown before setAddresses is called.
		return this.addresses != null ? this.addresses.size() : 0;
	}

	public Object getItem(int position) {
		return this.addresses != null ? this.addresses.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			// A recycled row already carries its ViewHolder as its tag, so no findViewById lookups
			// are repeated.
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.invoice_address_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.address_name);
			holder.radioButton = (CustomRadioButton) convertView
					.findViewById(R.id.radiobtn);
			convertView.setTag(holder);
		}
		holder.nameView.setText(this.addresses.get(position).subtitle);
		// Both branches set the state because a recycled row may still be checked from the
		// position it showed before.
		if (position == this.selectedIndex) {
			holder.radioButton.setChecked(true);
		} else {
			holder.radioButton.setChecked(false);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView nameView;
		private CustomRadioButton radioButton;
	}
}
