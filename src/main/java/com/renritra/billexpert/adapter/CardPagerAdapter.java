/*
 * ViewPager adapter that shows each CardActivity as a center-cropped ImageViewEx, loaded through
 * the shared Volley ImageLoader. A tap opens the card's active URL through CardItemClickListener,
 * which reads this adapter's context and cards fields. setPrimaryItem reloads the focused page's
 * image when its tag does not match. getItemPosition returns POSITION_NONE while a list is set, so
 * a data change rebuilds every page.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageViewEx;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.ui.bean.CardActivity;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class CardPagerAdapter extends PagerAdapter {
	Context context;
	protected ArrayList<CardActivity> cards;
	public ArrayList<CardActivity> getCards() {
		return cards;
	}

	public void setCards(ArrayList<CardActivity> cards) {
		this.cards = cards;
	}

	private ImageLoader imageLoader;

	public CardPagerAdapter(Context context) {
		this.context = context;
		imageLoader = VolleySingleton.getInstance().getImageLoader();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the pager shows no pages until setCards is called.
		return cards == null ? 0 : cards.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewPager.LayoutParams.FILL_PARENT,
				ViewPager.LayoutParams.FILL_PARENT);
		if (cards == null || cards.size() == 0) {
			return super.instantiateItem(container, position);
		}
		ImageViewEx imageView = new ImageViewEx(context);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The tag starts as the card object itself; setPrimaryItem later replaces it with the
		// image URL string.
		imageView.setTag(cards.get(position));
		imageView.setImageUrl(cards.get(position).getImgurl(), imageLoader);
		imageView.setLoadImageId(R.drawable.movie_image_bg);
		container.addView(imageView, 0);
		// The listener keeps the position, not the card, and looks the card up again on each tap.
		imageView.setOnClickListener(new CardItemClickListener(this, position));
		return imageView;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (cards != null && cards.size() > 0) {
			View view = (View) object;
			if (!view.getTag().equals(cards.get(position).getActiveurl())) {
				ImageViewEx image = (ImageViewEx) view;
				image.setTag(cards.get(position).getImgurl());
				image.setImageUrl(cards.get(position).getImgurl(), imageLoader);
			}
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged drop and re-create every page once a list is
		// present.
		return (cards != null) ? POSITION_NONE : super
				.getItemPosition(object);
	}
}
