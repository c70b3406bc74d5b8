/*
 * Shows one row per shop from a SparseArray of LifeInfo. Every row has the shop name and logo; the
 * rest depends on whether the entry has a member card. Without a card, the row shows an add button
 * whose CardAddClickListener posts a request through this adapter's requestQueue to the listeners
 * given to setListeners. With a card, it shows the card number, coupon count and integrate value.
 * Data comes only from setInfos, and getCount is zero until it is called.
 */
package com.renritra.billexpert.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.support.BitmapManager;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.jiaxinglife.R;

import org.json.JSONObject;

public class CardListAdapter extends BaseAdapter {

    static String tag = "AllCartAdapter";

    private Context context;

    private BitmapManager imageLoader;

    /**
     * Taken from VolleySingleton in the constructor and used by CardAddClickListener for every add
     * request.
     */
    RequestQueue requestQueue;
    /**
     * Set by setListeners and read by CardAddClickListener only when a button is tapped, so they
     * must be set before the first tap for replies to be handled.
     */
    Response.Listener<JSONObject> responseListener;
    Response.ErrorListener errorListener;

    private View.OnClickListener clickListener;

    /**
     * Rows follow key order: SparseArray keeps keys sorted ascending, so with keys 7 and 3,
     * position 0 shows the entry for key 3.
     */
    private SparseArray<LifeInfo> infos = null;

    public CardListAdapter(Context context) {
        this.context = context;
        imageLoader = new BitmapManager(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.default_shop_img));
        requestQueue = VolleySingleton.getInstance().getRequestQueue();
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setListeners(Response.Listener<JSONObject> responseListener,
            Response.ErrorListener errorListener) {
        this.responseListener = responseListener;
        this.errorListener = errorListener;
    }

    public SparseArray<LifeInfo> getInfos() {
        return infos;
    }

    public void setInfos(SparseArray<LifeInfo> infos) {
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos == null ? null : infos.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the SparseArray key at that position, so for keys 3 and 7, position 0
        // gives 3. infos must be set before this is called.
        return infos.keyAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        // The holder is built once per inflated row and kept in its tag, so recycled rows skip the
        // findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_all_cart, null);
            holder = new CardViewHolder();
            holder.shopName = (TextView) convertView
                    .findViewById(R.id.card_shop_name);
            holder.memberNum = (TextView) convertView
                    .findViewById(R.id.card_member_num);
            holder.coupon = (TextView) convertView
                    .findViewById(R.id.card_coupon);
            holder.money = (TextView) convertView.findViewById(R.id.card_money);
            holder.image = (ImageView) convertView.findViewById(R.id.card_img);
            holder.addButton = (Button) convertView
                    .findViewById(R.id.add_card_img);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        int shopId = infos.keyAt(position);
        LifeInfo lifeInfo = infos.valueAt(position);

        String shopNoId = lifeInfo.getShopid();

        holder.shopName.setText(lifeInfo.getShopname());
        imageLoader.displayImage(lifeInfo.getShoplogo(), holder.image);

        // A new listener is attached on every bind, so a recycled button always carries the shop
        // id of the row now shown.
        holder.addButton.setOnClickListener(new CardAddClickListener(this,
                shopNoId));

        String memberNo = lifeInfo.getMembercard();
        // A null or empty card number shows the add button instead of the card details. Each
        // branch sets all four visibilities, so a recycled row never keeps the previous shop's
        // layout.
        if (memberNo == null || TextUtils.isEmpty(memberNo)) {

            holder.memberNum.setVisibility(View.GONE);
            holder.coupon.setVisibility(View.GONE);
            holder.money.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);

        } else {

            holder.memberNum.setVisibility(View.VISIBLE);
            holder.coupon.setVisibility(View.VISIBLE);
            holder.money.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);

            holder.memberNum.setText(String.format(context.getResources()
                    .getString(R.string.card_member_id), memberNo));

            String couponStr = lifeInfo.getCouponnum();

            // A null or empty coupon count is shown as "0": couponnum "5" shows 5, and "" shows 0.
            String couponNum = "0";
            if (TextUtils.isEmpty(couponStr)) {
                couponNum = "0";
            } else {
                couponNum = couponStr;
            }

            holder.coupon.setText(String.format(context.getResources()
                    .getString(R.string.card_coupon), couponNum));

            // The integrate value, shown in the money field, follows the same rule.
            String moneyStr = lifeInfo.getIntegrate();
            String moneyNum = "0";
            if (TextUtils.isEmpty(moneyStr)) {
                moneyNum = "0";
            } else {
                moneyNum = moneyStr;
            }
            holder.money.setText(String.format(context.getResources()
                    .getString(R.string.card_money), moneyNum));
        }

        return convertView;
    }

    class CardViewHolder {
        TextView shopName;
        TextView memberNum;
        TextView coupon;
        TextView spareView;
        TextView money;
        ImageView image;
        Button addButton;
    }
}
