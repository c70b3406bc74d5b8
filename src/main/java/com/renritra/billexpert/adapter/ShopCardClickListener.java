/*
 * Click handler for image pages of CardImagePagerAdapter. It reads the card at its position when
 * tapped and prefers a shop id: with one, it opens ShopCardInfoActivity with a LifeInfo that
 * carries only that id under "info". Without a shop id it opens the card's active URL in the web
 * view with show=false. When both are empty, a tap does nothing.
 */
package com.renritra.billexpert.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.ui.hotel.ShopCardInfoActivity;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;

class ShopCardClickListener implements View.OnClickListener {
    private final int position;
    final CardImagePagerAdapter owner;

    ShopCardClickListener(CardImagePagerAdapter cardImagePagerAdapter, int position) {
        this.owner = cardImagePagerAdapter;
        this.position = position;
    }

    public void onClick(View v) {
        if (!TextUtils.isEmpty(this.owner.cards.get(this.position).getShopid())) {
            // Started without FLAG_ACTIVITY_NEW_TASK, so this branch needs the adapter's context
            // to be an Activity.
            Intent intent = new Intent(this.owner.context, ShopCardInfoActivity.class);
            // Only the shop id is filled in; the target activity receives a LifeInfo with every
            // other field at its default.
            LifeInfo info = new LifeInfo();
            info.setShopid(this.owner.cards.get(this.position).getShopid());
            intent.putExtra("info", info);
            this.owner.context.startActivity(intent);
        } else if (!TextUtils.isEmpty(this.owner.cards.get(this.position).getActiveurl())) {
            Intent intent = new Intent(this.owner.context, ShowWebViewActivity.class);
            // NEW_TASK is needed if the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", this.owner.cards.get(this.position).getActiveurl());
            intent.putExtra("show", false);
            this.owner.context.startActivity(intent);
        }
    }
}
