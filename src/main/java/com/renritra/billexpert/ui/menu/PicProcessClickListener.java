/*
 * Crops the current rendering of the picture container to a rectangle fixed at construction, saves
 * the crop as a file at a fixed path, and shows it in the box view. It then opens UserInfoActivity
 * with that path and finishes. The rectangle is measured in the container's pixels.
 */
package com.renritra.billexpert.ui.menu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

class PicProcessClickListener implements View.OnClickListener {
    final PicProcessActivity activity;
    private final int height;
    private final int left;
    private final int top;
    private final int width;

    PicProcessClickListener(PicProcessActivity picProcessActivity, int left, int top, int width, int height) {
        this.activity = picProcessActivity;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onClick(View view) {
        this.activity.picContainer.buildDrawingCache();
        // createBitmap throws IllegalArgumentException when left plus width or top plus height
        // exceeds the cache's size; for example, a 600-pixel-wide cache allows left 100 with a
        // width of at most 500.
        this.activity.resultBitmap = Bitmap.createBitmap(this.activity.picContainer.getDrawingCache(), this.left, this.top, this.width, this.height);
        // The same path string goes out in the "path" extra below, so the receiver is pointed at
        // the file just written.
        this.activity.saveBitmap(this.activity.resultBitmap, "/sdcard/demo_bill/test.jpg");
        this.activity.zoomView.setVisibility(View.GONE);
        this.activity.boxView.setImageBitmap(this.activity.resultBitmap);
        this.activity.intent = new Intent(this.activity, UserInfoActivity.class);
        // CLEAR_TOP clears activities above an existing
        // UserInfoActivity, which SINGLE_TOP keeps and hands the path through onNewIntent.
        this.activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.activity.intent.putExtra("path", "/sdcard/demo_bill/test.jpg");
        this.activity.startActivity(this.activity.intent);
        // Finishing removes this screen, so going back does not return to the crop view.
        this.activity.finish();
    }
}
