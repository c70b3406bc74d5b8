/*
 * ViewPager adapter that builds one full-size FIT_XY NetworkImageView per CardActivity. A card
 * with an image URL loads it through the shared Volley ImageLoader and sends taps to
 * ShopCardClickListener. A card without one shows the home_head_bg default image and sends taps to
 * ActiveUrlClickListener. Both listeners read this adapter's cards and context fields. Each view's
 * tag holds the URL it shows, and setPrimaryItem compares that tag with the card's current URL to
 * reload a page whose card has changed.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.ui.bean.CardActivity;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class CardImagePagerAdapter extends PagerAdapter{

	public ArrayList<CardActivity> getCards() {
		return cards;
	}

	public void setCards(ArrayList<CardActivity> cards) {
		this.cards = cards;
	}

	/**
	 * Package-visible so the click listeners in this package can read the card at their position.
	 */
	protected ArrayList<CardActivity> cards;
	Context context;
	private ImageLoader imageLoader;
	
	public CardImagePagerAdapter(Context context) {
		this.context=context;
		imageLoader = VolleySingleton.getInstance().getImageLoader();
	}
	public CardImagePagerAdapter( ArrayList<CardActivity> cards, Context context) {
		this.cards=cards;
		this.context=context;
		imageLoader = VolleySingleton.getInstance().getImageLoader();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return cards != null ? cards.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewPager.LayoutParams.FILL_PARENT,
				ViewPager.LayoutParams.FILL_PARENT);
		
		if (!TextUtils.isEmpty(cards.get(position).getImgurl())) {
			NetworkImageView imageView = new NetworkImageView(context);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The tag records which URL this view displays; setPrimaryItem reads it back.
			imageView.setTag(cards.get(position).getImgurl());
			imageView.setImageUrl(cards.get(position).getImgurl(), imageLoader);
			
			// 商家卡点击事件
			imageView.setOnClickListener(new ShopCardClickListener(this, position));
			container.addView(imageView, 0);
			return imageView;
		}
		NetworkImageView imageView = new NetworkImageView(context);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// An empty, non-null tag lets setPrimaryItem call equals on it. If the card at this
		// position later gets an image URL, the mismatch starts a load.
		imageView.setTag("");

		imageView.setOnClickListener(new ActiveUrlClickListener(this, position));
		
		imageView.setDefaultImageResId(R.drawable.home_head_bg);
		
		container.addView(imageView, 0);
		return imageView;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (cards != null && cards.size() > 0) {
			
			// Cards without an image URL keep the default drawable, so nothing is reloaded.
			if (TextUtils.isEmpty(cards.get(position).getImgurl())) {
				return;
			}
			
			
			View view = (View) object;
			// Reload only when the view's tag differs from the card's current URL, for example
			// after setCards replaced the list while this page stayed in place.
			if (!view.getTag().equals(cards.get(position).getImgurl())) {
				NetworkImageView image = (NetworkImageView) view;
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
		// Returning POSITION_NONE whenever a list is set makes notifyDataSetChanged destroy and
		// rebuild every page, instead of keeping views bound to old cards.
		return (cards != null) ? POSITION_NONE : super
				.getItemPosition(object);
	}
	
	@Override
	public void startUpdate(View container) {
		
	}

	@Override
	public void finishUpdate(View container) {
		
	}
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	@Override
	public Parcelable saveState() {
		return null;
	}
}
