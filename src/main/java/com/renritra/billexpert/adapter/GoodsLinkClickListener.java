package com.renritra.billexpert.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;

/**
 * Opens the goods' introduction URL in the web view. A tap does nothing when that URL is empty or
 * null. The NEW_TASK flag allows a non-Activity context.
 */
class GoodsLinkClickListener implements View.OnClickListener {
    private final Goods goods;
    final OrderDetailAdapter owner;

    GoodsLinkClickListener(OrderDetailAdapter orderDetailAdapter, Goods goods) {
        this.owner = orderDetailAdapter;
        this.goods = goods;
    }

    public void onClick(View v) {
        if (!TextUtils.isEmpty(this.goods.getIntroduceurl())) {
            Intent intent = new Intent(this.owner.context, ShowWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", this.goods.getIntroduceurl());
            intent.putExtra("show", false);
            this.owner.context.startActivity(intent);
        }
    }
}
