/*
 * Opens ShowWebViewActivity for one goods item and passes its introduce URL under the "url" extra;
 * GoodsAdapter creates one of these for each bound row and supplies the context through its
 * package-visible field.
 */
package com.renritra.billexpert.ui.menu;

import android.content.Intent;
import android.view.View;

import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;

class GoodsClickListener implements View.OnClickListener {
    final GoodsAdapter adapter;
    private final Goods goods;

    GoodsClickListener(GoodsAdapter goodsAdapter, Goods goods) {
        this.adapter = goodsAdapter;
        this.goods = goods;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.context, ShowWebViewActivity.class);
        // NEW_TASK lets startActivity work when the adapter context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", this.goods.getIntroduceurl());
        this.adapter.context.startActivity(intent);
    }
}
