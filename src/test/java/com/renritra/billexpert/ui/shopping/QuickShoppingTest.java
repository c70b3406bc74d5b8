package com.renritra.billexpert.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.android.decode.CaptureBaseActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renritra.billexpert.TestApp;
import com.renritra.billexpert.data.DataEntryManager.BillDao;
import com.renritra.billexpert.main.fragment.MainNewFragmentActivity;
import com.renritra.billexpert.service.LocationService;
import com.renritra.billexpert.service.PushReceiver;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.invoice.InvoiceDetailActivity;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.util2.PositionCache;
import com.renritra.billexpert.util2.StorageDirs;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;
import com.renritra.stubserver.PushServer;
import com.renritra.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The quick tab's shopping in a shop, from the shop's code to leaving, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class QuickShoppingTest {
	static final String WATER = "6901234567892", BREAD = "6901234567908";
	private MainNewFragmentActivity main;

	/**
	 * Logged in, nothing held in memory from an earlier test: the holder and the heard location are
	 * process-wide, and so is the event bus, where screens of earlier tests (never destroyed here)
	 * would still take this test's payment events.
	 */
	@Before
	public void setUp() throws Exception {
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		TestApp.loggedIn();
		ShopOrderHolder.getInstance().clearOrder();
		PositionCache.cache.clear();
	}

	/** The main screen on its quick tab. */
	void quickTab() {
		main = Robolectric.buildActivity(MainNewFragmentActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(2).findViewById(R.id.item_name).performClick();
		TestApp.run(300);
	}

	/** Taps the shopping tile; the screen it opens. */
	<T extends Activity> T tile(Class<T> opens) {
		main.findViewById(R.id.item_shop).performClick();
		return await(opens);
	}

	/** Hands the capture screen a camera frame (NV21) holding text as a QR code, or as an EAN-13 bar code. */
	static void scan(CaptureBaseActivity screen, String text) throws Exception {
		boolean qr = !text.matches("\\d{13}");
		BitMatrix m = qr ? new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
				: new MultiFormatWriter().encode(text, BarcodeFormat.EAN_13, 320, 160);
		int w = m.getWidth(), h = m.getHeight();
		byte[] frame = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				frame[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		Arrays.fill(frame, w * h, frame.length, (byte) 128);
		screen.decodeFrame(frame, w, h);
		TestApp.run(500);
		// the added goods' animations, then the preview restarts
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
	}

	/** The cart of the shop entity with the goods scanned from it. */
	QuickShoppingActivity cart(String entity, String... codes) throws Exception {
		quickTab();
		scan(tile(ShopCapureActivity.class), "s" + entity);
		QuickShoppingActivity cart = await(QuickShoppingActivity.class);
		if (codes.length == 0) {
			return cart;
		}
		TestApp.click(cart, R.id.scan_zbar_img);
		ShopCapureActivity goods = await(ShopCapureActivity.class);
		for (String code : codes) {
			scan(goods, code);
		}
		TestApp.click(goods, R.id.product_cart_layout);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		return await(QuickShoppingActivity.class);
	}

	/** The order made from a cart of two waters and a bread, with the voucher taken. */
	OrderPayActivity submitted() throws Exception {
		QuickShoppingActivity cart = cart("E001", WATER, WATER, BREAD);
		pickCoupons(cart, R.id.coupon_btn_c, 0);
		TestApp.click(cart, R.id.submit);
		return await(OrderPayActivity.class);
	}

	HistoryOrderActivity paid() throws Exception {
		OrderPayActivity pay = submitted();
		AliPay.setNextStatus("9000");
		TestApp.click(pay, R.id.bottom_right_btn);
		return await(HistoryOrderActivity.class);
	}

	/** The intent of the next screen of that type the app starts within 10 s (others before it are skipped). */
	static Intent started(Class<? extends Activity> type) {
		Intent[] found = new Intent[1];
		TestApp.until(() -> {
			for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				found[0] = i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()) ? i : null;
			}
			return found[0] != null;
		});
		assertTrue(type.getSimpleName() + " started", found[0] != null);
		return found[0];
	}

	/** That screen, opened as the system would once the app starts it. */
	static <T extends Activity> T await(Class<T> type) {
		return TestApp.launch(type, started(type));
	}

	/** Opens the coupon list of the button, ticks the rows at positions and confirms. */
	static void pickCoupons(Activity cart, int button, int... positions) {
		TestApp.click(cart, button);
		TestApp.run(500);
		ListView list = (ListView) TestApp.dialog().findViewById(R.id.coupon_list);
		for (int p : positions) {
			list.performItemClick(list.getChildAt(p), p, p);
		}
		ok(DialogInterface.BUTTON_POSITIVE);
	}

	/** Clicks a view a person can see. */
	static void press(Activity a, int id) {
		assertTrue(a.findViewById(id).isShown());
		TestApp.click(a, id);
	}

	static void ok(int button) {
		((CustomDialog) TestApp.dialog()).getButton(button).performClick();
		TestApp.run(100);
	}

	static String texts(Activity a) {
		return TestApp.texts(a.getWindow().getDecorView());
	}

	static String dialogTexts() {
		return TestApp.texts(TestApp.dialog().getWindow().getDecorView());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The order id the screen shows, and its record on the server (null when dropped). */
	static String orderId(Activity a) {
		return text(a, R.id.order_id).replace("订单号：", "");
	}

	static JSONObject serverOrder(String id) {
		org.json.JSONArray orders = StubServer.state().optJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			if (orders.optJSONObject(i).optString("orderid").equals(id)) {
				return orders.optJSONObject(i);
			}
		}
		return null;
	}

	/** Taps the button of the cart line at position. */
	static void tap(Activity cart, int position, int button) {
		((ListView) cart.findViewById(R.id.order_list)).getChildAt(position).findViewById(button).performClick();
		TestApp.run(100);
	}

	static String row(Activity a, int list, int position) {
		return TestApp.texts(((ListView) a.findViewById(list)).getChildAt(position));
	}

	@Test
	public void shopCodeOpensItsCartAndOtherCodesSayWhy() throws Exception {
		quickTab();
		ShopCapureActivity scan = tile(ShopCapureActivity.class);
		scan(scan, "sE999");
		assertTrue(dialogTexts().contains("无法识别的门店二维码！"));
		ok(DialogInterface.BUTTON_POSITIVE);
		scan(scan, "sE004");
		assertTrue(dialogTexts().contains(scan.getString(R.string.not_support_shop)));
		ok(DialogInterface.BUTTON_POSITIVE);
		scan(scan, "sE001");
		QuickShoppingActivity cart = await(QuickShoppingActivity.class);
		assertEquals("嘉兴便利店中山店 嘉兴市南湖区中山东路1号", text(cart, R.id.shop_name) + " " + text(cart, R.id.shop_address));
	}

	@Test
	public void shopHeardByItsSoundIsRecheckedWithoutScanning() {
		quickTab();
		PositionCache.setWordData("1002");
		assertEquals("南湖酒店", text(tile(QuickShoppingActivity.class), R.id.shop_name));
	}

	@Test
	public void productCodesFillTheCartUpToTheShopsLimit() throws Exception {
		QuickShoppingActivity cart = cart("E003");
		TestApp.click(cart, R.id.scan_zbar_img);
		ShopCapureActivity goods = await(ShopCapureActivity.class);
		scan(goods, "6901234567991");
		assertTrue(dialogTexts().contains("本店没有该商品！"));
		ok(DialogInterface.BUTTON_POSITIVE);
		scan(goods, WATER);
		scan(goods, WATER);
		assertEquals("2 ￥4.00", text(goods, R.id.scan_tip) + " " + text(goods, R.id.product_price));
		scan(goods, BREAD);
		assertTrue(dialogTexts().contains("超过2个限制"));
		ok(DialogInterface.BUTTON_NEGATIVE);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		cart = await(QuickShoppingActivity.class);
		assertEquals(" [矿泉水550ml] [￥2.00] [2]", TestApp.texts(((ListView) cart.findViewById(R.id.order_list)).getChildAt(0)));
		assertEquals("￥4.00", text(cart, R.id.count));
	}

	@Test
	public void cartTotalsFollowPlusMinusAndTheCouponsThatFitIt() throws Exception {
		QuickShoppingActivity cart = cart("E001", WATER, BREAD);
		ListView list = (ListView) cart.findViewById(R.id.order_list);
		tap(cart, 0, R.id.product_add);
		assertEquals(" [矿泉水550ml] [￥2.00] [2]", row(cart, R.id.order_list, 0));
		assertEquals("￥11.50", text(cart, R.id.count));
		pickCoupons(cart, R.id.coupon_btn_c, 0);
		assertEquals("抵用券：-￥5.00 6.50", text(cart, R.id.coupon_c_text) + " " + text(cart, R.id.count));
		pickCoupons(cart, R.id.coupon_btn_e, 0, 1);
		assertEquals("现金券：-￥3.00 3.50", text(cart, R.id.coupon_e_text) + " " + text(cart, R.id.count));
		tap(cart, 1, R.id.product_reduce);
		assertEquals(1, list.getChildCount());
		assertEquals("抵用券：-￥0.00 ￥4.00", text(cart, R.id.coupon_c_text) + " " + text(cart, R.id.count));
		TestApp.click(cart, R.id.coupon_btn_c);
		TestApp.run(500);
		assertEquals("the 5 yuan voucher no longer fits a 4 yuan cart", "您有没可用的优惠券！", TestApp.toast());

		TestApp.click(cart, R.id.action_bar_qr_scan);
		ok(DialogInterface.BUTTON_POSITIVE);
		assertTrue(started(ShopCapureActivity.class).getBooleanExtra("merchant", false));
		assertNull(ShopOrderHolder.getInstance().getValidOrder());
	}

	@Test
	public void leftCartIsRestoredFromTheDatabaseAndAnEmptiedOneIsCleared() throws Exception {
		QuickShoppingActivity cart = cart("E001", WATER);
		TestApp.click(cart, R.id.action_bar_back);
		ShopOrderHolder.getInstance().clearOrder(); // the process ends; the database stays
		quickTab();
		cart = tile(QuickShoppingActivity.class);
		assertEquals("嘉兴便利店中山店 [矿泉水550ml] [￥2.00] [1] ￥2.00",
				text(cart, R.id.shop_name) + row(cart, R.id.order_list, 0) + " " + text(cart, R.id.count));
		tap(cart, 0, R.id.product_reduce);
		TestApp.click(cart, R.id.action_bar_back);
		assertEquals(0, BillDao.queryByState(cart.getContentResolver(), ShopOrder.ORDER_SHOP_CARD).getCount());
		assertNull(ShopOrderHolder.getInstance().getValidOrder());
		tile(ShopCapureActivity.class);
	}

	@Test
	public void submittingMakesTheOrderFromTheCartAndTheChosenVoucher() throws Exception {
		OrderPayActivity pay = submitted();
		JSONObject order = serverOrder(orderId(pay));
		assertEquals("[{\"goodsid\":\"G001\",\"goodsnum\":2},{\"goodsid\":\"G002\",\"goodsnum\":1}] [\"UC001\"] 1",
				order.getJSONArray("goods") + " " + order.getJSONArray("coupons") + " " + order.getInt("tradestatus"));
		assertTrue(texts(pay), texts(pay).contains(" [矿泉水550ml] [x2] [￥2.0] [全麦面包] [x1] [￥7.5] [满20减5] [合计：] [￥6.5]"
				+ " [支付方式] [支付宝] [银联支付] [微信支付] [农行网银]"));
	}

	/** Picks the pay method at position and pays; the toast the screen shows. */
	static String pay(OrderPayActivity pay, int position) {
		ListView methods = (ListView) pay.findViewById(R.id.ailpay_list);
		methods.performItemClick(methods.getChildAt(position), position, position);
		TestApp.click(pay, R.id.bottom_right_btn);
		TestApp.run(1500);
		return TestApp.toast();
	}

	@Test
	public void paymentFailsUnpaidOrUnsupportedAndOnceDoneWaitsForTheExitCheck() throws Exception {
		OrderPayActivity pay = submitted();
		assertEquals("支付失败！", pay(pay, 0));
		assertEquals("微信支付目前不支持！", pay(pay, 2));
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.unionpay.uppay";
		plugin.versionCode = 50;
		shadowOf(pay.getPackageManager()).installPackage(plugin);
		assertEquals("用户取消了支付！", pay(pay, 1));
		pay(pay, 3);
		Intent bank = started(ShowWebViewActivity.class);
		assertTrue(bank.getStringExtra("url"), bank.getStringExtra("url").contains("tradeid=" + orderId(pay) + "&fee=6.50&channel=9"));
		TestApp.click(TestApp.launch(ShowWebViewActivity.class, bank), R.id.action_bar_back);
		assertEquals("支付失败！", TestApp.toast());

		AliPay.setNextStatus("9000");
		pay(pay, 0);
		assertTrue(dialogTexts().contains("[支付成功]"));
		HistoryOrderActivity history = await(HistoryOrderActivity.class);
		assertEquals(orderId(pay) + " 离店", orderId(history) + " " + text(history, R.id.bottom_right_btn));
		assertEquals(ShopOrder.ORDER_WAIT_DELIVERY, ShopOrderHolder.getInstance().getValidOrder().getBilltype());
	}

	@Test
	public void deletingTheUnpaidOrderDropsItAndReturnsToTheShopScan() throws Exception {
		TestApp.click(cart("E001", WATER), R.id.submit);
		ActivityController<OrderPayActivity> screen = Robolectric.buildActivity(OrderPayActivity.class, started(OrderPayActivity.class)).setup();
		OrderPayActivity pay = screen.get();
		String id = orderId(pay);
		TestApp.click(pay, R.id.action_bar_qr_scan);
		assertTrue(dialogTexts().contains("确定删除该订单吗？"));
		ok(DialogInterface.BUTTON_POSITIVE);
		TestApp.run(500);
		assertNull(serverOrder(id));
		assertTrue(started(ShopCapureActivity.class).getBooleanExtra("merchant", false));
		screen.pause().stop().destroy();
		assertEquals("nothing left to restore", 0, BillDao.queryByState(pay.getContentResolver(), ShopOrder.ORDER_SHOP_CARD).getCount());
		assertNull(ShopOrderHolder.getInstance().getValidOrder());
	}

	/** Ticks "need invoice" on the paid order's screen and asks for the invoice; the invoice screen opened. */
	static InvoiceDetailActivity askInvoice(HistoryOrderActivity history) {
		press(history, R.id.need_invoice);
		TestApp.run(500);
		press(history, R.id.bottom_left_btn);
		InvoiceDetailActivity detail = await(InvoiceDetailActivity.class);
		TestApp.click(detail, R.id.bill_commit);
		TestApp.run(500);
		return detail;
	}

	@Test
	public void invoiceIsRecordedOnceAndASecondRequestIsToldItIsDone() throws Exception {
		HistoryOrderActivity history = paid();
		InvoiceDetailActivity detail = askInvoice(history);
		assertTrue(texts(detail), texts(detail).contains("个人") && texts(detail).contains("商品明细"));
		assertTrue(dialogTexts().contains(detail.getString(R.string.invoice_success)));
		ok(DialogInterface.BUTTON_POSITIVE);
		Intent asked = new Intent(history, InvoiceDetailActivity.class);
		shadowOf(history).receiveResult(asked, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertTrue(texts(history).contains(history.getString(R.string.invoice_opened_tip)));
		assertEquals(View.GONE, history.findViewById(R.id.bottom_left_btn).getVisibility());
		JSONObject order = serverOrder(orderId(history));
		assertEquals("Y 个人 商品明细", order.getString("isinvoiced") + " " + order.getString("invoicedtile") + " " + order.getString("invoiceditem"));

		askInvoice(tile(HistoryOrderActivity.class));
		assertTrue(dialogTexts().contains(history.getString(R.string.invoice_opened)));
	}

	@Test
	public void leavingPlaysTheExitCodeUntilTheExitSwipesIt() throws Exception {
		HistoryOrderActivity history = paid();
		String billid = orderId(history), code = billid.substring(0, billid.length() - 2) + "04", uid = BillPreferences.getUserId();
		PushReceiver.getInstance().setServerUrl(PushServer.url());
		ServiceController<LocationService> push = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		// a speaker that takes as long as the sound lasts (44.1 kHz, 16 bits)
		ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
			try {
				Thread.sleep(data.length / 88);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		};
		ShadowAudioTrack.addAudioDataListener(speaker);
		try {
			TestApp.until(() -> PushServer.online(uid));
			press(history, R.id.bottom_right_btn);
			LeaveShopActivity leave = await(LeaveShopActivity.class);
			TestApp.until(() -> text(leave, R.id.leave_shop_state).equals("正在播放..."));
			assertTrue("the exit code's sound from the audio host", new File(StorageDirs.wavDir + code).length() > 20000);
			TestApp.until(leave::isFinishing);
			assertEquals("离店失败！", TestApp.toast());
			assertFalse(shadowOf(leave).getResultIntent().getBooleanExtra("isLeave", true));

			press(history, R.id.bottom_right_btn);
			LeaveShopActivity again = await(LeaveShopActivity.class);
			TestApp.until(() -> text(again, R.id.leave_shop_state).equals("正在播放..."));
			PushServer.swipeCard(uid, code, "D");
			TestApp.until(again::isFinishing);
			assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("isLeave", false));
			PushServer.leave(billid);
			LeaveSuccessActivity success = await(LeaveSuccessActivity.class);
			assertEquals("嘉兴便利店", text(success, R.id.shop_name));
			TestApp.run(3600);
			assertTrue(success.isFinishing() && history.isFinishing() && main.isFinishing());
			assertNull(ShopOrderHolder.getInstance().getValidOrder());
		} finally {
			ShadowAudioTrack.removeAudioDataListener(speaker);
			push.destroy();
		}
	}
}
