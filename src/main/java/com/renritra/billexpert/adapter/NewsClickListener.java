/*
 * Click handler for a news page. On a tap it opens the LifeGroupNews item it was built with in
 * ShowWebViewActivity, passing that item's URL and show=false, and uses the owning
 * NewsPagerAdapter's context.
 */
package com.renritra.billexpert.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.renritra.billexpert.ui.bean.LifeGroupNews;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;

class NewsClickListener implements View.OnClickListener {
    /**
     * The news item is captured when the listener is made, so later changes to the adapter's data
     * do not change which URL opens.
     */
    private final LifeGroupNews news;
    final NewsPagerAdapter owner;

    NewsClickListener(NewsPagerAdapter newsPagerAdapter, LifeGroupNews news) {
        this.owner = newsPagerAdapter;
        this.news = news;
    }

    @SuppressLint({ "ShowToast" })
    public void onClick(View v) {
        Intent intent = new Intent(this.owner.context, ShowWebViewActivity.class);
        // NEW_TASK lets startActivity work when the adapter's context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", this.news.getUrl());
        intent.putExtra("show", false);
        this.owner.context.startActivity(intent);
    }
}
