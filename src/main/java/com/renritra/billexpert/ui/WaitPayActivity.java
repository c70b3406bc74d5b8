/*
 * Shows a pending order and lets the user pay online, pay offline or cancel it; hotel orders
 * instead get an invoice request or a close action. onCreate takes the order from the intent or
 * from ShopOrderHolder, then either renders it at once through initBuyCheckBox or requests details
 * first, and onEventMainThread receives the later results (order details, coupon list, payment
 * outcome). Coupon state comes in two layers. The order's committed coupons are appliedVoucher and
 * selectedCashCoupons, and the user's current picks are selectedVoucher and the isChecked flags on
 * cashCoupons. initViews derives payAmount from both amounts. A successful payment commits the
 * picks, and a failed one rolls them back through resetCouponSelection.
 */
package com.renritra.billexpert.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.CouponSelectAdapter;
import com.renritra.billexpert.adapter.OrderDetailAdapter;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.Coupon;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.shopping.ShopOrderHolder;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.AutoResizingListView;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待支付界面
 * 
 */
public class WaitPayActivity extends OrderBaseActivity {
	static String TAG = "WaitPayActivity";
	// 账单图片
	private NetworkImageView billImageView;
	// 待支付商品列表
	private AutoResizingListView goodsListView;
	// 商品适配器
	private OrderDetailAdapter goodsAdapter;
	// 券支付价格
	private TextView couponPayText;
	// 总金额
	private TextView payPriceText;
	// 实际需支付金额
	private TextView realPayText;
	// 邮费
	private TextView postageText;
	// 获取优惠券layout
	private View couponLoadLayout;
	// 优惠券展示界面
	private View couponLayout;
	// 已选中现金券
	private ArrayList<Coupon> selectedCashCoupons;
	// 现金券
	ArrayList<Coupon> cashCoupons;
	// 代金券
	ArrayList<Coupon> voucherCoupons;
	// 适配器
	CouponSelectAdapter couponAdapter;
	// 现金券选择记录
	ArrayList<Integer> selectedCouponIds;
	// 代金券选择
	Coupon selectedVoucher;
	// 已使用代金券
	private Coupon appliedVoucher;
	// 现金券金额
	private TextView cashAmountText;
	// 代金券金额
	private TextView voucherAmountText;
	// 重试--用于重新加载
	private TextView couponErrorLayout;
	/** 是否为线下支付 */
	private boolean isOfflinePay = false;
	// 代金券金额
	private double voucherAmount = 0;
	// 现金券金额
	private double cashAmount = 0;
	// 实际支付金额
	private double payAmount;

