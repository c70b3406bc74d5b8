/*
 * ViewPager adapter for a fixed four-page guide. Each page is an ImageViewEx that fills the pager
 * and shows one of four bundled drawables. Every page is inset by padding that comes from integer
 * resources in dp and is converted to pixels once in the constructor with dipToPx. getItemPosition
 * returns -2, the value of POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageViewEx;
import com.renritra.jiaxinglife.R;

public class GuidePagerAdapter
  extends PagerAdapter
{
  private Context context;
  private int[] guideImages;
  private int paddingBottom;
  private int paddingLeft;
  private int paddingRight;
  private int paddingTop;
  
  public GuidePagerAdapter(Context context)
  {
    this.context = context;
    int[] images = new int[4];
    images[0] = R.drawable.guide_1;
    images[1] = R.drawable.guide_2;
    images[2] = R.drawable.guide_3;
    images[3] = R.drawable.guide_4;
    this.guideImages = images;
    // Left and right padding read the same resource, so the image stays horizontally centred.
    this.paddingLeft = dipToPx(this.context, context.getResources().getInteger(R.integer.guide_padding_left_right));
    this.paddingTop = dipToPx(this.context, context.getResources().getInteger(R.integer.guide_padding_top));
    this.paddingRight = dipToPx(this.context, context.getResources().getInteger(R.integer.guide_padding_left_right));
    this.paddingBottom = dipToPx(this.context, context.getResources().getInteger(R.integer.guide_padding_Bottom));
  }
  
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView((View)object);
  }
  
  public int getCount()
  {
    return this.guideImages == null ? 0 : this.guideImages.length;
  }
  
  public Object instantiateItem(ViewGroup container, int position)
  {
    // -1 is MATCH_PARENT in both directions.
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
    Object item;
    if ((this.guideImages == null) || (this.guideImages.length == 0)) {
      item = super.instantiateItem(container, position);
    }
    else
    {
      ImageViewEx imageView = new ImageViewEx(this.context);
      item = imageView;
      imageView.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
      imageView.setLayoutParams(params);
      // The position indexes guideImages directly, so valid positions are 0 to 3, matching
      // getCount.
      imageView.setImageDrawable(this.context.getResources().getDrawable(this.guideImages[position]));
      container.addView(imageView, 0);
    }
    return item;
  }
  
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }
  
  public int getItemPosition(Object object)
  {
    return this.guideImages != null ? -2 : super.getItemPosition(object);
  }
  
  public void setPrimaryItem(ViewGroup container, int position, Object object)
  {
    super.setPrimaryItem(container, position, object);
  }
  
  public static int dipToPx(Context mContext, int dp)
  {
    float f = mContext.getResources().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 3 dp at density 1.5
    // is 4.5, and 4.5 + 0.5 = 5 pixels.
    return (int)(dp * f + 0.5f);
  }
}
