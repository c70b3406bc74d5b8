/*
 * Shows a finished order after payment: the order header, goods list, coupons and a progress line,
 * plus bottom actions for asking for an invoice or leaving the shop. initViews takes the order
 * from the launching intent or, failing that, from ShopOrderHolder, and the other methods read
 * that shopOrder field. The left button validates the invoice form and hands the order to
 * InvoiceDetailActivity, while the right button either clears stored state or opens
 * LeaveShopActivity. The invoice screen's result reshapes the bottom buttons, and back finishes
 * every activity registered with BillApplication.
 */
package com.renritra.billexpert.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.adapter.OrderDetailAdapter;
import com.renritra.billexpert.data.DataEntryManager;
import com.renritra.billexpert.ui.OrderBaseActivity;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.invoice.InvoiceDetailActivity;
import com.renritra.billexpert.view.AutoResizingListView;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class HistoryOrderActivity extends OrderBaseActivity {

	private final static String TAG = "HistoryOrderActivity";

	/**
	 * Request codes that let onActivityResult tell the leave-shop result from the invoice result.
	 */
	private static final int REQUEST_LEAVE = 1;
	private static final int REQUEST_INVOICE = 2;

	private OrderDetailAdapter goodsAdapter;

	private AutoResizingListView goodsListView;

	private LinearLayout couponInfoLayout;
	private View couponContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.order_center_layout, null);
		setCenterView(contentView);
		setActionBarTitle(R.string.history_order);
		setBackAndScanVisibility(View.VISIBLE, View.GONE);
		goodsListView = (AutoResizingListView) findViewById(R.id.goods_listview);
		initViews();
		showConsigneeInfo();

		// 将页面放到 task stack中
		BillApplication.getInstance().addActivity(this);
	}

	private void initViews() {

		this.shopOrder = (ShopOrder) getIntent().getSerializableExtra("order");

		goodsAdapter = new OrderDetailAdapter(this);
		goodsListView.setClickable(false);

		// 没有传入订单时使用当前保存的订单
		if (shopOrder == null) {
			shopOrder = ShopOrderHolder.getInstance().getValidOrder();
		}

		// When neither source yields an order, the header stays unfilled, but the buttons and tips
		// below are still set up.
		if (shopOrder != null) {
			setHeadTitle(shopOrder.getShopname());

			TextView orderId = (TextView) findViewById(R.id.order_id);
			orderId.setText(String.format(
					getResources().getString(R.string.bill_id),
					shopOrder.getOrderid()));

			TextView orderPay = (TextView) findViewById(R.id.order_pay);
			orderPay.setText(String.format(
					getResources().getString(R.string.product_price),
					shopOrder.getPayprice()));

			loadShopImage(shopOrder.getShoplogo());
		}
		bottomRightButton.setText(R.string.leave_shop);
		bottomLeftButton.setText(R.string.bill_create);

		// The invoice checkbox and the left button show only when no invoice was asked for with
		// the payment ("invoice" from PaymentHandler).
		int invoiceVisibility = getIntent().getBooleanExtra("invoice", false) ? View.GONE : View.VISIBLE;
		needInvoice.setVisibility(invoiceVisibility);
		bottomLeftButton.setVisibility(invoiceVisibility);

		showOrderTips();

		// Coupon views are added and their container shown only when the order has a coupon list,
		// even an empty one.
		if (shopOrder != null && shopOrder.getOrderCouponInfoList() != null) {
			couponContainer = findViewById(R.id.order_coupon_container);
			couponInfoLayout = (LinearLayout) findViewById(R.id.order_coupon_info);
			couponContainer.setVisibility(View.VISIBLE);
			addCouponViews(shopOrder.getOrderCouponInfoList(),
					couponInfoLayout);
		}

	}

	private void showConsigneeInfo() {
		// Five stage labels are paired with five zero values; this screen puts the dot at index 3,
		// the order-pay screen at 2 and the leave-success screen at 4.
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
		lineView.setIndexDot(3);
		lineView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Goods are re-bound and the adapter re-attached on every resume, so the list follows the
		// order's current goods list.
		if (shopOrder != null) {
			goodsAdapter.setGoods(shopOrder.getGoodList());
		}
		goodsListView.setAdapter(goodsAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Back here, as with the hardware back key, closes every activity registered with
		// BillApplication, not just this one.
		case R.id.action_bar_back:
			BillApplication.getInstance().finishAllActivities();
			finish();
			break;
		case R.id.bottom_left_btn:
			// checkInvoiceInput runs first; the invoice form is validated and submitted only when
			// it passes.
			if (checkInvoiceInput()) {
				initBuyCheckBox();
			}
			break;
		case R.id.bottom_right_btn:
			String btnText = bottomRightButton.getText().toString().trim();
			// The label decides the action: the literal close text clears the stored bills and the
			// held order, while any other label starts the leave-shop flow with the order's shop
			// and bill ids, which needs a non-null shopOrder.
			if (btnText.equals("关闭")) {
				DataEntryManager.BillDao.deleteAll(getContentResolver());
				ShopOrderHolder.getInstance().clearOrder();
				finish();
			} else {
				Intent intent = new Intent(HistoryOrderActivity.this,
						LeaveShopActivity.class);
				intent.putExtra("shopid", shopOrder.getShopid());
				intent.putExtra("billid", shopOrder.getOrderid());
			    startActivityForResult(intent, REQUEST_LEAVE);
			}
			break;
		default:
			super.onClick(v);
		}
	}

	/** 选中发票提交 */
	private void initBuyCheckBox() {
		// Checks run in order (box ticked, content non-empty, title chosen), and each failure
		// shows its own toast and returns before anything is sent.
		if (!needInvoice.isChecked()) {
			Toast.makeText(HistoryOrderActivity.this,
					R.string.check_invoice_msg, Toast.LENGTH_LONG).show();
			return;
		}
		String billcontent = getInvoiceItem().trim();
		if (TextUtils.isEmpty(billcontent)) {
			Toast.makeText(HistoryOrderActivity.this,
					R.string.invoice_content_msg, Toast.LENGTH_LONG).show();
			return;
		} else {
			shopOrder.setInvoiceItem(billcontent);
		}
		// getCheckedRadioButtonId returns -1 when no title is selected. The default branch, placed
		// before the company case, covers any other selected button and uses the personal title
		// string, while the company button needs non-empty company text.
		switch (headRadioGroup.getCheckedRadioButtonId()) {
		case -1:
			Toast.makeText(HistoryOrderActivity.this,
					R.string.invoice_head_msg, Toast.LENGTH_SHORT).show();
			return;
		default:
			shopOrder.setInvoiceName(getResources().getString(
					R.string.bill_persion));
			break;
		case R.id.order_head_radio_2:
			String billtitle = billCompanySpinner.getText();
			if (TextUtils.isEmpty(billtitle)) {
				Toast.makeText(HistoryOrderActivity.this,
						R.string.invoice_company_msg, Toast.LENGTH_SHORT).show();
				return;
			} else {
				shopOrder.setInvoiceName(billtitle);
			}
			break;
		}
		// The order, now carrying the invoice item and title, goes to InvoiceDetailActivity, and
		// its answer arrives under REQUEST_INVOICE.
		Intent intent = new Intent(HistoryOrderActivity.this,
				InvoiceDetailActivity.class);
		intent.putExtra("bill", shopOrder);
		startActivityForResult(intent, REQUEST_INVOICE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_LEAVE:
			if (data != null) {
				data.getBooleanExtra("isLeave", false);
			}
			break;
		case REQUEST_INVOICE:
			if (data != null) {
				boolean invoiced = data.getBooleanExtra("invoiced", false);
				// Both branches hide the left button; if the right button was hidden, it comes
				// back relabelled with the closed text, so the right button ends up visible either
				// way.
				if (invoiced) {
					if (bottomRightButton.getVisibility() == View.VISIBLE) {
						bottomLeftButton.setVisibility(View.GONE);
					} else {
						bottomLeftButton.setVisibility(View.GONE);
						bottomRightButton.setVisibility(View.VISIBLE);
						bottomRightButton.setText(R.string.bill_closed);
					}
					invoiceMakeLayout.setVisibility(View.GONE);
					needInvoice.setVisibility(View.GONE);
					addTipView(R.string.invoice_opened_tip);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled;
		// Consumes the back key after finishing all registered activities; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BillApplication.getInstance().finishAllActivities();
			finish();
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}


}
