package com.renritra.billexpert.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.VolleySingleton;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.android.decode.CaptureBaseActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renritra.billexpert.TestApp;
import com.renritra.billexpert.service.LocationService;
import com.renritra.billexpert.service.PushReceiver;
import com.renritra.billexpert.ui.ShowHelpPageActivity;
import com.renritra.billexpert.ui.bean.HotelInfo;
import com.renritra.billexpert.ui.food.FastFoodActivity;
import com.renritra.billexpert.ui.food.FoodMenuActivity;
import com.renritra.billexpert.ui.food.Packagegoods;
import com.renritra.billexpert.ui.fragment.PayCardActivity;
import com.renritra.billexpert.ui.hotel.HotelActivity;
import com.renritra.billexpert.ui.hotel.HotelCapureActivity;
import com.renritra.billexpert.ui.hotel.HotelInvoiceActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.util2.StorageDirs;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;
import com.renritra.stubserver.PushServer;
import com.renritra.stubserver.QuickItypes;
import com.renritra.stubserver.StubServer;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The quick tab's tiles: hotel check-out, food, the member card, the help banner and the cached shop. */
@RunWith(RobolectricTestRunner.class)
public class QuickTabTest {
	private ActivityController<MainNewFragmentActivity> main;
	private ServiceController<LocationService> link;
	private View tab;
	private final List<ActivityController<?>> screens = new ArrayList<>();

	/** The demo user logged in, the shared request queue running (a closed main screen stops it), pushes sent here. */
	private static void start() {
		TestApp.loggedIn();
		VolleySingleton.getInstance().getRequestQueue().start();
		PushReceiver.getInstance().setServerUrl(PushServer.url());
	}

	/** Closes the push link and the screens (an open screen takes other screens' events); no user is kept. */
	@After
	public void close() {
		if (link != null) {
			link.destroy();
		}
		for (ActivityController<?> screen : screens) {
			screen.destroy();
		}
		TestApp.closeScreens();
		BillPreferences.getPreferences().edit().clear().commit();
	}

	private static <T extends Activity> T open(Class<T> type) {
		return TestApp.follow(type);
	}

