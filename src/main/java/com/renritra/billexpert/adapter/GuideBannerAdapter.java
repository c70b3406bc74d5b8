/*
 * Pager adapter over six fixed drawable pages. instantiateItem builds each page as an image view,
 * tags it with its drawable id and wires it to OpenHelpPageListener, which opens the help page for
 * that page's position. destroyItem removes the page again.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageViewEx;
import com.renritra.jiaxinglife.R;

/**
 * 广告条适配器
 * 
 */
public class GuideBannerAdapter extends PagerAdapter {
	private int[] imageIds;
	Context context;
	public GuideBannerAdapter(Context context) {
		super();
		this.context = context;
		imageIds = new int []{
				R.drawable.canyinkuai,
				R.drawable.fapiaokuai,
				R.drawable.gouwukuai,
				R.drawable.jizhnagkuai,
				R.drawable.tuifangkuai,
				R.drawable.zhifukuai};
		
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The constructor fills imageIds with six entries, so this branch is the one taken.
		// position indexes imageIds directly, e.g. position 2 shows the third drawable.
		if (imageIds != null && imageIds.length != 0) {
			ImageViewEx imageBanner = new ImageViewEx(context);
			imageBanner.setLayoutParams(params);
			imageBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageBanner.setTag(imageIds[position]);
			imageBanner.setImageDrawable(context.getResources().getDrawable(imageIds[position]));
			container.addView(imageBanner, 0);
			imageBanner.setOnClickListener(new OpenHelpPageListener(this,position));
			return imageBanner;
		}

		return super.instantiateItem(container, position);

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}

	@Override
	public int getCount() {
		return imageIds == null? 0 :imageIds.length;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if(imageIds != null && imageIds.length>0){
			View view = (View)object;
			if(view.getTag().equals(imageIds[position])){
				
			}
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so comparing identities is
		// enough.
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every page makes the pager drop and rebuild all pages
		// whenever notifyDataSetChanged is called.
		return imageIds!=null ? POSITION_NONE : super.getItemPosition(object);
	}


}
