/*
 * Shows one order's invoice details for confirmation. On commit it sends the invoice request and,
 * for a company head, also saves that head for the user. The order comes from the bill intent
 * extra, or from ShopOrderHolder when absent, and bindOrder fills every view once during onCreate.
 * Both requests go through the shared Volley queue, with replies handled by the MakeInvoice and
 * Detail listener classes. The success and already-invoiced dialogs hand their OK click to
 * InvoicedConfirmListener or InvoiceExitListener. Leaving by back returns RESULT_OK with invoiced
 * false.
 */
package com.renritra.billexpert.ui.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.shopping.ShopOrderHolder;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;

/**
 * 确认发票信息界面
 */
public class InvoiceDetailActivity extends ActivityBase implements View.OnClickListener {
	/**
	 * Set in bindOrder and read again on commit to build both requests.
	 */
	ShopOrder order;
	/**
	 * Taken from the isquick intent extra, false when absent.
	 */
	boolean isQuick;
	private RequestQueue requestQueue;
	private CustomDialog dialog;
	private TextView titleView;
	Button commitButton;
	private TextView shopNameView;
	private TextView priceView, contentView, idView;
	private TextView invoiceNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bill_detail_layout);
		titleView = (TextView)this.findViewById(R.id.action_bar_title);
		titleView.setText(R.string.detail_invoice);
		this.findViewById(R.id.action_bar_qr_scan).setVisibility(View.INVISIBLE);
		commitButton = (Button)this.findViewById(R.id.bill_commit);
		commitButton.setOnClickListener(this);
		
		this.findViewById(R.id.action_bar_back).setOnClickListener(this);
		shopNameView = (TextView)findViewById(R.id.item_bill_company);
		contentView = (TextView)findViewById(R.id.item_bill_content);
		priceView = (TextView)findViewById(R.id.item_bill_money);
		idView = (TextView)findViewById(R.id.item_bill_id);
		invoiceNameView = (TextView)findViewById(R.id.item_bill_invoice);

		// bindOrder runs after all views are found because it writes into them.
		bindOrder();
		isQuick = getIntent().getBooleanExtra("isquick", false);
		requestQueue = VolleySingleton.getInstance().getRequestQueue();
		
		BillApplication.getInstance().addActivity(this);
	}
	private void bindOrder(){
		order = (ShopOrder)getIntent().getSerializableExtra("bill");
		// Without the extra, the order comes from ShopOrderHolder. It must be non-null, since
		// every later line dereferences it.
		if (order == null) {
			order = ShopOrderHolder.getInstance().getValidOrder();
		}
		
		priceView.setText(String.format(getResources().getString(R.string.product_price), order.getPayprice()));

		shopNameView.setText(order.getShopname());
		// An empty invoice name keeps whatever text the layout gives the view.
		if(!TextUtils.isEmpty(order.getInvoiceName())){
			invoiceNameView.setText(order.getInvoiceName());
		}
		contentView.setText(order.getInvoiceItem());
		idView.setText(order.getOrderid());
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.bill_commit) {
			// The invoice URL carries the user and session ids, the shop and entity ids, the
			// invoice name and item, the pay price as text and the order id.
			String address = MobileApiUrls.buildInvoiceUrl(
					BillPreferences.getUserId(), BillPreferences.getSessionId(), 
					order.getShopid(), order.getShopentityid(), order.getInvoiceName(), 
					order.getInvoiceItem(), String.valueOf((order.getPayprice())), order.getOrderid());
			if(!TextUtils.isEmpty(address)) {
				// The button is disabled before the request is queued so a second tap cannot send
				// it again. Nothing in this class turns it back on.
				commitButton.setEnabled(false);
				submitInvoice(address);
			}
			//保存发票抬头
			String invoiceHead = order.getInvoiceName().trim();
			if(!TextUtils.isEmpty(invoiceHead)){
				//上传公司抬头
				if(!invoiceHead.equals(getResources().getString(R.string.bill_persion))){
					requestInvoiceSave(invoiceHead);
				}
			}
		} else if(id == R.id.action_bar_back) {
			Intent intent = new Intent();
			// Back and the bill_colsed view both return RESULT_OK with invoiced false, so the
			// caller learns that no invoice was made.
			intent.putExtra("invoiced", false);
			setResult(RESULT_OK, intent);
			finish();
		} else if(id == R.id.bill_colsed) {
			Intent intent = new Intent();
			intent.putExtra("invoiced", false);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * 提交发票信息
	 */
	private void submitInvoice(String address) {
		// Replies go to MakeInvoiceListener and errors to MakeInvoiceErrorListener, each given
		// this activity.
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, address, null,
				new MakeInvoiceListener(this),
				new MakeInvoiceErrorListener(this));
		requestQueue.add(request);
		requestQueue.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a result dialog still showing at destruction so its window does not outlive the
		// activity.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 提交成功 
	 */
	final void showSuccessDialog() {
		CallbackDialogBuilder dialogBuilder = new CallbackDialogBuilder(this);
		dialogBuilder.setTitle(R.string.alert_tip);
		dialogBuilder.setMessage(R.string.invoice_success);
		dialogBuilder.setPositiveButton(R.string.ok, new InvoicedConfirmListener(this));
		dialogBuilder.setCancelable(false);
		// Kept in the dialog field so onDestroy can dismiss it.
		dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * 已经开过发票 
	 */
	final void showOpenedDialog() {
		CallbackDialogBuilder dialogBuilder = new CallbackDialogBuilder(this);
		dialogBuilder.setTitle(R.string.alert_tip);
		dialogBuilder.setMessage(R.string.invoice_opened);
		dialogBuilder.setPositiveButton(R.string.ok, new InvoiceExitListener(this));
		dialogBuilder.setCancelable(false);
		// Kept in the dialog field so onDestroy can dismiss it.
		dialog = dialogBuilder.create();
		dialog.show();
	}
	
	/**
	 * 保存新增的抬头
	 */
	public void requestInvoiceSave(String inputHead) {
		// N is passed as the flag, the same value the add path in InvoiceAdressActivity sends as
		// isdefault for a new head.
		String address = MobileApiUrls.buildCompanyUrl(inputHead, "N");

		JsonObjectRequest addRequest = new JsonObjectRequest(Method.POST, address, null, 
				new DetailResponseListener(this), 
				new DetailErrorListener(this));
		requestQueue.add(addRequest);
	}
	
}
