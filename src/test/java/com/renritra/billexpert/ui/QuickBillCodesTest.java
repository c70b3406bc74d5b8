package com.renritra.billexpert.ui;

import static com.renritra.billexpert.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.TestApp;
import com.renritra.billexpert.main.fragment.MainNewFragmentActivity;
import com.renritra.billexpert.main.fragment.QuickTabTest;
import com.renritra.billexpert.ui.bean.Coupon;
import com.renritra.billexpert.ui.invoice.InvoiceDetailActivity;
import com.renritra.billexpert.ui.main.CaptureActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;
import com.renritra.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The quick tab's bill code tiles: a bill's QR code opens it to keep, pay or invoice. */
@RunWith(RobolectricTestRunner.class)
public class QuickBillCodesTest {

	/** The demo user logged in, the shared request queue running (a closed main screen stops it). */
	private static void start() {
		TestApp.loggedIn();
		VolleySingleton.getInstance().getRequestQueue().start();
	}

	/** Closes the screens (an order screen left open takes other screens' pay events); the user is not kept. */
	@After
	public void close() {
		TestApp.closeScreens();
		BillPreferences.getPreferences().edit().clear().commit();
	}

	private static <T extends Activity> T open(Class<T> type) {
		return TestApp.follow(type);
	}

	/** From the quick tab, the tile's scanner reads the bill's code; the screen it opens. */
	private <T extends OrderBaseActivity> T scanBill(int tile, int flag, String code, Class<T> screen) throws Exception {
		MainNewFragmentActivity main = Robolectric.buildActivity(MainNewFragmentActivity.class).setup().get();
		TestApp.run(300);
		((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
		TestApp.run(300);
		main.findViewById(tile).performClick();
		CaptureActivity capture = open(CaptureActivity.class);
		assertEquals(flag, capture.getIntent().getIntExtra("FLAG", 0));
		QuickTabTest.scan(capture, "b" + code);
		T bill = open(screen);
		TestApp.run(200);
		return bill;
	}

	private static String texts(android.app.Activity a) {
		return TestApp.texts(a.getWindow().getDecorView());
	}

	private static void press(int button) {
		((CustomDialog) TestApp.dialog()).getButton(button).performClick();
		TestApp.run(300);
	}

	private static JSONObject order(String id) throws Exception {
		for (int i = 0; i < StubServer.state().getJSONArray("orders").length(); i++) {
			if (StubServer.state().getJSONArray("orders").getJSONObject(i).getString("orderid").equals(id)) {
				return StubServer.state().getJSONArray("orders").getJSONObject(i);
			}
		}
		return null;
	}

	/** Taps rows of the coupon dialog a coupon button opens, then its OK; the coupons taken. */
	private static List<Coupon> pickCoupons(OrderBaseActivity bill, int button, int... rows) {
		TestApp.click(bill, button);
		ListView list = (ListView) TestApp.dialog().findViewById(R.id.coupon_list);
		List<Coupon> taken = new ArrayList<>();
		for (int row : rows) {
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			taken.add((Coupon) list.getAdapter().getItem(row));
		}
		press(DialogInterface.BUTTON_POSITIVE);
		return taken;
	}

	@Test
	public void aBillIsKeptOrGivenUpAfterItsConfirmation() throws Exception {
		start();
		QuickAccountActivity bill = scanBill(R.id.item_order, 3, "T0102", QuickAccountActivity.class);
		assertTrue(texts(bill), texts(bill).contains("[嘉兴老街面馆] [订单号：T0102]"));
		assertTrue(texts(bill), texts(bill).contains("[片儿川] [x2] [￥18.0] [嘉兴酱鸭] [x1] [￥28.0] [合计：] [￥64.0]"));
		TestApp.click(bill, R.id.bottom_left_btn);
		assertEquals(2, TestApp.started(MainNewFragmentActivity.class).getIntExtra("index", 0));
		assertTrue(bill.isFinishing());

		bill = scanBill(R.id.item_order, 3, "T0102", QuickAccountActivity.class);
		TestApp.click(bill, R.id.bottom_right_btn);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("10001", order("T0102").getString("userid"));
		TestApp.click(bill, R.id.bottom_right_btn);
		press(DialogInterface.BUTTON_POSITIVE);
		TestApp.run(500);
		assertEquals("", order("T0102").getString("userid"));
		assertTrue(bill.isFinishing());
	}

	@Test
	public void aBillIsPaidWithOneVoucherAndSeveralCashCouponsAndTheUnpaidAnswerSaysSo() throws Exception {
		start();
		QuickAlipayActivity bill = scanBill(R.id.item_alipay, 2, "T0001", QuickAlipayActivity.class);
		List<Coupon> taken = pickCoupons(bill, R.id.coupon_btn_c, 0);
		taken.addAll(pickCoupons(bill, R.id.coupon_btn_e, 0, 1));
		double off = 0;
		JSONArray ids = new JSONArray();
		for (Coupon c : taken) {
			off += c.getCouponprice();
			ids.put(c.getFavoriteId());
		}
		assertEquals(String.format("11.50 %.2f %.2f", off, 11.5 - off), ((TextView) bill.findViewById(R.id.order_pay)).getText() + " "
				+ ((TextView) bill.findViewById(R.id.order_coupon_pay)).getText() + " " + ((TextView) bill.findViewById(R.id.order_real_pay)).getText());
		TestApp.click(bill, R.id.bottom_right_btn);
		TestApp.run(1000);
		assertEquals(ids.toString(), order("T0001").getJSONArray("coupons").toString());
		assertEquals("支付失败！", TestApp.toast());
		assertEquals(1, order("T0001").getInt("tradestatus"));
		assertTrue(bill.bottomRightButton.isEnabled());
	}

	@Test
	public void aBillWithoutCouponsIsSettledOfflineAtItsFullPrice() throws Exception {
		start();
		QuickAlipayActivity bill = scanBill(R.id.item_alipay, 2, "T0001", QuickAlipayActivity.class);
		TestApp.click(bill, R.id.bottom_left_btn);
		TestApp.run(1000);
		assertEquals("使用优惠券成功！ 0", TestApp.toast() + " " + order("T0001").getInt("paymethod"));
		assertTrue(bill.isFinishing());
	}

	@Test
	public void aBillIsInvoicedUnderItsHeadAndItemAndThenSaysItIsInvoiced() throws Exception {
		start();
		QuickBillsActivity bill = scanBill(R.id.item_invoice, 4, "T0102", QuickBillsActivity.class);
		TestApp.click(bill, R.id.order_head_radio_2);
		TestApp.click(bill, R.id.bottom_left_btn);
		InvoiceDetailActivity detail = open(InvoiceDetailActivity.class);
		TestApp.click(detail, R.id.bill_colsed);
		assertTrue(detail.isFinishing());
		assertEquals("N", order("T0102").getString("isinvoiced"));
		TestApp.click(bill, R.id.bottom_left_btn);
		detail = open(InvoiceDetailActivity.class);
		assertTrue(texts(detail), texts(detail).contains("嘉兴示例科技有限公司") && texts(detail).contains("[餐费]"));
		TestApp.click(detail, R.id.bill_commit);
		TestApp.run(500);
		assertEquals("Y 嘉兴示例科技有限公司 餐费", order("T0102").getString("isinvoiced") + " " + order("T0102").getString("invoicedtile")
				+ " " + order("T0102").getString("invoiceditem"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(detail.isFinishing() && bill.isFinishing());

		bill = scanBill(R.id.item_invoice, 4, "T0102", QuickBillsActivity.class);
		assertTrue(TestApp.texts(TestApp.dialog().getWindow().getDecorView()).contains("该账单的发票已开！"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(bill.isFinishing());
	}

	@Test
	public void aTapOnTheChosenPersonHeadKeepsItAndItsSecondItemIsInvoiced() throws Exception {
		start();
		QuickBillsActivity bill = scanBill(R.id.item_invoice, 4, "T0102", QuickBillsActivity.class);
		until(() -> texts(bill).contains("[餐费] [饮料]"));
		TestApp.click(bill, R.id.order_head_radio_1);
		((ViewGroup) bill.findViewById(R.id.order_content_radio)).getChildAt(1).performClick();
		TestApp.click(bill, R.id.bottom_left_btn);
		InvoiceDetailActivity detail = open(InvoiceDetailActivity.class);
		assertTrue(texts(detail), texts(detail).contains("[个人]") && texts(detail).contains("[饮料]"));
	}

	@Test
	public void invoiceItemsThatFailToLoadAreLoadedAgainByATap() throws Exception {
		start();
		JSONObject shop = StubServer.state().getJSONArray("entities").getJSONObject(0);
		String items = (String) shop.remove("invoicetypep");
		QuickBillsActivity bill = scanBill(R.id.item_invoice, 4, "T0102", QuickBillsActivity.class);
		assertEquals("获取失败，请重新获取！", ((TextView) bill.findViewById(R.id.list_process_text)).getText().toString());
		shop.put("invoicetypep", items);
		TestApp.click(bill, R.id.load_invoice_content);
		TestApp.run(500);
		assertTrue(texts(bill), texts(bill).contains("[发票内容] [餐费] [饮料]"));
	}
}
