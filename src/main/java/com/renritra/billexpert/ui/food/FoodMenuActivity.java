/*
 * Shows the list of dishes already ordered, with a total price. onCreate picks one of two modes
 * from the "home" intent extra. In home mode an ordered list is shown through showGoodsList.
 * Otherwise a key-to-dish map and the shop come from the cart, and showCartGoods flattens the map
 * into the goods list. Both methods fill the shared adapter and price text, so initViews must run
 * first.
 */
package com.renritra.billexpert.ui.food;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.adapter.FoodMenuGoodsAdapter;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.ui.bean.HotelInfo;
import com.renritra.jiaxinglife.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已点菜单
 */
public class FoodMenuActivity extends ActivityBase implements OnClickListener{
	
	
	private ListView recommendListView;
	private FoodMenuGoodsAdapter adapter;
	
	List<Packagegoods> packageGoods;
	List<Packagemeal> mealList;
	private ArrayList<Packagegoods> goods;
	private TextView priceText;
	private HashMap<String, Packagegoods> goodsMap;

	private HotelInfo hotelInfo;

	private TextView shopNameText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.food_menu_layout);

		// 初始化视图
		initViews();

		// 展示点菜列表
		if(getIntent().getBooleanExtra("home",false)){
			// In home mode the "food" extra holds an ordered list, so rows keep the sender's
			// order.
			goods = (ArrayList<Packagegoods>) getIntent().getSerializableExtra("food");
			showGoodsList();
		}else{
			// In cart mode the same "food" key holds a map instead, so the cast must match the
			// mode the caller chose.
			goodsMap = (HashMap<String, Packagegoods>) getIntent().getSerializableExtra("food");
			hotelInfo = (HotelInfo) getIntent().getSerializableExtra("shop");
			showCartGoods();
		}
		// Registering with the application lets the clear button close this screen together with
		// every other registered activity.
		BillApplication.getInstance().addActivity(this);
	}
	
	private void initViews(){
		TextView title = (TextView) findViewById(R.id.action_bar_title);
		title.setText(R.string.add_eat_menu);
		findViewById(R.id.action_bar_qr_scan).setVisibility(View.GONE);
		TextView clear = (TextView) findViewById(R.id.action_bar_clear);
		clear.setVisibility(View.VISIBLE);
		clear.setOnClickListener(this);
		
		recommendListView = (ListView) findViewById(R.id.recommendLv);
		adapter = new FoodMenuGoodsAdapter(this);
		recommendListView.setAdapter(adapter);
		recommendListView.setOnItemClickListener(new FoodMenuItemClickListener(this));
		priceText = (TextView) findViewById(R.id.food_pay);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		findViewById(R.id.bottom_complete_btn).setOnClickListener(this);
		
		shopNameText = (TextView) findViewById(R.id.shop_name);
	}

	/**
	 * 展示购物车中商品
	 */
	public void showCartGoods() {
		// The list is reset before the null check, so a missing map leaves goods empty but never
		// null, though the adapter and price text are then left untouched.
		goods = new ArrayList<Packagegoods>();
		if (goodsMap == null)
			return;
		double priceToTal = 0;
		// HashMap keys have no fixed order, so rows may not match the order dishes were added.
		// Each dish adds its price once, since no quantity is read.
		for(String key : goodsMap.keySet()){
			Packagegoods pgg = goodsMap.get(key);
			goods.add(pgg);
			priceToTal += pgg.getPrice();
		}

		if(hotelInfo != null){
			shopNameText.setText(hotelInfo.shopname);
		}
		adapter.setPackages(goods);
		adapter.notifyDataSetChanged();
		// The pattern always prints two decimals and at least one integer digit. For example, 12.5
		// plus 8 gives "20.50", and 0.3 gives "0.30".
		DecimalFormat df = new DecimalFormat("##0.00");
		String price = df.format(priceToTal);
		// Unlike showGoodsList, the number is placed inside the product_price string template
		// here.
		priceText.setText(String.format(getResources().getString(R.string.product_price), price));
	}
	
	/**
	 * 展示点菜列表
	 */
	public void showGoodsList(){
		if(goods == null)
			return;
		double priceToTal = 0;
		for(int i=0;i<goods.size();i++){
			Packagegoods pgg = goods.get(i);
			priceToTal += pgg.getPrice();
		}
		adapter.setPackages(goods);
		adapter.notifyDataSetChanged();
		DecimalFormat df = new DecimalFormat("##0.00");
		String price = df.format(priceToTal);
		// Home mode shows the bare formatted number, with no template and no shop name.
		priceText.setText(price);
	}


	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.action_bar_back:
				finish();
				break;
			case R.id.action_bar_clear :
				// The stored food menu is cleared before the activities close.
				BillPreferences.setFoodMenu(null);
				BillApplication.getInstance().finishAllActivities();
				finish();
				break;
			case R.id.bottom_complete_btn:
				finish();
				break;
		}
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
