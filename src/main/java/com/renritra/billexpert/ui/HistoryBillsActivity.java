/*
 * Shows one past order: goods, price, shop logo, coupons and invoice option, with the two bottom
 * buttons relabelled and enabled by order state and invoice flags. The order comes from the intent
 * or the shared holder. When it is not fully loaded, a presenter request runs and the screen is
 * filled when the event bus delivers type 1, or shows a retry prompt on type 2. Clicks lead to
 * invoice requests, the leave-shop screen, order cancellation or closing, and setLoadingEnabled
 * toggles the invoice button for the current state.
 */
package com.renritra.billexpert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.OrderDetailAdapter;
import com.renritra.billexpert.data.DataEntryManager;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.shopping.LeaveShopActivity;
import com.renritra.billexpert.ui.shopping.ShopOrderHolder;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.AutoResizingListView;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;

/**
 * 历史订单
 * 
 */
public class HistoryBillsActivity extends OrderBaseActivity {

	/**
	 * Set only when the order carries a coupon list.
	 */
	private View couponContainer;
	private TextView payPrice, statusText;
	private AutoResizingListView goodsList;
	private OrderDetailAdapter goodsAdapter;
	private LinearLayout couponInfo;

	/**
	 * Log tag used for the cancel-order request.
	 */
	private static String tag = HistoryBillsActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.order_center_layout, null);
		setCenterView(view);
		setActionBarTitle(R.string.history_order);
		setBackAndScanVisibility(View.VISIBLE, View.GONE);
		goodsList = (AutoResizingListView) findViewById(R.id.goods_listview);
		bottomRightButton.setText(R.string.bill_give_up);
		bottomLeftButton.setText(R.string.bill_save);
		// The order normally arrives as the "order" extra. Without it, the holder's valid order is
		// used, and if there is none the screen closes. On that fallback path the order is
		// fetched by id and the views are built when event type 1 arrives.
		shopOrder = (ShopOrder) this.getIntent().getSerializableExtra("order");
		if (shopOrder == null) {
			shopOrder = ShopOrderHolder.getInstance().getValidOrder();
			if (shopOrder == null) {
				this.finish();
			} else {
				showConsigneeInfo();
			}
		} else {
			// True means the extra already holds full details, so the views are built at once;
			// otherwise the order is refetched by id.
			boolean load = getIntent().getBooleanExtra("load_complete", false);
			if (load) {
				initViews();
				// Any state other than waiting-for-delivery marks an invoice as required;
				// onEventMainThread applies the same rule after a fetch.
				if (shopOrder.getBilltype() != ShopOrder.ORDER_WAIT_DELIVERY) {
					invoiceRequired = true;
				}
			} else {
				showConsigneeInfo();
			}
			// Only the intent path registers this screen with the application; the holder path
			// does not.
			BillApplication.getInstance().addActivity(this);
		}

	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// The holder path can call finish() with a null order, and this guard keeps the view setup
		// from running in that case.
		if (shopOrder != null) {
			hideContentEmpty();
			goodsAdapter = new OrderDetailAdapter(this);
			goodsAdapter.setGoods(shopOrder.getGoodList());
			goodsList.setAdapter(goodsAdapter);
			setHeadTitle(shopOrder.getShopname());
			((TextView) findViewById(R.id.order_id)).setText(String.format(
					getResources().getString(R.string.bill_id), shopOrder.getOrderid()));
			payPrice = (TextView) findViewById(R.id.order_pay);
			payPrice.setText(String.format(getResources()
					.getString(R.string.product_price), shopOrder.getPayprice()));
			loadShopImage(shopOrder.getShoplogo());
			goodsList.setAdapter(goodsAdapter);
			// The goods list is display only, so its rows are disabled.
			goodsList.setEnabled(false);
			// The invoice checkbox appears only when the order is neither invoiced nor already
			// applied for ("N" on both flags). Both flags must be non-null, since equals is called
			// on them.
			if (shopOrder.getIsinvoiced().equals("N")
					&& shopOrder.getIsapplicationinvoice().equals("N")) {
				needInvoice.setVisibility(View.VISIBLE);
			} else {
				needInvoice.setVisibility(View.GONE);
			}
			// Cancelled and refunded orders are closed: the right button is hidden, the left reads
			// closed, and no invoice can be asked for.
			if (shopOrder.getBilltype() == ShopOrder.ORDER_DEAL_CANCLE
					|| shopOrder.getBilltype() == ShopOrder.ORDER_FULL_REFUND
					|| shopOrder.getBilltype() == ShopOrder.ORDER_PARTIAL_REFUND) {
				bottomRightButton.setVisibility(View.GONE);
				bottomLeftButton.setText(R.string.bill_closed);
				needInvoice.setVisibility(View.GONE);
			} else if (shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_DELIVERY) {
				// While waiting for delivery, the left button shows invoice status. For example,
				// invoiced "N" with applied "Y" gives a disabled already-applied label. Both "Y"
				// hides the button.
				if (shopOrder.getIsinvoiced().equals("N")
						&& shopOrder.getIsapplicationinvoice().equals("N")) {
					bottomLeftButton.setText(R.string.invoicing);
					bottomLeftButton.setEnabled(false);
				} else if (shopOrder.getIsinvoiced().equals("N")
						&& shopOrder.getIsapplicationinvoice().equals("Y")) {
					bottomLeftButton.setText(R.string.is_invoiced);
					bottomLeftButton.setEnabled(false);
				} else {
					bottomLeftButton.setVisibility(View.GONE);
				}
				// Self-pickup orders get a leave-shop action; other take methods show the server's
				// state name on a disabled button.
				if (shopOrder.getTakemethod() == ShopOrder.ORDER_SELF_SHOP) {
					bottomRightButton.setText(R.string.leave_shop);
				} else {
					bottomRightButton.setEnabled(false);
					bottomRightButton.setText(shopOrder.getBilltypename());
				}
			} else if (shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_TAKE) {
				needInvoice.setVisibility(View.GONE);
				bottomLeftButton.setVisibility(View.GONE);
				// Falls back to a fixed waiting-for-receipt label when the server sends no state
				// name.
				if (TextUtils.isEmpty(shopOrder.getBilltypename())) {
					bottomRightButton.setText("等待收货");
				} else {
					bottomRightButton.setText(shopOrder.getBilltypename());
				}
				bottomRightButton.setEnabled(false);
			} else if (shopOrder.getIsinvoiced().equals("N")
					&& shopOrder.getIsapplicationinvoice().equals("N")) {
				bottomRightButton.setText(R.string.invoicing);
				bottomRightButton.setEnabled(false);
				bottomLeftButton.setVisibility(View.GONE);
			} else if (shopOrder.getIsinvoiced().equals("N")
					&& shopOrder.getIsapplicationinvoice().equals("Y")) {
				bottomLeftButton.setVisibility(View.GONE);
				bottomRightButton.setText(R.string.is_invoiced);
				bottomRightButton.setEnabled(false);
			} else {
				bottomRightButton.setVisibility(View.GONE);
				bottomLeftButton.setText(R.string.bill_closed);
			}
			showOrderTips();
			// Relies on the numeric order of the state constants: only states above
			// waiting-for-payment that are not invoiced and not cancelled trigger
			// requestGoodsInfo.
			if (shopOrder.getBilltype() > ShopOrder.ORDER_WAIT_PAYMENT) {
				if (shopOrder.getIsinvoiced().equals("N")
						&& shopOrder.getBilltype() != ShopOrder.ORDER_DEAL_CANCLE) {
					requestGoodsInfo();
				}
			}
			// A non-null but empty coupon list still reveals the panel.
			if (shopOrder != null && shopOrder.getOrderCouponInfoList() != null) {
				couponContainer = findViewById(R.id.needpanel);
				couponInfo = (LinearLayout) findViewById(R.id.order_coupon_info);
				couponContainer.setVisibility(View.VISIBLE);
				addCouponViews(shopOrder.getOrderCouponInfoList(), couponInfo);
			}
			// With no goods but a receipt image URL, the image replaces the goods list and the
			// price row is hidden.
			if ((shopOrder.getGoodList() == null || shopOrder.getGoodList().size() == 0)
					&& !TextUtils.isEmpty(shopOrder.getBillimg())) {
				NetworkImageView mNetworkImage = (NetworkImageView) findViewById(R.id.bill_img);
				goodsList.setVisibility(View.GONE);
				mNetworkImage.setVisibility(View.VISIBLE);
				ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();
				mNetworkImage.setImageUrl(shopOrder.getBillimg(), imageLoader);
				findViewById(R.id.order_price).setVisibility(View.GONE);
			}
			// Payment details are requested only for store checkout and online payment orders.
			if (shopOrder.getTakemethod() == ShopOrder.ORDER_STORE_CHECK_OUT
					|| shopOrder.getTakemethod() == ShopOrder.ORDER_ONLINE_PAY) {
				orderPresenter.requestPayInfo(shopOrder.getOrderid());
			}
			// In the checkout state the action-bar button is shown with a delete icon; its click
			// id leads to initBuyCheckBox, which cancels the order.
			if (shopOrder.getBilltype() == ShopOrder.ORDER_CHECKOUT) {
				qrScanButton.setVisibility(View.VISIBLE);
				qrScanButton.setImageResource(R.drawable.delete_goods01);
			}
		}
	}

	private void showConsigneeInfo() {
		// The reply is expected back in onEventMainThread, where type 1 fills the views and type 2
		// shows the retry text.
		orderPresenter.postRequest(shopOrder.getOrderid());
		this.showContentEmpty();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_right_btn:
			// Compares the trimmed label with the literal close text. A match wipes the local bill
			// table and the holder's order before finishing.
			if (bottomRightButton.getText().toString().trim().equals("关闭")) {
				DataEntryManager.BillDao.deleteAll(getContentResolver());
				ShopOrderHolder.getInstance().clearOrder();
				this.finish();
				return;
			} else {
				// Self-pickup orders waiting for delivery open the leave-shop screen, passing the
				// shop and bill ids.
				if (shopOrder.getTakemethod() == ShopOrder.ORDER_SELF_SHOP
						&& shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_DELIVERY) {
					Intent intent = new Intent(this, LeaveShopActivity.class);
					intent.putExtra("shopid", shopOrder.getShopid());
					intent.putExtra("billid", shopOrder.getOrderid());
					this.startActivity(intent);
					return;
				} else {
					// For an uninvoiced order, the invoice is sent only when the checkbox is
					// ticked and the input passes checkInvoiceInput. The button is disabled right
					// after sending, and setLoadingEnabled is what turns it back on.
					if (shopOrder.getIsinvoiced().equals("N")) {
						if (needInvoice.isChecked()) {
							if (checkInvoiceInput()) {
								requestInvoice(shopOrder, true);
								bottomRightButton.setEnabled(false);
							}
						}
						// These return paths skip super.onClick below. Only branches that reach a
						// break let the base class see the click.
						return;
					} else {
						finish();
					}
				}
			}
			break;
		case R.id.bottom_left_btn:
			// The left button sends an invoice only while waiting for delivery; in any other state
			// it just closes the screen.
			if (shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_DELIVERY) {
				if (needInvoice.isChecked()) {
					if (checkInvoiceInput()) {
						requestInvoice(shopOrder, true);
						bottomLeftButton.setEnabled(false);
					}
				} else {
					Toast.makeText(this, "请选中需要打印发票！", Toast.LENGTH_SHORT).show();
				}
			} else {
				this.finish();
			}
			break;
		case R.id.bill_retry:
			// Retry swaps the error text for the loading view and repeats the order fetch.
			billRetryText.setVisibility(View.GONE);
			loadLayout.setVisibility(View.VISIBLE);
			showConsigneeInfo();
			break;
		case R.id.action_bar_qr_scan:
			initBuyCheckBox();
			break;
		case R.id.action_bar_back:
			finish();
			break;
		}
		// Also runs for ids this switch does not match, so the base class handles its own buttons.
		super.onClick(v);
	}

	/**
	 * 设置button是否是点击状态
	 */
	@Override
	public void setLoadingEnabled(boolean isEnabled) {
		// Only uninvoiced orders change. Waiting-for-delivery toggles the left button, completed
		// or checkout toggles the right one, and every other state is left as it is.
		if (shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_DELIVERY) {
			if (shopOrder.getIsinvoiced().equals("N"))
				bottomLeftButton.setEnabled(isEnabled);
		} else if (shopOrder.getBilltype() == ShopOrder.ORDER_DEAL_COMPILE
				|| shopOrder.getBilltype() == ShopOrder.ORDER_CHECKOUT) {
			if (shopOrder.getIsinvoiced().equals("N"))
				bottomRightButton.setEnabled(isEnabled);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onEventMainThread(EventMessage message) {
		// The base handler runs first, and only types 1 and 2 are handled here.
		super.onEventMainThread(message);
		switch (message.getType()) {
		case 1:
			// The fetched order replaces the current one before the views are built.
			shopOrder = (ShopOrder) message.getData();
			initViews();
			if (shopOrder.getBilltype() != ShopOrder.ORDER_WAIT_DELIVERY) {
				invoiceRequired = true;
			}
			break;
		case 2:
			// A failed fetch shows the generic error as a retry prompt and hides the loader.
			billRetryText.setVisibility(View.VISIBLE);
			billRetryText.setText(R.string.error_message);
			loadLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 发送取消订单请求
	 */
	private void initBuyCheckBox() {
		// Any earlier loader is dismissed so only one is on screen at a time.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = LoadingDialog.showLoading(this, "正在取消订单！", false, true, null, null);
		// The cancel URL combines the stored user id, session id and this order's id.
		String url = MobileApiUrls.buildTradeIdUrl(BillPreferences.getUserId(),
				BillPreferences.getSessionId(), shopOrder.getOrderid());
		LogUtils.debug(tag, "cancel order request");
		// POST with no JSON body; success and failure go to the two cancel listeners, which get
		// this activity.
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, null,
				new HistoryBillsCancelResponseListener(this),
				new HistoryBillsErrorListener(this));
		requestQueue.add(request);
	}

}
