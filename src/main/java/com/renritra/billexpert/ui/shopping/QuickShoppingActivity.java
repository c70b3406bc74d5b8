/*
 * Shows the cart of the order held by ShopOrderHolder, lets the user change quantities and pick
 * coupons, and submits the order. Quantity changes come back through onChanged from
 * GoodsListAdapter, which recomputes the total and drops any coupon choice. Network work goes
 * through ShopOrderModule, which is built with this activity's Handler; handleMessage then reacts
 * to the message codes declared below. The first coupon click fetches coupons and splits them into
 * voucher ("C") and cash ("E") lists, and later clicks reuse those lists until the cart changes.
 * Leaving by either back path or on state save stores the cart through saveCart.
 */
package com.renritra.billexpert.ui.shopping;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.adapter.CouponSelectAdapter;
import com.renritra.billexpert.adapter.GoodsListAdapter;
import com.renritra.billexpert.data.DataEntryManager;
import com.renritra.billexpert.support.BitmapManager;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.ui.bean.Coupon;
import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.CustomImageView;
import com.renritra.billexpert.view.LineView;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class QuickShoppingActivity extends ActivityBase implements Handler.Callback, View.OnClickListener, GoodsListAdapter.ChangeListener {

	/**
	 * Used as the log tag in onSaveInstanceState.
	 */
	public static String TAG = "QuickShoppingActivity";
	/** 提交订单失败 */
	public static final int MSG_SUBMIT_FAILED = 1;
	/** 提交订单成功 */
	public static final int MSG_ORDER_SUBMITTED = 2;
	/** 显示Toast */
	public static final int MSG_TOAST = 3;

	// 加载优惠券
	public static final int MSG_COUPONS_LOADED = 4;
	/**
	 * handleMessage switches on these values of Message.what, and the branches for 1 to 5 each
	 * close the loading dialog.
	 */
	public static final int MSG_ERROR = 5;

	private Context context;
	private TextView countText;
	private TextView titleText;
	private Button submitButton;
	private ListView orderList;
	private LineView lineView;
	private CustomImageView shopImage;
	private GoodsListAdapter orderAdapter;
	private BitmapManager imageLoader;
	private ShopOrder shopOrder;
	private Handler handler;
	private ShopOrderModule presenter;
	private View cartView;
	private View emptyCartView;
	public LoadingDialog progressDialog;

	// 优惠券
	private double voucherPrice = 0;
	/**
	 * voucherPrice holds the price of the one selected "C" coupon and cashPrice the sum of checked
	 * "E" coupons; both are subtracted in updateCouponPrice and zeroed in onChanged.
	 */
	private double cashPrice = 0;
	/**
	 * While false, the coupon buttons reopen the dialog from the cached lists instead of fetching
	 * again; onChanged sets it back to true so the next click fetches for the changed cart.
	 */
	private boolean canApplyCoupon = true;
	private CustomDialog dialog;
	private TextView couponCText;
	private TextView couponEText;
	ArrayList<Coupon> voucherCoupons;
	ArrayList<Coupon> cashCoupons;
	CouponSelectAdapter couponAdapter;
	/**
	 * Set to "C" or "E" by the button click before loadCoupons, so the MSG_COUPONS_LOADED branch
	 * knows which dialog to open.
	 */
	private String couponType = null;
	/**
	 * Starts at 1 rather than 0 so the submit check passes before onChanged or updateCouponPrice
	 * has computed a real amount.
	 */
	private double payPrice = 1;
	/**
	 * Cleared each time the cash coupon dialog opens.
	 */
	ArrayList<Integer> checkedPositions;

	/**
	 * 创建Activity，初始化参数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.scan_shop_layout);

		this.context = this;
		// Decoded once here and handed to the BitmapManager used for the shop logo.
		Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.product_list_default_img);
		this.imageLoader = new BitmapManager(defaultBitmap);
		initViews();

		// Registered so that finishAllActivities, called from the right action bar button, also
		// closes this screen.
		BillApplication.getInstance().addActivity(this);
	}

	private void initViews() {

		titleText = (TextView) findViewById(R.id.action_bar_title);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		ImageView scan = (ImageView) findViewById(R.id.action_bar_qr_scan);
		scan.setImageResource(R.drawable.delete_goods01);
		scan.setOnClickListener(this);

		findViewById(R.id.scan_zbar_img).setOnClickListener(this);

		// Must be loaded before the presenter is built and before the shop name and address lines,
		// because both dereference shopOrder.
		shopOrder = ShopOrderHolder.getInstance().getValidOrder();

		lineView = (LineView) findViewById(R.id.line_view);

		// The handler is bound to this activity's handleMessage and is created before the
		// presenter, which receives it.
		this.handler = new Handler(this);
		this.presenter = new ShopOrderModule(this, handler, shopOrder);

		TextView shopName = (TextView) findViewById(R.id.shop_name);
		shopName.setText(shopOrder.getShopname());

		TextView shopAddress = (TextView) findViewById(R.id.shop_address);
		shopAddress.setText(shopOrder.getAddress());

		cartView = findViewById(R.id.goods_carts);
		emptyCartView = findViewById(R.id.empty_cart);

		// initOrderList calls refreshCartView, which uses titleText and lineView, so both must be
		// found before this call.
		initOrderList();
		initLineView();
		shopImage = (CustomImageView) findViewById(R.id.shop_img);
		imageLoader.displayImage(shopOrder.getShoplogo(), shopImage);
	}

	/**
	 * 初始化线性显示布局
	 */
	private void initLineView() {

		// Five stage labels, matched below by five zero data points, one per label.
		ArrayList<String> bottoms = new ArrayList<String>();
		bottoms.add("生成订单");
		bottoms.add("订单");
		bottoms.add("支付");
		bottoms.add("待检");
		bottoms.add("已离店");

		lineView.setBottomTextList(bottoms);
		ArrayList<Integer> dataList = new ArrayList<Integer>();
		dataList.add(0);
		dataList.add(0);
		dataList.add(0);
		dataList.add(0);
		dataList.add(0);
		lineView.setDrawDotLine(true);
		lineView.setDataList(dataList);
	}

	/**
	 * 初始化订单列表显示布局
	 */
	private void initOrderList() {
		orderList = (ListView) findViewById(R.id.order_list);
		orderAdapter = new GoodsListAdapter(this);

		countText = (TextView) findViewById(R.id.count);
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		orderAdapter.setListener(this);
		orderList.setAdapter(orderAdapter);

		// submitButton is found just above, because refreshCartView changes its visibility.
		refreshCartView();
		initCouponViews();
	}

	/**
	 * 刷新购物车视图
	 */
	public void refreshCartView() {
		ArrayList<Goods> goods = shopOrder.getGoodList();
		if (goods != null && goods.size() != 0) {

			// The views are swapped only while the empty view is still visible, so repeated
			// refreshes of a non-empty cart skip this block.
			if (emptyCartView.getVisibility() != View.GONE) {
				emptyCartView.setVisibility(View.GONE);
				cartView.setVisibility(View.VISIBLE);
				submitButton.setVisibility(View.VISIBLE);
				titleText.setText(R.string.app_item_shop);
				// This second setText replaces the title set on the line before.
				titleText.setText(R.string.shop_order);
			}
			// Dot 1 marks a cart with goods; the empty branch moves it back to dot 0.
			lineView.setIndexDot(1);
			orderAdapter.setGoodsList(shopOrder.getGoodList());
			orderAdapter.setTotalPrice(shopOrder.getPayprice());
			orderAdapter.setQuantity(shopOrder.getGoodspercustmax());
			// The adapter receives the order's total goods count, which the scan button later
			// compares with the per-customer maximum.
			orderAdapter.setSelectedPosition(shopOrder.getGoodstotalnum());
			orderAdapter.notifyDataSetChanged();
		} else {
			emptyCartView.setVisibility(View.VISIBLE);
			cartView.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			lineView.setIndexDot(0);
			titleText.setText(R.string.app_item_shop);
		}
	}

	private void initCouponViews() {
		findViewById(R.id.coupon_btn_c).setOnClickListener(this);
		findViewById(R.id.coupon_btn_e).setOnClickListener(this);
		couponCText = (TextView) findViewById(R.id.coupon_c_text);
		couponEText = (TextView) findViewById(R.id.coupon_e_text);
	}

	/**
	 * 当前Activity获得焦点时，发起重新加载购物车数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshCartView();
		// Rebuilds the total text after refreshCartView has pushed the order's pay price into the
		// adapter.
		String text = String.format(getResources().getString(R.string.product_price), orderAdapter.formatTotal());
		countText.setText(text);
	}

	/**
	 * 左上角，返回；右上角，清空商品信息
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.action_bar_back:
			saveCart();
			finish();
			break;
		// The right action bar button carries a delete icon. With goods in the cart it asks for
		// confirmation first. With an empty cart it opens the scanner with the "merchant" extra,
		// clears stored cart data and finishes every registered activity.
		case R.id.action_bar_qr_scan:// 清除商品信息信息
			if (shopOrder.getGoodList() != null && shopOrder.getGoodList().size() != 0) {
				showClearCartDialog();
			} else {
				Intent intent = new Intent(this, ShopCapureActivity.class);
				intent.putExtra("merchant", true);
				startActivity(intent);
				clearCart();
				BillApplication.getInstance().finishAllActivities();
				this.finish();
			}
			break;
		case R.id.coupon_btn_c:
			// After coupons are loaded, canApplyCoupon is false and the cached voucher list is
			// shown without a new request.
			if (canApplyCoupon) {
				couponType = "C";
				loadCoupons();
			} else {
				showCouponDialog(false);
			}

			break;
		case R.id.coupon_btn_e:
			if (canApplyCoupon) {
				couponType = "E";
				loadCoupons();
			} else {
				showCouponDialog(true);
			}

			break;
		case R.id.scan_zbar_img:
			// For example, with a maximum of 5 and 5 goods counted, a toast appears instead of the
			// scanner.
			if (orderAdapter.getSelectedPosition() < shopOrder.getGoodspercustmax()) {
				Intent intent = new Intent(this, ShopCapureActivity.class);
				startActivity(intent);
				this.finish();
			}else{
				Toast.makeText(this, "商品已达限购上限！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.submit:
			// updateCouponPrice clamps payPrice at 0. For example, a 20.00 total with 25.00 of
			// coupons gives 0, and submitting then only shows the order_pay_price toast.
			if (payPrice != 0) {
				StringBuilder couponCodes = new StringBuilder();

				// onChanged sets couponAdapter to null, so no coupon codes are sent after any cart
				// change until a coupon dialog is opened again.
				if (couponAdapter != null) {
					Coupon selectCoupon = couponAdapter.getSelectedCoupon();
					// The adapter's selected coupon is appended once, and then each checked cash
					// coupon adds its id, each id followed by a comma.
					if (voucherCoupons != null && selectCoupon != null) {
						couponCodes.append(selectCoupon.getFavoriteId());
						couponCodes.append(",");
					}

					if (cashCoupons != null && cashCoupons.size() > 0) {
						for (int i = 0; i < cashCoupons.size(); i++) {
							Coupon coupon = cashCoupons.get(i);
							if (coupon.isChecked) {
								couponCodes.append(coupon.getFavoriteId());
								couponCodes.append(",");
							}
						}
					}
				}

				// The trailing comma is cut, so "12,34," becomes "12,34", and an empty builder
				// sends an empty string.
				String coupons = couponCodes.length() > 1 ? couponCodes.substring(0, couponCodes.length() - 1) : couponCodes.toString();
				presenter.submitGoodsWithCode(shopOrder.getGoodList(), coupons);
				showSubmitProgress();
			} else {
				Toast.makeText(context, context.getString(R.string.order_pay_price), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closes any open dialog so its window does not outlive the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void showSubmitProgress() {
		// Stored in the field so the submit result branches in handleMessage can dismiss it.
		progressDialog = LoadingDialog.showLoading(this, "正在提交中", false, false, null, null);
	}

	public void showClearCartDialog() {
		CallbackDialogBuilder builder = new CallbackDialogBuilder(this);
		builder.setTitle(R.string.sweet_tip);
		builder.setMessage("您确定是否要清除相商品信息并切换商家？");
		builder.setPositiveButton(R.string.ok, new ReturnToScanClickListener(this));
		builder.setNegativeButton(R.string.cancel, null);
		// Kept in the shared dialog field so showCouponDialog and onDestroy can dismiss it.
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case MSG_SUBMIT_FAILED:
			// progressDialog was set by showSubmitProgress when submit was clicked.
			progressDialog.dismiss();
			Toast.makeText(context, "提交订单失败，请重新提交！", Toast.LENGTH_SHORT).show();
			break;
		case MSG_ORDER_SUBMITTED:
			progressDialog.dismiss();
			Intent intent = new Intent(context, OrderPayActivity.class);

			// A returned order replaces the local one and is stored in the holder before
			// OrderPayActivity starts. Without one, the holder keeps its current order.
			ShopOrder obj = (ShopOrder) msg.obj;

			if (obj != null) {
				shopOrder = obj;
				ShopOrderHolder.getInstance().setOrder(shopOrder);
			}

			startActivity(intent);

			finish();
			break;
		case MSG_TOAST:
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		// 加载优惠券
		case MSG_COUPONS_LOADED:

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// Set even when no coupons arrive, so a later click goes to showCouponDialog, which
			// shows the "no coupons" toast.
			canApplyCoupon = false;
			ArrayList<Coupon> coupons = presenter.getCoupons();

			// The existing lists are cleared rather than replaced, so every earlier reference to
			// them sees the new contents.
			if (cashCoupons == null) {
				cashCoupons = new ArrayList<Coupon>();
			} else {
				cashCoupons.clear();
			}

			if (voucherCoupons == null) {
				voucherCoupons = new ArrayList<Coupon>();
			} else {
				voucherCoupons.clear();
			}

			// An empty result opens no dialog, and coupons whose type is neither "C" nor "E" are
			// dropped.
			if (coupons != null && coupons.size() != 0) {
				for (int i = 0; i < coupons.size(); i++) {
					Coupon coupon = coupons.get(i);

					if (coupon.getCoupontype().equals("C")) {
						voucherCoupons.add(coupon);
					} else if (coupon.getCoupontype().equals("E")) {
						cashCoupons.add(coupon);
					}
				}

				if (couponType.equals("C")) {
					showCouponDialog(false);
				} else if (couponType.equals("E")) {
					showCouponDialog(true);
				}
			}
			break;
		case MSG_ERROR:

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			String error = (String) msg.obj;
			// A null or empty error text is replaced by the generic error_message string.
			error = TextUtils.isEmpty(error) ? getString(R.string.error_message) : error;
			Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

		// Returns true for every message, including unknown codes.
		return true;
	}

	/**
	 * 购物车修改，更新的商品总数和商品总价格
	 */
	@Override
	public void onChanged(boolean increment) {
		// Called by GoodsListAdapter on a quantity change. The formatted total is parsed back, so
		// "12.50" gives 12.5, which becomes the order's pay price and the base for any later
		// coupon deduction.
		String text = String.format(context.getResources().getString(R.string.product_price), orderAdapter.formatTotal());
		payPrice = Double.valueOf(orderAdapter.formatTotal());
		shopOrder.setPayprice(payPrice);
		countText.setText(text);
		// Any cart change discards the coupon state: the texts and prices are zeroed, the adapter
		// is dropped and the cash checks are cleared, so coupons are fetched again on the next
		// click.
		canApplyCoupon = true;
		resetCouponText();
		cashPrice = 0;
		voucherPrice = 0;
		couponAdapter = null;
		if (cashCoupons != null) {
			for (int i = 0; i < cashCoupons.size(); i++) {
				cashCoupons.get(i).isChecked = false;
			}
		}
		// When the list is empty the cart views are hidden and the total count is reset to 0. The
		// increment or reduce step below still runs after that reset.
		if (shopOrder.getGoodList().size() == 0) {
			cartView.setVisibility(View.GONE);
			emptyCartView.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.GONE);
			submitButton.setEnabled(false);
			if (shopOrder.getGoodList() != null) {
				shopOrder.getGoodList().clear();
			}
			shopOrder.setGoodstotalnum(0);
		}
		if (increment) {
			shopOrder.addGoodsNum();
		} else {
			shopOrder.reduceGoodsNum();
		}
	}

	/**
	 * 清除购物车订单
	 */
	final void clearCart() {
		// Deletes all stored bill rows through the content resolver and then clears the in-memory
		// order in the holder.
		DataEntryManager.BillDao.deleteAll(context.getContentResolver());
		ShopOrderHolder.getInstance().clearOrder();
	}

	/**
	 * 捕获返回键，保存订单信息
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts the same as the action bar back button, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveCart();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the cart every time the system saves state, not only when the user leaves.
		saveCart();
		LogUtils.debug(TAG, " onSaveInstanceState ");
	}

	/**
	 * 保存购物车信息，购物车为空时清除
	 */
	private void saveCart() {
		// A non-empty cart is marked ORDER_SHOP_CARD and saved through the presenter. An empty one
		// is removed with clearCart instead.
		if (shopOrder.getGoodList() != null && shopOrder.getGoodList().size() > 0) {
			shopOrder.setBilltype(ShopOrder.ORDER_SHOP_CARD);
			presenter.saveOrder(shopOrder);
		} else {
			clearCart();
		}
	}

	/*****************************************************************************/
	/** 优惠券 */
	/*****************************************************************************/

	private void loadCoupons() {
		// The coupon list is requested by submitting the goods. handleMessage receives the
		// outcome, and MSG_COUPONS_LOADED opens the dialog.
		progressDialog = LoadingDialog.showLoading(this, "正在获取优惠券...", false, true, null, null);
		presenter.submitGoods(shopOrder.getGoodList());
	}

	/**
	 * 显示优惠券信息
	 * 
	 * @param isCash
	 */
	private void showCouponDialog(boolean isCash) {
		// Only one dialog is kept in the shared field, so any dialog still showing is closed
		// first.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		if (isCash) {
			if (cashCoupons == null || cashCoupons.size() == 0) {
				Toast.makeText(this, "您有没可用的现金券！", Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			if (voucherCoupons == null || voucherCoupons.size() == 0) {
				Toast.makeText(this, "您有没可用的优惠券！", Toast.LENGTH_LONG).show();
				return;
			}
		}

		CallbackDialogBuilder builder = new CallbackDialogBuilder(this);
		builder.setTitle(R.string.coupon_voucher_title);

		View couponView = LayoutInflater.from(this).inflate(R.layout.coupon_list, null);
		ListView couponListView = (ListView) couponView.findViewById(R.id.coupon_list);
		builder.setView(couponView);

		// One adapter serves both dialogs and only its list is swapped. It lives until onChanged
		// sets it to null.
		if (couponAdapter == null) {
			couponAdapter = new CouponSelectAdapter(this);
		}
		couponListView.setAdapter(couponAdapter);
		if (isCash) {
			couponAdapter.setCoupons(cashCoupons);

			if (checkedPositions == null) {
				checkedPositions = new ArrayList<Integer>();
			} else {
				checkedPositions.clear();
			}
		} else {
			couponAdapter.setCoupons(voucherCoupons);
		}
		// Check marks are shown only for cash coupons, and updateCouponPrice adds up every checked
		// one. A voucher is read as a single selected coupon.
		couponAdapter.setShowChecked(isCash);
		couponAdapter.notifyDataSetChanged();
		couponListView.setOnItemClickListener(new CouponItemClickListener(this, isCash));

		builder.setPositiveButton(R.string.ok, new ConfirmClickListener(this, isCash));
		builder.setNegativeButton(R.string.cancel, new CouponConfirmClickListener(this, isCash));
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 更新优惠券价格
	 * 
	 * @param isCash
	 */
	final void updateCouponPrice(boolean isCash) {
		if (isCash) {
			cashPrice = 0;
			// For example, checked cash coupons of 5.00 and 10.00 give cashPrice 15.0.
			for (int i = 0; i < cashCoupons.size(); i++) {
				if (cashCoupons.get(i).isChecked) {
					cashPrice += cashCoupons.get(i).getCouponprice();
				}
			}

			couponEText.setText(String.format(getResources().getString(R.string.coupon_cash_price), formatPrice(cashPrice)));
		} else {
			voucherPrice = 0;
			// Only the voucher price is recomputed here and the cash price is left as it is, so
			// both kinds add up below.
			Coupon selectCoupon = couponAdapter.getSelectedCoupon();
			if (selectCoupon == null) {
				couponCText.setText(String.format(getResources().getString(R.string.coupon_voucher_price), 0d));
			} else {
				voucherPrice = selectCoupon.getCouponprice();
				couponCText.setText(String.format(getResources().getString(R.string.coupon_voucher_price), voucherPrice));
			}
		}

		double couponPrice = cashPrice + voucherPrice;
		// For example, a pay price of 12.00 minus 15.00 of coupons gives -3, which is clamped to
		// 0.
		payPrice = shopOrder.getPayprice() - couponPrice;
		if (payPrice < 0) {
			payPrice = 0;
		}

		// Here the text is set to the bare amount, while onChanged and onResume wrap it in the
		// product_price string.
		countText.setText(formatPrice(payPrice));
	}

	/**
	 * 重置优惠券金额
	 */
	private void resetCouponText() {
		couponCText.setText(String.format(getResources().getString(R.string.coupon_voucher_price), 0d));
		couponEText.setText(String.format(getResources().getString(R.string.coupon_cash_price), 0d));
	}

	/**
	 * 格式化金额
	 * 
	 * @param number 金额
	 */
	public String formatPrice(double number) {
		// Always two decimals and at least one integer digit, so 3.5 gives "3.50" and 0 gives
		// "0.00". DecimalFormat rounds HALF_EVEN by default.
		DecimalFormat format = new DecimalFormat("##0.00");
		return format.format(number);
	}
}
