/*
 * Compound item view that inflates a fixed layout into itself and exposes setters for its icon,
 * title, tip icon, divider and content text. Both constructors run initViews, which looks up each
 * child once and makes this view a vertical, centred container filling its parent. Each setter
 * afterwards writes straight to a cached child, so the layout must contain every id looked up
 * there.
 */
package com.renritra.billexpert.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritra.jiaxinglife.R;

/**
 * 应用条目视图：图标、标题、提示图标、分割线及内容
 * 
 */
public class AppItemView extends LinearLayout {

    private CustomImageView iconView;
    private ImageView tipView;
    private TextView  titleView;
    private TextView contentView;
    private View  divider;
    public AppItemView(Context context) {
        super(context);
        initViews();
    }

    public AppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // inflate attaches the layout's children directly to this view, so the findViewById calls
        // below search those children.
        inflate(getContext(), R.layout.app_item_view_layout, this);
        iconView = (CustomImageView) findViewById(R.id.app_item_icon);
        titleView = (TextView) findViewById(R.id.app_item_title);
        tipView = (ImageView) findViewById(R.id.app_item_tip);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        divider = findViewById(R.id.divder);
        contentView = (TextView) findViewById(R.id.content);
    }
    /**
     * 设置图标
     * @param id
     */
    public void setItemIcon(int id) {
        iconView.setImageResource(id);
    }
    /**
     * 设置显示内容
     * @param msg
     */
    public void setTitleMessage(String msg) {
        titleView.setText(msg);
    }
    /**
     * 设置显示内容
     * @param resId
     */
    public void setTitleMessage(int resId) {
        titleView.setText(resId);
    }
    /**
     * 改变提示图标显示状态
     * @param visibility
     */
    public void setItemTipVisibility(int visibility){
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE.
        tipView.setVisibility(visibility);
    }

    /**
     * 显示分割线
     */
    public void showDivider() {
        divider.setVisibility(View.VISIBLE);
    }

	/**
	 * 隐藏内容和分割线
	 */
	public void hideNewsContent() {
		// GONE, not INVISIBLE, so the hidden content and divider take no space in the vertical
		// layout.
		contentView.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);

	}


	public void setNewsContent(String content, Activity ac) {
		// Makes the content visible again after hideNewsContent, but leaves the divider as it was;
		// showDivider restores that separately.
		contentView.setText(content);
		contentView.setVisibility(View.VISIBLE);
	}
}
