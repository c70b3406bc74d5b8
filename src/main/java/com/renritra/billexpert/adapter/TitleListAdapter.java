/*
 * Shows one text row per map in its item list, using the map's "title" entry. A holder kept in
 * each row's tag lets recycled rows skip findViewById. The list starts empty and is replaced with
 * setItems.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renritra.jiaxinglife.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TitleListAdapter  extends BaseAdapter {
	public List<Map<String, Object>> getItems() {
		return items;
	}
	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
	}
	/**
	 * Starts as an empty list, so getCount is 0 before setItems.
	 */
	private List<Map<String, Object>> items=new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater;
	private Context context;
	public TitleListAdapter(Context context){
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TipHolder holder;
		if (convertView == null) {
			holder = new TipHolder();
			convertView = inflater.inflate(R.layout.aboutour_item, null);
			holder.tipView = (TextView) convertView.findViewById(R.id.text_tip);
			convertView.setTag(holder);
		} else {
			holder = (TipHolder) convertView.getTag();
		}
		// Each map needs a non-null "title" value, since toString is called on it. Any object type
		// works: an Integer 5 shows as "5".
		String title=items.get(position).get("title").toString();
		holder.tipView.setText(title);
		return convertView;
	}

	class TipHolder {
		private TextView tipView;
	}

}
