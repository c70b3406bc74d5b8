/*
 * Opens the detail view for a tapped list row. If the item has no shop link, it starts
 * ShopCardInfoActivity with the item as the "info" extra. Otherwise it starts ShowWebViewActivity
 * with the link as the "url" extra. Both are launched from the adapter's context.
 */
package com.renritra.billexpert.ui.menu;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.ui.hotel.ShopCardInfoActivity;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;

class ShopClickListener implements View.OnClickListener {
    final LifeInfoAdapter adapter;
    private final LifeInfo info;
    Intent intent;

    ShopClickListener(LifeInfoAdapter lifeInfoAdapter, LifeInfo info) {
        this.adapter = lifeInfoAdapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // A null or empty link, such as "", takes the card-detail path.
        if (TextUtils.isEmpty(info.getShophttp())) {
            intent = new Intent(adapter.context, ShopCardInfoActivity.class);
            // putExtra only accepts an object like this if LifeInfo is Serializable or Parcelable.
            intent.putExtra("info", info);
            adapter.context.startActivity(intent);
        } else {
            intent = new Intent(adapter.context, ShowWebViewActivity.class);
            // Only the web path adds NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", info.getShophttp());
            adapter.context.startActivity(intent);
        }
    }
}
