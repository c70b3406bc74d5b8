/*
 * When tapped, posts a request to a URL built from the row's member card and shop id through the
 * adapter's request queue, then calls showProgressDialog with a cancelling message. The response
 * and error listeners reach the adapter through this object to update the row and close the
 * dialog.
 */
package com.renritra.billexpert.adapter;

import android.view.View;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.ui.bean.LifeInfo;

class CancelMemberClickListener implements View.OnClickListener{
	private final LifeInfo lifeInfo;
	final LifeInfoAdapter adapter; 
	private final int position;

	CancelMemberClickListener(LifeInfoAdapter lifeInfoAdapter, LifeInfo lifeInfo,
			int position) {
		this.adapter = lifeInfoAdapter;
		this.lifeInfo = lifeInfo;
		this.position = position;
	}

	@Override
	public void onClick(View arg0) {
		String url = MobileApiUrls.buildPhyNoUrl(lifeInfo.getMembercard(), lifeInfo.getShopid());
		
		adapter.requestQueue.add(new JsonObjectRequest(Method.POST, url, null,new CancelMemberResponseListener(this, position),
				new CancelMemberErrorListener(this)));
		adapter.showProgressDialog("正在取消......");
	}
}
