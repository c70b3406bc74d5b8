/*
 * Supplies the coupon pager with three tabs: unused, used and expired, in that order. Each
 * position maps through TAB_TITLES to one string id, which serves both as the tab title and as the
 * type handed to CouponListFragment.newInstance.
 */
package com.renritra.billexpert.ui.menu;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.renritra.jiaxinglife.R;

/**
 * 
 *优惠券标签业Fragment构造适配器 
 */
public class CouponPagerAdapter extends FragmentPagerAdapter {

    /**
     * This array fixes the tab order; taking the position modulo its length keeps any index in
     * range, e.g. 4 maps to index 1, coupon_used.
     */
    private static final int[] TAB_TITLES = new int[] { R.string.coupon_unuse, R.string.coupon_used,
            R.string.coupon_expired };

    private Context context;

    public CouponPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    /**
     * 根据不同的position，构造含有不同参数的Fragment
     */
    @Override
    public Fragment getItem(int position) {
        return CouponListFragment.newInstance( TAB_TITLES[position % TAB_TITLES.length]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TAB_TITLES[position % TAB_TITLES.length]);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        return CouponListFragment.newInstance(TAB_TITLES[position % TAB_TITLES.length]);
    }
    
    @Override
    public int getItemPosition(Object object) {
        // -1 is PagerAdapter.POSITION_UNCHANGED, so a data-set change keeps every existing page
        // where it is.
        return -1;
    }

}
