/*
 * List adapter for a goods cart. Each row shows a Goods item's name, its unit pay price to two
 * decimals, its count and its image. Binding a row also stores price times count as that item's
 * subtotal. The plus and minus buttons get GoodsIncrementListener and CartMinusListener with the
 * row position. The totalPrice, quantity, selectedPosition and goodsList fields are
 * package-visible so those listeners can read them, and callers set them through the setters.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritra.billexpert.support.BitmapManager;
import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.view.CustomImageView;
import com.renritra.jiaxinglife.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter {
	class ViewHolder {
		TextView titleView;
		TextView priceView;
		TextView countView;
		CustomImageView imageView;
	}

	public interface ChangeListener {
		void onChanged(boolean isBlank);
	}

	Context context;
	ArrayList<Goods> goodsList;

	public GoodsListAdapter(Context context) {
		// The list starts empty rather than null, so getCount works before setGoodsList is called.
		this.goodsList = new ArrayList<Goods>();
		this.selectedPosition = 0;
		this.quantity = 0;
		this.totalPrice = 0.0d;
		this.context = context;
		// The default product image is decoded once per adapter and handed to BitmapManager, not
		// decoded again for each row.
		this.imageHelper = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.product_list_default_img));
	}

	private BitmapManager imageHelper;
	public ChangeListener listener;

	public void setListener(ChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Running cart total; formatTotal turns it into display text.
	 */
	double totalPrice = 0.0;
	int quantity = 0;

	public int getCount() {
		return this.goodsList.size();
	}

	public Object getItem(int position) {
		return this.goodsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The item is fetched first, so the position must be valid even when a view is recycled.
		Goods goods = this.goodsList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.order_list_item, null);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.product_price);
			holder.imageView = (CustomImageView) convertView
					.findViewById(R.id.pr_list_item_snapshot);
			holder.countView = (TextView) convertView
					.findViewById(R.id.product_num);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.product_title);

			convertView.setTag(holder);
		}
		// The +/- listeners are set on every bind, so a recycled row acts on its current position.
		ImageView addButton = (ImageView) convertView
				.findViewById(R.id.product_add);
		ImageView reduceButton = (ImageView) convertView
				.findViewById(R.id.product_reduce);
		// 添加商品数量
		addButton
				.setOnClickListener(new GoodsIncrementListener(this,
						position));
		// 减少商品数量
		reduceButton.setOnClickListener(new CartMinusListener(this,
				position));
		// After either inflating or recycling, the row's tag holds its ViewHolder.
		holder = (ViewHolder) convertView.getTag();
		DecimalFormat decimalFormat = new DecimalFormat("##0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足

		// 小计价格
		goods.setGoodsSubPrivce(goods.getPayprice() * goods.getGoodscount());

		// DecimalFormat rounds half-even to two places, so 0.456 shows as "0.46" and 5 shows as
		// "5.00".
		String p = decimalFormat.format(goods.getPayprice());// format 返回的是字符串
		holder.priceView.setText(String.format(context.getResources()
				.getString(R.string.product_price), p));

		holder.titleView.setText(goods.getGoodsname());
		holder.countView.setText(new StringBuilder(String.valueOf(goods
				.getGoodscount())).toString());
		this.imageHelper.displayImage(goods.getGoodsimg(), holder.imageView);

		return convertView;
	}

	public String formatTotal() {
		DecimalFormat decimalFormat = new DecimalFormat("##0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足
		// Uses the same pattern as the row price; a totalPrice of 37.5 gives "37.50".
		return decimalFormat.format(this.totalPrice);
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public ArrayList<Goods> getGoodsList() {
		return this.goodsList;
	}

	public void setGoodsList(ArrayList<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * Index chosen by a caller; this class only stores it and returns it.
	 */
	int selectedPosition = 0;

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public int getSelectedPosition() {
		return this.selectedPosition;
	}
}
