/*
 * Lists payment methods as rows with a radio button, an icon and a name, checking only the row
 * whose position equals checkedIndex. getView reads checkedIndex on every call, so moving the
 * check means calling setCheckedIndex and then refreshing the list.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritra.billexpert.ui.bean.PaymentMethod;
import com.renritra.billexpert.view.CustomRadioButton;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class PaymentAdapter extends BaseAdapter {

	// 数据列表
	private ArrayList<PaymentMethod> methods = new ArrayList<PaymentMethod>();;

	private Context context;

	/**
	 * 当前选中的项的索引
	 */
	private int checkedIndex = -1;

	public PaymentAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 从外部设置数据
	 * 
	 * @param methods
	 */
	public void setMethods(ArrayList<PaymentMethod> methods) {
		// Replaces the initial empty list. getCount calls size on the list, so it must not be
		// null.
		this.methods = methods;
	}

	@Override
	public int getCount() {
		return methods.size();
	}

	@Override
	public Object getItem(int position) {
		return methods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取当前选中的项的索引
	 * 
	 * @return 当前选中的项的索引，如果没有指定，则默认为-1
	 */
	public int getCheckedIndex() {
		return checkedIndex;
	}

	/**
	 * 设置默认的选中的项的索引
	 * 
	 * @param checkedIndex
	 *            当前选中的项的索引
	 */
	public void setCheckedIndex(int checkedIndex) {
		this.checkedIndex = checkedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.alipay_item, null);
		}
		CustomRadioButton cb = (CustomRadioButton) convertView
				.findViewById(R.id.payment_check_box);
		// Both states are set because convertView may be a recycled row that is still checked.
		// With the default of -1, no row is checked.
		if (position == checkedIndex) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		PaymentMethod method = methods.get(position);
		ImageView icon = (ImageView)convertView.findViewById(R.id.payment_icon);
		// Each of the codes 3, 0 and 8 picks its own drawable; any other code sets no icon here.
		if(method.paymentCode==3){
			icon.setImageResource(R.drawable.wechat);
		}else if(method.paymentCode==0){
			icon.setImageResource(R.drawable.alipay_img);
		}else if(method.paymentCode==8){
			icon.setImageResource(R.drawable.china_unionpay_img);
		}
		TextView tv = (TextView)convertView.findViewById(R.id.payment_name);
		tv.setText(method.paymentName);
		return convertView;
	}
}
