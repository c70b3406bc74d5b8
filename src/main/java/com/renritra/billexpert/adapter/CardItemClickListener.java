package com.renritra.billexpert.adapter;

import android.content.Intent;
import android.view.View;

import com.renritra.billexpert.ui.web.ShowWebViewActivity;

/**
 * Opens the tapped card's active URL in the web view. The NEW_TASK flag allows
 * starting it from a non-Activity context.
 */
class CardItemClickListener implements View.OnClickListener {
    private final int position;
    final CardPagerAdapter owner;

    CardItemClickListener(CardPagerAdapter cardPagerAdapter, int position) {
        this.owner = cardPagerAdapter;
        this.position = position;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.owner.context, ShowWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The card is looked up at tap time in the owner's current list.
        intent.putExtra("url", this.owner.cards.get(this.position).getActiveurl());
        this.owner.context.startActivity(intent);
    }
}