	/**
	 * If the intent carries no order, the holder's valid order is used, but then nothing renders
	 * it here and the activity is not registered with BillApplication. With the load_complete
	 * extra the order is rendered at once; otherwise requestOrderDetail fetches it and event 1
	 * renders it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_payment_order_layout, null);
		setCenterView(view);
		setActionBarTitle(R.string.history_order);
		setBackAndScanVisibility(View.VISIBLE, View.GONE);

		// The action-bar scan button is reused: onClick maps its id, action_bar_qr_scan, to
		// cancelOrder.
		qrScanButton.setImageResource(R.drawable.delete_goods01);
		goodsListView = (AutoResizingListView) findViewById(R.id.goods_listview);
		// These labels are only defaults; initBuyCheckBox relabels or hides both bottom buttons by
		// industry and take method.
		bottomRightButton.setText(R.string.bill_give_up);
		bottomLeftButton.setText(R.string.bill_save);

		shopOrder = (ShopOrder) getIntent().getSerializableExtra("order");
		if (shopOrder == null) {
			shopOrder = ShopOrderHolder.getInstance().getValidOrder();
			if (shopOrder == null) {
				finish();
			}
		} else {
			// invoiceRequired is set for every billtype except 2; event 1 applies the same rule
			// before rendering.
			if (getIntent().getBooleanExtra("load_complete", false)) {
				if (shopOrder.getBilltype() != 2) {
					invoiceRequired = true;
				}
				initBuyCheckBox();
			} else {
				requestOrderDetail();
			}

			BillApplication.getInstance().addActivity(this);
		}
	}

	/**
	 * 订单详情加载完毕后的设置
	 */
	private void initBuyCheckBox() {
		// Renders the loaded shopOrder and decides which buttons, price rows and coupon views
		// show. It runs from onCreate when the order is already complete, and from event 1 after a
		// detail request.
		if (shopOrder != null) {
			// When the holder's valid order has the same id, the holder is given this fuller copy
			// and pendingDelivery is set.
			ShopOrder order = ShopOrderHolder.getInstance().getValidOrder();
			if (order != null && !TextUtils.isEmpty(order.getOrderid())
					&& order.getOrderid().equals(shopOrder.getOrderid())) {
				ShopOrderHolder.getInstance().setOrder(shopOrder);
				pendingDelivery = true;
			}
			hideContentEmpty();
			goodsAdapter = new OrderDetailAdapter(this);
			goodsAdapter.setGoods(shopOrder.getGoodList());
			goodsListView.setAdapter(goodsAdapter);
			setHeadTitle(shopOrder.getShopname());

			TextView orderIdText = (TextView) findViewById(R.id.order_id);
			orderIdText.setText(String.format(
					getResources().getString(R.string.bill_id),
					shopOrder.getOrderid()));

			payPriceText = (TextView) findViewById(R.id.order_pay);
			// The total is the original price minus the discount, e.g. 100.00 − 15.00 shows 85.00;
			// coupons and postage come in later in initViews.
			double payPrice = shopOrder.getOriginalprice()
					- shopOrder.getDiscountfee();
			payPriceText.setText(formatPrice(payPrice));
			loadShopImage(shopOrder.getShoplogo()); // 加载商店图片
			goodsListView.setAdapter(goodsAdapter);
			goodsListView.setEnabled(false);
			findViewById(R.id.buy_layout).setVisibility(View.GONE);
			couponLoadLayout = findViewById(R.id.coupon_load_layout);
			// 配置支付方式
			if (shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_PAYMENT
					|| shopOrder.getBilltype() == ShopOrder.ORDER_CHECKOUT) {
				// Pending hotel orders never pay here: the right button hides, the left one
				// reflects invoice state, and all price and coupon rows are hidden.
				if (shopOrder.getIndustrytype() == ShopOrder.ORDER_HOTEL) {
					bottomRightButton.setVisibility(View.GONE);

					// Not invoiced and not applied for gives a disabled invoicing button, which
					// setLoadingEnabled can re-enable. Not invoiced but applied gives a disabled
					// is-invoiced label. Any other invoiced value gives a close button.
					if (shopOrder.getIsinvoiced().equals("N")) {
						if (shopOrder.getIsapplicationinvoice().equals("N")) {
							bottomLeftButton.setText(R.string.invoicing);
							bottomLeftButton.setEnabled(false);
						} else {
							needInvoice.setVisibility(View.GONE);
							bottomLeftButton.setText(R.string.is_invoiced);
							bottomLeftButton.setEnabled(false);
						}
					} else {
						needInvoice.setVisibility(View.GONE);
						addTipView(R.string.invoice_opened_tip);
						bottomLeftButton.setText(R.string.bill_closed);
					}
					findViewById(R.id.coupon_price).setVisibility(View.GONE);
					findViewById(R.id.order_price).setVisibility(View.GONE);
					findViewById(R.id.line).setVisibility(View.GONE);
					findViewById(R.id.order_real_price).setVisibility(
							View.GONE);
					couponLoadLayout.setVisibility(View.GONE);
				} else {
					bottomRightButton.setText(R.string.order_submit_zhifubao);

					// Store checkout relabels the left button, online pay and self shop hide it,
					// and every other take method offers offline payment.
					if (shopOrder.getTakemethod() == ShopOrder.ORDER_STORE_CHECK_OUT) {
						bottomLeftButton.setText(R.string.store_check_out);
					} else if (shopOrder.getTakemethod() == ShopOrder.ORDER_ONLINE_PAY
							|| shopOrder.getTakemethod() == ShopOrder.ORDER_SELF_SHOP) {
						bottomLeftButton.setVisibility(View.GONE);
					} else {
						bottomLeftButton.setText(R.string.offline_payment);
					}

					// When setPayData returns false, online payment is unavailable, so the pay
					// button is hidden.
					if (!setPayData(shopOrder)) {
						bottomRightButton.setVisibility(View.GONE);
					}
				}
			}

			couponPayText = (TextView) findViewById(R.id.order_coupon_pay);
			realPayText = (TextView) findViewById(R.id.order_real_pay);
			couponErrorLayout = (TextView) findViewById(R.id.coupon_error_layout);
			couponErrorLayout.setOnClickListener(this);
			// An order with no goods but a bill image shows the image instead of the list; only
			// food orders then show the coupon loading placeholder.
			if ((shopOrder.getGoodList() == null || shopOrder.getGoodList()
					.size() == 0) && !TextUtils.isEmpty(shopOrder.getBillimg())) {
				// 添加订单图片
				billImageView = (NetworkImageView) findViewById(R.id.bill_img);
				goodsListView.setVisibility(View.GONE);
				billImageView.setVisibility(View.VISIBLE);

				ImageLoader imageLoader = VolleySingleton.getInstance()
						.getImageLoader();
				billImageView.setImageUrl(shopOrder.getBillimg(), imageLoader);

				// 如果是餐饮加载优惠券
				if (shopOrder.getIndustrytype() == ShopOrder.ORDER_FOOD) {
					couponLoadLayout.setVisibility(View.VISIBLE);
				}
			}

			// 非酒店订单加载优惠券
			LogUtils.debug(TAG,
					"mOrder.getIndustrytype() = "
							+ shopOrder.getIndustrytype());
			// Order matters here: fillGoodsViews starts the coupon request, and initPresenter must
			// assign the amount text views before handlePayResult writes to them.
			if (shopOrder.getIndustrytype() != ShopOrder.ORDER_HOTEL) {
				qrScanButton.setVisibility(View.VISIBLE);
				fillGoodsViews(shopOrder.getGoodList());
				initPresenter();
				if (shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_PAYMENT
						|| shopOrder.getBilltype() == ShopOrder.ORDER_CHECKOUT) {
					handlePayResult();
				}
			}
			if (shopOrder.getTakemethod() == ShopOrder.ORDER_STORE_CHECK_OUT) {
				orderPresenter.requestPayInfo(shopOrder.getOrderid());
			}
			// postageText exists only for online-pay orders. Because it is assigned after
			// handlePayResult, an initViews call made there on first render sees it as null and
			// adds no postage, while later recalculations include it.
			if (shopOrder.getTakemethod() == ShopOrder.ORDER_ONLINE_PAY) {
				findViewById(R.id.coupon_postage).setVisibility(View.VISIBLE);
				postageText = (TextView) findViewById(R.id.order_postage_pay);
			} else {
				findViewById(R.id.coupon_postage).setVisibility(View.GONE);
			}
		}
	}

