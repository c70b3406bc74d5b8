package com.renritra.billexpert.ui;

import static com.renritra.billexpert.TestApp.click;
import static com.renritra.billexpert.TestApp.follow;
import static com.renritra.billexpert.TestApp.run;
import static com.renritra.billexpert.TestApp.started;
import static com.renritra.billexpert.TestApp.texts;
import static com.renritra.billexpert.TestApp.toast;
import static com.renritra.billexpert.TestApp.until;
import static com.renritra.billexpert.ui.menu.PersonalCentreTest.dialogText;
import static com.renritra.billexpert.ui.menu.PersonalCentreTest.personalTab;
import static com.renritra.billexpert.ui.menu.PersonalCentreTest.pull;
import static com.renritra.billexpert.ui.menu.PersonalCentreTest.record;
import static com.renritra.billexpert.ui.menu.PersonalCentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alipay.android.app.sdk.AliPay;
import com.renritra.billexpert.TestApp;
import com.renritra.billexpert.main.fragment.MainNewFragmentActivity;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.hotel.ShopCardInfoActivity;
import com.renritra.billexpert.ui.menu.OrdersActivity;
import com.renritra.billexpert.ui.shopping.LeaveShopActivity;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshListView;
import com.renritra.jiaxinglife.R;
import com.renritra.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My bills and the bill screens they open, my shops and my goods, from the personal tab. */
@RunWith(RobolectricTestRunner.class)
public class MyBillsTest {

	/** Closes the screens: a pay screen left open takes the next test's pay events. */
	@After
	public void close() {
		TestApp.closeScreens();
	}

	private static ListView list(Activity a, int id) {
		ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		until(() -> list.getAdapter().getCount() > 1);
		return list;
	}

