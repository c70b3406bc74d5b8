/*
 * Click handler for pager pages that were built without an image URL. On a tap it reads the card
 * at its stored position from the owning adapter. If that card's active URL is non-empty, it opens
 * the URL in ShowWebViewActivity with "show" set to false.
 */
package com.renritra.billexpert.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renritra.billexpert.ui.web.ShowWebViewActivity;

class ActiveUrlClickListener implements View.OnClickListener {
    private final int position;
    final CardImagePagerAdapter owner;

    ActiveUrlClickListener(CardImagePagerAdapter cardImagePagerAdapter, int position) {
        this.owner = cardImagePagerAdapter;
        this.position = position;
    }

    public void onClick(View v) {
        // The list is read at tap time, not when the listener was made, so a list swapped in
        // through setCards is the one used.
        String url = this.owner.cards.get(this.position).getActiveurl();
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this.owner.context, ShowWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            intent.putExtra("show", false);
            this.owner.context.startActivity(intent);
        }
    }
}
