package com.renritra.billexpert.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.TestApp;
import com.renritra.billexpert.data.DataEntryManager.BillDao;
import com.renritra.billexpert.data.DataEntryManager.NoticeDao;
import com.renritra.billexpert.main.fragment.MainNewFragmentActivity;
import com.renritra.billexpert.ui.QuickAlipayActivity;
import com.renritra.billexpert.ui.WaitPayActivity;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.menu.CouponFragmentActivity;
import com.renritra.billexpert.ui.shopping.ShopOrderHolder;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.util.FastBuyOrderPrefs;
import com.renritra.billexpert.util2.PositionCache;
import com.renritra.jiaxinglife.R;
import com.renritra.stubserver.PushServer;
import com.renritra.stubserver.StubServer;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** LocationService and MainQuickService as the main screen starts them, against the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private static final String UUID = "807a9728-660c-477d-a733-4c46d1787948";
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainNewFragmentActivity> screen;
	private ServiceController<LocationService> location;
	private ServiceController<MainQuickService> quick;
	private String uid;

	/** The demo user logged in, the app pointed at the push stand-in, the main screen and the services it starts. */
	@Before
	public void setUp() {
		BillPreferences.getPreferences().edit().clear().commit();
		TestApp.loggedIn();
		uid = BillPreferences.getUserId();
		PositionCache.cache.clear();
		PushReceiver.getInstance().setServerUrl(PushServer.url());
		screen = Robolectric.buildActivity(MainNewFragmentActivity.class).setup();
		TestApp.run(300);
		location = Robolectric.buildService(LocationService.class, started(LocationService.class)).create().startCommand(0, 1);
		quick = Robolectric.buildService(MainQuickService.class, started(MainQuickService.class)).create().startCommand(0, 1);
		TestApp.until(() -> PushServer.online(uid));
		assertTrue(PushServer.online(uid));
	}

	@After
	public void tearDown() {
		if (location != null) {
			location.destroy();
		}
		quick.destroy();
		if (!screen.get().isDestroyed()) {
			screen.destroy();
		}
		FastBuyOrderPrefs.setFromFastBuyOrder(false);
	}

	@Test
	public void couponPushIsSavedNotifiedShownAndAcknowledged() {
		String untitled = PushServer.push(uid, new JSONObject());
		String ack = PushServer.giveCoupon(uid, "C002");
		TestApp.until(() -> PushServer.acknowledged(ack));
		assertTrue(PushServer.acknowledged(ack));
		assertFalse(PushServer.acknowledged(untitled));
		assertEquals(1, NoticeDao.countByContent(app.getContentResolver(), "餐厅九折"));
		assertEquals(CouponFragmentActivity.class.getName(), tapped(PushReceiver.NOTIFICATION_ID).getComponent().getClassName());
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.home_menu_tip).getVisibility());
	}

	@Test
	public void arrivalFetchesTheShopAtTheHeardLocation() throws Exception {
		String blind = PushServer.arrive(uid, "E002");
		TestApp.until(() -> PushServer.acknowledged(blind));
		assertNull("no location heard: no lookup", BillPreferences.getShopNotiRecord());
		location.get().onLidDetected(1002); // what AudioTask reports when it hears the hotel's sound
		TestApp.until(() -> !PushServer.reports().isEmpty());
		assertEquals("{\"tp\":\"W\",\"uid\":\"" + uid + "\",\"sid\":\"" + BillPreferences.getSessionId() + "\",\"lid\":1002}",
				PushServer.reports().get(0).toString());
		PushServer.arrive(uid, "E002");
		TestApp.until(() -> BillPreferences.getShopNotiRecord() != null);
		JSONObject shop = new JSONObject(BillPreferences.getShopNotiRecord());
		assertEquals("南湖酒店 E002 1002", shop.getString("shopname") + " " + shop.getString("shopentityid") + " " + shop.getString("lid"));
		assertEquals(MainNewFragmentActivity.class.getName(), tapped(PushReceiver.NOTIFICATION_ID).getComponent().getClassName());
		assertEquals(2, NoticeDao.countByContent(app.getContentResolver(), "欢迎光临南湖酒店"));
	}

	@Test
	public void billPushOpensTheOrderOnTheQuickTab() {
		((ViewGroup) screen.get().findViewById(R.id.tab_layout)).getChildAt(2).findViewById(R.id.item_name).performClick();
		TestApp.run(300);
		PushServer.bill("T0001");
		Intent pay = TestApp.started(WaitPayActivity.class);
		assertEquals("T0001", ((ShopOrder) pay.getSerializableExtra("order")).getOrderid());
	}

	@Test
	public void billPushInTheBackgroundOnlyNotifies() {
		inFront(false);
		String ack = PushServer.bill("T0001");
		TestApp.until(() -> PushServer.acknowledged(ack));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("您的账单状态有新变化", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainNewFragmentActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void beaconsAreReportedStrongestFirstAndBufferedForFastBuy() throws Exception {
		Beacon far = beacon(UUID, "1", "2", -80), near = beacon(UUID, "65535", "65535", -60);
		BeaconManager.seeBeacons(Arrays.asList(far, beacon("0a1b2c3d-660c-477d-a733-4c46d1787948", "5", "6", -40), near,
				beacon(UUID, "7", "1", -81), beacon(UUID, "7", "2", -82), beacon(UUID, "7", "3", -83), beacon(UUID, "7", "4", -84)));
		TestApp.until(() -> !PushServer.reports().isEmpty());
		String id = UUID.toUpperCase() + "_";
		assertEquals(id + "65535_65535,-60|" + id + "1_2,-80|" + id + "7_1,-81|" + id + "7_2,-82|" + id + "7_3,-83",
				PushServer.reports().get(0).getString("lid"));
		FastBuyOrderPrefs.setFromFastBuyOrder(true);
		BeaconManager.seeBeacons(Arrays.asList(beacon(UUID, "1", "2", -50), near));
		location.get().onLidDetected(1001);
		TestApp.until(() -> PushServer.reports().size() == 4);
		assertEquals(id + "65535_65535,-60", PushServer.reports().get(3).getString("lid"));
	}

	@Test
	public void lockScreenAndCallsPauseRanging() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(0, reportsAfterScan(1000));
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		assertEquals(1, reportsAfterScan(1000));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		assertEquals(1, reportsAfterScan(1000));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals(2, reportsAfterScan(1000));
	}

	@Test
	public void audioRunsOnlyWhileTheAppIsInFront() {
		assertNotNull(location.get().beaconScanner);
		inFront(false);
		TestApp.until(() -> location.get().beaconScanner == null);
		assertNull(location.get().beaconScanner);
		inFront(true);
		TestApp.until(() -> location.get().beaconScanner != null);
		assertNotNull(location.get().beaconScanner);
	}

	@Test
	public void newIntentReconnectsAndTheServiceStopsWithTheScreen() {
		screen.newIntent(new Intent(app, MainNewFragmentActivity.class));
		TestApp.until(() -> !PushServer.online(uid));
		assertFalse(PushServer.online(uid));
		TestApp.until(() -> PushServer.online(uid));
		assertTrue(PushServer.online(uid));
		screen.destroy();
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		location.destroy();
		location = null;
		TestApp.until(() -> !PushServer.online(uid));
		assertFalse(PushServer.online(uid));
	}

	@Test
	public void transcodePushOpensTheOrderToPay() {
		PushServer.transcode("T0001");
		Intent pay = TestApp.started(QuickAlipayActivity.class);
		assertEquals("T0001", ((ShopOrder) pay.getSerializableExtra("order")).getOrderid());
	}

	@Test
	public void leavePushClearsTheCart() {
		ContentValues row = new ContentValues();
		row.put("order_id", "T0001");
		row.put("order_state", 0);
		BillDao.insert(app.getContentResolver(), row);
		ShopOrder cart = new ShopOrder();
		cart.setShopname("嘉兴便利店");
		ShopOrderHolder.getInstance().setOrder(cart);
		String ack = PushServer.leave("T0001");
		TestApp.until(() -> PushServer.acknowledged(ack) && ShopOrderHolder.getInstance().getValidOrder() == null);
		assertEquals(0, BillDao.queryAll(app.getContentResolver()).getCount());
		assertNull(ShopOrderHolder.getInstance().getValidOrder());
	}

	@Test
	public void crashIsWrittenAndUploadedOnTheNextStart() throws Exception {
		assertTrue(BillApplication.getInstance() == app);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("崩溃测试");
		});
		crash.start();
		crash.join();
		File report = new File(app.getApplicationInfo().dataDir, "bcd/001");
		assertTrue(new String(Files.readAllBytes(report.toPath()), "UTF-8").contains("崩溃测试"));
		ServiceController<MainQuickService> next = Robolectric.buildService(MainQuickService.class).create();
		TestApp.until(() -> StubServer.state().has("crashlogs") && !report.exists());
		next.destroy();
		assertTrue(StubServer.state().getJSONArray("crashlogs").getJSONObject(0).getString("001").contains("崩溃测试"));
		assertTrue(StubServer.lastRequest("mobf15").startsWith("https "));
		assertFalse(report.exists());
	}

	private Intent started(Class<?> type) {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(type.getName())) {
				return i;
			}
		}
		throw new AssertionError(type.getSimpleName() + " was not started");
	}

	/** The screen a tap on the notification opens. */
	private Intent tapped(int id) {
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	private void inFront(boolean front) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
	}

	private static Beacon beacon(String uuid, String major, String minor, int rssi) {
		return new Beacon(Identifier.parse(uuid), Identifier.parse(major), Identifier.parse(minor), rssi);
	}

	/** The number of beacon reports the server has after the scanner sees one beacon. */
	private int reportsAfterScan(long ms) {
		TestApp.run(ms);
		BeaconManager.seeBeacons(Arrays.asList(beacon(UUID, "1", "2", -60)));
		TestApp.run(ms);
		int n = 0;
		for (JSONObject r : PushServer.reports()) {
			n += r.optString("tp").equals("B") ? 1 : 0;
		}
		return n;
	}
}
