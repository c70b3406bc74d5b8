/*
 * Keeps one shared shop order for the process, starting as an empty ShopOrder the first time
 * getInstance is called.
 */
package com.renritra.billexpert.ui.shopping;

import android.text.TextUtils;

import com.renritra.billexpert.ui.bean.ShopOrder;

public class ShopOrderHolder {

    private ShopOrder order;
    private static ShopOrderHolder instance = null;

    private ShopOrderHolder() {
        this.order = new ShopOrder();
    }

    public static ShopOrderHolder getInstance() {
        if (instance == null) {
            instance = new ShopOrderHolder();
        }

        return instance;
    }

    /**
     * 获取有效的订单，店铺名为空时返回null
     */
    public ShopOrder getValidOrder() {
        // A null order, which setOrder allows, and an order with an empty shop name both count as
        // no order here.
        if (order != null && !TextUtils.isEmpty(order.getShopname())) {
            return order;
        } else {
            return null;
        }
    }

    /**
     * 清空当前的订单信息
     */
    public void clearOrder() {
        // A new object is assigned rather than the old one emptied, so callers still holding the
        // old order keep its data.
        order = new ShopOrder();
    }

    public ShopOrder getOrder() {
        return order;
    }

    public void setOrder(ShopOrder order) {
        this.order = order;
    }
}
