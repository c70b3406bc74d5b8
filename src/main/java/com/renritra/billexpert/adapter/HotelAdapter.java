/*
 * List adapter for hotels. Each row shows a HotelInfo's logo, loaded through the shared Volley
 * ImageLoader, together with its shop name, address and phone. Child views are looked up with
 * findViewById on every bind rather than cached in a holder.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.ui.bean.HotelInfo;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class HotelAdapter extends BaseAdapter {
	/**
	 * The list starts empty; setHotels may replace it with null, and getCount and getItem treat
	 * null as no rows.
	 */
	private ArrayList<HotelInfo> hotels = new ArrayList<HotelInfo>();
	private Context context;
	private ImageLoader imageLoader;

	public HotelAdapter(Context context) {
		this.context = context;
		imageLoader = VolleySingleton.getInstance().getImageLoader();
	}

	public ArrayList<HotelInfo> getHotels() {
		return hotels;
	}

	public void setHotels(ArrayList<HotelInfo> hotels) {
		this.hotels = hotels;
	}

	@Override
	public int getCount() {
		return hotels == null ? 0 : hotels.size();
	}

	@Override
	public Object getItem(int position) {
		return hotels == null ? null : hotels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.life_card_img_item, null);
		}
		HotelInfo hotelinfo = hotels.get(position);
		NetworkImageView logoView = (NetworkImageView) convertView
				.findViewById(R.id.event_img);
		// The URL is set on every bind, so a recycled row is pointed at the current hotel's logo
		// instead of keeping the previous one.
		logoView.setImageUrl(hotelinfo.shoplogo, imageLoader);
		TextView shopName = (TextView) convertView
				.findViewById(R.id.shop_name);
		shopName.setText(hotelinfo.shopname);
		TextView addressView = (TextView) convertView
				.findViewById(R.id.shop_address);
		addressView.setText(hotelinfo.address);
		TextView phoneView = (TextView) convertView
				.findViewById(R.id.shop_phone);
		phoneView.setText(hotelinfo.phone);
		return convertView;
	}

}
