package com.renritra.billexpert.ui.menu;

import static com.renritra.billexpert.TestApp.click;
import static com.renritra.billexpert.TestApp.follow;
import static com.renritra.billexpert.TestApp.run;
import static com.renritra.billexpert.TestApp.started;
import static com.renritra.billexpert.TestApp.toast;
import static com.renritra.billexpert.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritra.billexpert.TestApp;
import com.renritra.billexpert.main.fragment.MainNewFragmentActivity;
import com.renritra.billexpert.main.fragment.MenuFragment;
import com.renritra.billexpert.ui.MyBusinessListActivity;
import com.renritra.billexpert.ui.MyGoodsActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.jiaxinglife.R;
import com.renritra.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The personal tab and the screens it opens: counts, profile, invoice heads, coupons, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	/** The logged-in user's main screen on its "我的" tab, with the name and picture login leaves. */
	static MainNewFragmentActivity personalTab() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		TestApp.loggedIn();
		resolveHosts();
		BillPreferences.setAppUpdateTime(System.currentTimeMillis());
		BillPreferences.setUserName("小嘉");
		BillPreferences.setPortrait(StubServer.user(TestApp.PHONE).optString("portrait"));
		MainNewFragmentActivity main = TestApp.launch(MainNewFragmentActivity.class);
		((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(3).findViewById(R.id.item_name).performClick();
		run(300);
		return main;
	}

	/**
	 * Looks the app's hosts up once, so the JVM holds them for 30 s: the app's
	 * RequestQueue.start() interrupts Volley's threads, and an interrupt while the JDK reads the
	 * hosts file leaves the name unknown for 10 s.
	 */
	static void resolveHosts() {
		try {
			for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(System.getProperty("jdk.net.hosts.file")))) {
				if (!line.startsWith("#") && line.trim().length() > 0) {
					java.net.InetAddress.getAllByName(line.trim().split("\\s+")[1]);
				}
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	static MenuFragment menuFragment(MainNewFragmentActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MenuFragment) {
				return (MenuFragment) f;
			}
		}
		return null;
	}

	/** The record of the server's collection whose field has this value. */
	static JSONObject record(String collection, String field, String value) throws Exception {
		JSONArray list = StubServer.state().getJSONArray(collection);
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).optString(field).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** How many records of the server's collection are the demo user's. */
	private static int mine(String collection) throws Exception {
		JSONArray list = StubServer.state().getJSONArray(collection);
		int n = 0;
		for (int i = 0; i < list.length(); i++) {
			n += list.getJSONObject(i).optString("userid").equals("10001") ? 1 : 0;
		}
		return n;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger drag over the view, down (pull to refresh) or up (load more). */
	static void pull(View v, boolean down) {
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f, d = (down ? 300 : -300) * v.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + d * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + d, 0));
		run(300);
	}

	@Test
	public void personalTabShowsTheUserHeadAndCountsReloadsAndOpensEachRow() throws Exception {
		MainNewFragmentActivity main = personalTab();
		until(() -> text(main, R.id.ordernum_text).length() > 0 && text(main, R.id.invoice_head).length() > 0);
		assertEquals("小嘉", text(main, R.id.customer_name));
		assertEquals("嘉兴示例科技有限公司", text(main, R.id.invoice_head));
		int coupons = Integer.parseInt(text(main, R.id.couponnum_text));
		assertEquals(mine("members") + " " + mine("orders"), text(main, R.id.shopnum_text) + " " + text(main, R.id.ordernum_text));

		StubServer.state().getJSONArray("members").remove(0);
		record("usercoupons", "couponuserid", "UC001").put("couponstatus", 2);
		record("receipts", "receiptid", "R001").put("isdefault", "N");
		record("receipts", "receiptid", "R002").put("isdefault", "Y");
		pull(menuFragment(main).getView().findViewById(R.id.scorll_id), true);
		until(() -> "南湖设计工作室".equals(text(main, R.id.invoice_head)) && !text(main, R.id.couponnum_text).equals("" + coupons));
		assertEquals(mine("members") + " " + (coupons - 1), text(main, R.id.shopnum_text) + " " + text(main, R.id.couponnum_text));

		int[] rows = { R.id.my_info_layout, R.id.my_business_layout, R.id.my_bill_layout, R.id.my_coupon_layout,
				R.id.my_goods_layout, R.id.feedback_layout, R.id.about_app_layout };
		Class<?>[] screens = { UserInfoActivity.class, MyBusinessListActivity.class, OrdersActivity.class,
				CouponFragmentActivity.class, MyGoodsActivity.class, FeedBackActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertNotNull(screens[i].getSimpleName(), started((Class<? extends Activity>) screens[i]));
		}
	}
}
