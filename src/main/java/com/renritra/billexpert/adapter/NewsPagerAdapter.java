/*
 * Feeds a ViewPager with one image page per LifeGroupNews entry, loading each picture through
 * Volley's shared ImageLoader and attaching a NewsClickListener to the page. Titles are gathered
 * as pages are created, so getTitle only knows pages built since the last setNewsItems. Each page
 * is the ImageView itself, which is why isViewFromObject compares by identity and destroyItem
 * removes the object from the container.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageViewEx;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.ui.bean.LifeGroupNews;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;
import java.util.List;

public class NewsPagerAdapter extends PagerAdapter
{
	private ImageLoader imageLoader;
	private SparseArray<LifeGroupNews> newsItems;
	private List<String>				titles;
	Context context;

	public NewsPagerAdapter(Context context)
	{
		this.context = context;
		this.imageLoader = VolleySingleton.getInstance().getImageLoader();
		titles = new ArrayList<String>();

	}

	public void setNewsItems(SparseArray<LifeGroupNews> newsItems)
	{
		this.newsItems = newsItems;
		// The old titles belong to the previous items, so they are dropped and refilled as new
		// pages are built.
		titles.clear();
	}

	public SparseArray<LifeGroupNews> getNewsItems()
	{
		return newsItems;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public int getCount()
	{
		return this.newsItems == null ? 0 : newsItems.size();

	}

	public String getTitle(int position)
	{
		// A position whose page has not been built yet yields an empty string instead of throwing.
		if (titles == null || position >= titles.size())
			return "";
		String title = titles.get(position) == null ? "" : titles.get(position);
		return title;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (newsItems == null || newsItems.size() == 0)
		{
			return super.instantiateItem(container, position);
		}
		else
		{
			LifeGroupNews news = newsItems.valueAt(position);
			ImageViewEx iv = new ImageViewEx(context);
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The tag holds the news URL, which is separate from the picture URL being loaded.
			iv.setTag(news.getUrl());
			iv.setImageUrl(news.getPicture(), imageLoader);
			iv.setLoadImageId(R.drawable.movie_image_bg);
			container.addView(iv, 0);
			// Pads with nulls so set() can reach any position. For example, with one title and
			// position 3, three nulls are added to reach size 4 before index 3 is filled.
			while (titles.size() <= position)
				titles.add(null);
			titles.set(position, news.getTitle());
			iv.setOnClickListener(new NewsClickListener(this, news));
			return iv;
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		super.setPrimaryItem(container, position, object);

		if (newsItems != null && newsItems.size() > 0 && ((View) object).getTag() != null)
		{
			((View) object).getTag().equals(newsItems.get(position));
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged,
		// so items from setNewsItems appear. With no items, the default PagerAdapter answer
		// applies, which keeps pages unchanged.
		return (newsItems != null ? PagerAdapter.POSITION_NONE : super.getItemPosition(object));
	}
}
