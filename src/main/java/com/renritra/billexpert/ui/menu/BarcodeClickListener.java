/*
 * Handles a tap on a row's barcode image. It builds a full-size ImageViewEx that loads the row's
 * scardnoqrurl through the adapter's shared ImageLoader, then shows that image alone in a dialog
 * with a scan prompt. LifeInfoAdapter.getView creates a new instance each time it binds a row, so
 * info is the item bound at that moment.
 */
package com.renritra.billexpert.ui.menu;

import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageViewEx;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.view.CallbackDialogBuilder;

class BarcodeClickListener implements View.OnClickListener {
    final LifeInfoAdapter adapter;
    private final LifeInfo info;

    BarcodeClickListener(LifeInfoAdapter lifeInfoAdapter, LifeInfo info) {
        this.adapter = lifeInfoAdapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Reads context and imageLoader straight from the adapter's package-visible fields.
        ImageViewEx imageView = new ImageViewEx(adapter.context);
        imageView.setLayoutParams(params);
        imageView.setImageUrl(info.getScardnoqrurl(), adapter.imageLoader);

        CallbackDialogBuilder dialogBuilder = new CallbackDialogBuilder(adapter.context);
        dialogBuilder.setTitle("请扫描下面的条形码");
        dialogBuilder.setView(imageView);
        dialogBuilder.show();
    }
}
