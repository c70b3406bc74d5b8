/*
 * Read-only list adapter for an order's goods. Each row shows the unit pay price, the name, and
 * "x" followed by the count. Tapping the name opens the goods' introduction page through
 * GoodsLinkClickListener, which uses this adapter's context.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter{

	/**
	 * Starts empty; setGoods may replace it with null, which getCount treats as zero rows.
	 */
	private ArrayList<Goods> goods=new ArrayList<Goods>();
	//总价
	private double totalPrice=0;
	
	public double getTotalPrice() {
		return totalPrice;
	}

	public ArrayList<Goods> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
	}

	Context context;
	
	public OrderDetailAdapter(Context context) {
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return goods == null ? 0 : goods.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers needing an item must read it from getGoods.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Goods goods1=goods.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_detail_item, null);
			holder.priceView = (TextView) convertView.findViewById(R.id.product_price);
			holder.countView = (TextView) convertView.findViewById(R.id.product_count);
			holder.titleView = (TextView) convertView.findViewById(R.id.product_title);
			convertView.setTag(holder);
		}
		// On both the inflate and the recycle paths, the holder comes from the row's tag.
		holder=(ViewHolder) convertView.getTag();
		
		holder.priceView.setText(String.format(context.getResources().getString(R.string.product_price), goods1.getPayprice()));
		holder.titleView.setText(goods1.getGoodsname());
		
		//设置购买数量
		holder.countView.setText("x"+goods1.getGoodscount());
		
		//单击查看商品详细介绍的url
		holder.titleView.setOnClickListener(new GoodsLinkClickListener(this, goods1));
		
		return convertView;
	}
	
	class ViewHolder{
		TextView priceView; //商品价格
		TextView titleView; //商品标题(名称)
		TextView countView; //商品购买数量
	}
}