	/** The rows after the list's header: bill ids, then the texts shown, one row a line. */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			out.append(item instanceof ShopOrder ? ((ShopOrder) item).getOrderid() : "").append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		}
		return out.toString();
	}

	/** The list position of the row whose bill id or first text is key. */
	private static int row(ListView list, String key) {
		String[] rows = rows(list).split("\n");
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].startsWith(key)) {
				return i + 1;
			}
		}
		throw new AssertionError(key);
	}

	private static void longPress(ListView list, String orderid) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, orderid), 0);
		TestApp.dialog().findViewById(R.id.card_delete).performClick();
	}

	private static OrdersActivity bills(MainNewFragmentActivity main) {
		main.findViewById(R.id.my_bill_layout).performClick();
		return follow(OrdersActivity.class);
	}

	private static void filter(OrdersActivity orders, int item) {
		click(orders, R.id.select_all_text);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		run(300);
	}

	@Test
	public void billsListByIndustryAndAFinishedOneIsDeletedAfterConfirmation() throws Exception {
		OrdersActivity orders = bills(personalTab());
		ListView list = list(orders, R.id.myorders_scorll_id);
		assertTrue(rows(list), rows(list).matches("(?s).*T0001 \\[嘉兴便利店中山店\\].*\\[待付款\\]\nT0201.*\nT0202.*\nT0203 \\[南湖酒店\\].*\\[已结账\\]\n"
				+ "T0204.*\\[交易撤销\\]\n.*"));
		filter(orders, R.id.order_room);
		until(() -> list.getVisibility() == View.VISIBLE);
		assertTrue(rows(list), rows(list).contains("T0203") && !rows(list).contains("T0001"));
		filter(orders, R.id.order_all);


		int count = list.getAdapter().getCount();
		longPress(list, "T0201");
		assertTrue(dialogText().contains("该订单还未开发票，是否确认要删除？"));
		((CustomDialog) TestApp.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		until(() -> list.getAdapter().getCount() == count - 1);
		assertEquals("订单删除成功！", toast());
		assertNull(record("orders", "orderid", "T0201"));
	}

	@Test
	public void withNoBillsYetAPullDownLoadsTheFirstOnes() throws Exception {
		MainNewFragmentActivity main = personalTab();
		JSONArray all = StubServer.state().getJSONArray("orders");
		StubServer.state().put("orders", new JSONArray());
		OrdersActivity orders = bills(main);
		until(() -> orders.findViewById(R.id.empty_result_view).getVisibility() == View.VISIBLE);
		StubServer.state().put("orders", all);
		pull(orders.findViewById(R.id.myorders_scorll_id), true);
		assertTrue(rows(list(orders, R.id.myorders_scorll_id)).contains("T0001"));
	}

	@Test
	public void billsComeInPagesOf15AndADeleteNeedsAFinishedBillAndItsConfirmation() throws Exception {
		MainNewFragmentActivity main = personalTab();
		for (int i = 10; i < 22; i++) {
			StubServer.state().getJSONArray("orders").put(new JSONObject(record("orders", "orderid", "T0204").toString())
					.put("orderid", "T03" + i).put("ordertime", "2024-03-" + i + " 08:00:00"));
		}
		OrdersActivity orders = bills(main);
		ListView list = list(orders, R.id.myorders_scorll_id);
		int all = StubServer.state().getJSONArray("orders").toString().split("\"10001\"", -1).length - 1;
		assertEquals(15, list.getAdapter().getCount() - 1);
		list.setSelection(15);
		run(100);
		pull(orders.findViewById(R.id.myorders_scorll_id), false);
		until(() -> list.getAdapter().getCount() - 1 == all);
		assertTrue(rows(list).matches("(?s).*\nT0311 .*\nT0310 .*"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "T0001"), 0);
		assertEquals("只能删除交易完成，交易取消的订单！", toast());
		longPress(list, "T0201");
		((CustomDialog) TestApp.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(500);
		assertEquals(all, list.getAdapter().getCount() - 1);
		assertNotNull(record("orders", "orderid", "T0201"));
	}

	@Test
	public void awaitingPaymentTakesACouponStaysUnpaidAtTheBillingStandInAndIsCancelled() throws Exception {
		ListView list = list(bills(personalTab()), R.id.myorders_scorll_id);
		list.performItemClick(null, row(list, "T0001"), 0);
		WaitPayActivity pay = follow(WaitPayActivity.class);
		until(() -> pay.findViewById(R.id.coupon_layout).getVisibility() == View.VISIBLE);
		assertEquals("订单号：T0001 11.50 11.5", text(pay, R.id.order_id) + " " + text(pay, R.id.order_pay) + " " + text(pay, R.id.order_real_pay));
		assertTrue(texts(pay.findViewById(R.id.ailpay_list)).startsWith(" [支付宝] [银联支付]"));
		click(pay, R.id.coupon_btn_c);
		CustomDialog vouchers = (CustomDialog) TestApp.dialog();
		((ListView) vouchers.findViewById(R.id.coupon_list)).performItemClick(null, 0, 0);
		vouchers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
		assertEquals("6.50", text(pay, R.id.order_real_pay));

		click(pay, R.id.bottom_right_btn);
		until(() -> "支付失败！".equals(toast()));
		JSONObject order = record("orders", "orderid", "T0001");
		assertEquals("[\"UC001\"] 1", order.getJSONArray("coupons") + " " + order.getInt("tradestatus"));
		AliPay.setNextStatus("9000");
		click(pay, R.id.bottom_right_btn);
		until(() -> dialogText().contains("支付成功"));

		TestApp.dialog().dismiss();
		click(pay, R.id.action_bar_qr_scan);
		until(pay::isFinishing);
		assertEquals("取消订单成功！ 5", toast() + " " + order.getInt("tradestatus"));
	}

	@Test
	public void billHistoryShowsCouponsAndAlsoBoughtRequestsTheInvoiceLeavesTheShopAndCancelsACheckout() throws Exception {
		ListView list = list(bills(personalTab()), R.id.myorders_scorll_id);
		list.performItemClick(null, row(list, "T0201"), 0);
		HistoryBillsActivity bill = follow(HistoryBillsActivity.class);
		until(() -> bill.findViewById(R.id.buy_layout).getVisibility() == View.VISIBLE);
		assertEquals(" [满20减5] 矿泉水550ml", texts(bill.findViewById(R.id.order_coupon_info)) + " " + text(bill, R.id.good_name_1));
		bill.findViewById(R.id.need_invoice).performClick();
		until(() -> bill.findViewById(R.id.bill_content_layout).getVisibility() == View.VISIBLE);
		click(bill, R.id.bottom_right_btn);
		until(() -> dialogText().contains("发票申请成功"));
		JSONObject invoiced = record("orders", "orderid", "T0201");
		assertEquals("Y 个人 商品明细", invoiced.getString("isinvoiced") + " " + invoiced.getString("invoicedtile") + " " + invoiced.getString("invoiceditem"));

		list.performItemClick(null, row(list, "T0202"), 0);
		HistoryBillsActivity pickup = follow(HistoryBillsActivity.class);
		until(() -> "离店".equals(text(pickup, R.id.bottom_right_btn)));
		click(pickup, R.id.bottom_right_btn);
		android.content.Intent leave = started(LeaveShopActivity.class);
		assertEquals("S001 T0202", leave.getStringExtra("shopid") + " " + leave.getStringExtra("billid"));

		list.performItemClick(null, row(list, "T0203"), 0);
		HistoryBillsActivity checkout = follow(HistoryBillsActivity.class);
		until(() -> checkout.findViewById(R.id.action_bar_qr_scan).getVisibility() == View.VISIBLE);
		click(checkout, R.id.action_bar_qr_scan);
		until(checkout::isFinishing);
		assertEquals("取消订单成功！ 5", toast() + " " + record("orders", "orderid", "T0203").getInt("tradestatus"));
	}

	@Test
	public void storeCheckoutAndOnlinePayBillsToastWhatIsStillToPayOrWasPaidAndAStoreCheckoutIsOrdered() throws Exception {
		MainNewFragmentActivity main = personalTab();
		record("orders", "orderid", "T0001").put("takemethod", 1);
		record("orders", "orderid", "T0201").put("takemethod", 2);
		ListView list = list(bills(main), R.id.myorders_scorll_id);
		list.performItemClick(null, row(list, "T0001"), 0);
		WaitPayActivity pay = follow(WaitPayActivity.class);
		until(() -> String.valueOf(toast()).startsWith("待付款"));
		assertEquals("待付款￥11.50，请到嘉兴便利店中山店收银台付款", toast());
		click(pay, R.id.bottom_left_btn);
		until(pay::isFinishing);
		assertEquals("下单成功，请至门店付款！ 0", toast() + " " + record("orders", "orderid", "T0001").getInt("paymethod"));
		list.performItemClick(null, row(list, "T0201"), 0);
		follow(HistoryBillsActivity.class);
		until(() -> toast().startsWith("交易完成"));
		assertEquals("交易完成，已在线付￥13.50", toast());
	}

	/** Clicks the position of a nav panel list. */
	private static void nav(Activity a, int list, int position) {
		run(400);
		((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
		run(400);
	}

	@Test
	public void myShopsListByCategoryAndOpenTheirPageCardAndCode() throws Exception {
		MainNewFragmentActivity main = personalTab();
		main.findViewById(R.id.my_business_layout).performClick();
		MyBusinessListActivity shops = follow(MyBusinessListActivity.class);
		ListView list = list(shops, R.id.my_scorll_id);
		assertTrue(rows(list), rows(list).matches("(?s).* \\[嘉兴便利店\\] \\[S00110001\\]\n.* \\[嘉兴湖畔西餐厅\\] \\[S10310001\\]\n.*"));
		list.getAdapter().getView(row(list, " [嘉兴便利店]"), null, list).performClick();
		assertEquals("http://imobile.billing.example/shop/S001.html", started(ShowWebViewActivity.class).getStringExtra("url"));
		View western = list.getAdapter().getView(row(list, " [嘉兴湖畔西餐厅]"), null, list);
		western.performClick();
		assertEquals("S103", ((LifeInfo) started(ShopCardInfoActivity.class).getSerializableExtra("info")).getShopid());
		western.findViewById(R.id.vipshop_barcode_img).performClick();
		assertTrue(dialogText().contains("请扫描下面的条形码"));

		click(shops, R.id.search_ly);
		nav(shops, R.id.list_left, 1);
		nav(shops, R.id.list_right, 2);
		until(() -> list.getVisibility() == View.VISIBLE);
		assertEquals("美食 /西餐  [嘉兴湖畔西餐厅] [S10310001]\n", text(shops, R.id.all_search) + " " + rows(list));

		((RecyclerView) main.findViewById(R.id.personal_grid)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_name).performClick();
		String food = rows(list(follow(MyBusinessCategoryActivity.class), R.id.my_scorll_id));
		assertTrue(food, food.contains("嘉兴湖畔西餐厅") && !food.contains("嘉兴便利店"));
	}

	@Test
	public void myGoodsListTheGoodsOfMyBillsAndOpenTheirPage() throws Exception {
		personalTab().findViewById(R.id.my_goods_layout).performClick();
		ListView list = list(follow(MyGoodsActivity.class), R.id.goods_list_refresh_id);
		assertTrue(rows(list), rows(list).startsWith(" [矿泉水550ml] [嘉兴便利店] [￥2.0]\n [全麦面包] [嘉兴便利店] [￥7.5]\n [纯牛奶250ml] [嘉兴便利店] [￥3.5]\n"));
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals("http://imobile.billing.example/goods/G002.html", started(ShowWebViewActivity.class).getStringExtra("url"));
	}
}
