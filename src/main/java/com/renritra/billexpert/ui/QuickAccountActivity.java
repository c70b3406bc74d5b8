/*
 * Shows one bill, passed in the launching Intent as a ShopOrder under "order", as the center view
 * of the base order screen: shop title, order id, amount, logo and goods. The bottom buttons
 * either keep the bill, which opens the main activity with extra index 2, or give it up, which
 * asks for confirmation and then sends a trade-flow request for the order id. The action bar back
 * button also goes through the give-up dialog. When the order has no goods but does have a bill
 * image, the image takes the place of the goods list and the price rows.
 */
package com.renritra.billexpert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.OrderDetailAdapter;
import com.renritra.billexpert.http.BillRequestTask;
import com.renritra.billexpert.main.fragment.MainNewFragmentActivity;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.AutoResizingListView;
import com.renritra.jiaxinglife.R;

public class QuickAccountActivity extends OrderBaseActivity {

	private AutoResizingListView goodsListView;
	private OrderDetailAdapter goodsAdapter;
	private CustomDialog giveUpDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.order_center_layout, null);
		setCenterView(view);
		setActionBarTitle(R.string.app_item_order);
		setBackAndScanVisibility(View.VISIBLE, View.GONE);
		goodsListView = (AutoResizingListView)findViewById(R.id.goods_listview);
		// 设置btn文本
		bottomRightButton.setText(R.string.bill_give_up);
		bottomLeftButton.setText(R.string.bill_save);
		// When the Intent carries no order, loadOrderInfo finishes the activity and leaves
		// goodsAdapter null, and the setup below still runs.
		loadOrderInfo();
		goodsListView.setAdapter(goodsAdapter);
		// The goods list is display-only; disabling it stops interaction with its items.
		goodsListView.setEnabled(false);
		needInvoice.setVisibility(View.GONE);
		BillApplication.getInstance().addActivity(this);
	}
	
	private void loadOrderInfo() {
		shopOrder = (ShopOrder) getIntent()
		.getSerializableExtra("order");
		if (shopOrder == null) {
			finish();
			return;
		}
		goodsAdapter = new OrderDetailAdapter(this);
		goodsAdapter.setGoods(shopOrder.getGoodList());
		goodsListView.setAdapter(goodsAdapter);
		
		setHeadTitle(shopOrder.getShopname());
		TextView orderId = (TextView) findViewById(R.id.order_id);
		// The bill_id resource is a format pattern that is filled with the order id.
		orderId.setText(String.format(
				getResources().getString(R.string.bill_id),
				shopOrder.getOrderid()));

		// 显示金额
		TextView orderPrice = (TextView) findViewById(R.id.order_pay);
		// The product_price resource is a format pattern that is filled with the order's pay
		// price.
		orderPrice.setText(String.format(getResources().getString(
				R.string.product_price), shopOrder.getPayprice()));

		// 显示商户logo
		String shopLogo = shopOrder.getShoplogo();
		loadShopImage(shopLogo);
		findViewById(R.id.buy_layout).setVisibility(View.GONE);
		// 没有商品列表但有账单图片时，显示账单图片
		if ((shopOrder.getGoodList() == null || shopOrder
				.getGoodList().size() == 0)
				&& !TextUtils.isEmpty(shopOrder.getBillimg())) {
			// The bill image loads through the shared Volley ImageLoader; the price row and both
			// divider lines are hidden along with the goods list.
			NetworkImageView billImageView = (NetworkImageView) findViewById(R.id.bill_img);
			goodsListView.setVisibility(View.GONE);
			billImageView.setVisibility(View.VISIBLE);
			ImageLoader imageLoader = VolleySingleton.getInstance()
					.getImageLoader();
			billImageView.setImageUrl(shopOrder.getBillimg(), imageLoader);
			findViewById(R.id.order_price).setVisibility(View.GONE);
			findViewById(R.id.line_1).setVisibility(View.GONE);
			findViewById(R.id.line_2).setVisibility(View.GONE);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button falls through to the give-up case, so leaving by that button always asks
		// for confirmation first.
		case R.id.action_bar_back:
		case R.id.bottom_right_btn:
			showGiveUpDialog();
			break;
		case R.id.bottom_left_btn:
			// Saving sends no request: it opens the main activity with extra index 2 and closes
			// this screen.
			Intent intent = new Intent(this,MainNewFragmentActivity.class);
			intent.putExtra("index", 2);
			startActivity(intent);
			finish();
			break;
		default:
			// Any other id goes to the base class click handling.
			super.onClick(v);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed is dismissed, so its window does
		// not outlive the activity.
		if(this.giveUpDialog != null && this.giveUpDialog.isShowing()) {
			this.giveUpDialog.dismiss();
		}
	}
	
	private void showGiveUpDialog() {
		CallbackDialogBuilder builder = new CallbackDialogBuilder(this);
		builder.setTitle(R.string.message_title);
		builder.setMessage("是否确定要放弃该账单？");
		builder.setNegativeButton(R.string.cancel, null);
		// Only the positive button has a listener, built with this activity; cancel just closes
		// the dialog.
		builder.setPositiveButton(R.string.ok, new QuickAccountConfirmListener(this));
		giveUpDialog = builder.create();
		giveUpDialog.show();
	}
	/**
	 * Reachable from other classes in this package; it builds the trade-flow URL from the current
	 * order's id, so shopOrder must be non-null, and runs a BillRequestTask whose result goes to a
	 * QuickAccountFinishListener holding this activity.
	 */
	final void giveUpOrder() {
		String url = MobileApiUrls.buildTradeFlowUrl(shopOrder.getOrderid());
		new BillRequestTask(url,
				new QuickAccountFinishListener(this)).execute();
	}
}
