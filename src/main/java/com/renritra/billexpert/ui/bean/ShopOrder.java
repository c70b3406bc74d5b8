/*
 * Holds one cart or order as a serializable record: order identity and state codes, shop details,
 * table or room data for dining and lodging, invoice flags, prices and postage, consignee contact
 * data, and lists of coupons, goods and payment methods. Nearly every field is set and read
 * through a plain accessor; the only methods with logic are the goods counter, the guarded price
 * increment, and equality, which rests solely on the order id. Serializing an instance also writes
 * the three lists, so their element types must be serializable for that to succeed. The integer
 * codes are grouped by the field they describe, and the groups reuse the same numbers.
 */
package com.renritra.billexpert.ui.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车 商品订单信息
 */
public class ShopOrder implements Serializable {

	/**
	 * Status codes 1 to 8, matching the meaning given on vacatetype.
	 */
	public static int ORDER_WAIT_PAYMENT = 1; // 待付款
	public static int ORDER_WAIT_DELIVERY = 2; // 待发货
	public static int ORDER_WAIT_TAKE = 3; // 待收货
	public static int ORDER_DEAL_COMPILE = 4; // 交易完成
	public static int ORDER_DEAL_CANCLE = 5; // 交易撤销
	public static int ORDER_PARTIAL_REFUND = 6; // 部分退款
	public static int ORDER_FULL_REFUND = 7; // 全款退款
	public static int ORDER_CHECKOUT = 8; // 已结账

	/** 商品订单类型 */
	public static int ORDER_SHOP_CARD = 0; // 购物
	/**
	 * Order-type codes for billtype; ORDER_SHOP_CARD takes 0, so billtype's default of -1 matches
	 * none of them.
	 */
	public static int ORDER_SHOP = 1; // 购物
	public static int ORDER_HOTEL = 2; // 住店
	public static int ORDER_FOOD = 3; // 点餐

	/**
	 * Pickup codes for takemethod; they share values 1 to 3 with ORDER_SHOP, ORDER_HOTEL and
	 * ORDER_FOOD, so a number only means something next to the field it came from.
	 */
	public static int ORDER_STORE_CHECK_OUT = 1; // 门店结账
	public static int ORDER_ONLINE_PAY = 2; // 在线支付
	public static int ORDER_SELF_SHOP = 3; // 自提商品

	/** 订单信息 */
	private String orderid; // 订单id
	/**
	 * Starts at -1 rather than 0 so that an order whose type was never set is not taken for
	 * ORDER_SHOP_CARD.
	 */
	private int billtype = -1; // 订单类型
	private int vacatetype; // 订单状态
	private String billtypename; // 订单类型名称
	private String userordertime; // 用户下订时间
	private int takemethod; // 取货方式 (1-门店结账、2-在线支付、3-自提商品)
	private int paymethod; // 支付方式

	/** 店铺信息 */
	private int industrytype; // 行业类型
	private String shopentityid; // 简化门店id
	private String shopname; // 简化门店名称
	private String shoplogo; // 门店logo
	private String address; // 门店地址
	private String shopid; // 门店id
	/**
	 * Changed through setGoodstotalnum, addGoodsNum and reduceGoodsNum; reduceGoodsNum never lets
	 * it drop below 0.
	 */
	private int goodstotalnum = 0; // 商品总数量
	/**
	 * Stored only; no method here checks goodstotalnum against it.
	 */
	private int goodspercustmax = 0; // 每用户最多可购买数量
	/** 点餐和住店 */
	private String roomname; // 房间号或台面信息
	private String deskname; // 台面名称
	private String promptinfo; // 温馨提示

	/** 积分 */
	private String integralnumber; // 积分数量

	/** 开发票 */
	private String invoiceItem; // 发票项目
	private String invoiceName; // 发票抬头
	private String isapplicationinvoice; // 是否申请发票
	private String isinvoiced; // 是否已开发票
	private String billimg; // 小票图片url地址
	/**
	 * originalprice and payprice start at an explicit 0, and the other amounts also start at 0 as
	 * Java defaults for double.
	 */
	private double originalprice = 0; // 商品订单原总价格
	private double payprice = 0; // 商品支付价格
	private double discountfee; // 折扣金额(订单总金额)
	private double postage; //	运费
	private double freepostage;	//	满额免邮

