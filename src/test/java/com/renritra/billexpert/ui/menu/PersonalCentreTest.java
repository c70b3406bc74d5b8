package com.renritra.billexpert.ui.menu;

import static com.renritra.billexpert.TestApp.click;
import static org.robolectric.Shadows.shadowOf;
import static com.renritra.billexpert.TestApp.follow;
import static com.renritra.billexpert.TestApp.run;
import static com.renritra.billexpert.TestApp.started;
import static com.renritra.billexpert.TestApp.toast;
import static com.renritra.billexpert.TestApp.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renritra.billexpert.TestApp;
import com.renritra.billexpert.main.fragment.MainNewFragmentActivity;
import com.renritra.billexpert.main.fragment.MenuFragment;
import com.renritra.billexpert.ui.MyBusinessListActivity;
import com.renritra.billexpert.ui.MyGoodsActivity;
import com.renritra.billexpert.ui.invoice.InvoiceAdressActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;
import com.renritra.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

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

	@Test
	public void profileSavesANewNicknameAndUploadsACroppedPortrait() throws Exception {
		personalTab().findViewById(R.id.my_info_layout).performClick();
		ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class, started(UserInfoActivity.class)).setup();
		UserInfoActivity info = controller.get();
		click(info, R.id.nickname_layout);
		Intent edit = started(UpdateUserInfoActivity.class);
		UpdateUserInfoActivity update = TestApp.launch(UpdateUserInfoActivity.class, edit);
		assertEquals("小嘉", text(update, R.id.update_name_text));
		TestApp.type(update, R.id.update_name_text, "嘉嘉");
		click(update, R.id.commit_btn);
		shadowOf(info).receiveResult(edit, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		until(() -> "修改成功".equals(toast()));
		assertEquals("嘉嘉", text(info, R.id.text_nickname));
		assertEquals("嘉嘉", StubServer.user(TestApp.PHONE).getString("realname"));

		click(info, R.id.photo_layout);
		SelectPicPopupWindow select = follow(SelectPicPopupWindow.class);
		click(select, R.id.btn_pick_photo);
		File picked = File.createTempFile("picked", ".jpg");
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		PicProcessActivity crop = follow(PicProcessActivity.class);
		crop.onWindowFocusChanged(true);
		click(crop, R.id.ok_btn);
		controller.newIntent(started(UserInfoActivity.class));
		until(() -> BillPreferences.getPortrait().endsWith("/img/portrait/10001-1.jpg"));
		assertEquals(StubServer.user(TestApp.PHONE).getString("portrait"), BillPreferences.getPortrait());
		byte[] kept = Base64.getDecoder().decode(record("images", "path", "/img/portrait/10001-1.jpg").getString("data"));
		assertArrayEquals(Files.readAllBytes(new File("/sdcard/demo_bill/test.jpg").toPath()), kept);
	}

	/** The user's profile screen opened from the personal tab. */
	private static UserInfoActivity profile() {
		personalTab().findViewById(R.id.my_info_layout).performClick();
		return follow(UserInfoActivity.class);
	}

	/** The invoice head row at position, as the list shows it, with its buttons wired. */
	private static View head(InvoiceAdressActivity a, int position) {
		ListView list = a.findViewById(android.R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	/** Types the head into the add or edit dialog and confirms it. */
	private static void enterHead(String name) {
		CustomDialog dialog = (CustomDialog) TestApp.dialog();
		((TextView) dialog.findViewById(R.id.add_head_text)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	private static String heads() throws Exception {
		StringBuilder out = new StringBuilder();
		JSONArray list = StubServer.state().getJSONArray("receipts");
		for (int i = 0; i < list.length(); i++) {
			out.append(list.getJSONObject(i).getString("companyname")).append(list.getJSONObject(i).getString("isdefault")).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void invoiceHeadsAreAddedEditedMadeDefaultAndDeletedOnTheServer() throws Exception {
		click(profile(), R.id.set_invoicehead);
		InvoiceAdressActivity heads = follow(InvoiceAdressActivity.class);
		ListView list = heads.findViewById(android.R.id.list);
		until(() -> list.getCount() == 2);
		assertTrue(((CompoundButton) head(heads, 0).findViewById(R.id.radiobtn)).isChecked());

		click(heads, R.id.address);
		enterHead("嘉兴新公司");
		until(() -> list.getCount() == 3);
		assertEquals("新增发票抬头成功！", toast());
		head(heads, 1).findViewById(R.id.edit).performClick();
		enterHead("南湖设计二部");
		until(() -> "修改发票抬头成功！".equals(toast()));
		head(heads, 1).findViewById(R.id.invoice_item).performClick();
		click(heads, R.id.sure_address);
		until(() -> "设置默认发票抬头成功！".equals(toast()));
		head(heads, 0).findViewById(R.id.delete).performClick();
		until(() -> list.getCount() == 2);
		assertEquals("南湖设计二部Y 嘉兴新公司N", heads());
		assertEquals("南湖设计二部", ((TextView) head(heads, 0).findViewById(R.id.address_name)).getText().toString());
	}

	@Test
	public void withoutHeadsAnEmptyNameIsNotSentAndTheFirstHeadShows() throws Exception {
		UserInfoActivity info = profile();
		StubServer.state().put("receipts", new JSONArray());
		click(info, R.id.set_invoicehead);
		InvoiceAdressActivity heads = follow(InvoiceAdressActivity.class);
		until(() -> heads.findViewById(R.id.empty_invoice).getVisibility() == View.VISIBLE);
		click(heads, R.id.address);
		enterHead("  ");
		run(500);
		assertEquals("发票抬头不能为空！", toast());
		assertEquals("", heads());
		click(heads, R.id.address);
		enterHead("嘉兴新公司");
		ListView list = heads.findViewById(android.R.id.list);
		until(() -> list.getCount() == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("嘉兴新公司N", heads());
	}
}