	// 初始化
	private void initPresenter() {
		// Wires the voucher (C) and cash (E) coupon buttons and the two amount labels, which
		// handlePayResult, refreshCouponSelection and resetCouponSelection all write.
		couponLayout = findViewById(R.id.coupon_layout);
		findViewById(R.id.coupon_btn_c).setOnClickListener(this);
		findViewById(R.id.coupon_btn_e).setOnClickListener(this);

		voucherAmountText = (TextView) findViewById(R.id.coupon_c_text);
		cashAmountText = (TextView) findViewById(R.id.coupon_e_text);
	}

	/**
	 * 处理订单已使用的优惠券
	 */
	private void handlePayResult() {
		// 修改总金额
		double payPrice = shopOrder.getOriginalprice()
				- shopOrder.getDiscountfee();
		// Seeds coupon state from the coupons already on the order. It runs only for pending
		// non-hotel orders.
		payPriceText.setText(formatPrice(payPrice));

		ArrayList<Coupon> coupons = shopOrder.getOrderCouponInfoList();

		if (coupons != null && coupons.size() > 0) {
			if (selectedCashCoupons == null) {
				selectedCashCoupons = new ArrayList<Coupon>();
			} else {
				selectedCashCoupons.clear();
			}
			// Each applied coupon is marked checked. A "C" becomes appliedVoucher, so the last one
			// wins if there are several, and each "E" joins selectedCashCoupons and is added onto
			// cashAmount's current value.
			for (int i = 0; i < coupons.size(); i++) {
				Coupon coupon = coupons.get(i);
				coupon.isChecked = true;
				if (coupon.getCoupontype().equals("C")) {
					appliedVoucher = coupon;
					voucherAmount = coupon.getCouponprice();
				} else if (coupon.getCoupontype().equals("E")) {
					selectedCashCoupons.add(coupon);
					cashAmount += coupon.getCouponprice();
				}
			}
			// 修改现金券金额、代金券金额
			cashAmountText.setText(String.format(
					getResources().getString(R.string.coupon_cash_price),
					cashAmount));
			voucherAmountText.setText(String.format(
					getResources().getString(R.string.coupon_voucher_price),
					voucherAmount));
			// initViews then recomputes payAmount from the seeded cash and voucher amounts.
			initViews();
		} else {
			// 实际支付金额
			payAmount = shopOrder.getPayprice();
			// With no applied coupons, payAmount is the server's payprice rather than a local
			// calculation, and it is shown unformatted.
			realPayText.setText(shopOrder.getPayprice() + "");
			// 使用券金额
			couponPayText.setText("0.0");
		}
	}

