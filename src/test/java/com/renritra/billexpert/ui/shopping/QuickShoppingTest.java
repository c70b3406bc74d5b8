package com.renritra.billexpert.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.invoice.InvoiceDetailActivity;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;
import com.renritra.billexpert.util2.PositionCache;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;
import com.renritra.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The quick tab's shopping in a shop, from the shop's code to leaving, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class QuickShoppingTest {
	static final String WATER = "6901234567892", BREAD = "6901234567908";
	private MainNewFragmentActivity main;

	/** Logged in, nothing held in memory from an earlier run (the holder and the heard location are process-wide). */
	@Before
	public void setUp() {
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
		return TestApp.follow(opens);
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
		System.out.println("SCAN " + text);
		TestApp.run(500);
		// the added goods' animations, then the preview restarts
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
	}

	/** The cart of the shop entity with the goods scanned from it. */
	QuickShoppingActivity cart(String entity, String... codes) throws Exception {
		quickTab();
		scan(tile(ShopCapureActivity.class), "s" + entity);
		QuickShoppingActivity cart = TestApp.follow(QuickShoppingActivity.class);
		if (codes.length == 0) {
			return cart;
		}
		TestApp.click(cart, R.id.scan_zbar_img);
		ShopCapureActivity goods = TestApp.follow(ShopCapureActivity.class);
		for (String code : codes) {
			scan(goods, code);
		}
		TestApp.click(goods, R.id.product_cart_layout);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		return TestApp.follow(QuickShoppingActivity.class);
	}

	/** The order made from a cart of two waters and a bread, with the voucher taken. */
	OrderPayActivity submitted() throws Exception {
		QuickShoppingActivity cart = cart("E001", WATER, WATER, BREAD);
		pickCoupons(cart, R.id.coupon_btn_c, 0);
		TestApp.click(cart, R.id.submit);
		TestApp.run(500);
		return TestApp.follow(OrderPayActivity.class);
	}

	HistoryOrderActivity paid() throws Exception {
		OrderPayActivity pay = submitted();
		AliPay.setNextStatus("9000");
		TestApp.click(pay, R.id.bottom_right_btn);
		TestApp.run(2500);
		return TestApp.follow(HistoryOrderActivity.class);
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

	static void ok(int button) {
		((CustomDialog) TestApp.dialog()).getButton(button).performClick();
		TestApp.run(100);
	}

	static String texts(Activity a) {
		return TestApp.texts(a.getWindow().getDecorView());
	}

	static String dialogTexts() {
		System.out.println("DIALOG " + TestApp.texts(TestApp.dialog().getWindow().getDecorView()) + " showing=" + TestApp.dialog().isShowing() + " toast=" + TestApp.toast());
		return TestApp.texts(TestApp.dialog().getWindow().getDecorView());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static JSONObject order(String id) {
		return StubServer.state().optJSONArray("orders").optJSONObject(StubServer.state().optJSONArray("orders").length() - 1)
				.optString("orderid").equals(id) ? StubServer.state().optJSONArray("orders").optJSONObject(
						StubServer.state().optJSONArray("orders").length() - 1) : null;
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
		QuickShoppingActivity cart = TestApp.follow(QuickShoppingActivity.class);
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
		ShopCapureActivity goods = TestApp.follow(ShopCapureActivity.class);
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
		cart = TestApp.follow(QuickShoppingActivity.class);
		assertEquals(" [矿泉水550ml] [￥2.00] [2]", TestApp.texts(((ListView) cart.findViewById(R.id.order_list)).getChildAt(0)));
		assertEquals("￥4.00", text(cart, R.id.count));
	}
}
