/*
 * Lets the user position an image inside a fixed crop box. The image from the "Uri" extra is
 * decoded scaled, shown in a ZoomImageView once the layout has sizes, and the box bounds are
 * passed to PicProcessClickListener on the OK button. The box is measured in onWindowFocusChanged
 * from the sizes of the surrounding views, which are known only after layout. saveBitmap writes a
 * bitmap to a path as JPEG.
 */
package com.renritra.billexpert.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritra.billexpert.support.BitmapStorage;
import com.renritra.billexpert.view.ZoomImageView;
import com.renritra.jiaxinglife.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片
 */
public class PicProcessActivity extends Activity {

    private Context context;
    private Uri imageUri;
    private TextView topText;
    private TextView leftText;
    private Bitmap bitmap;
    Bitmap resultBitmap;
    private String imagePath;
    private Button okButton;
    FrameLayout picContainer;
    ZoomImageView zoomView;
    ImageView boxView;
    Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_process_layout);
        context = PicProcessActivity.this;
        imageUri = (Uri) getIntent().getExtras().get("Uri");

        try {
            // On a read failure the exception is only printed and bitmap stays null.
            bitmap = BitmapStorage.decodeScaledBitmap(imageUri, 800, PicProcessActivity.this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        topText = (TextView) findViewById(R.id.top);
        leftText = (TextView) findViewById(R.id.left);
        boxView = (ImageView) findViewById(R.id.box);
        picContainer = (FrameLayout) findViewById(R.id.original_pic);
        okButton = (Button) findViewById(R.id.ok_btn);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final CropRect rect = new CropRect();
        // The box's offsets come from the layout: the left text's width is x and the top text's
        // height is y. E.g. left 40 px, top 100 px and a 600 x 600 box give x=40, y=100, w=600,
        // h=600.
        rect.left = leftText.getWidth();
        rect.right = rect.left + boxView.getWidth();
        rect.top = topText.getHeight();
        rect.bottom = rect.top + boxView.getHeight();
        final int x = rect.left;
        final int y = rect.top;
        final int w = rect.right - rect.left;
        final int h = rect.bottom - rect.top;

        // Focus can change many times; the empty-container check adds a zoom view only when none
        // is present.
        if (picContainer.getChildCount() == 0) {
            zoomView = new ZoomImageView(getApplicationContext(), rect);
            picContainer.addView(zoomView);
            zoomView.setImageBitmap(bitmap);
        }
        okButton.setOnClickListener(new PicProcessClickListener(this, x, y, w, h));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Emptying the container lets the next onWindowFocusChanged build a new zoom view with
        // fresh box bounds.
        picContainer.removeView(zoomView);
    }


    public class CropRect {
        public int top;
        public int left;
        public int right;
        public int bottom;


    }


    /**
     * Creates any missing parent folders first; if the stream cannot be opened, the bitmap is not
     * written.
     */
    public void saveBitmap(Bitmap bitmap, String filePath) {
        FileOutputStream fos = null;
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Writes the bitmap as JPEG at quality 90, when the file could be opened.
        if (fos != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
    }



}
