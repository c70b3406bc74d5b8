package com.renritra.billexpert.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 滚动页支持类
 * 
 */
public class ListPagerAdapter extends PagerAdapter {
	
	private Context context;
	
	/**
	 * 要显示的数据
	 */
	protected List items;

	/**
	 * @return 当前使用的数据源
	 */
	public List getItems() {
		return items;
	}

	/**
	 * 更新要显示的数据源
	 * @param items 数据源
	 */
	public void setItems(List items) {
		this.items = items;
	}
	
	/**
	 * Items stay null until setItems is called. getCount then returns 0.
	 */
	public ListPagerAdapter(Context context){
		this.context = context;
	}
	/**
	 * @param items 要显示的数据
	 */
	public ListPagerAdapter(List items) {
		this.items = items;
	}
	
	public ListPagerAdapter(List items, Context context){
		this.items = items;
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewPager pager = (ViewPager) container;
		// The page object is the view itself, so it is removed even when its item was removed
		// from the list before the pager destroyed it.
		View view = (View) object;
		pager.removeView(view);
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}
	

	/**
	 * Items must be View objects. The view itself is the page key, and isViewFromObject compares
	 * it by identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View)items.get(position), 0);
		return items.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}
}
