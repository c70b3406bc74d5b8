/*
 * A row view that inflates food_item_view into itself and exposes setters for a dish's image,
 * name, count and price. Count and price text comes from format strings in the string resources.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritra.jiaxinglife.R;

public class FoodItemView extends LinearLayout {
	private ImageView foodImageView;
	private TextView foodNameView;
	private TextView foodCountView;
	private TextView foodPriceView;

	public FoodItemView(Context context) {
		super(context);
		initViews();
	}
	
	public FoodItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews(){
		// Attaches the layout to this view, so the lookups below find its children.
		inflate(getContext(), R.layout.food_item_view, this);
		
		foodImageView = (ImageView) findViewById(R.id.food_img);
		foodNameView = (TextView) findViewById(R.id.food_name);
		foodCountView = (TextView) findViewById(R.id.food_count);
		foodPriceView = (TextView) findViewById(R.id.food_price);
	}
	
	public void setFoodImg(Bitmap bitmap){
		foodImageView.setImageBitmap(bitmap);
	}

	public void setFoodName(String foodName) {
		foodNameView.setText(foodName);
	}
	
	/**
	 * 设置菜单单价格
	 */
	public void setFoodPrice(double foodPrice){
		// The product_price resource must accept a double argument; otherwise String.format throws
		// IllegalFormatConversionException.
		String price = String.format(getContext().getResources().getString(R.string.product_price), foodPrice);
		foodPriceView.setText(price);
	}

	public void setFoodCount(int foodCount) {
		// The food_count resource must accept an int argument.
		String count = String.format(getContext().getResources().getString(R.string.food_count), foodCount);
		foodCountView.setText(count);
	}
}
