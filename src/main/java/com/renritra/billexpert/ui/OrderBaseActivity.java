/*
 * Drives a shop-order screen that lets the user pick a payment method and optionally request an
 * invoice. onCreate inflates order_base_layout, wires the header, invoice and payment views, and
 * creates an OrderRequestModule that sends the network requests. Replies come back over EventBus
 * as EventMessage types handled in onEventMainThread, which fill the company spinner, invoice
 * options, goods and logistics views, or finish payment and invoicing. shopOrder must be set
 * before submitOrder, requestInvoiceContent or the display methods run, since they read it without
 * a check. submitOrder validates invoice input, fetches pay info for the checked method, and
 * payByType hands it to AliPay, the UnionPay plugin or a web view.
 */
package com.renritra.billexpert.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.PaymentAdapter;
import com.renritra.billexpert.service.MessageEvent;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.Coupon;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.ui.bean.OrderOptions;
import com.renritra.billexpert.ui.bean.OrderTags;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.shopping.LeaveSuccessActivity;
import com.renritra.billexpert.ui.shopping.ShopOrderHolder;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.CustomImageView;
import com.renritra.billexpert.view.CustomRadioButton;
import com.renritra.billexpert.view.CustomRadioGroup;
import com.renritra.billexpert.view.LineView;
import com.renritra.billexpert.view.AutoResizingListView;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.billexpert.view.SuiCustomSpinner;
import com.renritra.jiaxinglife.R;
import com.unionpay.UPPayAssistEx;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The class is its own click listener for the back and scan buttons, both bottom buttons, the
 * retry text, the invoice-reload view and the order-detail link, but onClick here reacts only to
 * the invoice-reload view and the order-detail link.
 */
