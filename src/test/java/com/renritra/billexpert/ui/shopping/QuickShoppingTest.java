package com.renritra.billexpert.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.android.decode.CaptureBaseActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renritra.billexpert.TestApp;
import com.renritra.billexpert.main.fragment.MainNewFragmentActivity;
import com.renritra.jiaxinglife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The quick tab's shopping in a shop, from the shop's code to leaving, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class QuickShoppingTest {

	/** The logged-in main screen on its quick tab. */
	private static MainNewFragmentActivity quickTab() {
		TestApp.loggedIn();
		MainNewFragmentActivity main = Robolectric.buildActivity(MainNewFragmentActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(2).findViewById(R.id.item_name).performClick();
		TestApp.run(500);
		return main;
	}

	/** Hands the capture screen a camera frame (NV21) holding text as a QR code, or as an EAN-13 bar code. */
	private static void scan(CaptureBaseActivity screen, String text) throws Exception {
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
		TestApp.run(600);
	}

	private static void dump(android.view.View v, String in) {
		System.out.println(in + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), in + "  ");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void shopCodeOpensTheShopsCart() throws Exception {
		MainNewFragmentActivity main = quickTab();
		main.findViewById(R.id.item_shop).performClick();
		ShopCapureActivity capture = TestApp.follow(ShopCapureActivity.class);
		scan(capture, "sE001");
		QuickShoppingActivity cart = TestApp.follow(QuickShoppingActivity.class);
		assertEquals("嘉兴便利店中山店", text(cart, R.id.shop_name));
		cart.findViewById(R.id.scan_zbar_img).performClick();
		ShopCapureActivity goods = TestApp.follow(ShopCapureActivity.class);
		scan(goods, "6901234567892");
		TestApp.run(3000);
		scan(goods, "6901234567908");
		TestApp.run(3000);
		scan(goods, "6901234567908");
		TestApp.run(3000);
		System.out.println("SCREEN " + TestApp.texts(goods.getWindow().getDecorView()) + " toast " + TestApp.toast());
		goods.findViewById(R.id.product_cart_layout).performClick();
		TestApp.run(500);
		cart = TestApp.follow(QuickShoppingActivity.class);
		System.out.println("CART " + TestApp.texts(cart.getWindow().getDecorView()));
		android.widget.ListView list = (android.widget.ListView) cart.findViewById(R.id.order_list);
		android.view.View root = cart.getWindow().getDecorView();
		System.out.println("LIST " + list.getChildCount() + " " + list.getAdapter().getCount() + " h=" + list.getHeight());
		list.getChildAt(0).findViewById(R.id.product_add).performClick();
		TestApp.run(200);
		System.out.println("CART+ " + TestApp.texts(cart.getWindow().getDecorView()));
		cart.findViewById(R.id.coupon_btn_c).performClick();
		TestApp.run(1000);
		System.out.println("DIALOG " + TestApp.texts(TestApp.dialog().getWindow().getDecorView()));
		android.widget.ListView cl = (android.widget.ListView) TestApp.dialog().findViewById(R.id.coupon_list);
		cl.performItemClick(cl.getChildAt(0), 0, 0);
		((com.renritra.billexpert.view.CustomDialog) TestApp.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.run(200);
		System.out.println("CARTC " + TestApp.texts(cart.getWindow().getDecorView()));
		cart.findViewById(R.id.coupon_btn_e).performClick();
		TestApp.run(1000);
		System.out.println("DIALOGE " + TestApp.texts(TestApp.dialog().getWindow().getDecorView()));
		cl = (android.widget.ListView) TestApp.dialog().findViewById(R.id.coupon_list);
		cl.performItemClick(cl.getChildAt(0), 0, 0);
		cl.performItemClick(cl.getChildAt(1), 1, 1);
		((com.renritra.billexpert.view.CustomDialog) TestApp.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.run(200);
		System.out.println("CARTE " + TestApp.texts(cart.getWindow().getDecorView()));
		cart.findViewById(R.id.submit).performClick();
		TestApp.run(1000);
		OrderPayActivity pay = TestApp.follow(OrderPayActivity.class);
		TestApp.run(1000);
		System.out.println("PAY " + TestApp.texts(pay.getWindow().getDecorView()));
		System.out.println("ORDERS " + com.renritra.stubserver.StubServer.state().getJSONArray("orders"));
		pay.findViewById(R.id.bottom_right_btn).performClick();
		TestApp.run(2000);
		System.out.println("PAID? " + TestApp.toast());
		com.alipay.android.app.sdk.AliPay.setNextStatus("9000");
		pay.findViewById(R.id.bottom_right_btn).performClick();
		TestApp.run(1000);
		System.out.println("DLG " + TestApp.texts(TestApp.dialog().getWindow().getDecorView()));
		TestApp.run(2000);
		HistoryOrderActivity history = TestApp.follow(HistoryOrderActivity.class);
		TestApp.run(1000);
		System.out.println("HIST " + TestApp.texts(history.getWindow().getDecorView()) + " holder=" + ShopOrderHolder.getInstance().getValidOrder());
		history.findViewById(R.id.bottom_right_btn).performClick();
		TestApp.run(500);
		LeaveShopActivity leave = TestApp.follow(LeaveShopActivity.class);
		TestApp.run(3000);
		System.out.println("LEAVE " + TestApp.texts(leave.getWindow().getDecorView()) + " finishing=" + leave.isFinishing() + " toast " + TestApp.toast());
		System.out.println("RESULT " + org.robolectric.Shadows.shadowOf(leave).getResultIntent());
	}
}
