/*
 * Shows a fixed product introduction. onCreate sets a title-less layout, fills the action bar
 * title and a hard-coded description text, and makes the back button finish the activity.
 */
package com.renritra.billexpert.ui.menu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.jiaxinglife.R;

/**
 * 
 * 产品介绍
 * 
 */
public class IntroductionActivity extends ActivityBase implements View.OnClickListener {
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置无标题
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.products_introduction_layout);
		TextView title = (TextView) findViewById(R.id.action_bar_title);
		TextView introductionText = (TextView) findViewById(R.id.products_introduction_text);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		title.setText("产品介绍");
		// The text is fixed in code rather than a string resource; its leading spaces indent the
		// first line.
		introductionText
				.setText("  “嘉兴生活”是一款基于线下信息和线上经营(O2O)整合生活服务平台软件，由示例甲企业和示例乙企业合作开发运营。消费者可以通过平台快速、准确地获得商家的优惠活动、产品信息和社会公共服务信息，方便、快捷地实现线下和线上交易。配合硬件设施更能帮助消费者便捷的购物、餐饮、退房并达到快速开发票、支付以及记账等目的。消费者通过“嘉兴生活”能自主打造生活圈，自由闲逛嘉兴最大的网上虚拟生活平台和商业街。");
		BillApplication.getInstance().addActivity(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
