/*
 * Runs the quick-order screen for one shop: it shows a recommended set-meal list sized to a diner
 * count and a hot-dish list, swapping between the two in place. A PackageGoodsLoader fetches both
 * lists and reports back through a Handler whose message codes handleMessage turns into list,
 * empty or failure views. Tapping a dish adds it once to a map keyed by goods id, keeping a
 * running dish count and total price; the map is passed to FoodMenuActivity and written to
 * preferences as JSON whenever the screen stops. Which list is on screen is read from the hot
 * layout's visibility.
 */
package com.renritra.billexpert.ui.food;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.adapter.PackageGoodsAdapter;
import com.renritra.billexpert.adapter.HotPackageGoodsAdapter;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.ui.bean.HotelInfo;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.jiaxinglife.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速点餐的主界面
 * 
 */
public class FastFoodActivity extends ActivityBase implements Handler.Callback,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Message codes handled in handleMessage; public so that a sender outside this class can use
	 * them.
	 */
	public static final int MSG_RECOMMEND_LOADED = 1;
	public static final int MSG_HOT_LOADED = 2;
	public static final int MSG_LOAD_FAILED = 3;
	public static final int MSG_HOT_LOAD_FAILED = 4;
	private static String TAG = "FastFoodActivity";
	private PackageGoodsLoader foodLoader;
	private PackageGoodsAdapter recommendAdapter;
	private HotPackageGoodsAdapter hotAdapter;
	private Handler handler;
	private ProgressBar loadProgress;
	private ProgressBar hotLoadProgress;
	private TextView emptyText;
	private TextView hotLoadText;
	/**
	 * Diner count, starting at 2 and kept between 1 and 15 by the arrow buttons; every load
	 * request is given this value.
	 */
	private int peopleCount = 2;
	/** 已点的菜的总数量,菜单上菜的种类; */
	private int selectedCount = 0;
	/** 已点的菜的总价格; */
	private double totalPrice = 0d;
	private TextView titleText;
	private View packageFoodLayout;
	private View recommendLoadView;
	private TextView hotTabText;
	private View hotFoodLayout;
	private View hotLoadView;
	private ListView recommendList;
	private ListView hotRecommendList;
	private TextView peopleText;
	private ImageView leftArrow;
	private ImageView rightArrow;
	private TextView countText;
	private TextView foodNumText;
	private TextView totalPriceText;
	/** 已经点好了的菜 */
	private HashMap<String, Packagegoods> selectedFoods = null;
	/**
	 * Shop passed in by the caller under the key shop; initViews and saveSelectedFoods read its
	 * fields directly, so it must be present.
	 */
	private HotelInfo shop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.food_layout);
		// Messages sent through this handler run on the main thread after onCreate returns, so the
		// views and the selected map set up below exist before any load result is handled.
		handler = new Handler(this);
		foodLoader = new PackageGoodsLoader(this, handler);
		shop = (HotelInfo) getIntent().getSerializableExtra("shop");
		foodLoader.setHotelInfo(shop);
		// Must run before any load and before updateSelectedTotal, since the adapters used on
		// results and the text views that updateSelectedTotal writes are created here.
		initViews();
		// The first request passes true; a second request with false follows once the selected map
		// is in place.
		foodLoader.load(peopleCount, true);
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		selectedFoods = (HashMap<String, Packagegoods>) getIntent()
				.getSerializableExtra("food");
		// A missing food extra starts an empty cart, while a passed-in map is recounted so the
		// totals match it.
		if (selectedFoods == null) {
			selectedFoods = new HashMap<String, Packagegoods>();
		} else {
			updateSelectedTotal();
		}
		//默认点餐人数
		updatePeopleCount();
		foodLoader.load(peopleCount, false);
		// 套餐和热门列表共享已选菜品
		recommendAdapter.setSelectedGoods(selectedFoods);
		hotAdapter.setSelectedGoods(selectedFoods);
		BillApplication.getInstance().addActivity(this);
	}

	
	private void initViews() {
		titleText = (TextView) findViewById(R.id.action_bar_title);
		titleText.setText(R.string.add_what_eat);
		findViewById(R.id.action_bar_back).setOnClickListener(this);// 返回按钮
		findViewById(R.id.action_bar_qr_scan).setVisibility(View.GONE); // 隐藏二维码按钮
		// 店名
		TextView shopNameText = (TextView) findViewById(R.id.shop_name);
		shopNameText.setText(shop.shopname);
		TextView shopAddressText = (TextView) findViewById(R.id.shop_address);
		// 门店地址
		shopAddressText.setText("");

		recommendList = (ListView) findViewById(R.id.recommendLv);
		peopleText = (TextView) findViewById(R.id.people);
		leftArrow = (ImageView) findViewById(R.id.imgLeft);
		rightArrow = (ImageView) findViewById(R.id.imgRight);
		countText = (TextView) findViewById(R.id.count);
		recommendAdapter = new PackageGoodsAdapter(this);
		recommendList.setAdapter(recommendAdapter);
		recommendList.setOnItemClickListener(this);
		packageFoodLayout = findViewById(R.id.package_food_layout);

		recommendLoadView = findViewById(R.id.load_view);
		hotTabText = (TextView) findViewById(R.id.hot_list_tv);
		hotTabText.setOnClickListener(this); // 热门or套餐切换
		hotFoodLayout = findViewById(R.id.hot_food_layout);
		hotLoadView = findViewById(R.id.load_hot_view);
		hotRecommendList = (ListView) findViewById(R.id.hot_recommendLv);
		hotAdapter = new HotPackageGoodsAdapter(this);
		hotRecommendList.setAdapter(hotAdapter);
		hotRecommendList.setOnItemClickListener(this);
		foodNumText = (TextView) findViewById(R.id.food_num);
		totalPriceText = (TextView) findViewById(R.id.food_totel_price);
		findViewById(R.id.food_count).setOnClickListener(this); // 查看购物车
		findViewById(R.id.exchangetable).setOnClickListener(this); // 换一批
		loadProgress = (ProgressBar) findViewById(R.id.load_pro_bar);
		emptyText = (TextView) findViewById(R.id.empty_text);
		hotLoadProgress = (ProgressBar) findViewById(R.id.load_hot_pb);
		hotLoadText = (TextView) findViewById(R.id.load_hot_tv);
	}

	/**
	 * Recounts the cart by adding onto the current fields, so it gives correct totals only while
	 * selectedCount and totalPrice are still 0, as on its single call from onCreate. Each dish
	 * adds 1 to the count and its price once, regardless of goodsCount: dishes at 12.5 and 30 give
	 * 2 and 42.50.
	 */
	private void updateSelectedTotal() {
		if (selectedFoods != null && selectedFoods.size() > 0) {
			for (String key : selectedFoods.keySet()) {
				Packagegoods good = selectedFoods.get(key);
				this.selectedCount++;
				this.totalPrice += good.getPrice();
			}
		}
		// 自己点击的菜的总共多少份
		foodNumText.setText(selectedCount + "");
		// 自己点击的菜的总共多少钱
		DecimalFormat df = new DecimalFormat("##0.00");
		// The ##0.00 pattern keeps two decimals and at least one integer digit, so 0.5 shows as
		// 0.50 and 1234.5 as 1234.50.
		String t = df.format(totalPrice);
		totalPriceText.setText(String.format(getResources().getString(
				R.string.product_price), t));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back first leaves the hot list for the set-meal view, and closes the screen only when
		// the set-meal view is already showing.
		case R.id.action_bar_back:
			if (isHotListShown()) {
				this.hotFoodLayout.setVisibility(View.GONE);
				this.packageFoodLayout.setVisibility(View.VISIBLE);
				hotTabText.setText(R.string.hot_list);
				titleText.setText(R.string.add_what_eat);
			} else {
				finish();
			}
			break;
		// Opening the menu needs at least one dish; otherwise a toast is shown and nothing is
		// started.
		case R.id.food_count:
			if (selectedFoods == null || selectedFoods.size() == 0) {
				Toast.makeText(FastFoodActivity.this, "您还没有点餐。",
						Toast.LENGTH_LONG).show();
				return;
			}
			Intent menuInt = new Intent(this, FoodMenuActivity.class);
			menuInt.putExtra("food", selectedFoods);
			menuInt.putExtra("shop", shop);
			startActivity(menuInt);
			break;
		// The tab label always names the view that is not on screen, and the title names the one
		// that is.
		case R.id.hot_list_tv:
			if (isHotListShown()) {
				this.hotFoodLayout.setVisibility(View.GONE);
				this.packageFoodLayout.setVisibility(View.VISIBLE);
				hotTabText.setText(R.string.hot_list);
				titleText.setText(R.string.add_what_eat);
			} else {
				hotTabText.setText(R.string.add_what_eat);
				titleText.setText(R.string.hot_list);
				hotFoodLayout.setVisibility(View.VISIBLE);
				packageFoodLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.imgLeft: // 减人数:
			// The >= 2 guard keeps the count at 1 or more: at 2 it drops to 1, and at 1 the tap
			// does nothing.
			if (peopleCount >= 2) {
				peopleCount--;
				updatePeopleCount();
				countText.setText(peopleCount + "");
				// 重新刷新;
				foodLoader.load(peopleCount, false);
				// The list is hidden and the loading state shown until a result message replaces
				// it.
				recommendLoadView.setVisibility(View.VISIBLE);
				recommendList.setVisibility(View.GONE);
				loadProgress.setVisibility(View.VISIBLE);
				emptyText.setText(R.string.loading);
			}
			break;
		case R.id.imgRight:// 加人数:
			// The <= 14 guard caps the count at 15, so at most two digits reach updatePeopleCount.
			if (peopleCount <= 14) {
				peopleCount++;
				updatePeopleCount();
				countText.setText(peopleCount + "");
				// 重新刷新;
				foodLoader.load(peopleCount, false);
				recommendLoadView.setVisibility(View.VISIBLE);
				recommendList.setVisibility(View.GONE);
				loadProgress.setVisibility(View.VISIBLE);
				emptyText.setText(R.string.loading);
			}
			break;
		case R.id.exchangetable: // 换一批
			// Requests a fresh batch for the same diner count without switching to the loading
			// view, so the current list stays on screen until the result arrives.
			foodLoader.load(peopleCount, false);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Results are read back from the loader rather than from the message, so the loader must
		// already hold them when the code is sent.
		switch (msg.what) {
		case MSG_RECOMMEND_LOADED:
			updatePeopleCount();
			LogUtils.debug(TAG,
					"LOAD_COMPLETE +" + foodLoader.getPackageGoods().size());
			// An empty result keeps the load view up with its progress bar hidden and an
			// empty-list message in place of the spinner.
			if (foodLoader.getPackageGoods().size() == 0) { // 没有加载到数据
				recommendLoadView.setVisibility(View.VISIBLE);
				loadProgress.setVisibility(View.GONE);
				emptyText.setText("没有推荐的菜品");
			} else { // 有数据则显示加载好的;
				recommendLoadView.setVisibility(View.GONE);
				recommendList.setVisibility(View.VISIBLE);
				recommendAdapter.setGoodsList(foodLoader.getPackageGoods());
				recommendAdapter.notifyDataSetChanged();
			}
			break;
		case MSG_HOT_LOADED:
			if (foodLoader.getGoods().size() == 0) {
				hotLoadView.setVisibility(View.VISIBLE);
				hotLoadProgress.setVisibility(View.GONE);
				hotLoadText.setText("没有热门的菜品");
			} else {
				hotLoadView.setVisibility(View.GONE);
				hotRecommendList.setVisibility(View.VISIBLE);
				hotAdapter.setGoodsList(foodLoader.getGoods());
				hotAdapter.notifyDataSetChanged();
			}
			break;
		// A failure swaps the progress bar on the load view for an error text.
		case MSG_LOAD_FAILED:
			recommendLoadView.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			emptyText.setText("数据加载失败！");
			break;
		case MSG_HOT_LOAD_FAILED:
			hotLoadView.setVisibility(View.VISIBLE);
			hotLoadProgress.setVisibility(View.GONE);
			hotLoadText.setText("数据加载失败！");
			break;
		}
		// Returning true marks every message as handled, including codes this switch does not
		// list.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists share this listener and only the visible one can be tapped, so the shown
		// layout decides which loader list the position indexes into.
		boolean hotListShown = isHotListShown();
		Packagegoods good = null;
		if (hotListShown) {
			good = foodLoader.getGoods().get(position);
		} else {
			good = foodLoader.getPackageGoods().get(position);
		}
		// The map is keyed by goodsid, so the same dish is stored only once. The count, total,
		// toast and labels change only on a first add.
		if (!selectedFoods.containsKey(good.getGoodsid())) {
			// One portion of each dish picked, which the menu lists as its count.
			good.setGoodsCount(1);
			selectedFoods.put(good.getGoodsid(), good);
			this.totalPrice += good.getPrice();
			selectedCount += 1;
			Toast.makeText(this, "添加成功！", Toast.LENGTH_LONG).show();
			foodNumText.setText(selectedCount + "");
			// 点击的菜的总共多少钱
			DecimalFormat df = new DecimalFormat("##0.00");
			String t = df.format(totalPrice);
			totalPriceText.setText(String.format(getResources().getString(
					R.string.product_price), t));
		}
		if (hotListShown) {
			// 点餐时，分别刷新热门列表和套餐列表的适配器;
			hotAdapter.notifyDataSetChanged();
		} else {
			recommendAdapter.notifyDataSetChanged();
		}
		// The tapped row gets the selected background on every tap, even when the dish was already
		// in the map.
		view.findViewById(R.id.columnCount).setBackgroundResource(
				R.drawable.bill_unopened_pre);
	}

	/**
	 * Visibility of the hot layout is the only record of which tab is showing; onClick and
	 * onItemClick both rely on it.
	 */
	public boolean isHotListShown() {
		return hotFoodLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saving on every stop, including when another screen such as FoodMenuActivity covers this
		// one, keeps the stored menu current.
		saveSelectedFoods();
	}

	private void updatePeopleCount() {
		// The span offsets assume the number starts at index 2 of the formatted text; 12 diners
		// color offsets 2 to 4, and 5 diners color offsets 2 to 3.
		String str = String.format(
				this.getResources().getString(R.string.eat_food_perple),
				peopleCount);
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		ForegroundColorSpan redSpan;
		// 两位数人数时着色两个字符
		if (peopleCount > 9) {
			redSpan = new ForegroundColorSpan(Color.argb(200, 179, 81, 33));
			builder.setSpan(redSpan, 2, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else {
			redSpan = new ForegroundColorSpan(Color.argb(200, 179, 81, 33));
			builder.setSpan(redSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		peopleText.setText(builder);
	}

	/**
	 * 每次关闭时，将选择的商品放到缓存
	 */
	private void saveSelectedFoods() {

		// A null or empty cart writes nothing, so the previously stored menu stays in preferences.
		if (this.selectedFoods != null && this.selectedFoods.size() > 0) {
			JSONObject jsonObj = new JSONObject();
			JSONArray jsonArr = new JSONArray();

			try {
				for (String key : this.selectedFoods.keySet()) {
					Packagegoods pgoods = this.selectedFoods.get(key);
					JSONObject obj = new JSONObject();
					// Each dish is written with its id, image, name, goodshot value, price, shop
					// ids and count, and all of them go under the array key packagegoodsg.
					obj.put("goodsid",
							pgoods.getGoodsid());
					obj.put("goodsimg",
							pgoods.getGoodsimg());
					obj.put("goodsname",
							pgoods.getGoodsname());
					obj.put("goodshot",
							pgoods.getGoodshot());
					// JSONObject.put rejects a NaN or infinite price with a JSONException, which
					// ends the loop before anything is saved.
					obj.put("price",
							pgoods.getPrice());
					obj.put("shopid", pgoods.getShopid());
					obj.put("shopentityid",
							pgoods.getShopentityid());
					obj.put("goodsCount",
							pgoods.getGoodsCount());

					jsonArr.put(obj);
				}

				jsonObj.put("id", shop.shopid);
				jsonObj.put("shopentityid",
						shop.shopentityid);
				jsonObj.put("name", shop.shopname);
				jsonObj.put("logo", shop.shoplogo);
				jsonObj.put("packagegoodsg", jsonArr);

				// Written only after every dish and shop field is added, so a JSONException
				// anywhere above leaves the stored value unchanged.
				BillPreferences.setFoodMenu(jsonObj.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
