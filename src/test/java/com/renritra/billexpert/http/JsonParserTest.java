package com.renritra.billexpert.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renritra.billexpert.ui.bean.ShopOrder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	@Test
	public void shopOrderReadsGoodsCouponsAndPaymentMethods() throws Exception {
		JSONObject reply = new JSONObject("{\"result\":true,\"singleorderinfo\":{\"orderid\":\"O1\","
				+ "\"shopid\":\"S1\",\"billtype\":1,\"takemethod\":1,\"payprice\":12.5,\"billimg\":\"[\\\"a.jpg\\\",\\\"b.jpg\\\"]\","
				+ "\"consigneeinfo\":{\"address\":\"A路1号\",\"consigneename\":\"张三\",\"phone\":\"138\"},"
				+ "\"ordercouponinfo\":[{\"couponuserid\":\"C1\",\"couponname\":\"满减\",\"coupontype\":\"E\",\"couponvalue\":3}],"
				+ "\"goodslistg\":[{\"goodsid\":\"G1\",\"goodsname\":\"苹果\",\"goodsprice\":5,\"goodsnum\":2,\"totalprice\":10}]},"
				+ "\"paymentmethodlist\":[{\"onlinePayMethod\":0,\"onlinePayName\":\"支付宝\"},{\"onlinePayMethod\":8,\"onlinePayName\":\"银联\"}]}");
		ShopOrder order = JsonParser.parseShopOrder(reply);
		assertEquals("O1", order.getOrderid());
		assertEquals(1, order.getBilltype());
		assertEquals(12.5, order.getPayprice(), 0.001);
		assertEquals("a.jpg", order.getBillimg());
		assertEquals("张三", order.getConsigneename());
		assertEquals("C1", order.getOrderCouponInfoList().get(0).getFavoriteId());
		assertEquals(3.0, order.getOrderCouponInfoList().get(0).getCouponprice(), 0.001);
		assertEquals(2, order.getGoodList().get(0).getGoodscount());
		assertEquals("苹果", order.getGoodList().get(0).getGoodsname());
		assertEquals(2, order.getPaymentMethodList().size());
		assertEquals(8, order.getPaymentMethodList().get(1).paymentCode);
		assertNull(JsonParser.parseShopOrder(new JSONObject("{\"result\":true}")));
	}
}