public abstract class OrderBaseActivity extends ActivityBase implements View.OnClickListener,
		CustomRadioGroup.OnRadioCheckedListener, SuiCustomSpinner.OnSpinnerSelectedListener {

	public static final int FLAG_NONE = 0;

	public static final int NO_SELECTION = -1;

	public static final int STATE_RETRY = 2;

	/**
	 * Used both as an EventMessage type, which calls finishPayment, and as the what of the delayed
	 * payHandler message sent by showPaySuccessDialog.
	 */
	public static final int MSG_INVOICE_DONE = 5;

	/**
	 * Event type whose only effect is to dismiss a showing loading dialog.
	 */
	public static final int MSG_PAY_DONE = 6;

	/**
	 * The what of the message PayTask posts to payHandler, carrying the AliPay result string as
	 * obj.
	 */
	public static final int MSG_PAY_RESULT = 7;

	/**
	 * Passed as the pay-type argument of every payment URL that requestPay builds.
	 */
	public static final String PAY_TYPE_ONLINE = "3";

	public static final String PAY_TYPE_NONE = "0";

	private static String TAG = "OrderBaseActivity";

	private LinearLayout centerLayout;

	private CustomImageView headImage;

	private TextView headTitle;

	private TextView actionBarTitle;

	private TextView actionBarBack;

	public SuiCustomSpinner billCompanySpinner;

	public ImageView qrScanButton;
	public Button bottomLeftButton;

	public Button bottomRightButton;

	public RequestQueue requestQueue;

	public CustomRadioGroup headRadioGroup;
	private CustomRadioButton personHeadRadio;
	private CustomRadioButton companyHeadRadio;

	public CustomRadioButton needInvoice;

	public LineView lineView;

	private CustomRadioGroup invoiceRadioGroup;

	public View invoiceMakeLayout;

	public ImageLoader imageLoader;

	public View billContentLayout;

	/**
	 * Holds the last dialog built by showAlertDialog, showNetworkErrorDialog, the two pay-success
	 * dialogs or showInstallDialog. showAlertDialog, showNetworkErrorDialog and startUnionPay
	 * dismiss a showing one before replacing it, and onDestroy dismisses it.
	 */
	public CustomDialog currentDialog;

	/**
	 * Alias of this, set in onCreate, handed to listeners and helpers that need the activity.
	 */
	private OrderBaseActivity self;

	private View contentNullLayout;

	private View contentLayout;

	public View loadLayout;

	View buyView;

	private ProgressBar listProcessBar;

	private TextView listProcessText;

	private CustomRadioButton buyCheckBox;

	/**
	 * Filled by the invoice-options event. Labels are shown for the person head and values for the
	 * company head. The invoice radio ids are indexes into whichever array was used, so
	 * getInvoiceItem can read the chosen text back by id.
	 */
	public OrderOptions invoiceOptions;

	public TextView billRetryText;

	private LinearLayout tipLayout;

	public View loadInvoiceContent;

	private CustomImageView goodImage1;

	private CustomImageView goodImage2;

	/**
	 * When non-empty, showPaySuccessDialogWithAmount shows this instead of the order's pay price.
	 */
	public String payAmountText;

	public ShopOrder shopOrder;

	/**
	 * Server-issued payment payload for the current payType. While it is empty, payByType requests
	 * it instead of paying. submitOrder clears it when the checked method changes, so info for the
	 * old method is not passed to the new one.
	 */
	public String payInfo;

	/**
	 * Payment code last requested, -1 until submitOrder or getPaymentCodeText copies the checked
	 * code in. submitOrder compares it with the checked code to choose between a fresh pay request
	 * and reusing payInfo.
	 */
	public int payType = -1;

	public OrderRequestModule orderPresenter;

	public LoadingDialog loadingDialog;

	/**
	 * Receives the AliPay result message from PayTask and the delayed MSG_INVOICE_DONE from
	 * showPaySuccessDialog.
	 */
	public Handler payHandler = new PaymentHandler(this);

	/**
	 * Passed unchanged as the mode argument of UPPayAssistEx.startPay.
	 */
	private String unionPayMode = "00";

	private AutoResizingListView paymentList;

	private View paymentLayout;

	public PaymentAdapter paymentAdapter;

	/**
	 * Inflated by showConsigneeInfo. A ViewStub can inflate only once, so only one logistics event
	 * may reach showConsigneeInfo per activity.
	 */
	public ViewStub logisticsStub;

	private String orderDetailUrl;

	/**
	 * When true, doPaySuccessAfter shows the amount dialog with an OK button and sends the invoice
	 * request with loading shown.
	 */
	public boolean invoiceRequired = false;

	/**
	 * When true, a successful payment marks the order as waiting for delivery and stores it in
	 * ShopOrderHolder.
	 */
	public boolean pendingDelivery = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_base_layout);
		self = this;
		centerLayout = (LinearLayout) findViewById(R.id.order_content_layout);
		requestQueue = VolleySingleton.getInstance().getRequestQueue();
		// The presenter must exist before initViews, because initViews calls initPresenter, which
		// calls fetchDefault on it.
		orderPresenter = new OrderRequestModule(self);
		initViews();
		imageLoader = VolleySingleton.getInstance().getImageLoader();
		// Registered after the views are found, because the event handlers write straight into
		// those fields. onDestroy unregisters it.
		EventBus.getDefault().register(this);
		BillApplication.getInstance().addActivity(this);
	}

	private void initViews() {
		actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
		actionBarBack = (TextView) findViewById(R.id.action_bar_back);
		qrScanButton = (ImageView) findViewById(R.id.action_bar_qr_scan);
		actionBarBack.setOnClickListener(this);
		qrScanButton.setOnClickListener(this);
		billCompanySpinner = (SuiCustomSpinner) findViewById(R.id.bill_company);
		billCompanySpinner.setSpinnerSelectedListener(this);
		// Starts the presenter's default fetch once the spinner listener is set; the spinner-fill
		// event later reads orderPresenter.getItems and getValue.
		initPresenter();
		bottomLeftButton = (Button) findViewById(R.id.bottom_left_btn);
		bottomRightButton = (Button) findViewById(R.id.bottom_right_btn);
		bottomLeftButton.setOnClickListener(this);
		bottomRightButton.setOnClickListener(this);
		tipLayout = (LinearLayout) findViewById(R.id.complile_layout);
		invoiceRadioGroup = (CustomRadioGroup) findViewById(R.id.order_content_radio);
		invoiceMakeLayout = findViewById(R.id.invoice_make_layout);
		needInvoice = (CustomRadioButton) findViewById(R.id.need_invoice);
		needInvoice.setOnCheckedChangeListener(new InvoiceCheckListener(self));
		headRadioGroup = (CustomRadioGroup) findViewById(R.id.order_head_radio);
		headRadioGroup.setOnCheckedChangeListener(this);
		headImage = (CustomImageView) findViewById(R.id.head_img);
		headTitle = (TextView) findViewById(R.id.head_title);
		personHeadRadio = (CustomRadioButton) findViewById(R.id.order_head_radio_1);
		companyHeadRadio = (CustomRadioButton) findViewById(R.id.order_head_radio_2);
		contentNullLayout = findViewById(R.id.content_null_layout);
		contentLayout = findViewById(R.id.content_layout);
		billRetryText = (TextView) findViewById(R.id.bill_retry);
		billRetryText.setOnClickListener(self);
		loadLayout = findViewById(R.id.load_layout);
		// The loading layout starts visible; this class never hides it.
		loadLayout.setVisibility(View.VISIBLE);
		loadInvoiceContent = findViewById(R.id.load_invoice_content);
		billContentLayout = findViewById(R.id.bill_content_layout);
		listProcessBar = (ProgressBar) findViewById(R.id.list_process_bar);
		listProcessText = (TextView) findViewById(R.id.list_process_text);
		loadInvoiceContent.setOnClickListener(this);
		paymentList = (AutoResizingListView) findViewById(R.id.ailpay_list);
		// The adapter is created empty and is attached to the list only when setPayData finds
		// payment methods.
		paymentAdapter = new PaymentAdapter(self);
		paymentList.setClickable(true);
		paymentLayout = findViewById(R.id.payment_layout);
		initBuyCheckBox();
		lineView = (LineView) findViewById(R.id.line_view);
		logisticsStub = (ViewStub) findViewById(R.id.order_logistics_layout);
	}

	private void showConsigneeInfo() {
		// The stub is replaced by its layout, so the order_name and order_address views can be
		// found only after this call. The name line formats consignee name and phone into one
		// string resource.
		logisticsStub.inflate();
		TextView nameText = (TextView) findViewById(R.id.order_name);
		String name = shopOrder.getConsigneename();
		name = String.format(getString(R.string.order_address_name), name, shopOrder.getConsigneephone());
		nameText.setText(name);
		TextView addressText = (TextView) findViewById(R.id.order_address);
		String address = shopOrder.getConsigneeaddress();
		address = String.format(getString(R.string.order_address), address);
		addressText.setText(address);
	}

	private void initBuyCheckBox() {
		buyCheckBox = (CustomRadioButton) findViewById(R.id.buy_check_box);
		// The buy box starts checked; its listener receives the activity so it can reach buyView.
		buyCheckBox.setChecked(true);
		buyView = findViewById(R.id.buy_view);
		buyCheckBox.setOnCheckedChangeListener(new VisibilityToggleListener(self));
	}

	/**
	 * Returns true only when the order carries at least one payment method. The list is then shown
	 * with the first method checked, so getPaymentCode yields that method's code until the user
	 * picks another. With a null or empty list, the payment area's visibility is left unchanged
	 * and false is returned.
	 */
	public boolean setPayData(ShopOrder shopOrder) {
		boolean alipayFound = false;
		if (shopOrder.getPaymentMethodList() != null && shopOrder.getPaymentMethodList().size() > 0) {
			LogUtils.debug("setPayData()", "szie = " + shopOrder.getPaymentMethodList().size());
			paymentLayout.setVisibility(View.VISIBLE);
			paymentAdapter.setMethods(shopOrder.getPaymentMethodList());
			paymentList.setAdapter(paymentAdapter);
			paymentAdapter.setCheckedIndex(0);
			paymentAdapter.notifyDataSetChanged();
			paymentList.setOnItemClickListener(new OrderItemClickListener(this));
			alipayFound = true;
		}
		return alipayFound;
	}

	public int getPaymentCode(ShopOrder shopOrder) {
		int paymentCode = -1;
		// -1 when no index is checked. The index reads the order's method list, which must be the
		// same list given to the adapter in setPayData.
		int index = paymentAdapter.getCheckedIndex();
		if (index > -1) {
			LogUtils.debug(TAG, "position = " + index + " , order.getPaymentMethodList().get(position) = "
					+ shopOrder.getPaymentMethodList());
			// For example, with methods whose codes are 8 and 0 and index 1 checked, this returns
			// 0.
			paymentCode = shopOrder.getPaymentMethodList().get(index).paymentCode;
		}
		return paymentCode;
	}

	public void loadShopImage(String url) {
		// The same default drawable is used while loading and on error.
		ImageListener listener = ImageLoader.getImageListener(headImage,
				R.drawable.default_shop_img, R.drawable.default_shop_img);
		imageLoader.get(url, listener);
	}

	public void setCenterView(View view) {
		// Each call appends to the centre layout, so repeated calls stack views rather than
		// replace them.
		centerLayout.addView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume resets the invoice head to person, and any loading dialog left from
		// submitOrder is dismissed, for example on return from a payment web view.
		personHeadRadio.setChecked(true);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void setActionBarTitle(int resId) {
		actionBarTitle.setText(resId);
	}

	public void setHeadTitle(String text) {
		headTitle.setText(text);
	}

	public void setBackAndScanVisibility(int backVisibility, int scanVisibility) {
		actionBarBack.setVisibility(backVisibility);
		qrScanButton.setVisibility(scanVisibility);
	}

	public void requestInvoiceContent() {
		String shopEntityId = shopOrder.getShopentityid();
		// An empty shop entity id only logs. Otherwise the reload view replaces the bill content
		// until the invoice-options event or the failure event arrives.
		if (TextUtils.isEmpty(shopOrder.getShopentityid())) {
			LogUtils.debug("TAG", "getInvoiceContent is null");
		} else {
			loadInvoiceContent.setVisibility(View.VISIBLE);
			billContentLayout.setVisibility(View.GONE);
			String url = MobileApiUrls.buildShopEntityInfoUrl(shopEntityId);
			orderPresenter.requestShipment(url);
		}
	}

	/**
	 * The id is the option's index, which getInvoiceItem uses to index labels or values. With
	 * needCheck false, used when there is a single option, the button is checked and unclickable,
	 * so that option is preselected. Otherwise every option starts unchecked and must be tapped.
	 */
	private void addInvoiceRadio(int id, String text, boolean needCheck) {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		CustomRadioButton radioBtn = new CustomRadioButton(this, null);
		radioBtn.setButtonDrawable(getResources().getDrawable(R.drawable.invoice_radion_btn));
		radioBtn.setGravity(Gravity.CENTER_VERTICAL);
		radioBtn.setText(text);
		radioBtn.setId(id);
		if (needCheck) {
			radioBtn.setClickable(true);
			radioBtn.setChecked(false);
		} else {
			radioBtn.setClickable(false);
			radioBtn.setChecked(true);
		}
		invoiceRadioGroup.addView(radioBtn, layoutParams);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.load_invoice_content) {
			// Shows progress and the loading text before retrying; the failure event hides the bar
			// again and changes the text.
			listProcessBar.setVisibility(View.VISIBLE);
			listProcessText.setText(R.string.invoice_loading_text);
			requestInvoiceContent();
		} else if (v.getId() == R.id.order_detail) {
			// orderDetailUrl is set only by the logistics event, which also attaches this
			// listener, so the link does nothing until then.
			if (!TextUtils.isEmpty(orderDetailUrl)) {
				Intent intent = new Intent(self, ShowWebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", orderDetailUrl);
				startActivity(intent);
			}
		}
	}

	/**
	 * Invalid invoice input re-enables the submit button and sends nothing. Otherwise a new
	 * loading dialog replaces any showing one. If the checked code differs from payType, payInfo
	 * is dropped and a fresh pay request is sent; if not, payByType reuses payInfo. Example: the
	 * first submit with code 8 sees payType -1, so requestPay("", 8) runs and payType becomes 8; a
	 * second submit with 8 still checked goes to payByType.
	 */
	public void submitOrder() {
		boolean validInput = checkInvoiceInput();
		if (validInput) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.showLoading(OrderBaseActivity.this,
					"正在提交数据，请稍候", false, true, null, null);
			int paymentCode = getPaymentCode(shopOrder);
			if (paymentCode != payType) {
				payInfo = null;
				requestPay("", paymentCode);
				payType = paymentCode;
			} else {
				payByType();
			}
		} else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			bottomRightButton.setEnabled(true);
		}
	}

	/**
	 * Builds the payment URL from the stored user and session ids, the order, shop and shop-entity
	 * ids, the token, PAY_TYPE_ONLINE and the code as text. Every call in this class passes an
	 * empty token.
	 */
	public void requestPay(String token, int paymentCode) {
		String userid = BillPreferences.getUserId();
		String sessionid = BillPreferences.getSessionId();
		String orderid = shopOrder.getOrderid();
		String shopid = shopOrder.getShopid();
		String shopEntityId = shopOrder.getShopentityid();
		String url = MobileApiUrls.buildPaymentUrl(userid, sessionid, orderid, shopid,
				shopEntityId, token, PAY_TYPE_ONLINE, String.valueOf(paymentCode));
		orderPresenter.requestAndStart(url);
	}

	/**
	 * For codes 0, 8, 9 and 10 an empty payInfo triggers a server request first. The SDK starts only on a
	 * later call, once payInfo is filled. Codes 9 and 10 open payInfo as a URL in the web view.
	 * Only code 3 re-enables the submit button here.
	 */
	public void payByType() {
		if (payType == 0) {
			if (TextUtils.isEmpty(payInfo)) {
				LogUtils.debug("mPayInfo", "");
				requestPay("", payType);
			} else {
				// PayTask calls AliPay.pay on a background thread and posts the result string to
				// payHandler.
				new PayTask().execute();
			}
		} else if (payType == 3) {
			Toast.makeText(this, "微信支付目前不支持！", Toast.LENGTH_LONG).show();
			bottomRightButton.setEnabled(true);
		} else if (payType == 8) {
			if (TextUtils.isEmpty(payInfo)) {
				requestPay("", payType);
			} else {
				startUnionPay();
			}
		} else if ((payType == 9 || payType == 10) && TextUtils.isEmpty(payInfo)) {
			requestPay("", payType);
		} else if (payType == 9) {
			Intent intent = new Intent(this, ShowWebViewActivity.class);
			intent.putExtra("url", payInfo);
			intent.putExtra("title", "农行支付");
			intent.putExtra("pay", true);
			startActivity(intent);
		} else if (payType == 10) {
			Intent intent = new Intent(this, ShowWebViewActivity.class);
			intent.putExtra("url", payInfo);
			intent.putExtra("title", "农行支付");
			intent.putExtra("pay", true);
			startActivity(intent);
		} else {
			// Any other code, including -1 when no method is checked, only shows a toast.
			Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Copies the checked code into payType but, unlike submitOrder, leaves payInfo as it is. It
	 * returns an empty string when no method is checked.
	 */
	public String getPaymentCodeText() {
		int paymentCode = getPaymentCode(shopOrder);
		if (paymentCode != payType) {
			payType = paymentCode;
		}
		return paymentCode == -1 ? "" : String.valueOf(paymentCode);
	}

	@Override
	public void onItemSelected(int position) {
	}

	@Override
	public void onRadioChecked(RadioGroup group, int checkedId) {
		// Spinner visibility records which list the invoice radios hold. Switching to the company
		// head shows the spinner and rebuilds from values. Leaving it while the spinner is visible
		// hides the spinner, rebuilds from labels and rechecks the person head.
		if (headRadioGroup.getCheckedRadioButtonId() == R.id.order_head_radio_2
				&& billCompanySpinner.getVisibility() != View.VISIBLE) {
			billCompanySpinner.setVisibility(View.VISIBLE);
			refreshInvoiceOptions(true);
			personHeadRadio.setChecked(false);
		} else if (billCompanySpinner.getVisibility() == View.VISIBLE) {
			refreshInvoiceOptions(false);
			billCompanySpinner.setVisibility(View.GONE);
			personHeadRadio.setChecked(true);
		} else if (checkedId == -1) {
			// A tap on the checked person head unchecks it (CustomRadioButton toggles); it stays
			// chosen, so the person list and the head agree.
			headRadioGroup.check(R.id.order_head_radio_1);
		}
	}

	/**
	 * Returns null when no invoice option is checked. Otherwise the checked id indexes labels for
	 * the person head and values for the other head, matching the array refreshInvoiceOptions
	 * used. Example: company head, three values, second option checked gives values[1].
	 */
	public String getInvoiceItem() {
		String invoiceItem = null;
		int invoiceId = invoiceRadioGroup.getCheckedRadioButtonId();
		LogUtils.debug(TAG, "id = " + invoiceId);
		if (invoiceId > -1) {
			if (personHeadRadio.isChecked()) {
				LogUtils.debug(TAG, "id 12 = " + invoiceId);
				invoiceItem = invoiceOptions.labels[invoiceId];
			} else {
				LogUtils.debug(TAG, "id 13 = " + invoiceId);
				invoiceItem = invoiceOptions.values[invoiceId];
			}
		}
		return invoiceItem;
	}

	/**
	 * Returns null for null or empty input; otherwise returns the shop-entity info URL built from
	 * the string, the same builder requestInvoiceContent uses.
	 */
	public String encryptString(String str) {
		if (TextUtils.isEmpty(str))
			return null;
		return MobileApiUrls.buildShopEntityInfoUrl(str);
	}

	@Override
	protected void onDestroy() {
		// Dismissing both dialogs keeps them from outliving the window. The presenter's requests
		// are cancelled last, after super.onDestroy.
		if (currentDialog != null) {
			currentDialog.dismiss();
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		orderPresenter.cancelRequests();
	}

	public void onEventMainThread(EventMessage event) {
		// Each case casts the payload to the type it expects, so a payload of another type would
		// throw ClassCastException. Types without a case are ignored.
		switch (event.getType()) {
		case 4: {
			// The spinner is filled from the presenter's stored items and value, not from the
			// event payload.
			billCompanySpinner.setList(orderPresenter.getItems());
			billCompanySpinner.setResult(orderPresenter.getValue());
			break;
		}
		case 12: {
			// Marking the order invoiced makes later requestInvoice calls show a toast instead of
			// sending again. The alert's OK button uses ExitDialogListener.
			shopOrder.setIsinvoiced("Y");
			String result = (String) event.getPayload();
			showAlertDialog(result);
			break;
		}
		case 11: {
			String msgText = (String) event.getPayload();
			// On invoice failure the order is marked not invoiced and both bottom buttons are
			// re-enabled, so the user can submit again.
			shopOrder.setIsinvoiced("N");
			Toast.makeText(self, msgText, Toast.LENGTH_LONG).show();
			bottomRightButton.setEnabled(true);
			bottomLeftButton.setEnabled(true);
			break;
		}
		case 13: {
			// fillGoodsViews reads index 0, so this payload must hold at least one goods item.
			ArrayList<Goods> result = (ArrayList<Goods>) event.getPayload();
			View view = findViewById(R.id.buy_layout);
			view.setVisibility(View.VISIBLE);
			fillGoodsViews(result);
			break;
		}

		case 14: {
			// The reload view stays visible after failure, so tapping it retries through onClick.
			listProcessBar.setVisibility(View.GONE);
			String result = (String) event.getPayload();
			Toast.makeText(self, result, Toast.LENGTH_LONG)
					.show();
			listProcessText.setText("获取失败，请重新获取！");
			break;
		}
		case 15: {
			// Options are rebuilt for whichever head is checked. A null payload leaves the reload
			// view showing and the bill content hidden.
			invoiceOptions = (OrderOptions) event.getPayload();
			if (invoiceOptions != null) {
				if (personHeadRadio.isChecked()) {
					refreshInvoiceOptions(false);
				}
				if (companyHeadRadio.isChecked()) {
					refreshInvoiceOptions(true);
				}
				loadInvoiceContent.setVisibility(View.GONE);
				billContentLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
		case 29: {
			// A failed payment re-enables both buttons and dismisses any loading dialog, leaving
			// payInfo and payType as they are.
			Toast.makeText(this, "支付失败！", Toast.LENGTH_LONG).show();
			bottomRightButton.setEnabled(true);
			bottomLeftButton.setEnabled(true);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			break;
		}
		case MSG_PAY_DONE: {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			break;
		}
		case MSG_INVOICE_DONE: {
			finishPayment();
			break;
		}
		case 22: {
			// The tags' name field serves as the order-detail URL; an empty name hides the link.
			// The tags are joined one per line with a trailing newline, for example {"a","b"}
			// gives "a\nb\n". Null or empty tags show the fallback text.
			showConsigneeInfo();
			OrderTags orderTags = (OrderTags) event.getPayload();
			TextView orderDetailView = (TextView) findViewById(R.id.order_detail);
			if (TextUtils.isEmpty(orderTags.getName())) {
				orderDetailView.setVisibility(View.GONE);
			} else {
				orderDetailUrl = orderTags.getName();
				orderDetailView.setOnClickListener(this);
			}
			TextView logisticsText = (TextView) findViewById(R.id.order_logistics);
			StringBuilder builder;
			if (orderTags.getTags() != null && orderTags.getTags().length > 0) {
				String[] logisticsStrings = orderTags.getTags();
				builder = new StringBuilder();
				for (int i = 0; i < logisticsStrings.length; i++) {
					builder.append(logisticsStrings[i]);
					builder.append("\n");
				}
				if (builder.length() > 0) {
					logisticsText.setText(builder.toString());
				} else {
					logisticsText.setText("暂时查不到物流信息。");
				}
			} else {
				logisticsText.setText("暂时查不到物流信息。");
			}
			break;
		}
		case 23: {
			// When logistics are unavailable, the consignee is still shown, the detail link is
			// hidden and the fallback text is set.
			showConsigneeInfo();
			findViewById(R.id.order_detail).setVisibility(View.GONE);
			TextView logisticsText = (TextView) findViewById(R.id.order_logistics);
			logisticsText.setText("暂时查不到物流信息。");
			break;
		}
		case 30: {
			doPaySuccessAfter();
			break;
		}
		}
	}

	/**
	 * Sends the invoice request, without loading, when checkInvoiceInput stored an invoice item.
	 * It then dismisses loading and picks the toast by takemethod: 1 shows the pay-at-store
	 * message, anything else the coupon message. Finally it closes the activity.
	 */
	public void finishPayment() {
		if (!TextUtils.isEmpty(shopOrder.getInvoiceItem())) {
			requestInvoice(shopOrder, false);
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (shopOrder != null && shopOrder.getTakemethod() == 1) {
			Toast.makeText(OrderBaseActivity.this, "下单成功，请至门店付款！", Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(OrderBaseActivity.this, "使用优惠券成功！", Toast.LENGTH_LONG)
					.show();
		}
		finish();
	}

	public void onEventMainThread(MessageEvent event) {
		// "leave" opens LeaveSuccessActivity with the order and closes this screen. "bill" closes
		// it only when the payload's order id equals this order's, so events for other orders
		// leave it open.
		if (event.getType().equals("leave")) {
			Intent intent = new Intent(this, LeaveSuccessActivity.class);
			intent.putExtra("order", shopOrder);
			startActivity(intent);
			finish();
		} else if (event.getType().equals("bill")) {
			ShopOrder payload = (ShopOrder) event.getPayload();
			if (payload == null || shopOrder == null) {
				return;
			}
			String orderid = payload.getOrderid();
			if (!TextUtils.isEmpty(orderid) && orderid.equals(shopOrder.getOrderid())) {
				finish();
			}
		}
	}

	/**
	 * An already-invoiced order only gets a toast; getIsinvoiced and getInvoiceName must not be
	 * null, as both are dereferenced. Otherwise the invoice URL is built from the stored ids and
	 * the order's fields, with price as String.valueOf(payprice). After that, a trimmed title
	 * other than the person-head string also triggers requestOrderByName with the untrimmed name.
	 */
	public void requestInvoice(ShopOrder shopOrder, boolean isLoading) {
		if (shopOrder != null && shopOrder.getIsinvoiced().equals("Y")) {
			Toast.makeText(
					OrderBaseActivity.this,
					getString(R.string.invoice_opened),
					Toast.LENGTH_SHORT).show();
		} else {
			String userid = BillPreferences.getUserId();
			String sessionid = BillPreferences.getSessionId();
			String shopId = shopOrder.getShopid();
			String shopEntityId = shopOrder.getShopentityid();
			String invoiceTitle = shopOrder.getInvoiceName();
			String invoiceContent = shopOrder.getInvoiceItem();
			String price = String.valueOf(shopOrder.getPayprice());
			String orderid = shopOrder.getOrderid();

			String url = MobileApiUrls.buildInvoiceUrl(userid, sessionid, shopId, shopEntityId,
					invoiceTitle, invoiceContent, price, orderid);
			orderPresenter.requestWithCallback(url, isLoading);
			invoiceTitle = invoiceTitle.trim();
			if (!TextUtils.isEmpty(invoiceTitle)
					&& !invoiceTitle.equals(getResources().getString(R.string.bill_persion))) {
				orderPresenter.requestOrderByName(shopOrder.getInvoiceName());
			}
		}
	}

	private void refreshInvoiceOptions(boolean isCompanyChecked) {
		// Clears the radios and the check before rebuilding, so no stale id points past the new
		// array. A null invoiceOptions leaves the group empty. Example: labels of length 1 give
		// one checked, unclickable radio with id 0, and getInvoiceItem then returns labels[0]
		// without a tap.
		invoiceRadioGroup.removeAllViews();
		invoiceRadioGroup.clearCheck();

		if (invoiceOptions != null) {
			if (isCompanyChecked) {
				int length = invoiceOptions.values.length;
				for (int i = 0; i < length; i++) {
					if (length == 1) {
						addInvoiceRadio(i, invoiceOptions.values[i], false);
					} else {
						addInvoiceRadio(i, invoiceOptions.values[i], true);
					}
				}
			} else {
				int length = invoiceOptions.labels.length;
				for (int i = 0; i < length; i++) {
					if (length == 1) {
						addInvoiceRadio(i, invoiceOptions.labels[i], false);
					} else {
						addInvoiceRadio(i, invoiceOptions.labels[i], true);
					}
				}
			}
		}
	}

	/**
	 * Returns true at once when no invoice is wanted. Otherwise it writes the item and head into
	 * shopOrder, where finishPayment and requestInvoice read them. Each failing branch re-enables
	 * the submit button; a missing head gets its toast from getInvoiceHead.
	 */
	public boolean checkInvoiceInput() {
		if (needInvoice.isChecked()) {
			String invoiceHead = getInvoiceHead();
			if (TextUtils.isEmpty(invoiceHead)) {
				bottomRightButton.setEnabled(true);
				return false;
			} else {
				String invoiceItem = getInvoiceItem();
				if (TextUtils.isEmpty(invoiceItem)) {
					Toast.makeText(
							OrderBaseActivity.this,
							R.string.invoice_content_msg,
							Toast.LENGTH_SHORT).show();
					bottomRightButton.setEnabled(true);
					return false;
				} else {
					shopOrder.setInvoiceItem(invoiceItem);
					shopOrder.setInvoiceName(invoiceHead);
				}
			}
		}
		return true;
	}

	/**
	 * Returns an empty string, after a toast, when no head is checked or the company name trims to
	 * empty. The person head returns the bill_persion string, which requestInvoice compares
	 * against to skip the company-name request.
	 */
	public String getInvoiceHead() {
		String companyName = "";
		int headId = headRadioGroup.getCheckedRadioButtonId();
		if (headId == -1) {
			Toast.makeText(
					OrderBaseActivity.this,
					R.string.invoice_head_msg,
					Toast.LENGTH_SHORT).show();
		} else if (headId == R.id.order_head_radio_2) {
			companyName = billCompanySpinner.getText();
			companyName = companyName.trim();
			if (TextUtils.isEmpty(companyName)) {
				Toast.makeText(
						OrderBaseActivity.this,
						R.string.invoice_company_msg,
						Toast.LENGTH_SHORT).show();
				companyName = "";
			}
		} else {
			companyName = getResources().getString(R.string.bill_persion);
		}
		return companyName;
	}

	/**
	 * Replaces any showing dialog; the dialog cannot be cancelled, so only the OK button, handled
	 * by ExitDialogListener, closes it.
	 */
	public void showAlertDialog(String msg) {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}
		CallbackDialogBuilder builder = new CallbackDialogBuilder(self);
		builder.setTitle(R.string.alert_tip);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.ok, new ExitDialogListener(self));
		currentDialog = builder.create();
		currentDialog.show();
		currentDialog.setCancelable(false);
	}

	/**
	 * The OK button has no listener, and the dialog cannot be cancelled.
	 */
	public void showNetworkErrorDialog() {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}
		CallbackDialogBuilder builder = new CallbackDialogBuilder(self);
		builder.setTitle(R.string.alert_tip);
		String message = "网络不稳定，申请开发票失败！";
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, null);
		currentDialog = builder.create();
		currentDialog.show();
		currentDialog.setCancelable(false);
	}

	public void setLoadingEnabled(boolean isEnabled) {
	}

	public void showContentEmpty() {
		// Swaps the content layout for the empty placeholder; hideContentEmpty reverses it.
		contentLayout.setVisibility(View.GONE);
		contentNullLayout.setVisibility(View.VISIBLE);
	}

	public void hideContentEmpty() {
		contentLayout.setVisibility(View.VISIBLE);
		contentNullLayout.setVisibility(View.GONE);
	}

	public void showOrderTips() {
		// Adds the completed tip for the three listed bill types and the invoiced tip when
		// isinvoiced is "Y"; both can appear. Each call appends, so repeated calls duplicate tips.
		if (shopOrder.getBilltype() == ShopOrder.ORDER_DEAL_COMPILE
				|| shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_DELIVERY
				|| shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_TAKE) {
			addTipView(R.string.pay_compile_tip);
		}
		if (shopOrder.getIsinvoiced().equals("Y")) {
			addTipView(R.string.invoice_opened_tip);
		}
	}

	/**
	 * The argument is a string resource id. The checked, unclickable radio serves only as a ticked
	 * bullet line.
	 */
	public void addTipView(int textRed) {
		LayoutParams config = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		CustomRadioButton radioBtn = new CustomRadioButton(this, null);
		radioBtn.setButtonDrawable(getResources().getDrawable(R.drawable.button_check));
		radioBtn.setGravity(Gravity.CENTER_VERTICAL);
		radioBtn.setText(textRed);
		radioBtn.setTextSize(16);
		radioBtn.setTextColor(getResources().getColor(R.color.grey_7));
		radioBtn.setClickable(false);
		radioBtn.setChecked(true);
		tipLayout.addView(radioBtn, config);
	}

	/**
	 * The dialog has no button and cannot be cancelled; it ends when payHandler receives
	 * MSG_INVOICE_DONE 1500 ms later. With isInvoice, the invoice request is sent before the
	 * dialog appears.
	 */
	public void showPaySuccessDialog(boolean isInvoice) {
		CallbackDialogBuilder builder = new CallbackDialogBuilder(self);
		builder.setTitle(R.string.pay_success);
		LayoutInflater inflater = LayoutInflater.from(this);
		View payLayout = inflater.inflate(R.layout.pay_success_layout, null);
		TextView orderIdText = (TextView) payLayout.findViewById(R.id.order_ids);
		TextView orderName = (TextView) payLayout.findViewById(R.id.order_name);
		TextView orderPrice = (TextView) payLayout.findViewById(R.id.order_pay);
		orderName.setText(shopOrder.getShopname());
		orderIdText.setText(shopOrder.getOrderid());
		orderPrice.setText(String.format(
				getResources()
						.getString(
								R.string.product_price),
				shopOrder.getPayprice()));
		if (isInvoice) {
			requestInvoice(shopOrder, false);
		}
		builder.setView(payLayout);
		currentDialog = builder.create();
		currentDialog.show();
		currentDialog.setCancelable(false);
		payHandler.sendEmptyMessageDelayed(MSG_INVOICE_DONE, 1500);
	}

	/**
	 * Unlike showPaySuccessDialog, this one has an OK button handled by CloseDialogListener and
	 * sends no delayed message.
	 */
	public void showPaySuccessDialogWithAmount() {
		CallbackDialogBuilder builder = new CallbackDialogBuilder(self);
		builder.setTitle(R.string.pay_success);
		LayoutInflater inflater = LayoutInflater.from(this);
		View payLayout = inflater.inflate(R.layout.pay_success_layout, null);
		TextView orderIdText = (TextView) payLayout.findViewById(R.id.order_ids);
		TextView orderName = (TextView) payLayout.findViewById(R.id.order_name);
		TextView orderPrice = (TextView) payLayout.findViewById(R.id.order_pay);
		orderName.setText(shopOrder.getShopname());
		orderIdText.setText(shopOrder.getOrderid());
		if (TextUtils.isEmpty(payAmountText)) {
			orderPrice.setText(String.format(
					getResources().getString(R.string.product_price),
					shopOrder.getPayprice()));
		} else {
			orderPrice.setText(String.format(
					getResources().getString(R.string.product_price),
					payAmountText));
		}
		builder.setPositiveButton(R.string.ok, new CloseDialogListener(self));
		builder.setView(payLayout);
		currentDialog = builder.create();
		currentDialog.show();
		currentDialog.setCancelable(false);
	}

	public void requestGoodsInfo() {
		// A null or empty goods list sends nothing. Ids are joined into a quoted JSON array; ids 5
		// and 7 give ["5","7"]. The request is sent only when the built URL is non-empty.
		if (shopOrder.getGoodList() == null || shopOrder.getGoodList().size() == 0) {
			return;
		}
		StringBuilder bodyBuilder = new StringBuilder();
		bodyBuilder.append("[\"");
		int size = shopOrder.getGoodList().size();
		for (int i = 0; i < size - 1; i++) {
			bodyBuilder.append(String.valueOf(shopOrder.getGoodList().get(i).getGoodsid()) + "\",\"");
		}
		bodyBuilder.append(String.valueOf(shopOrder.getGoodList().get(size - 1).getGoodsid())
				+ "\"]");
		String url = MobileApiUrls.buildGoodsSizeUrl("2", bodyBuilder.toString());
		if (!TextUtils.isEmpty(url)) {
			orderPresenter.requestLogistics(url);
		}
	}

	/**
	 * Requires at least one item. Only the first two are shown; with one item only the second
	 * image is hidden, and items past the second are ignored.
	 */
	private void fillGoodsViews(ArrayList<Goods> list) {
		TextView nameText = (TextView) findViewById(R.id.good_name_1);
		TextView priceText = (TextView) findViewById(R.id.good_price_1);
		nameText.setText(list.get(0).getGoodsname());
		priceText.setText(String.valueOf(list.get(0).getPayprice()));
		goodImage1 = (CustomImageView) findViewById(R.id.good_img_1);
		ImageListener imageListener = ImageLoader.getImageListener(goodImage1,
				R.drawable.product_list_default_img,
				R.drawable.product_list_default_img);
		imageLoader.get(list.get(0).getGoodsimg(), imageListener);
		goodImage2 = (CustomImageView) findViewById(R.id.good_img_2);
		if (list.size() == 1) {
			goodImage2.setVisibility(View.GONE);
		} else {
			nameText = (TextView) findViewById(R.id.good_name_2);
			priceText = (TextView) findViewById(R.id.good_price_2);
			nameText.setText(list.get(1).getGoodsname());
			priceText.setText(String.valueOf(list.get(1).getPayprice()));
			imageListener = ImageLoader.getImageListener(goodImage2,
					R.drawable.product_list_default_img,
					R.drawable.product_list_default_img);
			imageLoader.get(list.get(1).getGoodsimg(), imageListener);
		}
	}

	private void initPresenter() {
		orderPresenter.fetchDefault();
	}

	/**
	 * invoiceRequired shows the amount dialog and, if an invoice title exists, requests the
	 * invoice with loading. Otherwise a title selects showPaySuccessDialog(true), which requests
	 * the invoice itself, and no title selects showPaySuccessDialog(false).
	 */
	void doPaySuccessAfter() {
		if (invoiceRequired) {
			showPaySuccessDialogWithAmount();
			if (!TextUtils.isEmpty(shopOrder.getInvoiceName())) {
				requestInvoice(shopOrder, true);
			}
		} else if (!TextUtils.isEmpty(shopOrder.getInvoiceName())) {
			showPaySuccessDialog(true);
		} else {
			showPaySuccessDialog(false);
		}
		if (pendingDelivery) {
			shopOrder.setBilltype(ShopOrder.ORDER_WAIT_DELIVERY);
			ShopOrderHolder.getInstance().setOrder(shopOrder);
		}
	}

	/**
	 * Runs AliPay.pay with payInfo off the main thread; its params and return value are unused,
	 * and the result travels only through payHandler.
	 */
	private class PayTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			return runPay(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			onPayFinished(result);
		}

		protected Integer runPay(Integer... params) {
			AliPay aliPay = new AliPay(self, payHandler);
			String result = aliPay.pay(payInfo);
			LogUtils.debug("PayTask", result);
			Message msg = payHandler.obtainMessage();
			msg.what = MSG_PAY_RESULT;
			msg.obj = result;
			payHandler.sendMessage(msg);
			return null;
		}

		protected void onPayFinished(Integer result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Forces the next payByType to request new pay info instead of reusing the old one.
	 */
	public void clearPayInfo() {
		payInfo = null;
	}

	public void startUnionPay() {
		LogUtils.debug("doStartUnionPayPlugin", "mPayInfo = " + payInfo);
		// A version code of 0 and one below 41 each lead to the install dialog with its own
		// message. Only 41 or above starts the plugin, whose outcome returns through
		// onActivityResult.
		int versionCode = DeviceUtils.getVersionCode(this, "com.unionpay.uppay");
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}
		if (versionCode == 0) {
			showInstallDialog("完成购买需要安装银联支付控件，是否安装？");
		} else if (versionCode < 41) {
			showInstallDialog("完成购买需要升级银联支付控件，是否安装？");
		} else {
			int mode = UPPayAssistEx.startPay(this, null, null, payInfo, unionPayMode);
			if (mode == 2 || mode == -1) {
				// 需要重新安装控件
				showInstallDialog("完成购买需要安装银联支付控件，是否安装？");
			}
		}
	}

	private void showInstallDialog(String text) {
		CallbackDialogBuilder builder = new CallbackDialogBuilder(this);
		builder.setTitle(R.string.sweet_tip);
		builder.setMessage(text);
		// The confirm action sits on the negative button with UnionPayConfirmListener, and the
		// positive button, labelled cancel, has no listener.
		builder.setNegativeButton(R.string.ok, new UnionPayConfirmListener(self));
		builder.setPositiveButton(R.string.cancel, null);
		currentDialog = builder.create();
		currentDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null data is ignored; otherwise the extras must hold pay_result. Request and result
		// codes are not checked, and values other than success, fail and cancel (case-insensitive)
		// do nothing.
		if (data == null) {
			return;
		}

		String msg = "";

		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			doPaySuccessAfter();
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			bottomRightButton.setEnabled(true);
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付！";
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			bottomRightButton.setEnabled(true);
		}
	}

	public String formatPrice(double price) {
		// At least one integer digit, exactly two decimals, no grouping, and DecimalFormat's
		// default half-even rounding: 5 gives "5.00", 1234.5 gives "1234.50", 0.125 gives "0.12".
		DecimalFormat format = new DecimalFormat("##0.00");
		return format.format(price);
	}

	public void addCouponViews(ArrayList<Coupon> couponList, LinearLayout parentLayout) {
		// Only coupons with a non-empty title get a row, padded 8dp horizontally and 4dp
		// vertically, in 16sp text.
		for (int i = 0; i < couponList.size(); i++) {
			TextView textView;
			String title = couponList.get(i).getInfoTitle();
			if (!TextUtils.isEmpty(title)) {
				textView = new TextView(self);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				textView.setPadding(LogUtils.dpToPx(self, 8), LogUtils.dpToPx(self, 4),
						LogUtils.dpToPx(self, 8), LogUtils.dpToPx(self, 4));
				textView.setLayoutParams(params);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				LogUtils.debug(TAG, "name =  " + couponList.get(i).getInfoTitle());
				textView.setText(title);
				textView.setTextColor(getResources().getColor(R.color.grey_7));
				parentLayout.addView(textView);
			}
		}
	}

	/**
	 * An empty message falls back to a default. This dialog is not stored in currentDialog, so
	 * onDestroy does not dismiss it; its button closes it through DialogDismissListener.
	 */
	public void showErrorDialog(String errorMsg) {
		CallbackDialogBuilder builder = new CallbackDialogBuilder(self);
		builder.setTitle(R.string.sweet_tip);
		if (TextUtils.isEmpty(errorMsg)) {
			errorMsg = "订单出错！";
		}
		builder.setMessage(errorMsg);
		CustomDialog dialog = builder.create();
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.ok), new DialogDismissListener(self, dialog));
		dialog.show();
		dialog.setCancelable(false);
	}

}
