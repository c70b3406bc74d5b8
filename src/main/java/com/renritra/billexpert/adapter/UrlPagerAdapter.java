/*
 * Pages through images given as an array of URLs, building a new full-size view each time a page
 * is instantiated. Each view is its own page key, so isViewFromObject compares by identity and
 * destroyItem removes that view. getItemPosition answers POSITION_NONE while urls is set, which
 * makes notifyDataSetChanged rebuild every page after setUrls.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.jiaxinglife.R;

public class UrlPagerAdapter extends PagerAdapter{
	private String[] urls;
	
	private Context context;
	
	private ImageLoader imageLoader;
	
	public String[] getUrls() {
		return urls;
	}

	public void setUrls(String[] urls) {
		this.urls = urls;
	}

	public UrlPagerAdapter(Context context, String[] urls){
		this.urls = urls;
		this.context = context;
		this.imageLoader = VolleySingleton.getInstance().getImageLoader();
	}
	
	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		return urls != null ? urls.length : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// Only the first page checks for "default" and shows the local background instead of
		// loading. For {"default", "u"}, page 0 is local and page 1 loads "u".
		if(position == 0 && urls[0].equals("default")){
			ImageView bg = new ImageView(context);
			bg.setLayoutParams(params);
			bg.setScaleType(ImageView.ScaleType.FIT_XY);
			bg.setImageResource(R.drawable.bg_graphical_manager);
			container.addView(bg, 0);
			return bg;
		}else{
			NetworkImageView bg = new NetworkImageView(context);
			bg.setLayoutParams(params);
			bg.setScaleType(ImageView.ScaleType.FIT_XY);
			bg.setImageUrl(urls[position], imageLoader);
			// The same background shows while the URL loads and if loading fails.
			bg.setErrorImageResId(R.drawable.bg_graphical_manager);
			bg.setDefaultImageResId(R.drawable.bg_graphical_manager);
			container.addView(bg, 0);
			return bg;
		}
		
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-create the page. With no urls, the
		// superclass answer, POSITION_UNCHANGED, keeps the page.
		if(urls!=null)
			return POSITION_NONE;
		else
			return super.getItemPosition(object);
	}

}
