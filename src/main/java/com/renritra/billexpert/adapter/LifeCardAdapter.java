/*
 * Turns a SparseArray of LifeInfo cards into rows, where key 0 marks the current shop. If the user
 * is not a member of the current shop, it gets a short row: name, logo, a current-shop marker and
 * an add-card button wired to the listener from setAddCardListener. Every other entry gets a full
 * membership row with card number, coupon count and integrate value. Logos go through one
 * BitmapManager, built with the default shop image decoded from resources.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritra.billexpert.support.BitmapManager;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.jiaxinglife.R;

public class LifeCardAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Stays null until setLifeInfos; getCount and getItem treat null as empty. SparseArray keeps
	 * entries in ascending key order, so position follows key order, not insertion order.
	 */
	private SparseArray<LifeInfo> lifeInfos = null;
	private BitmapManager imageLoader;
	private OnClickListener addCardListener;

	public LifeCardAdapter(Context context) {
		this.context = context;
		imageLoader = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.default_shop_img));
	}

	public OnClickListener getAddCardListener() {
		return addCardListener;
	}

	public void setAddCardListener(OnClickListener addCardListener) {
		this.addCardListener = addCardListener;
	}

	public SparseArray<LifeInfo> getLifeInfos() {
		return lifeInfos;
	}

	public void setLifeInfos(SparseArray<LifeInfo> lifeInfos) {
		this.lifeInfos = lifeInfos;
	}

	@Override
	public int getCount() {
		return lifeInfos == null ? 0 : lifeInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return lifeInfos == null ? null : lifeInfos.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the SparseArray key, so the current-shop row has id 0.
		return lifeInfos.keyAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LifeCardHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_group_cart, null);
			holder = new LifeCardHolder();
			holder.shopNameView = (TextView) convertView
					.findViewById(R.id.card_shop_name);
			holder.memberNumView = (TextView) convertView
					.findViewById(R.id.card_member_num);
			holder.couponView = (TextView) convertView
					.findViewById(R.id.card_coupon);
			holder.moneyView = (TextView) convertView
					.findViewById(R.id.card_money);
			holder.cardImageView = (ImageView) convertView
					.findViewById(R.id.card_img);
			holder.currentShopView = (ImageView) convertView
					.findViewById(R.id.cur_shop);
			holder.addCardButton = (Button) convertView
					.findViewById(R.id.add_card_img);
			convertView.setTag(holder);
		} else {
			holder = (LifeCardHolder) convertView.getTag();
		}
		int key = lifeInfos.keyAt(position);
		LifeInfo lifeInfo = lifeInfos.valueAt(position);
		// Both branches set the visibility of every optional view, because a recycled row may come
		// from the other kind of row.
		if (key == 0 && !lifeInfo.isShopMember) {
			holder.shopNameView.setText(lifeInfo.getShopname());

			holder.addCardButton.setVisibility(View.VISIBLE);
			holder.currentShopView.setVisibility(View.VISIBLE);
			holder.memberNumView.setVisibility(View.GONE);
			holder.couponView.setVisibility(View.GONE);
			holder.moneyView.setVisibility(View.GONE);

			imageLoader.displayImage(lifeInfo.getShoplogo(),
					holder.cardImageView);
			// The listener is set on each bind, so a listener assigned later still reaches rows
			// already created, and a null listener clears it.
			if (holder.addCardButton != null) {
				holder.addCardButton.setOnClickListener(addCardListener);
			}
		} else {
			holder.addCardButton.setVisibility(View.GONE);
			// A member card of the current shop keeps the current-shop marker; all other cards
			// hide it.
			if (key == 0) {
				holder.currentShopView.setVisibility(View.VISIBLE);
			} else {
				holder.currentShopView.setVisibility(View.GONE);
			}
			holder.memberNumView.setVisibility(View.VISIBLE);
			holder.couponView.setVisibility(View.VISIBLE);
			holder.moneyView.setVisibility(View.VISIBLE);

			holder.shopNameView.setText(lifeInfo.getShopname());
			holder.memberNumView.setText(String.format(context.getResources()
					.getString(R.string.card_member_id),
					lifeInfo.getMembercard()));

			String couponnum = lifeInfo.getCouponnum();
			// A missing or empty coupon count is shown as 0 rather than leaving an empty slot in
			// the format string.
			if (TextUtils.isEmpty(couponnum)) {
				couponnum = "0";
			}
			holder.couponView.setText(String.format(context.getResources()
					.getString(R.string.card_coupon), couponnum));

			String integrate = lifeInfo.getIntegrate();
			// An empty integrate value gets the same fallback to 0.
			if (TextUtils.isEmpty(integrate)) {
				integrate = "0";
			}
			holder.moneyView.setText(String.format(context.getResources()
					.getString(R.string.card_money), integrate));

			imageLoader.displayImage(lifeInfo.getShoplogo(),
					holder.cardImageView);
		}
		return convertView;
	}

	class LifeCardHolder {
		TextView shopNameView;
		TextView memberNumView;
		TextView couponView;
		TextView placeholderView;
		TextView moneyView;
		ImageView cardImageView;
		Button addCardButton;
		ImageView currentShopView;
	}
}