	/** 收货人信息 */
	private String consigneename; // 收货人姓名
	private String consigneephone; // 收货人手机号码
	private String consigneetelephone; // 收货人固话
	private String consigneeaddress; // 收货人收货地址

	/** 购物车蓝牙信息 */
	private String mShopLid; // 门店lid
	private String mShopBluetoothid; // 门店的蓝牙id
	/**
	 * The list getters hand back the stored list itself and the setters keep the caller's list, so
	 * edits made through either side show up in this order.
	 */
	private ArrayList<Coupon> mOrderCouponInfoList; // 购物车优惠信息
	private ArrayList<Goods> mGoodList; // 商品列表
	private ArrayList<PaymentMethod> mPaymentMethodList; // 支持支付方式列表
	/** 状态更新时间 */
	public long mLastTime;
	
	/**
	 * Kept apart from postage; no method here relates the two, and each is read and written only
	 * through its own accessor.
	 */
	private double rulepostage; //运费

	public double getRulepostage() {
		return rulepostage;
	}

	public void setRulepostage(double rulepostage) {
		this.rulepostage = rulepostage;
	}
	
	public double getPostage() {
		return postage;
	}

	public void setPostage(double postage) {
		this.postage = postage;
	}

	public double getFreepostage() {
		return freepostage;
	}

	public void setFreepostage(double freepostage) {
		this.freepostage = freepostage;
	}

	public int getTakemethod() {
		return takemethod;
	}

	public void setTakemethod(int takemethod) {
		this.takemethod = takemethod;
	}

	public String getPromptinfo() {
		return promptinfo;
	}

	public void setPromptinfo(String promptinfo) {
		this.promptinfo = promptinfo;
	}

	public String getInvoiceItem() {
		return invoiceItem;
	}

	public void setInvoiceItem(String invoiceItem) {
		this.invoiceItem = invoiceItem;
	}

	public String getInvoiceName() {
		return invoiceName;
	}

	public void setInvoiceName(String invoiceName) {
		this.invoiceName = invoiceName;
	}

	public String getUserordertime() {
		return userordertime;
	}

	public void setUserordertime(String userordertime) {
		this.userordertime = userordertime;
	}

	public int getPaymethod() {
		return paymethod;
	}

	public void setPaymethod(int paymethod) {
		this.paymethod = paymethod;
	}

	public ArrayList<PaymentMethod> getPaymentMethodList() {
		return mPaymentMethodList;
	}

	public void setPaymentMethodList(ArrayList<PaymentMethod> paymentMethodList) {
		this.mPaymentMethodList = paymentMethodList;
	}

	public String getShopLid() {
		return mShopLid;
	}

	public void setShopLid(String shopLid) {
		this.mShopLid = shopLid;
	}

	public String getShopBluetoothid() {
		return mShopBluetoothid;
	}

	public void setShopBluetoothid(String shopBluetoothid) {
		this.mShopBluetoothid = shopBluetoothid;
	}

	public ArrayList<Coupon> getOrderCouponInfoList() {
		return mOrderCouponInfoList;
	}

	public void setOrderCouponInfoList(ArrayList<Coupon> orderCouponInfoList) {
		this.mOrderCouponInfoList = orderCouponInfoList;
	}

	public ArrayList<Goods> getGoodList() {
		return mGoodList;
	}

