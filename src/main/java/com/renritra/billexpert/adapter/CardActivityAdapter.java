/*
 * Backs a list of card activities. Each row shows an image loaded from the activity's image URL
 * through BitmapManager, with the activity's description text. The list is supplied later by
 * setActivities, and getCount reports zero until then.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritra.billexpert.support.BitmapManager;
import com.renritra.billexpert.ui.bean.CardActivity;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class CardActivityAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<CardActivity> activities;

	private BitmapManager imageLoader;

	public CardActivityAdapter(Context context) {
		this.context = context;
		// The placeholder bitmap is decoded once here and shared by every row through this one
		// loader.
		imageLoader = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.corrupted_image_placeholder));
		
	}

	public void setActivities(ArrayList<CardActivity> activities) {
		this.activities = activities;
	}

	@Override
	public int getCount() {
		return activities == null ? 0 : activities.size();
	}

	@Override
	public Object getItem(int position) {
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled row is offered. Both widgets are looked up
		// again on every call, since no holder is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_event_item, null);
		}

		CardActivity activity = activities.get(position);
		ImageView eventImage = (ImageView) convertView
				.findViewById(R.id.event_img);

		imageLoader.displayImage(activity.getImgurl(), eventImage);

		TextView eventText = (TextView) convertView.findViewById(R.id.event_text);
		eventText.setText(activity.getImgdes());
		return convertView;
	}

}
