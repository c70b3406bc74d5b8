/*
 * Drives payment of the order held by ShopOrderHolder: it shows the order header, goods, coupons
 * and payment choices, and submits payment once a method is picked. Payment progress comes back
 * through onEvent, which either continues with the pay info or resets the buttons after a failure.
 * While the screen stops or saves state, the bill table is emptied and the order id written back.
 * The scan button becomes a delete action that confirms first and then posts a trade-status
 * request, and initPresenter clears stored state and hands over to the merchant scanner.
 */
package com.renritra.billexpert.ui.shopping;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.OrderDetailAdapter;
import com.renritra.billexpert.data.DataEntryManager;
import com.renritra.billexpert.ui.OrderBaseActivity;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.AutoResizingListView;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

/***
 * 正常的订单支付过程
 */
public class OrderPayActivity extends OrderBaseActivity {

	static String TAG = "OrderPayActivity";

	private OrderDetailAdapter productListAdapter;

	private AutoResizingListView goodsListView;

	private LinearLayout couponInfoLayout;
	private View couponContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.order_center_layout, null);
		setCenterView(contentView);

		setActionBarTitle(R.string.order_pay);
		setBackAndScanVisibility(View.VISIBLE, View.VISIBLE);

		goodsListView = (AutoResizingListView) findViewById(R.id.goods_listview);
		// Without a held order the screen finishes at once, before any view or adapter is set up.
		this.shopOrder = ShopOrderHolder.getInstance().getValidOrder();
		if (shopOrder == null) {
			finish();
			return;
		}

		// The action-bar scan button is reused as the delete-order button, handled in onClick.
		qrScanButton.setImageResource(R.drawable.delete_goods01);
		qrScanButton.setOnClickListener(this);

		setHeadTitle(shopOrder.getShopname());
		// 订单id
		TextView orderId = (TextView) findViewById(R.id.order_id);
		orderId.setText(String.format(
				getResources().getString(R.string.bill_id),
				shopOrder.getOrderid()));
		TextView orderPay = (TextView) findViewById(R.id.order_pay);
		orderPay.setText(String.format(
				getResources().getString(R.string.product_price),
				shopOrder.getPayprice()));
		// 显示图区
		loadShopImage(shopOrder.getShoplogo());

		productListAdapter = new OrderDetailAdapter(this);

		productListAdapter.setGoods(shopOrder.getGoodList());
		goodsListView.setAdapter(productListAdapter);

		bottomLeftButton.setVisibility(View.GONE);
		bottomRightButton.setText(R.string.order_submit_zhifubao);

		findViewById(R.id.buy_layout).setVisibility(View.GONE);

		setPayData(shopOrder);
		showConsigneeInfo();

		// Coupon views are added and the container then shown only when the order has a coupon
		// list.
		if (shopOrder != null && shopOrder.getOrderCouponInfoList() != null) {
			couponContainer = findViewById(R.id.order_coupon_container);
			couponInfoLayout = (LinearLayout) findViewById(R.id.order_coupon_info);
			addCouponViews(shopOrder.getOrderCouponInfoList(),
					couponInfoLayout);
			couponContainer.setVisibility(View.VISIBLE);
		}

		// 将页面放到 task stack中
		BillApplication.getInstance().addActivity(this);
	}

	private void showConsigneeInfo() {
		ArrayList<String> buttonTextList = new ArrayList<String>();
		buttonTextList.add("生成订单");
		buttonTextList.add("订单");
		buttonTextList.add("支付");
		buttonTextList.add("待检");
		buttonTextList.add("已离店");
		lineView.setBottomTextList(buttonTextList);

		ArrayList<Integer> dataList = new ArrayList<Integer>();
		dataList.add(0);
		dataList.add(0);
		dataList.add(0);
		dataList.add(0);
		dataList.add(0);
		lineView.setDrawDotLine(true);
		lineView.setDataList(dataList);
		// Same five stages as the other order screens, with the dot at index 2.
		lineView.setIndexDot(2);
		lineView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first, and the cases below then add this screen's
		// handling.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.action_bar_qr_scan:
			showDeleteDialog();
			break;
		case R.id.bottom_right_btn:
			// A payment code above -1 means a method is chosen. Disabling the button blocks
			// further taps until a failure event or the next resume re-enables it.
			if (getPaymentCode(shopOrder) > -1) {
				bottomRightButton.setEnabled(false);
				submitOrder();
			} else {
				Toast.makeText(OrderPayActivity.this, "请选择支付方式！",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	public void onEvent(EventMessage event) {

		// Type 19 carries the pay info string passed on to payByType. Type 18 dismisses any
		// showing loading dialog, re-enables both buttons and reports failure, and other types are
		// ignored.
		if (event.getType() == 19) {
			payInfo = (String) event.getData();
			payByType();
		} else if (event.getType() == 18) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			bottomLeftButton.setEnabled(true);
			bottomRightButton.setEnabled(true);
			Toast.makeText(OrderPayActivity.this, "支付失败！",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		bottomRightButton.setEnabled(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Persists the current order whenever the screen stops, and again when state is saved.
		initBuyCheckBox();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		initBuyCheckBox();
	}

	/** 保存当前订单状态 */
	private void initBuyCheckBox() {
		// Nothing is written for a missing order or an empty id; otherwise the bill table is
		// emptied and one row with the order id and the shop-card state is inserted.
		if (shopOrder != null && !TextUtils.isEmpty(shopOrder.getOrderid())) {
			DataEntryManager.BillDao.deleteAll(getContentResolver());
			ContentValues values = new ContentValues();
			values.put("order_id", shopOrder.getOrderid());
			values.put("order_state", ShopOrder.ORDER_SHOP_CARD);
			DataEntryManager.BillDao.insert(getContentResolver(), values);
		}
	}

	final void initPresenter() {
		// Stored state is cleared before the merchant scanner opens, so the old order cannot be
		// picked up again; the screen lets go of it too, or onStop would store it again.
		DataEntryManager.BillDao.deleteAll(getContentResolver());
		ShopOrderHolder.getInstance().clearOrder();
		shopOrder = null;
		Intent intent = new Intent(this, ShopCapureActivity.class);
		intent.putExtra("merchant", true);
		startActivity(intent);
		finish();
	}

	private void showDeleteDialog() {
		CallbackDialogBuilder dialog = new CallbackDialogBuilder(this);
		dialog.setTitle(R.string.sweet_tip);
		dialog.setMessage("确定删除该订单吗？");
		// Only the positive button acts, through PayDialogClickListener, and the dialog is kept in
		// currentDialog.
		dialog.setPositiveButton(R.string.ok, new PayDialogClickListener(this));
		dialog.setNegativeButton(R.string.cancel, null);
		currentDialog = dialog.create();
		currentDialog.show();
	}

	void deleteOrder(ShopOrder shopOrder) {
		// A loading dialog is shown before the request and kept in loadingDialog. The POST goes to
		// the trade-status URL for the order id with no JSON body, and both listeners receive this
		// activity.
		loadingDialog = LoadingDialog.showLoading(this, "正在删除......", false,
				true, null, null);

		String url = MobileApiUrls.buildTradeStatusUrl(shopOrder.getOrderid());

		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new OrderDeleteListener(this), new OrderErrorListener(this));

		requestQueue.add(request);
	}

}
