/*
 * Static helpers that turn server JSON replies into the app's bean objects: receipts and shop info
 * (HotelInfo), orders (ShopOrder), goods, coupons, invoice options and card activities. Most
 * fields are read through JsonUtils.opt with an explicit fallback value. The direct getJSONObject,
 * getBoolean and getLong calls and the JSONObject constructor are what can raise JSONException.
 * Each method decides for itself whether such a failure drops one entry, one section or the whole
 * result. The methods share no state and can be called in any order, though fillHotelInfo fills an
 * existing HotelInfo rather than creating one.
 */
package com.renritra.billexpert.http;

import android.text.TextUtils;

import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.CardActivity;
import com.renritra.billexpert.ui.bean.Coupon;
import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.ui.bean.HotelInfo;
import com.renritra.billexpert.ui.bean.OrderDetailInfo;
import com.renritra.billexpert.ui.bean.OrderOptions;
import com.renritra.billexpert.ui.bean.PaymentMethod;
import com.renritra.billexpert.ui.bean.ShopOrder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    
    /**
     * 组合出小票详情
     */
    public static HotelInfo fillHotelInfo(JSONObject obj, HotelInfo hInfo) {
        // Writes into the caller's hInfo and returns that same object. It returns null when
        // singleorderinfo is missing or a goods entry is not a JSON object. In that failure case
        // mPrice and billimg may already have been overwritten, so the caller's object is changed
        // even though null comes back.
        try {
            JSONObject orderObj = JsonUtils.opt(obj, "singleorderinfo", (JSONObject) null);
            if (orderObj == null) {
                return null;
            }
            hInfo.mPrice = JsonUtils.opt(orderObj, "payprice", (String) null);
            String img = JsonUtils.opt(orderObj, "billimg", (String) null);
            if (!TextUtils.isEmpty(img)) {
                // Keeps only the first image of an array-like string. For ["a.jpg","b.jpg"],
                // stripping brackets and quotes gives a.jpg,b.jpg, and the split on commas then
                // gives a.jpg. An image URL that contains a comma is cut at that comma.
                hInfo.billimg = img.replace("[", "").replace("\"", "").replace("]", "").split(",")[0];

            }
            JSONArray goodArray = JsonUtils.opt(orderObj, "goodslistg", (JSONArray) null);
            // Without a goodslistg array, the existing mGoodList is left untouched and hInfo is
            // still returned at the end.
            if (goodArray != null) {
                ArrayList<Goods> goodList = new ArrayList<Goods>();

                for (int i = 0; i < goodArray.length(); i++) {
                    Goods good = new Goods();
                    good.setGoodsid(JsonUtils.opt(goodArray.getJSONObject(i), "goodsid", (String) null));
                    good.setGoodsname(JsonUtils.opt(goodArray.getJSONObject(i), "goodsname", (String) null));
                    // goodsprice feeds price, promotionprice feeds payprice and totalprice feeds
                    // the subtotal setter, each with 0.0 as the fallback.
                    good.setPrice(JsonUtils.opt(goodArray.getJSONObject(i), "goodsprice", 0.0));
                    good.setGoodsimg(JsonUtils.opt(goodArray.getJSONObject(i), "goodsimg", (String) null));
                    good.setPayprice(JsonUtils.opt(goodArray.getJSONObject(i), "promotionprice", 0.0));
                    good.setGoodsSubPrivce(JsonUtils.opt(goodArray.getJSONObject(i), "totalprice", 0.0));
                    good.setGoodscount(JsonUtils.opt(goodArray.getJSONObject(i), "goodsnum", 0));
                    goodList.add(good);
                }
                // The list replaces mGoodList as a whole. It is only assigned after every entry
                // has parsed, so a failure partway leaves the old list in place.
                hInfo.mGoodList = goodList;
                return hInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return hInfo;
    }

    /**
     * 组合出商品列表
     */
    public static ArrayList<Goods> parseBuyGoods(JSONObject obj) {
        // Returns null unless result is true and buyofbuyinfolist holds at least one entry. A
        // missing result key makes getBoolean throw, which is caught and also yields null. A
        // non-object entry does the same and discards the goods already parsed.
        ArrayList<Goods> reserves = null;
        boolean result;
        try {
            result = obj.getBoolean("result");
            if (result) {
                JSONArray buyofbuyinfoarray = JsonUtils.opt(obj, "buyofbuyinfolist", (JSONArray) null);
                if (buyofbuyinfoarray == null || buyofbuyinfoarray.length() == 0) {
                    return null;
                }
                reserves = new ArrayList<Goods>();
                for (int i = 0; i < buyofbuyinfoarray.length(); i++) {
                    Goods good = new Goods();
                    JSONObject itemobj = buyofbuyinfoarray.getJSONObject(i);
                    good.setGoodsid(JsonUtils.opt(itemobj, "goodsid", (String) null));
                    good.setGoodsname(JsonUtils.opt(itemobj, "goodsname", (String) null));
                    good.setGoodsimg(JsonUtils.opt(itemobj, "goodsimg", (String) null));
                    // Unlike the order goods lists, payprice here comes straight from the payprice
                    // key with a null Double fallback, and no price, count or subtotal is read.
                    good.setPayprice(JsonUtils.opt(itemobj, "payprice", (Double) null));
                    reserves.add(good);

                }
                return reserves;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 组合小票信息
     */
    public static HotelInfo parseHotelInfo(String sHInfo) {
        // Parses a JSON string into a new HotelInfo. An empty string or unparsable text gives
        // null. Once the text parses as an object, a HotelInfo is returned even if every key is
        // absent.
        HotelInfo hInfo = null;
        if (!TextUtils.isEmpty(sHInfo)) {
            JSONObject object = null;
            try {
                object = new JSONObject(sHInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (object != null) {
                hInfo = new HotelInfo();
                hInfo.address = JsonUtils.opt(object, "address", (String) null);
                hInfo.shopid = JsonUtils.opt(object, "shopid", (String) null);
                hInfo.shopentityid = JsonUtils.opt(object, "shopentityid", (String) null);
                hInfo.shoplogo = JsonUtils.opt(object, "shoplogo", (String) null);
                hInfo.shopname = JsonUtils.opt(object, "shopname", (String) null);
                // date is read strictly with getLong inside its own try, so a missing or
                // non-numeric date only leaves mData unset and the remaining fields are still
                // filled.
                try {
                    hInfo.mData = object.getLong("date");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hInfo.mState = JsonUtils.opt(object, "state", (Integer) null);
                hInfo.billid = JsonUtils.opt(object, "billid", (String) null);
                hInfo.mCheckOutCode = JsonUtils.opt(object, "checkoutcode", (String) null);
            }
        }
        return hInfo;
    }

    /***
     * 组装订单信息
     */
    public static ShopOrder parseShopOrder(JSONObject obj) {
        // Builds a ShopOrder from singleorderinfo plus the top-level paymentmethodlist, and
        // returns null only when singleorderinfo is absent. Coupons, goods and payment methods
        // each have their own try, so a bad entry in one section does not stop the others.
        ShopOrder shopOrder = new ShopOrder();
        JSONObject orderObj = JsonUtils.opt(obj, "singleorderinfo", (JSONObject) null);
        if (orderObj == null) {
            return null;
        }
        shopOrder.setOrderid(JsonUtils.opt(orderObj, "orderid", (String) null));
        shopOrder.setShopid(JsonUtils.opt(orderObj, "shopid", (String) null));
        shopOrder.setShopname(JsonUtils.opt(orderObj, "shopname", (String) null));
        shopOrder.setShoplogo(JsonUtils.opt(orderObj, "shoplogo", (String) null));
        shopOrder.setShopentityid(JsonUtils.opt(orderObj, "shopentityid", (String) null));
        shopOrder.setBilltype(JsonUtils.opt(orderObj, "billtype", 0));
        shopOrder.setBilltypename(JsonUtils.opt(orderObj, "billtypename", (String) null));
        shopOrder.setPaymethod(JsonUtils.opt(orderObj, "paymethod", 0));
        // isinvoiced and isapplicationinvoice fall back to the string N rather than to null.
        shopOrder.setIsinvoiced(JsonUtils.opt(orderObj, "isinvoiced", "N"));
        shopOrder.setUserordertime(JsonUtils.opt(orderObj, "userordertime", (String) null));
        shopOrder.setIsapplicationinvoice(JsonUtils.opt(orderObj, "isapplicationinvoice", "N"));
        String img = JsonUtils.opt(orderObj, "billimg", (String) null);
        shopOrder.setTakemethod(JsonUtils.opt(orderObj, "takemethod", 0));// 服务获取方式
        shopOrder.setPostage(JsonUtils.opt(orderObj, "postage", 0.0));
        shopOrder.setFreepostage(JsonUtils.opt(orderObj, "freepostage", 0.0));
        shopOrder.setRulepostage(JsonUtils.opt(orderObj, "rulepostage", 0.0));
        if (!TextUtils.isEmpty(img)) {
            // Same first-image extraction as in fillHotelInfo: brackets and quotes are removed and
            // only the text before the first comma is kept.
            shopOrder.setBillimg(img.replace("[", "").replace("\"", "").replace("]", "").split(",")[0]);
        }
        // Consignee name, address and phone are read only for the ORDER_STORE_CHECK_OUT and
        // ORDER_ONLINE_PAY take methods, which depends on setTakemethod having run above. For any
        // other takemethod, the consignee fields stay unset even if consigneeinfo is present.
        if (shopOrder.getTakemethod() == ShopOrder.ORDER_STORE_CHECK_OUT ||
                shopOrder.getTakemethod() == ShopOrder.ORDER_ONLINE_PAY) {
            JSONObject consigneeObj = JsonUtils.opt(orderObj, "consigneeinfo", (JSONObject) null);
            if (consigneeObj != null) {
                shopOrder.setConsigneeaddress(JsonUtils.opt(consigneeObj, "address", (String) null));
                shopOrder.setConsigneename(JsonUtils.opt(consigneeObj, "consigneename", (String) null));
                shopOrder.setConsigneephone(JsonUtils.opt(consigneeObj, "phone", (String) null));
            }
        }
        shopOrder.setPayprice(JsonUtils.opt(orderObj, "payprice", 0.0));
        shopOrder.setOriginalprice(JsonUtils.opt(orderObj, "originalprice", 0.0));
        shopOrder.setDiscountfee(JsonUtils.opt(orderObj, "discountfee", 0.0));
        shopOrder.setIndustrytype(JsonUtils.opt(orderObj, "industrytype", 0));

        // Maps couponuserid to the favorite id and couponname to the title. If an entry is not an
        // object the loop stops, but the coupons parsed so far are still attached because the
        // setter runs after the catch.
        JSONArray couponsArray = JsonUtils.opt(orderObj, "ordercouponinfo", (JSONArray) null);
        if (couponsArray != null && couponsArray.length() > 0) {
            ArrayList<Coupon> couponList = new ArrayList<Coupon>();
            try {
                for (int i = 0; i < couponsArray.length(); i++) {
                    Coupon coupon = new Coupon();
                    coupon.setFavoriteId(JsonUtils.opt(couponsArray.getJSONObject(i), "couponuserid", (String) null));
                    coupon.setInfoTitle(JsonUtils.opt(couponsArray.getJSONObject(i), "couponname", (String) null));
                    coupon.setCoupontype(JsonUtils.opt(couponsArray.getJSONObject(i), "coupontype", (String) null));
                    coupon.setCouponprice(JsonUtils.opt(couponsArray.getJSONObject(i), "couponvalue", 0.0));
                    couponList.add(coupon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shopOrder.setOrderCouponInfoList(couponList);
        }
        // Goods are parsed as in fillHotelInfo, with introduceurl read as well. The setter sits
        // inside the try, so one bad entry leaves the order with no goods list at all rather than
        // a partial one.
        JSONArray goodArray = JsonUtils.opt(orderObj, "goodslistg", (JSONArray) null);
        if (goodArray != null) {
            ArrayList<Goods> goodsList = null;
            try {
                goodsList = new ArrayList<Goods>();
                for (int i = 0; i < goodArray.length(); i++) {
                    Goods good = new Goods();
                    good.setGoodsid(JsonUtils.opt(goodArray.getJSONObject(i), "goodsid", (String) null));
                    good.setGoodsname(JsonUtils.opt(goodArray.getJSONObject(i), "goodsname", (String) null));
                    good.setPrice(JsonUtils.opt(goodArray.getJSONObject(i), "goodsprice", 0.0));
                    good.setGoodsimg(JsonUtils.opt(goodArray.getJSONObject(i), "goodsimg", (String) null));
                    good.setPayprice(JsonUtils.opt(goodArray.getJSONObject(i), "promotionprice", 0.0));
                    good.setGoodsSubPrivce(JsonUtils.opt(goodArray.getJSONObject(i), "totalprice", 0.0));
                    good.setIntroduceurl(JsonUtils.opt(goodArray.getJSONObject(i), "introduceurl", (String) null));
                    good.setGoodscount(JsonUtils.opt(goodArray.getJSONObject(i), "goodsnum", 0));
                    goodsList.add(good);
                }
                shopOrder.setGoodList(goodsList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 订单支付方式
        JSONArray paymentMethodArray = JsonUtils.opt(obj, "paymentmethodlist", (JSONArray) null);
        // paymentmethodlist is read from the outer obj, not from singleorderinfo, so in the reply
        // it sits beside the order.
        if (paymentMethodArray != null) {

        	// Makes sure the order holds an empty list before appending, so the entries are
        	// exactly those of this reply, in server order. An entry that is not an object ends
        	// the loop and keeps the methods added before it.
        	if(shopOrder.getPaymentMethodList() == null) {
        		shopOrder.setPaymentMethodList(new ArrayList<PaymentMethod>());
        	} else {
        		shopOrder.getPaymentMethodList().clear();
        	}
        	
            try {
                for (int i = 0; i < paymentMethodArray.length(); i++) {
                    PaymentMethod method = new PaymentMethod();
                    // onlinePayMethod becomes the numeric paymentCode, with 0 as the fallback, and
                    // onlinePayName becomes the display name.
                    method.paymentCode = JsonUtils.opt(paymentMethodArray.getJSONObject(i), "onlinePayMethod", 0);
                    method.paymentName = JsonUtils.opt(paymentMethodArray.getJSONObject(i), "onlinePayName", (String) null);
                    shopOrder.getPaymentMethodList().add(method);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return shopOrder;
    }

    /**
     * 组合出全部联盟商家信息
     */
    public static ArrayList<HotelInfo> parseAllianceShops(JSONObject obj) {
        // Returns null when alliancebusinesslist is missing, but an empty list when it is present
        // and empty. Non-object entries are skipped one at a time, so the result can be shorter
        // than the array.
        JSONArray array = JsonUtils.opt(obj, "alliancebusinesslist", (JSONArray) null);
        if (array == null) {
            return null;
        }
        ArrayList<HotelInfo> hotelList = new ArrayList<HotelInfo>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject jobj = null;
            try {
                jobj = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jobj != null) {
                HotelInfo hInfo = new HotelInfo();
                hInfo.address = JsonUtils.opt(jobj, "address", (String) null);
                // The shop name comes from shopentityname here, not from shopname as in
                // parseHotelInfo, and phone is read only by this parser.
                hInfo.shopname = JsonUtils.opt(jobj, "shopentityname", (String) null);
                hInfo.shoplogo = JsonUtils.opt(jobj, "shoplogo", (String) null);
                hInfo.phone = JsonUtils.opt(jobj, "phone", (String) null);
                hInfo.shopid = JsonUtils.opt(jobj, "shopid", (String) null);
                hotelList.add(hInfo);
            }

        }
        return hotelList;

    }

    /**
     * 组合出生活圈优惠券信息
     */
    public static ArrayList<OrderDetailInfo> parseLifeCircleCoupons(JSONObject obj) {
        // Returns null for a null obj, for a missing or empty lifecirclecouponlist, or for any
        // non-object entry. Unlike parseCoupons, one bad entry discards the whole list.
        if (obj == null) {
            return null;
        }
        JSONArray array = JsonUtils.opt(obj, "lifecirclecouponlist", (JSONArray) null);
        if (array == null || array.length() == 0) {
            return null;
        }
        try {
            ArrayList<OrderDetailInfo> coupons = new ArrayList<OrderDetailInfo>();
            for (int i = 0; i < array.length(); i++) {
                OrderDetailInfo coupon = new OrderDetailInfo();
                // Coupon data is stored in the generic OrderDetailInfo slots. subtitle holds
                // couponname, kind holds shopid, note holds couponcontent and title holds
                // couponurl. index holds expire, count holds couponstatus, code holds couponvalue
                // and category holds shopname. label and tag hold the use start and end times, and
                // status holds coupontype. parseCoupons uses the same mapping, so the two must
                // change together.
                coupon.setSubtitle(JsonUtils.opt(array.getJSONObject(i), "couponname", (String) null));
                coupon.setKind(JsonUtils.opt(array.getJSONObject(i), "shopid", (String) null));
                coupon.setNote(JsonUtils.opt(array.getJSONObject(i), "couponcontent", (String) null));
                coupon.setTitle(JsonUtils.opt(array.getJSONObject(i), "couponurl", (String) null));
                // expire and couponstatus are read as ints with 0 as the fallback, while
                // couponvalue stays a string rather than a number.
                coupon.setIndex(JsonUtils.opt(array.getJSONObject(i), "expire", 0));
                coupon.setCount(JsonUtils.opt(array.getJSONObject(i), "couponstatus", 0));
                coupon.setCode(JsonUtils.opt(array.getJSONObject(i), "couponvalue", (String) null));
                coupon.setCategory(JsonUtils.opt(array.getJSONObject(i), "shopname", (String) null));
                coupon.setLabel(JsonUtils.opt(array.getJSONObject(i), "usestarttime", (String) null));
                coupon.setTag(JsonUtils.opt(array.getJSONObject(i), "useendtime", (String) null));
                coupon.setStatus(JsonUtils.opt(array.getJSONObject(i), "coupontype", (String) null));
                coupons.add(coupon);
            }
            return coupons;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 组合出优惠券List(解析券包信息)
     */
    public static ArrayList<OrderDetailInfo> parseCoupons(JSONArray array) {
        // Takes the coupon array directly and always returns a list, which may be empty. Entries
        // that are not objects are skipped one at a time. The array must not be null, because
        // length() is called on it without a check.
        ArrayList<OrderDetailInfo> coupons = new ArrayList<OrderDetailInfo>();
        for (int i = 0; i < array.length(); i++) {
            OrderDetailInfo coupon;
            try {
                coupon = new OrderDetailInfo();
                coupon.setSubtitle(JsonUtils.opt(array.getJSONObject(i), "couponname", (String) null));
                coupon.setKind(JsonUtils.opt(array.getJSONObject(i), "shopid", (String) null));
                coupon.setNote(JsonUtils.opt(array.getJSONObject(i), "couponcontent", (String) null));
                coupon.setTitle(JsonUtils.opt(array.getJSONObject(i), "couponurl", (String) null));
                coupon.setIndex(JsonUtils.opt(array.getJSONObject(i), "expire", 0));
                coupon.setCount(JsonUtils.opt(array.getJSONObject(i), "couponstatus", 0));
                coupon.setCode(JsonUtils.opt(array.getJSONObject(i), "couponvalue", (String) null));
                coupon.setCategory(JsonUtils.opt(array.getJSONObject(i), "shopname", (String) null));
                coupon.setLabel(JsonUtils.opt(array.getJSONObject(i), "usestarttime", (String) null));
                coupon.setTag(JsonUtils.opt(array.getJSONObject(i), "useendtime", (String) null));
                coupon.setStatus(JsonUtils.opt(array.getJSONObject(i), "coupontype", (String) null));
                coupons.add(coupon);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return coupons;
    }

    /**
     * 组合出优惠券List
     */
    public static ArrayList<Coupon> parseCouponList(JSONObject obj) {
        // Reads couponsList using the keys favoriteId and infoTitle, not the couponuserid and
        // couponname that parseShopOrder uses for order coupons. Returns null when the array is
        // missing or empty, and skips non-object entries.
        JSONArray array = JsonUtils.opt(obj, "couponsList", (JSONArray) null);
        if (array == null || array.length() == 0) {
            return null;
        }
        ArrayList<Coupon> coupons = new ArrayList<Coupon>();
        for (int i = 0; i < array.length(); i++) {
            Coupon coupon;
            try {
                coupon = new Coupon();

                coupon.setFavoriteId(JsonUtils.opt(array.getJSONObject(i), "favoriteId", (String) null));
                coupon.setInfoTitle(JsonUtils.opt(array.getJSONObject(i), "infoTitle", (String) null));
                // couponprice falls back to 0.0, so an entry without a price still appears in the
                // list with a zero value.
                coupon.setCouponprice(JsonUtils.opt(array.getJSONObject(i), "couponprice", 0.0));
                coupon.setCoupontype(JsonUtils.opt(array.getJSONObject(i), "coupontype", (String) null));
                coupons.add(coupon);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return coupons;
    }

    /**
     * 组合出发票List
     */
    public static ArrayList<OrderOptions> parseReceipts(JSONObject obj) {
        // Returns null for a missing or empty receiptinfo, and otherwise one OrderOptions for each
        // object entry, skipping the rest.
        JSONArray array = JsonUtils.opt(obj, "receiptinfo", (JSONArray) null);
        if (array == null || array.length() == 0) {
            return null;
        }
        ArrayList<OrderOptions> receipts = new ArrayList<OrderOptions>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jobj;
            try {
                jobj = array.getJSONObject(i);
                OrderOptions innerR = new OrderOptions();
                // The generic OrderOptions slots carry receipt data: remark holds the isdefault
                // flag, title holds the receipt id and subtitle holds the company name. Code that
                // reads these receipts must use the same mapping.
                innerR.remark = JsonUtils.opt(jobj, "isdefault", (String) null);
                innerR.title = JsonUtils.opt(jobj, "receiptid", (String) null);
                innerR.subtitle = JsonUtils.opt(jobj, "companyname", (String) null);
                receipts.add(innerR);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return receipts;
    }

    /**
     * 解析所有订单
     */
    public static ArrayList<ShopOrder> parseTradeList(JSONObject obj) {
        // Never returns null: a null obj, a missing tradelist or an empty one all give an empty
        // list, and non-object entries are skipped. The mapping matches
        // OrderFetcher.ParsingFetcher.parse, which does not read takemethod, so changing a key
        // means changing both.
        ArrayList<ShopOrder> orders = new ArrayList<ShopOrder>();
        if (obj != null) {
            JSONArray array = JsonUtils.opt(obj, "tradelist", (JSONArray) null);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        ShopOrder order = new ShopOrder();
                        // The trade id fills the order id slot, and tradestatus and
                        // tradestatusname fill billtype and billtypename. In trade lists, billtype
                        // therefore carries the trade status.
                        order.setOrderid(JsonUtils.opt(array.getJSONObject(i), "tradeid", (String) null));
                        order.setShopid(JsonUtils.opt(array.getJSONObject(i), "shopid", (String) null));
                        order.setShopentityid(JsonUtils.opt(array.getJSONObject(i), "shopentityid", (String) null));
                        order.setShopname(JsonUtils.opt(array.getJSONObject(i), "shopentityname", (String) null));
                        // industrytype falls back to ShopOrder.ORDER_SHOP rather than to 0.
                        order.setIndustrytype(JsonUtils.opt(array.getJSONObject(i), "industrytype",
                                ShopOrder.ORDER_SHOP));
                        order.setBilltypename(JsonUtils.opt(array.getJSONObject(i), "tradestatusname", (String) null));
                        order.setBilltype(JsonUtils.opt(array.getJSONObject(i), "tradestatus", 0));
                        order.setPayprice(JsonUtils.opt(array.getJSONObject(i), "paymentfee", 0.0));
                        String time = JsonUtils.opt(array.getJSONObject(i), "ordertime", (String) null);
                        // ordertime passes through LogUtils.formatTime only when it is non-empty;
                        // otherwise userordertime stays unset.
                        if (!TextUtils.isEmpty(time)) {
                            order.setUserordertime(LogUtils.formatTime(time));
                        }
                        order.setIsinvoiced(JsonUtils.opt(array.getJSONObject(i), "isinvoiced", "N"));
                        order.setTakemethod(JsonUtils.opt(array.getJSONObject(i), "takemethod", 0));
                        orders.add(order);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return orders;
            }
        }
        return orders;
    }
    
    /**
     * 解析发票类型
     */
    public static OrderOptions parseInvoiceTypes(JSONObject obj) {
        // Returns null only for a null obj. Otherwise it returns a new OrderOptions whose values
        // come from invoicetypec and whose labels come from invoicetypep, each left unset when its
        // key is missing or empty.
        if (obj == null) {
            return null;
        }
        OrderOptions types = new OrderOptions();
        String invoicectype = JsonUtils.opt(obj, "invoicetypec", (String) null);
        if(!TextUtils.isEmpty(invoicectype)){
            // For ["A","B"], stripping brackets and quotes leaves A,B, which splits into {"A",
            // "B"}. The two arrays are split independently, so nothing ensures that values and
            // labels have the same length.
            types.values = invoicectype.replace("[", "").replace("\"", "").replace("]", "")
                    .split(",");
        }
       
        String invoicetypetype = JsonUtils.opt(obj, "invoicetypep", (String) null);
        if(!TextUtils.isEmpty(invoicetypetype)){
            types.labels = invoicetypetype.replace("[", "").replace("\"", "").replace("]", "")
                    .split(",");
        }
        return types;
    }
    
    /**
     * 分析card活动信息
     * 
     * @return List<CardActivity>
     */
    public static ArrayList<CardActivity> parseCardActivities(JSONArray activeArray) {
        // Returns null for a null or empty array, and otherwise one CardActivity for each object
        // entry, skipping non-object entries. url becomes the image address, link the target and
        // description the image text.
        ArrayList<CardActivity> cardActivities = null;
        if (activeArray == null || activeArray.length() == 0) {
            return null;
        }
        cardActivities = new ArrayList<CardActivity>();
        for (int i = 0; i < activeArray.length(); i++) {
            try {
                CardActivity activity = new CardActivity();
                JSONObject m = activeArray.getJSONObject(i);
                activity.setImgurl(JsonUtils.opt(m, "url", (String) null));
                activity.setActiveurl(JsonUtils.opt(m, "link", (String) null));
                activity.setImgdes(JsonUtils.opt(m, "description", (String) null));
                cardActivities.add(activity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return cardActivities;
    }

}