	/**
	 * 请求订单详情
	 * 
	 */
	private void requestOrderDetail() {
		// The result arrives as event 1 (render) or event 2 (retry prompt). The empty state stays
		// until initBuyCheckBox hides it.
		orderPresenter.postRequest(shopOrder.getOrderid());
		showContentEmpty();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.action_bar_qr_scan:
			cancelOrder(); // 取消订单
			break;
		// Retry after a failed coupon load repeats the coupon request with the same goods list.
		case R.id.coupon_error_layout:
			couponLoadLayout.setVisibility(View.VISIBLE);
			couponErrorLayout.setVisibility(View.GONE);
			fillGoodsViews(shopOrder.getGoodList());
			break;
		case R.id.coupon_btn_c:
			refreshInvoiceOptions(false);
			break;
		case R.id.coupon_btn_e:
			refreshInvoiceOptions(true);
			break;
		// For hotel orders the left button requests an invoice only when not invoiced and the
		// input checks pass; "Y" closes the screen. Other orders pay offline, submitting the
		// current coupon picks without the change check.
		case R.id.bottom_left_btn:
			if (shopOrder.getIndustrytype() == ShopOrder.ORDER_HOTEL) {
				if (shopOrder.getIsinvoiced().equals("N")) {
					if (checkInvoiceInput()) {
						requestInvoice(shopOrder, true);
						bottomLeftButton.setEnabled(false);
					}
				} else if (shopOrder.getIsinvoiced().equals("Y")) {
					finish();
				}
			} else {
				isOfflinePay = true;
				bottomLeftButton.setEnabled(false);
				submitPayment();
			}
			break;
		// Online pay needs a chosen payment method. A coupon selection that differs from the
		// applied one goes through submitPayment with coupon ids; an unchanged one goes to
		// submitOrder.
		case R.id.bottom_right_btn:
			isOfflinePay = false;
			if (paymentAdapter.getCheckedIndex() > -1) {
				if (checkInvoiceInput()) {
					bottomRightButton.setEnabled(false);
					if (hasValidCouponSelection()) {
						submitPayment();
					} else {
						submitOrder();
					}
				} else {
					// Returning here skips super.onClick when the invoice input is rejected.
					return;
				}
			} else {
				Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bill_retry:
			billRetryText.setVisibility(View.GONE);
			loadLayout.setVisibility(View.VISIBLE);
			requestOrderDetail();
			break;
		default:
			break;
		}
		// The base class also gets every click, including ids handled above.
		super.onClick(v);
	}

