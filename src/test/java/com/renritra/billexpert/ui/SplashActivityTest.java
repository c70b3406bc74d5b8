package com.renritra.billexpert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.renritra.billexpert.main.fragment.MainNewFragmentActivity;
import com.renritra.billexpert.ui.menu.LoginActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startReachesTheMainScreenAndLoginComesOnTop() {
		BillPreferences.setFirstLaunch(false);
		Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainNewFragmentActivity.class.getName(), main.getComponent().getClassName());

		MainNewFragmentActivity activity = Robolectric.buildActivity(MainNewFragmentActivity.class, main)
				.setup().get();
		assertEquals(4, ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildCount());
		Intent next;
		do {
			next = shadowOf(app).getNextStartedActivity();
		} while (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName()));
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withoutNetworkTheErrorDialogShowsAndOkRetries() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(network);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(MainNewFragmentActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
