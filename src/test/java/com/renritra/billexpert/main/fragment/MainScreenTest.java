package com.renritra.billexpert.main.fragment;

import static com.renritra.billexpert.TestApp.follow;
import static com.renritra.billexpert.TestApp.launch;
import static com.renritra.billexpert.TestApp.started;
import static com.renritra.billexpert.TestApp.toast;
import static com.renritra.billexpert.TestApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renritra.billexpert.TestApp;
import com.renritra.billexpert.ui.SplashActivity;
import com.renritra.billexpert.ui.menu.LoginActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;
import com.renritra.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The start, the session expiry, the update check on start and leaving the app, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** BillPreferences keeps its SharedPreferences across tests: each starts from none stored. */
	@Before
	public void freshPreferences() {
		BillPreferences.getPreferences().edit().clear().commit();
	}

	@Test
	public void firstLaunchMakesTheDeviceIdOnceAndShowsTheGuideOnce() {
		StubServer.start();
		launch(SplashActivity.class);
		String id = BillPreferences.getUniqueDevices();
		assertEquals(32, id.length());
		follow(MainNewFragmentActivity.class);
		GuideIndexActivity guide = follow(GuideIndexActivity.class);
		View start = guide.findViewById(R.id.start_use_btn);
		assertEquals(View.GONE, start.getVisibility());
		((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(3);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertTrue(guide.isFinishing());

		launch(SplashActivity.class);
		assertEquals(id, BillPreferences.getUniqueDevices());
		follow(MainNewFragmentActivity.class);
		assertNull(started(GuideIndexActivity.class));
	}

	@Test
	public void anExpiredSessionOpensLoginWithItsMessage() {
		TestApp.loggedIn();
		BillPreferences.setSessionId("EXPIRED");
		launch(MainNewFragmentActivity.class);
		Intent intent = started(LoginActivity.class);
		assertEquals("登录失效，请重新登录！", intent.getStringExtra("login"));
		launch(LoginActivity.class, intent);
		assertEquals("登录失效，请重新登录！", toast());
		assertEquals("", BillPreferences.getUserId());
	}

	@Test
	public void aNewerVersionShowsItsNoteAndTheButtonOpensTheDownload() throws Exception {
		TestApp.loggedIn();
		String url = "http://imobile.billing.example/download/jiaxinglife-2.apk";
		StubServer.state().getJSONArray("versions").put(new JSONObject().put("mtype", "1").put("versioncode", 2)
				.put("note", "修复了登录问题").put("downloadurl", url));
		launch(MainNewFragmentActivity.class);
		until(() -> TestApp.dialog() != null);
		CustomDialog dialog = (CustomDialog) TestApp.dialog();
		assertTrue(TestApp.texts(dialog.getWindow().getDecorView()).contains("[修复了登录问题]"));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.run(100);
		Intent view;
		do {
			view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!Intent.ACTION_VIEW.equals(view.getAction()));
		assertEquals(url, view.getDataString());

		// Checked at most once in 23 hours.
		dialog.dismiss();
		launch(MainNewFragmentActivity.class);
		TestApp.run(500);
		assertSame(dialog, TestApp.dialog());
	}

	@Test
	public void aDoubleBackOnTheLoginOverTheMainScreenLeavesTheApp() {
		TestApp.start();
		MainNewFragmentActivity main = launch(MainNewFragmentActivity.class);
		LoginActivity login = follow(LoginActivity.class);
		login.onBackPressed();
		assertEquals("再按一次返回键退出程序", toast());
		assertFalse(login.isFinishing());
		login.onBackPressed();
		assertTrue(login.isFinishing());
		assertTrue(main.isFinishing());
	}
}