	@Override
	public void setLoadingEnabled(boolean enabled) {
		// Only pending hotel orders that are not invoiced let loading state toggle the left
		// button; the call is ignored for every other order.
		LogUtils.debug(TAG, "mOrder.getBilltype() = "
				+ shopOrder.getBilltype());
		if (shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_PAYMENT
				|| shopOrder.getBilltype() == ShopOrder.ORDER_CHECKOUT) {
			if (shopOrder.getIndustrytype() == ShopOrder.ORDER_HOTEL) {
				if (shopOrder.getIsinvoiced().equals("N")) {
					bottomLeftButton.setEnabled(enabled);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enabled on each resume, undoing the disable done before a payment submit.
		bottomRightButton.setEnabled(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 计算金额
	 */
	public void initViews() {
		// 邮费
		double postage = 0;
		// Postage is zero when freepostage is 0. Otherwise it is waived when the price after
		// discount and cash coupons exceeds it. With original 30, discount 0, cash 5 and postage
		// 10, 25 > 10 gives 0; with original 12 and cash 5, 7 ≤ 10 charges 10. Vouchers do not
		// count toward the threshold.
		if (postageText != null) {
			if (shopOrder.getFreepostage() == 0) {
				postage = 0;
			} else if (shopOrder.getPostage() > 0) {
				if (shopOrder.getOriginalprice() - shopOrder.getDiscountfee()
						- cashAmount > shopOrder.getPostage()) {
					postage = 0;
					postageText.setText(postage + "");
				} else {
					postage = shopOrder.getPostage();
				}
			} else {
				postage = 0;
			}
			postageText.setText(postage + "");
		}

		// 总优惠券金额
		double totalCouponMoney = cashAmount + voucherAmount;
		// For example, 100 − 10 − (5 + 20) + 0 = 65. If coupons exceed the price, as in 50 − 60,
		// the result is clamped to 0, which submitPayment then refuses as below 0.01.
		payAmount = shopOrder.getOriginalprice() - shopOrder.getDiscountfee()
				- totalCouponMoney + postage;
		if (payAmount < 0) {
			payAmount = 0;
		}
		realPayText.setText(formatPrice(payAmount));
		// 未使用优惠券
		if (totalCouponMoney == 0) {
			couponPayText.setText(totalCouponMoney + "");
		} else {
			couponPayText.setText(formatPrice(totalCouponMoney));
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		super.onEventMainThread(event);
		switch (event.getType()) {
		case 1: // 订单详情加载成功
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			Object object = event.getData();
			if (object instanceof ShopOrder) {
				shopOrder = (ShopOrder) object;
				if (shopOrder.getBilltype() != 2) {
					invoiceRequired = true;
				}
				initBuyCheckBox();
			} else {
				showErrorDialog(getString(R.string.error_message));
			}
			break;
		case 2: // 订单详情加载失败
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			billRetryText.setVisibility(View.VISIBLE);
			billRetryText.setText(R.string.error_message);
			loadLayout.setVisibility(View.GONE);
			break;
		case 16: // 优惠券加载成功
			couponLoadLayout.setVisibility(View.GONE);
			couponLayout.setVisibility(View.VISIBLE);
			// The event data is cast to a coupon list unchecked. Both lists are cleared and
			// refilled on every load, so coupons from a previous load do not remain.
			ArrayList<Coupon> coupons = (ArrayList<Coupon>) event.getData();

			if (voucherCoupons != null) {
				voucherCoupons.clear();
			} else {
				voucherCoupons = new ArrayList<Coupon>();
			}
			if (cashCoupons != null) {
				cashCoupons.clear();
			} else {
				cashCoupons = new ArrayList<Coupon>();
			}

			if (coupons != null && coupons.size() != 0) {
				// selectedVoucher is reset to the applied voucher only when one exists; otherwise
				// the earlier pick stays.
				if (appliedVoucher != null) {
					selectedVoucher = appliedVoucher;
				}
				for (int i = 0; i < coupons.size(); i++) {
					Coupon coupon = coupons.get(i);
					if (coupon.getCoupontype().equals("C")) {
						voucherCoupons.add(coupon);
					} else if (coupon.getCoupontype().equals("E")) {
						// 将已选择的现金券处理
						if (selectedCashCoupons != null
								&& selectedCashCoupons.size() > 0
								&& selectedCashCoupons.contains(coupon)) {
							coupon.isChecked = true;
						}
						cashCoupons.add(coupon);
					}
				}
			}
			break;
		case 17: // 优惠券加载失败
			couponLoadLayout.setVisibility(View.GONE);
			couponErrorLayout.setVisibility(View.VISIBLE);
			break;
		case 18: // 支付请求失败
			Toast.makeText(this, "支付失败！", Toast.LENGTH_LONG).show();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// On failure the picks roll back to the applied coupons and both buttons can be
			// pressed again.
			resetCouponSelection();
			bottomLeftButton.setEnabled(true);
			bottomRightButton.setEnabled(true);
			break;
		case 19: // 支付请求成功
			// On success the current picks become the applied state before the next step.
			appliedVoucher = selectedVoucher;
			syncCashCouponSelection();

			// 线下支付直接完成
			if (!isOfflinePay) {
				// Online payment hands the returned string to payByType; offline payment finishes
				// directly.
				this.payInfo = (String) event.getData();
				payByType();
			} else {
				finishPayment();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 取消订单
	 */
	private void cancelOrder() {
		// Any showing dialog is replaced by a cancelling dialog. The POST goes to the trade URL
		// built from user id, session and order id, and both outcomes are handled by listener
		// classes that receive this activity.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = LoadingDialog.showLoading(this, "正在取消订单！", false, true,
				null, null);
		String path = MobileApiUrls.buildTradeIdUrl(
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				shopOrder.getOrderid());
		LogUtils.debug(TAG, "url = " + path);
		JsonObjectRequest cancelRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST,
				path, null, new WaitPayCancelResponseListener(this),
				new WaitPayCancelErrorListener(this));
		requestQueue.add(cancelRequest);
	}

	/**
	 * 根据订单商品加载可用优惠券
	 * 
	 * @param goods
	 *            订单商品列表
	 */
	public void fillGoodsViews(ArrayList<Goods> goods) {
		// Sends the goods as a JSON array of goodsId/skuNum pairs. Two goods with counts 1 and 3
		// give two objects with skuNum 1 and 3. Null goods send an empty string, and a goods entry
		// that throws JSONException is skipped.
		String goodsDetail = null;
		if (goods != null) {
			JSONArray goodsJA = new JSONArray();
			for (int i = 0; i < goods.size(); i++) {
				Goods gg = goods.get(i);
				JSONObject goodsJO = null;
				try {
					goodsJO = new JSONObject();
					goodsJO.put("goodsId", gg.getGoodsid());
					goodsJO.put("skuNum", gg.getGoodscount());
					goodsJA.put(goodsJO);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			goodsDetail = goodsJA.toString();
		}

		if (TextUtils.isEmpty(goodsDetail)) {
			goodsDetail = "";
		}

		String url = MobileApiUrls.buildTradeDetailUrl(
				BillPreferences.getUserId(), BillPreferences.getSessionId(),
				shopOrder.getShopid(), shopOrder.getShopentityid(),
				shopOrder.getOrderid(), goodsDetail);

		orderPresenter.requestDetail(url);
	}

	/**
	 * 提交订单支付请求
	 * 
	 */
	private void submitPayment() {
		// One loading dialog is kept and shown again instead of being recreated.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.showLoading(this, getResources()
					.getString(R.string.loading), false, false, null, null);
		} else {
			loadingDialog.show();
		}

		// Ids are the picked voucher first, then each checked cash coupon, each followed by a
		// comma, and the trailing comma is removed. Voucher 11 with cash 21 gives "11,21,", which
		// becomes "11,21"; no coupons give "".
		StringBuilder couponIds = new StringBuilder();
		if (selectedVoucher != null) {
			couponIds.append(selectedVoucher.getFavoriteId());
			couponIds.append(",");
		}
		if (cashCoupons != null && cashCoupons.size() > 0) {
			for (int i = 0; i < cashCoupons.size(); i++) {
				Coupon coupon = cashCoupons.get(i);
				if (coupon.isChecked) {
					couponIds.append(coupon.getFavoriteId());
					couponIds.append(",");
				}
			}
		}
		String billCouponIds;
		if (couponIds.length() > 1) {
			LogUtils.debug(TAG, couponIds.toString());
			billCouponIds = couponIds.substring(0, couponIds.length() - 1);
		} else {
			billCouponIds = couponIds.toString();
		}
		// payAmount is set by initViews, or from the order price when no coupons are applied.
		// Anything under 0.01 blocks payment and enables both buttons again.
		if (payAmount < 0.01) {
			Toast.makeText(WaitPayActivity.this,
					getString(R.string.order_pay_price), Toast.LENGTH_LONG)
					.show();
			bottomLeftButton.setEnabled(true);
			bottomRightButton.setEnabled(true);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} else {

			// Only online payment sends the payment code text; offline sends an empty barcode.
			String barCode = "";
			if (!isOfflinePay) {
				barCode = getPaymentCodeText();
			}

			String url = MobileApiUrls.buildPaymentUrl(
					BillPreferences.getUserId(), // 用户ID
					BillPreferences.getSessionId(), // SessionId
					shopOrder.getOrderid(), // 订单ID
					shopOrder.getShopid(), // 商家ID
					shopOrder.getShopentityid(), // 商家实体ID
					billCouponIds, // 使用优惠券ID集合
					isOfflinePay ? "0" : "3", // 支付方式
					barCode);
			orderPresenter.requestAndStart(url);
		}
	}

	/**
	 * 显示优惠券选择对话框
	 * 
	 * @param isCash
	 *            是否是现金券
	 */
	private void refreshInvoiceOptions(boolean isCash) {
		// Opens the coupon picker dialog, replacing any open one. An empty list for the chosen
		// kind only shows a toast.
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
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
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.coupon_list, null);
		final ListView couponListView = (ListView) contentView
				.findViewById(R.id.coupon_list);
		builder.setView(contentView);
		// One adapter serves both kinds; its coupon list and check mode are switched on every
		// open.
		if (couponAdapter == null) {
			couponAdapter = new CouponSelectAdapter(this);
		}
		couponListView.setAdapter(couponAdapter);
		couponAdapter.setShowChecked(isCash);
		if (isCash) {
			couponAdapter.setCoupons(cashCoupons);
			if (selectedCouponIds == null) {
				selectedCouponIds = new ArrayList<Integer>();
			} else {
				selectedCouponIds.clear();
			}
		} else {
			couponAdapter.setCoupons(voucherCoupons);
			couponAdapter.setSelectedCoupon(selectedVoucher);
		}
		couponAdapter.notifyDataSetChanged();
		// Item clicks and the OK and Cancel buttons are handled by listener classes that receive
		// this activity and the same isCash flag.
		couponListView.setOnItemClickListener(new WaitPayItemClickListener(
				this, isCash));
		builder.setPositiveButton(R.string.ok, new WaitPayDialogClickListener(this, isCash));
		builder.setNegativeButton(R.string.cancel, new WaitPayCheckConfirmListener(this,
				isCash));
		currentDialog = builder.create();
		currentDialog.show();
	}

	/**
	 * 更新优惠券信息显示
	 * 
	 * @param isCash
	 *            是否是现金券
	 */
	void refreshCouponSelection(boolean isCash) {
		// Cash: cashAmount is recomputed from the isChecked flags, e.g. coupons of 5 and 10
		// checked give 15. Voucher: the adapter's selection becomes selectedVoucher, and its price
		// becomes voucherAmount, or 0 if there is none. initViews then updates the totals.
		if (isCash) {
			cashAmount = 0;
			for (int i = 0; i < cashCoupons.size(); i++) {
				if (cashCoupons.get(i).isChecked) {
					cashAmount += cashCoupons.get(i).getCouponprice();
				}
			}
			cashAmountText.setText(String.format(getResources().getString(
					R.string.coupon_cash_price)
					+ "", formatPrice(cashAmount)));
		} else {
			voucherAmount = 0;
			selectedVoucher = couponAdapter.getSelectedCoupon();
			if (selectedVoucher == null) {
				voucherAmountText.setText(String.format(getResources()
						.getString(R.string.coupon_voucher_price)
						+ "", voucherAmount));
			} else {
				voucherAmount = selectedVoucher.getCouponprice();
				voucherAmountText.setText(String.format(getResources()
						.getString(R.string.coupon_voucher_price)
						+ "", voucherAmount));
			}
		}
		initViews();
	}

	/**
	 * 优惠券选择是否有变更
	 * 
	 * @return true有变更 false无变更
	 */
	private boolean hasValidCouponSelection() {
		// True when the voucher or the cash coupons differ from the applied state; false sends the
		// order through submitOrder.
		return isVoucherChanged() ? true : isCashCouponIncomplete();
	}

	/**
	 * 代金券是否有变更
	 * 
	 * @return true是 false否
	 */
	private boolean isVoucherChanged() {
		// Exactly one of the two being null counts as a change. Both set compares favorite ids.
		// Both null gives false.
		if ((appliedVoucher != null || selectedVoucher != null)
				&& (appliedVoucher == null || selectedVoucher == null)) {
			return true;
		} else if (appliedVoucher != null && selectedVoucher != null
				&& !appliedVoucher.getFavoriteId().equals(
						selectedVoucher.getFavoriteId())) {
			return true;
		}

		return false;
	}

	/**
	 * 现金券是否有变更
	 * 
	 * @return true是 false否
	 */
	private boolean isCashCouponIncomplete() {
		// Both lists empty or null means no change.
		if ((selectedCashCoupons != null && selectedCashCoupons.size() != 0)
				|| (cashCoupons != null && cashCoupons.size() != 0)) {
		} else {
			return false;
		}

		// With nothing applied, any checked cash coupon is a change.
		if ((selectedCashCoupons == null || selectedCashCoupons.size() == 0)
				&& cashCoupons != null && cashCoupons.size() > 0) {
			for (int i = 0; i < cashCoupons.size(); i++) {
				if (cashCoupons.get(i).isChecked) {
					return true;
				}
			}
		} else if (selectedCashCoupons != null && selectedCashCoupons.size() > 0
				&& cashCoupons != null && cashCoupons.size() > 0) {
			// With coupons applied, the checked set must match in size and membership. Applied
			// {A,B} against checked {A,C} have equal sizes, but count only falls from 2 to 1, so
			// the result is true.
			ArrayList<Coupon> sList = new ArrayList<Coupon>();
			for (int i = 0; i < cashCoupons.size(); i++) {
				Coupon coupon = cashCoupons.get(i);
				if (coupon.isChecked) {
					sList.add(coupon);
				}
			}
			int count = selectedCashCoupons.size();
			if (sList.size() == selectedCashCoupons.size()) {
				for (int i = 0; i < sList.size(); i++) {
					if (sList.contains(selectedCashCoupons.get(i))) {
						count--;
					}
				}
				if (count != 0) {
					return true;
				}
			} else {
				return true;
			}
		} else {
			// Applied cash coupons with an empty or null current list count as a change.
			return true;
		}
		return false;
	}

	/**
	 * 同步现金券
	 */
	private void syncCashCouponSelection() {
		// Commits the checked cash coupons as applied; when cashCoupons is empty, the applied list
		// is left unchanged.
		if (cashCoupons != null && cashCoupons.size() > 0) {
			if (selectedCashCoupons == null) {
				selectedCashCoupons = new ArrayList<Coupon>();
			} else {
				selectedCashCoupons.clear();
			}
			for (int i = 0; i < cashCoupons.size(); i++) {
				Coupon coupon = cashCoupons.get(i);
				if (coupon.isChecked) {
					selectedCashCoupons.add(coupon);
				}
			}
		}
	}

	/**
	 * 重置优惠券选择
	 */
	private void resetCouponSelection() {
		// Restores the picks to the applied state. The voucher returns to appliedVoucher, or to
		// none when there is no applied voucher, and is toggled in the adapter.
		voucherAmount = 0;
		selectedVoucher = null;
		// 代金券
		if (appliedVoucher != null) {
			selectedVoucher = appliedVoucher;
			voucherAmount = appliedVoucher.getCouponprice();
			if (voucherCoupons != null && couponAdapter != null) {
				couponAdapter.toggleCoupon(appliedVoucher);
			}
		}

		// 现金券
		cashAmount = 0;
		// Each loaded cash coupon is checked only if it equals an applied one.
		if (cashCoupons != null) {
			for (int i = 0; i < cashCoupons.size(); i++) {
				Coupon coupon = cashCoupons.get(i);
				if (selectedCashCoupons != null
						&& selectedCashCoupons.contains(coupon)) {
					coupon.isChecked = true;
				} else {
					coupon.isChecked = false;
				}
			}
		}
		// cashAmount is rebuilt from the applied coupons alone, e.g. applied 5 and 10 give 15,
		// before initViews recomputes the total.
		if (selectedCashCoupons != null && selectedCashCoupons.size() > 0) {
			for (int i = 0; i < selectedCashCoupons.size(); i++) {
				Coupon coupon = selectedCashCoupons.get(i);
				coupon.isChecked = true;
				cashAmount += coupon.getCouponprice();
			}
		}

		cashAmountText.setText(String.format(getResources().getString(
				R.string.coupon_cash_price)
				+ "", formatPrice(cashAmount)));
		voucherAmountText.setText(String.format(getResources().getString(
				R.string.coupon_voucher_price)
				+ "", voucherAmount));
		initViews();
	}

}