	/** The push link: LocationService as the main screen started it, logged in to the push stand-in. */
	private void online() {
		Intent started = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			started = LocationService.class.getName().equals(i.getComponent().getClassName()) ? i : started;
		}
		link = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
		TestApp.until(() -> PushServer.online(BillPreferences.getUserId()));
	}

	/** The main screen on the quick tab (tab 2). */
	private void quickTab() {
		main = Robolectric.buildActivity(MainNewFragmentActivity.class).setup();
		TestApp.run(300);
		((ViewGroup) main.get().findViewById(R.id.tab_layout)).getChildAt(2).performClick();
		TestApp.run(300);
		for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof QuicklyFragment) {
				tab = f.getView();
			}
		}
	}

	private void tap(int id) {
		tab.findViewById(id).performClick();
		TestApp.run(100);
	}

	private String tile() {
		return TestApp.texts(tab.findViewById(R.id.item_room));
	}

	private static String texts(Activity a) {
		return TestApp.texts(a.getWindow().getDecorView());
	}

	/** The dish names a list holds. */
	private static String dishes(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(((Packagegoods) list.getAdapter().getItem(i)).getGoodsname()).append(' ');
		}
		return names.toString().trim();
	}

	/** The camera hands the screen one frame showing text as a QR code. */
	public static void scan(CaptureBaseActivity screen, String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		int w = code.getWidth(), h = code.getHeight();
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				nv21[y * w + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		screen.decodeFrame(nv21, w, h);
		TestApp.run(1000);
	}

	private static void press(int button) {
		((CustomDialog) TestApp.dialog()).getButton(button).performClick();
		TestApp.run(100);
	}

	private static JSONObject room() throws Exception {
		return StubServer.state().getJSONArray("rooms").getJSONObject(0);
	}

	/** From the room tile: the room's code, then room 801 and its guest's name, with the invoice wish. */
	private void requestCheckOut() throws Exception {
		tap(R.id.item_room);
		scan(open(HotelCapureActivity.class), "sH002");
		HotelActivity hotel = open(HotelActivity.class);
		TestApp.type(hotel, R.id.hotel_room_num, "801");
		TestApp.type(hotel, R.id.hotel_user_name, "张三");
		TestApp.click(hotel, R.id.hotel_check);
		TestApp.click(hotel, R.id.hotel_commit);
		TestApp.run(1000);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(hotel.isFinishing());
		main.pause().resume();
		TestApp.run(100);
	}

	@Test
	public void hotelCheckOutRunsFromTheRoomCodeToTheSettledBill() throws Exception {
		start();
		quickTab();
		online();
		requestCheckOut();
		assertEquals("Y", room().getString("invoiceditem"));
		assertEquals(room().getString("checkoutcode"), new JSONObject(BillPreferences.getCheckHotelQuickBill()).getString("checkoutcode"));
		assertTrue(tile(), tile().contains("退房申请已提交"));

		String billid = QuickItypes.deskCheckout("E002", "801");
		PushServer.checkout(BillPreferences.getUserId());
		PushServer.bill(billid);
		TestApp.until(() -> tile().contains("请确认住店账单"));
		assertTrue(tile(), tile().contains("请确认住店账单"));
		tap(R.id.item_room);
		HotelInvoiceActivity bill = open(HotelInvoiceActivity.class);
		TestApp.run(500);
		assertTrue(texts(bill), texts(bill).contains("[标准间房费] [x2] [￥576.0] [押金] [￥-500.0] [押金抵扣] [合计：] [￥76]"));
		TestApp.click(bill, R.id.hotel_deposit);
		assertFalse(bill.bottomRightButton.isEnabled());
		TestApp.click(bill, R.id.hotel_deposit);
		TestApp.click(bill, R.id.need_invoice);
		TestApp.run(500);
		TestApp.click(bill, R.id.bottom_right_btn);
		TestApp.run(500);
		assertTrue(texts(open(HotelActivity.class)).contains("结账完成"));
		JSONArray orders = StubServer.state().getJSONArray("orders");
		JSONObject order = null;
		for (int i = 0; i < orders.length(); i++) {
			order = billid.equals(orders.getJSONObject(i).getString("orderid")) ? orders.getJSONObject(i) : order;
		}
		assertEquals("8 个人 住宿费", order.getInt("tradestatus") + " " + order.getString("invoicedtile") + " " + order.getString("invoiceditem"));
		assertEquals("", room().getString("name"));
		assertEquals("", BillPreferences.getCheckHotelQuickBill());
	}

	@Test
	public void aRequestedCheckOutIsCancelledFromTheTile() throws Exception {
		start();
		quickTab();
		requestCheckOut();
		tap(R.id.item_room);
		HotelActivity hotel = open(HotelActivity.class);
		TestApp.click(hotel, R.id.hotel_cancle);
		TestApp.run(500);
		assertEquals("已取消退房申请", TestApp.toast());
		assertTrue(hotel.isFinishing());
		assertEquals("", room().getString("checkoutcode"));
		main.pause().resume();
		assertFalse(tile(), tile().contains("退房申请"));
	}

	/** What the screens' event handlers threw. */
	public static class Failures {
		final List<Throwable> seen = new ArrayList<>();

		public void onEvent(SubscriberExceptionEvent e) {
			seen.add(e.throwable);
		}
	}

	@Test
	public void aStayOlderThanTwoHoursExpiresAndTheTileScansAgain() throws Exception {
		start();
		BillPreferences.setCheckHotelQuickBill(new JSONObject().put("shopid", "S002").put("shopname", "南湖酒店").put("shopentityid", "E002")
				.put("checkoutcode", "CK1001").put("state", 1).put("date", System.currentTimeMillis() - 7_260_000).toString());
		quickTab();
		online();
		assertTrue(tile(), tile().contains("您的退房申请流程已经超时，退房失败"));
		assertEquals("", BillPreferences.getCheckHotelQuickBill());
		Failures failures = new Failures();
		EventBus.getDefault().register(failures);
		try {
			String direct = PushServer.push(BillPreferences.getUserId(), new JSONObject().put("msgtype", "direct").put("title", "结账完成"));
			TestApp.until(() -> PushServer.acknowledged(direct));
		} finally {
			EventBus.getDefault().unregister(failures);
		}
		assertEquals("[]", failures.seen.toString());
		tap(R.id.item_room);
		assertNotNull(TestApp.started(HotelCapureActivity.class));
	}

	@Test
	public void foodIsPickedFromHotDishesAndPackagesAndTheMenuIsKeptAndCleared() throws Exception {
		start();
		quickTab();
		tap(R.id.item_food);
		Intent scanner = TestApp.started(HotelCapureActivity.class);
		assertEquals(5, scanner.getIntExtra("FLAG", 0));
		ActivityController<HotelCapureActivity> capture = Robolectric.buildActivity(HotelCapureActivity.class, scanner).setup();
		screens.add(capture);
		scan(capture.get(), "sR101");
		ActivityController<FastFoodActivity> first = Robolectric.buildActivity(FastFoodActivity.class,
				TestApp.started(FastFoodActivity.class)).setup();
		screens.add(first);
		FastFoodActivity food = first.get();
		TestApp.run(800);
		ListView packages = (ListView) food.findViewById(R.id.recommendLv), hot = (ListView) food.findViewById(R.id.hot_recommendLv);
		assertEquals("片儿川 雪菜肉丝面 爆鱼面 嘉兴酱鸭 清炒青菜 南湖菱角", dishes(hot));
		assertEquals(" [片儿川] [已售326份] [￥18.00] [清炒青菜] [已售40份] [￥10.00]", TestApp.texts(packages));
		packages.performItemClick(packages.getAdapter().getView(0, null, packages), 0, 0);
		TestApp.click(food, R.id.exchangetable);
		TestApp.run(500);
		assertEquals("爆鱼面 南湖菱角", dishes(packages));
		TestApp.click(food, R.id.imgRight);
		TestApp.run(500);
		assertTrue(texts(food).contains("[就餐3人]"));
		assertEquals("片儿川 雪菜肉丝面 嘉兴酱鸭", dishes(packages));
		TestApp.click(food, R.id.hot_list_tv);
		hot.performItemClick(hot.getAdapter().getView(2, null, hot), 2, 2);
		hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
		assertEquals("2 ￥40.00", ((TextView) food.findViewById(R.id.food_num)).getText() + " "
				+ ((TextView) food.findViewById(R.id.food_totel_price)).getText());

		TestApp.click(food, R.id.food_count);
		FoodMenuActivity menu = open(FoodMenuActivity.class);
		String dishes = TestApp.texts(menu.findViewById(R.id.recommendLv));
		assertTrue(dishes, dishes.contains("[片儿川] [1 份] [￥ 18.0]") && dishes.contains("[爆鱼面] [1 份] [￥ 22.0]"));
		assertEquals("￥40.00", ((TextView) menu.findViewById(R.id.food_pay)).getText().toString());
		first.pause().stop();

		tap(R.id.item_food);
		FastFoodActivity again = open(FastFoodActivity.class);
		assertEquals("嘉兴老街面馆月河店", ((HotelInfo) again.getIntent().getSerializableExtra("shop")).shopname);
		assertEquals("2 ￥40.00", ((TextView) again.findViewById(R.id.food_num)).getText() + " "
				+ ((TextView) again.findViewById(R.id.food_totel_price)).getText());
		TestApp.click(again, R.id.food_count);
		TestApp.click(open(FoodMenuActivity.class), R.id.action_bar_clear);
		assertTrue(again.isFinishing());
		assertNull(BillPreferences.getFoodMenu());
		tap(R.id.item_food);
		assertEquals(5, TestApp.started(HotelCapureActivity.class).getIntExtra("FLAG", 0));
	}

	@Test
	public void memberCardPayShowsTheServersCardCodeAndSoundAndCloses() throws Exception {
		start();
		File sound = new File(StorageDirs.wavDir + "8800138000");
		sound.delete();
		quickTab();
		tap(R.id.vip_card_img);
		PayCardActivity card = open(PayCardActivity.class);
		ImageView code = (ImageView) card.findViewById(R.id.image_view);
		TestApp.until(() -> sound.exists() && code.getDrawable() != null);
		assertTrue(StubServer.user(TestApp.PHONE).optBoolean("cardbound"));
		assertNotNull(code.getDrawable());
		assertTrue(sound.exists());
		TestApp.click(card, R.id.card_img_close);
		assertTrue(card.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
		assertFalse(shadowOf(card).getResultIntent().getBooleanExtra("isLeave", true));
	}

	@Test
	public void aCardTheServerCannotBindSaysSo() throws Exception {
		start();
		StubServer.user(TestApp.PHONE).put("nocardno", "");
		quickTab();
		tap(R.id.vip_card_img);
		PayCardActivity card = open(PayCardActivity.class);
		TestApp.run(1000);
		assertEquals("验证失败", TestApp.toast());
		assertFalse(StubServer.user(TestApp.PHONE).has("cardbound"));
		assertNull(((ImageView) card.findViewById(R.id.image_view)).getDrawable());
	}

	@Test
	public void eachBannerPageOpensItsHelpPicture() {
		start();
		quickTab();
		ViewPager pager = (ViewPager) tab.findViewById(R.id.pager);
		int[] banners = { R.drawable.canyinkuai, R.drawable.fapiaokuai, R.drawable.gouwukuai, R.drawable.jizhnagkuai,
				R.drawable.tuifangkuai, R.drawable.zhifukuai };
		int[] pictures = { R.drawable.canyinkuai_content, R.drawable.fapiaokuai_content, R.drawable.gouwukuai_content,
				R.drawable.jizhangkuai_content, R.drawable.tuifangkuai_content, R.drawable.zhifukuai_content };
		for (int i = 0; i < banners.length; i++) {
			pager.setCurrentItem(i);
			TestApp.run(100);
			pager.findViewWithTag(banners[i]).performClick();
			ShowHelpPageActivity help = open(ShowHelpPageActivity.class);
			assertEquals(pictures[i], shadowOf(((ImageView) help.findViewById(R.id.help_content_img)).getDrawable()).getCreatedFromResId());
		}
	}

	private static String arrival(long age) throws Exception {
		return new JSONObject().put("shopid", "S101").put("shopentityid", "E101").put("shopname", "嘉兴老街面馆月河店")
				.put("address", "嘉兴市南湖区月河街1号").put("shoplogo", "http://imobile.billing.example/img/shop/S101.png").put("lid", "1101")
				.put("goodspercustmax", 0).put("title", "欢迎光临").put("time", System.currentTimeMillis() - age).toString();
	}

	@Test
	public void aShopArrivalWithinTheHourGivesTheFoodTileItsShopAndAnOlderOneIsCleared() throws Exception {
		start();
		BillPreferences.setShopNotiRecord(arrival(3_500_000));
		quickTab();
		tap(R.id.item_food);
		assertEquals("E101", ((HotelInfo) TestApp.started(FastFoodActivity.class).getSerializableExtra("shop")).shopentityid);

		BillPreferences.setShopNotiRecord(arrival(3_700_000));
		quickTab();
		assertEquals("", BillPreferences.getShopNotiRecord());
		tap(R.id.item_food);
		assertEquals(5, TestApp.started(HotelCapureActivity.class).getIntExtra("FLAG", 0));
	}
}
