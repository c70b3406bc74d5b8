/*
 * List adapter for shops (LifeInfo) whose row button reflects membership state. getView binds the
 * name, introduction and logo, wires the button to AddMemberClickListener or
 * CancelMemberClickListener, and wires the row to ShopClickListener. Those listeners use this
 * adapter's package-visible requestQueue, lifeInfos and progressDialog to send requests and update
 * rows. The context is static, so AddMemberResponseListener can show toasts through it without
 * holding an adapter reference.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageViewEx;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class LifeInfoAdapter extends BaseAdapter {
	RequestQueue requestQueue;
	/**
	 * Static, so every instance and response listener uses the context of the most recently
	 * constructed adapter.
	 */
	static Context context;
	
	/**
	 * Set by setLifeInfos; response listeners edit entries in place and then call
	 * notifyDataSetChanged.
	 */
	ArrayList<LifeInfo> lifeInfos;
	
	LoadingDialog progressDialog;
	
	private ImageLoader imageLoader;

	public LifeInfoAdapter(Context context) {
		super();
		LifeInfoAdapter.context = context;
		imageLoader = VolleySingleton.getInstance().getImageLoader();
		requestQueue = VolleySingleton.getInstance().getRequestQueue();
	}
	
	public void setLifeInfos(ArrayList<LifeInfo> lifeInfos) {
		this.lifeInfos = lifeInfos;
	}
	
	/**
	 * Closes any dialog still showing before opening a new one, so this field tracks at most one
	 * dialog, which the response handlers later dismiss.
	 */
	protected void showProgressDialog(String msg) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = LoadingDialog.showLoading(context, msg, false, false, null, null);
	}

	@Override
	public int getCount() {
		return lifeInfos == null?0:lifeInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return lifeInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LifeInfoViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_list_item, parent, false);
			holder = new LifeInfoViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (LifeInfoViewHolder) convertView.getTag();
		}
		
		LifeInfo lifeInfo = lifeInfos.get(position);
		
		String shopid = lifeInfo.getShopid();

		holder.descView.setText(lifeInfo.getIntroduction());
		holder.titleView.setText(lifeInfo.getShopname());
		holder.logoView.setImageUrl(
				lifeInfo.getShoplogo(), imageLoader);
		
		// Only the exact string "0" counts as not a member; any other state, including null, gets
		// the cancel button. Both branches set background, text colour, text and listener, so a
		// recycled row never keeps the previous shop's button state.
		if ("0".equals(lifeInfo.getMemberstate())) {
			holder.actionButton.setBackgroundResource(
					R.drawable.bg_shop_addtovip_item_redbtn);
			holder.actionButton.setTextColor(
					context.getResources().getColor(R.color.red_10));
			holder.actionButton.setText("加入会员");
			holder.actionButton.setOnClickListener(new AddMemberClickListener(this, shopid ,position));
		} else {
			holder.actionButton.setBackgroundResource(
					R.drawable.bg_shop_cancelvip_item_bluebtn);
			holder.actionButton.setText("取消会员");
			holder.actionButton.setTextColor(
					context.getResources().getColor(R.color.accent_blue_5));
			holder.actionButton.setOnClickListener(new CancelMemberClickListener(this, lifeInfo, position));
		}
		
		// Listeners are created anew on every bind, so they carry the current position and
		// LifeInfo rather than those the recycled view showed earlier.
		holder.itemView.setOnClickListener(new ShopClickListener(this, lifeInfo));
		return convertView;
	}
	
public static class LifeInfoViewHolder extends RecyclerView.ViewHolder{
		
		public View itemView;
		
		public TextView descView;
		
		public TextView titleView;
		
		public Button actionButton;

		public ImageViewEx logoView;

		public LifeInfoViewHolder(View itemView) {
			super(itemView);
			this.descView = (TextView) itemView.findViewById(R.id.item_des);
			this.titleView = (TextView) itemView.findViewById(R.id.item_title);
			this.actionButton = (Button) itemView.findViewById(R.id.item_btn);
			this.logoView = (ImageViewEx) itemView.findViewById(R.id.item_img);
			this.itemView = itemView;
		}
	}

}
