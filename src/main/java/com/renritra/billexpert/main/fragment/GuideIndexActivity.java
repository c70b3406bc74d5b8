/*
 * Shows a swipeable guide: a ViewPager fed by a GuidePagerAdapter, with a circle indicator bound
 * to the pager that reports page changes to a GuidePageChangeListener. The activity registers
 * itself with the application once its views are set up.
 */
package com.renritra.billexpert.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.adapter.GuidePagerAdapter;
import com.renritra.billexpert.view.MyCirclePageIndicator;
import com.renritra.jiaxinglife.R;

public class GuideIndexActivity extends FragmentActivity{

    Activity activity;
    private ViewPager pager;
    private MyCirclePageIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set when the adapter is built
        // from it below.
        this.activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        GuidePagerAdapter adapter = new GuidePagerAdapter(activity);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        indicator = (MyCirclePageIndicator) findViewById(R.id.indicator);
        // Bound only after the pager has its adapter and first page, so the indicator starts on
        // page 0.
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new GuidePageChangeListener(this));
        // Adds this activity to the application-wide list kept by BillApplication.
        BillApplication.getInstance().addActivity(this);
    }
}
