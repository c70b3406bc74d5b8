/*
 * Final leave-success screen. It shows the shop name, address and logo of the order passed in the
 * "order" extra, marks the progress line, and clears the stored bills and the held order on
 * resume. A message posted 3.5 seconds after resume, or a tap on back, finishes every activity
 * registered with BillApplication.
 */
package com.renritra.billexpert.ui.shopping;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.data.DataEntryManager;
import com.renritra.billexpert.support.BitmapManager;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.view.CustomImageView;
import com.renritra.billexpert.view.LineView;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class LeaveSuccessActivity extends ActivityBase implements Handler.Callback,
		View.OnClickListener {

	private CustomImageView shopImage;
	private LineView lineView;

	private ShopOrder order;

	private Handler handler;

	private BitmapManager imageLoader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_success_layout);
		// BitmapManager is constructed with the default product image decoded from resources.
		imageLoader = new BitmapManager(BitmapFactory.decodeResource(
				getResources(), R.drawable.product_list_default_img));

		initViews();
		handler = new Handler(this);
		// 将页面放到 task stack中
		BillApplication.getInstance().addActivity(this);
	}

	private void initViews() {

		TextView title = (TextView) findViewById(R.id.action_bar_title);
		title.setText("离店");

		findViewById(R.id.action_bar_back).setOnClickListener(this);
		lineView = (LineView) findViewById(R.id.line_view);
		initStateLine();
		findViewById(R.id.action_bar_qr_scan).setVisibility(View.GONE);

		// The "order" extra is required, because its name, address and logo are read right away
		// with no null check.
		this.order = (ShopOrder) getIntent().getSerializableExtra("order");

		TextView shopName = (TextView) findViewById(R.id.shop_name);
		shopName.setText(order.getShopname());

		TextView shopAddress = (TextView) findViewById(R.id.shop_address);
		shopAddress.setText(order.getAddress());

		shopImage = (CustomImageView) findViewById(R.id.shop_img);
		imageLoader.displayImage(order.getShoplogo(), shopImage);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// After 3500 ms handleMessage closes everything; the bill table and the held order are
		// cleared now, before that delay ends.
		handler.sendEmptyMessageDelayed(0, 3500);

		// 清空数据库
		DataEntryManager.BillDao.deleteAll(getContentResolver());
		ShopOrderHolder.getInstance().clearOrder();
	}

	private void initStateLine() {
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
		// Same five labels and zero values as the other order screens, with the dot at index 4.
		lineView.setIndexDot(4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			BillApplication.getInstance().finishAllActivities();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any message, whatever its what, finishes all registered activities, and returning true
		// stops the Handler from handling it further.
		BillApplication.getInstance().finishAllActivities();
		finish();
		return true;
	}

}
