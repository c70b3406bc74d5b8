package com.renritra.billexpert.ui.menu;

import static com.renritra.billexpert.TestApp.click;
import static com.renritra.billexpert.TestApp.follow;
import static com.renritra.billexpert.TestApp.run;
import static com.renritra.billexpert.TestApp.started;
import static com.renritra.billexpert.TestApp.texts;
import static com.renritra.billexpert.TestApp.toast;
import static com.renritra.billexpert.TestApp.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.io.ByteStreams;
import com.renritra.billexpert.TestApp;
import com.renritra.billexpert.main.fragment.MainNewFragmentActivity;
import com.renritra.billexpert.main.fragment.MenuFragment;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.ui.hotel.ShopCardInfoActivity;
import com.renritra.billexpert.ui.invoice.InvoiceAdressActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshListView;
import com.renritra.jiaxinglife.R;
import com.renritra.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/** The personal tab and the screens it opens: counts, profile, invoice heads, coupons, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	/** The logged-in user's "我的" tab, with the name and picture login leaves. */
	public static MainNewFragmentActivity personalTab() throws Exception {
		TestApp.loggedIn();
		BillPreferences.setAppUpdateTime(System.currentTimeMillis());
		BillPreferences.setUserName("小嘉");
		BillPreferences.setPortrait(StubServer.user(TestApp.PHONE).optString("portrait"));
		MainNewFragmentActivity main = TestApp.launch(MainNewFragmentActivity.class);
		((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(3).findViewById(R.id.item_name).performClick();
		run(300);
		return main;
	}

	private static View menu(MainNewFragmentActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MenuFragment) {
				return f.getView();
			}
		}
		return null;
	}

	/** The record of the server's collection whose field has this value. */
	public static JSONObject record(String collection, String field, String value) throws Exception {
		JSONArray list = StubServer.state().getJSONArray(collection);
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).optString(field).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** How many records of the server's collection are the demo user's. */
	private static int mine(String collection) {
		return StubServer.state().optJSONArray(collection).toString().split("\"userid\":\"10001\"", -1).length - 1;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String dialogText() {
		return texts(TestApp.dialog().getWindow().getDecorView());
	}

	/** A finger drag over the view, down (pull to refresh) or up (load more). */
	public static void pull(View v, boolean down) {
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f, d = (down ? 300 : -300) * v.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE, x, y + d * Math.min(i, 4) / 4, 0));
		}
		run(300);
	}

	@Test
	public void personalTabShowsTheUserHeadAndCountsAndPullDownReloadsThem() throws Exception {
		MainNewFragmentActivity main = personalTab();
		until(() -> text(main, R.id.ordernum_text).length() > 0 && text(main, R.id.invoice_head).length() > 0);
		assertEquals("小嘉 嘉兴示例科技有限公司", text(main, R.id.customer_name) + " " + text(main, R.id.invoice_head));
		int coupons = Integer.parseInt(text(main, R.id.couponnum_text));
		assertEquals(mine("members") + " " + mine("orders"), text(main, R.id.shopnum_text) + " " + text(main, R.id.ordernum_text));

		StubServer.state().getJSONArray("members").remove(0);
		record("usercoupons", "couponuserid", "UC001").put("couponstatus", 2);
		record("receipts", "receiptid", "R001").put("isdefault", "N");
		record("receipts", "receiptid", "R002").put("isdefault", "Y");
		pull(menu(main).findViewById(R.id.scorll_id), true);
		until(() -> "南湖设计工作室".equals(text(main, R.id.invoice_head)) && !text(main, R.id.couponnum_text).equals("" + coupons));
		assertEquals(mine("members") + " " + (coupons - 1), text(main, R.id.shopnum_text) + " " + text(main, R.id.couponnum_text));
	}

	@Test
	public void profileSavesANewNicknameAndUploadsACroppedPortraitThatTheTabShows() throws Exception {
		MainNewFragmentActivity main = personalTab();
		main.findViewById(R.id.my_info_layout).performClick();
		ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class, started(UserInfoActivity.class)).setup();
		UserInfoActivity info = controller.get();
		click(info, R.id.nickname_layout);
		Intent edit = started(UpdateUserInfoActivity.class);
		UpdateUserInfoActivity update = TestApp.launch(UpdateUserInfoActivity.class, edit);
		TestApp.type(update, R.id.update_name_text, "嘉嘉");
		click(update, R.id.commit_btn);
		shadowOf(info).receiveResult(edit, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		until(() -> "修改成功".equals(toast()));
		assertEquals("嘉嘉 嘉嘉", text(info, R.id.text_nickname) + " " + StubServer.user(TestApp.PHONE).getString("realname"));

		click(info, R.id.photo_layout);
		SelectPicPopupWindow select = follow(SelectPicPopupWindow.class);
		click(select, R.id.btn_pick_photo);
		File picked = File.createTempFile("picked", ".jpg");
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		PicProcessActivity crop = follow(PicProcessActivity.class);
		crop.onWindowFocusChanged(true);
		// A file that can't be opened (its folder is a file) is not written.
		crop.saveBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), new File(picked, "test.jpg").getPath());
		click(crop, R.id.ok_btn);
		Intent back = started(UserInfoActivity.class);
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		controller.newIntent(back);
		until(() -> BillPreferences.getPortrait().endsWith("/img/portrait/10001-1.jpg"));
		assertEquals(StubServer.user(TestApp.PHONE).getString("portrait"), BillPreferences.getPortrait());
		byte[] kept = Base64.getDecoder().decode(record("images", "path", "/img/portrait/10001-1.jpg").getString("data"));
		assertArrayEquals(Files.readAllBytes(Paths.get(back.getStringExtra("path"))), kept);

		ImageView photo = main.findViewById(R.id.user_photo);
		pull(menu(main).findViewById(R.id.scorll_id), true);
		until(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null);
		assertEquals(BitmapFactory.decodeByteArray(kept, 0, kept.length).getWidth(), ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}

	/** The invoice heads screen from the profile, the user's heads removed first or not. */
	private static InvoiceAdressActivity heads(boolean none) throws Exception {
		personalTab().findViewById(R.id.my_info_layout).performClick();
		UserInfoActivity info = follow(UserInfoActivity.class);
		if (none) {
			StubServer.state().put("receipts", new JSONArray());
		}
		click(info, R.id.set_invoicehead);
		InvoiceAdressActivity heads = follow(InvoiceAdressActivity.class);
		until(() -> !TestApp.dialog().isShowing());
		return heads;
	}

	/** The invoice head row at position, its buttons wired. */
	private static View head(InvoiceAdressActivity a, int position) {
		ListView list = a.findViewById(android.R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	/** Types the head into the add or edit dialog and confirms. */
	private static void enterHead(String name) {
		CustomDialog dialog = (CustomDialog) TestApp.dialog();
		((TextView) dialog.findViewById(R.id.add_head_text)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		run(500);
	}

	/** The server's heads: name and default flag. */
	private static String serverHeads() {
		return StubServer.state().optJSONArray("receipts").toString().replaceAll("\\{[^}]*\"companyname\":\"([^\"]*)\"[^}]*\"isdefault\":\"(.)\"[^}]*\\}", "$1$2")
				.replaceAll("[\\[\\]\"]", "").replace(',', ' ');
	}

	@Test
	public void invoiceHeadsAreAddedMadeDefaultEditedAndDeletedOnTheServer() throws Exception {
		InvoiceAdressActivity heads = heads(false);
		ListView list = heads.findViewById(android.R.id.list);
		assertEquals(2, list.getCount());
		assertTrue(((CompoundButton) head(heads, 0).findViewById(R.id.radiobtn)).isChecked());
		click(heads, R.id.address);
		enterHead("嘉兴新公司");
		until(() -> list.getCount() == 3);
		assertEquals("新增发票抬头成功！", toast());
		head(heads, 1).findViewById(R.id.invoice_item).performClick();
		click(heads, R.id.sure_address);
		until(() -> "设置默认发票抬头成功！".equals(toast()));
		head(heads, 0).findViewById(R.id.edit).performClick();
		enterHead("嘉兴示例科技");
		until(() -> "修改发票抬头成功！".equals(toast()));
		head(heads, 2).findViewById(R.id.delete).performClick();
		until(() -> list.getCount() == 2);
		assertEquals("嘉兴示例科技N 南湖设计工作室Y", serverHeads());
		assertEquals(" [嘉兴示例科技]", texts(head(heads, 0).findViewById(R.id.address_name)));
	}

	@Test
	public void withoutHeadsAnEmptyNameIsNotSentAndTheFirstHeadShows() throws Exception {
		InvoiceAdressActivity heads = heads(true);
		assertEquals(View.VISIBLE, heads.findViewById(R.id.empty_invoice).getVisibility());
		click(heads, R.id.address);
		enterHead("  ");
		assertEquals("发票抬头不能为空！ ", toast() + " " + serverHeads());
		click(heads, R.id.address);
		enterHead("嘉兴新公司");
		ListView list = heads.findViewById(android.R.id.list);
		until(() -> list.getCount() == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("嘉兴新公司N", serverHeads());
	}

	private static ListView coupons(Fragment tab) {
		return ((PullToRefreshListView) tab.getView().findViewById(R.id.coupon_list)).getRefreshableView();
	}

	/** The shop names and values a coupon tab shows, in order. */
	private static String shown(Fragment tab) {
		StringBuilder out = new StringBuilder();
		for (int i = 1; i < coupons(tab).getAdapter().getCount(); i++) {
			View row = coupons(tab).getAdapter().getView(i, null, coupons(tab));
			out.append(((TextView) row.findViewById(R.id.coupon_shop)).getText()).append(((TextView) row.findViewById(R.id.coupon_money)).getText()).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void couponsShowInTheirThreeTabsAndOneOpensItsShopCard() throws Exception {
		personalTab().findViewById(R.id.my_coupon_layout).performClick();
		CouponFragmentActivity tabs = follow(CouponFragmentActivity.class);
		until(() -> tabs.getSupportFragmentManager().getFragments().size() == 3);
		List<Fragment> pages = tabs.getSupportFragmentManager().getFragments();
		until(() -> shown(pages.get(2)).length() > 0);
		assertEquals(" [未使用] [已使用] [已过期]", texts(tabs.findViewById(R.id.main_tab)));
		assertTrue(shown(pages.get(0)), shown(pages.get(0)).startsWith("嘉兴便利店5 嘉兴老街面馆5 嘉兴便利店2"));
		assertEquals("嘉兴便利店5 嘉兴便利店3", shown(pages.get(1)) + " " + shown(pages.get(2)));

		coupons(pages.get(0)).performItemClick(null, 2, 2);
		assertTrue(dialogText().contains("[堂食满30元立减5元]"));
		((CustomDialog) TestApp.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("S101", ((LifeInfo) started(ShopCardInfoActivity.class).getSerializableExtra("info")).getShopid());
	}

	@Test
	public void feedbackRefusesAnEmptyTextThenReachesTheServerAndCloses() throws Exception {
		personalTab().findViewById(R.id.feedback_layout).performClick();
		FeedBackActivity feedback = follow(FeedBackActivity.class);
		TestApp.type(feedback, R.id.feed_back_feed, "   ");
		click(feedback, R.id.commit_btn);
		assertEquals("意见不能为空", toast());
		assertFalse(StubServer.state().has("feedbacks"));
		TestApp.type(feedback, R.id.feed_back_feed, "希望增加夜间模式");
		click(feedback, R.id.commit_btn);
		until(feedback::isFinishing);
		assertEquals("感谢您的反馈！", toast());
		assertEquals("希望增加夜间模式", record("feedbacks", "userid", "10001").getString("content"));
	}

	/** The next screen the app asked for, implicit ones too. */
	private static Intent nextStarted() {
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aboutShowsTheVersionOffersTheUpdateRatesAndOpensTermsAndIntroduction() throws Exception {
		personalTab().findViewById(R.id.about_app_layout).performClick();
		AboutActivity about = follow(AboutActivity.class);
		assertEquals("当前版本：1.0", text(about, R.id.app_version_text));
		StubServer.state().getJSONArray("versions").put(new JSONObject().put("mtype", "1").put("versioncode", 2)
				.put("note", "新增账单分类").put("downloadurl", "http://imobile.billing.example/download/jiaxinglife-2.apk"));
		click(about, R.id.update_app_layout);
		until(() -> dialogText().contains("新增账单分类"));
		((CustomDialog) TestApp.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("http://imobile.billing.example/download/jiaxinglife-2.apk", nextStarted().getDataString());

		click(about, R.id.app_grade_layout);
		assertEquals("market://details?id=com.renritra.jiaxinglife", nextStarted().getDataString());
		click(about, R.id.service_terms_layout);
		TermsofServiceActivity terms = follow(TermsofServiceActivity.class);
		String page = shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals("file:///android_asset/company_service_item.html", page);
		assertTrue(new String(ByteStreams.toByteArray(terms.getAssets().open(page.substring(22))), "UTF-8").contains("服务条款"));
		click(about, R.id.products_introduction_layout);
		assertTrue(text(follow(IntroductionActivity.class), R.id.products_introduction_text).contains("嘉兴生活"));
	}
}