	public void setGoodList(ArrayList<Goods> goodList) {
		this.mGoodList = goodList;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public int getBilltype() {
		return billtype;
	}

	public void setBilltype(int billtype) {
		this.billtype = billtype;
	}

	public int getVacatetype() {
		return vacatetype;
	}

	public void setVacatetype(int vacatetype) {
		this.vacatetype = vacatetype;
	}

	public String getBilltypename() {
		return billtypename;
	}

	public void setBilltypename(String billtypename) {
		this.billtypename = billtypename;
	}

	public int getIndustrytype() {
		return industrytype;
	}

	public void setIndustrytype(int industrytype) {
		this.industrytype = industrytype;
	}

	public String getShopentityid() {
		return shopentityid;
	}

	public void setShopentityid(String shopentityid) {
		this.shopentityid = shopentityid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public int getGoodstotalnum() {
		return goodstotalnum;
	}

	public void setGoodstotalnum(int goodstotalnum) {
		this.goodstotalnum = goodstotalnum;
	}

	/**
	 * Adds one per call with no upper bound; goodspercustmax is not consulted.
	 */
	public void addGoodsNum() {
		this.goodstotalnum += 1;
	}

	/**
	 * Subtracts one and clamps at zero, so 1 becomes 0, while 0 goes to -1 and is reset to 0,
	 * leaving the count unchanged.
	 */
	public void reduceGoodsNum() {
		this.goodstotalnum -= 1;
		if (this.goodstotalnum < 0) {
			this.goodstotalnum = 0;
		}
	}

	public String getIntegralnumber() {
		return integralnumber;
	}

	public void setIntegralnumber(String integralnumber) {
		this.integralnumber = integralnumber;
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public String getDeskname() {
		return deskname;
	}

	public void setDeskname(String deskname) {
		this.deskname = deskname;
	}

	public String getIsapplicationinvoice() {
		return isapplicationinvoice;
	}

	public void setIsapplicationinvoice(String isapplicationinvoice) {
		this.isapplicationinvoice = isapplicationinvoice;
	}

	public String getIsinvoiced() {
		return isinvoiced;
	}

	public void setIsinvoiced(String isinvoiced) {
		this.isinvoiced = isinvoiced;
	}

	public String getBillimg() {
		return billimg;
	}

	public void setBillimg(String billimg) {
		this.billimg = billimg;
	}

	public int getGoodspercustmax() {
		return goodspercustmax;
	}

	public void setGoodspercustmax(int goodspercustmax) {
		this.goodspercustmax = goodspercustmax;
	}

	public double getOriginalprice() {
		return originalprice;
	}

	public void setOriginalprice(double originalprice) {
		this.originalprice = originalprice;
	}

	public double getPayprice() {
		return payprice;
	}

	public void setPayprice(double payprice) {
		this.payprice = payprice;
	}

	/**
	 * Increases payprice only by a positive amount; zero, negative and NaN inputs fail the num > 0
	 * test and leave it unchanged. For example 10.5 plus 2 gives 12.5, while adding -3 keeps 10.5.
	 * setPayprice, by contrast, accepts any value.
	 */
	public void addPayprivce(double num) {
		if (num > 0) {
			this.payprice += num;
		}
	}

	public double getDiscountfee() {
		return discountfee;
	}

	public void setDiscountfee(double discountfee) {
		this.discountfee = discountfee;
	}

	public String getConsigneename() {
		return consigneename;
	}

	public void setConsigneename(String consigneename) {
		this.consigneename = consigneename;
	}

	public String getConsigneephone() {
		return consigneephone;
	}

	public void setConsigneephone(String consigneephone) {
		this.consigneephone = consigneephone;
	}

	public String getConsigneetelephone() {
		return consigneetelephone;
	}

	public void setConsigneetelephone(String consigneetelephone) {
		this.consigneetelephone = consigneetelephone;
	}

	public String getConsigneeaddress() {
		return consigneeaddress;
	}

	public void setConsigneeaddress(String consigneeaddress) {
		this.consigneeaddress = consigneeaddress;
	}

	/**
	 * Two orders match only when this order's id is non-empty and equal to the other's; an order
	 * with a null or empty id compares unequal to every object, and a null id on the other side
	 * gives false because String.equals(null) is false. For example ids A1 and A1 match, while two
	 * orders with no id do not.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ShopOrder)) {
			return false;
		}
		ShopOrder other = (ShopOrder) o;
		return !TextUtils.isEmpty(orderid) && orderid.equals(other.orderid);
	}

	/**
	 * Derived from orderid alone, with 0 for null, so any two orders that equals accepts share a
	 * hash code, as hash-based collections require.
	 */
	@Override
	public int hashCode() {
		return orderid == null ? 0 : orderid.hashCode();
	}
}
