package com.renritra.billexpert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritra.billexpert.util.BillPreferences;
import com.renritra.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the app as a person would: the server stand-in, the screens it opens, the main looper. */
public final class TestApp {

	public static final String PHONE = "13800138000", PASSWORD = "123456";

	private TestApp() {
	}

	/** A fresh server state; no stored preferences (BillPreferences keeps them across tests); the guide already seen. */
	public static void start() {
		StubServer.start();
		StubServer.reset();
		BillPreferences.getPreferences().edit().clear().commit();
		BillPreferences.setFirstLaunch(false);
	}

	/** Starts with the demo user logged in, as LoginActivity leaves it. */
	public static void loggedIn() {
		start();
		BillPreferences.getPreferences().edit()
				.putString(BillPreferences.KEY_SESSION_ID, StubServer.newSession(PHONE))
				.putString(BillPreferences.KEY_USER_ID, StubServer.user(PHONE).optString("userid"))
				.putString(BillPreferences.KEY_PAYMENT_METHOD, "http://paycenter.billing.example/paycenter.do")
				.commit();
	}

	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		run(300);
		return screen.get();
	}

	/** Closes the screens launched so far: a screen left open takes other screens' events. */
	public static void closeScreens() {
		for (ActivityController<?> screen : screens) {
			screen.destroy();
		}
		screens.clear();
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Lets the app work for about ms: network threads in real time, the main looper's clock along. */
	public static void run(long ms) {
		for (long spent = 0; spent < ms; spent += 50) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/** Runs until the condition holds, for at most 10 s. */
	public static void until(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			run(50);
		}
	}

	/** The next screen the app started whose class is type (others before it are skipped), or null. */
	public static Intent started(Class<? extends Activity> type) {
		until(TestApp::hasStarted);
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
				return intent;
			}
		}
		return null;
	}

	private static boolean hasStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	/** Opens the screen the app started, as the system would. */
	public static <T extends Activity> T follow(Class<T> type) {
		Intent intent = started(type);
		if (intent == null) {
			throw new AssertionError(type.getSimpleName() + " was not started");
		}
		return launch(type, intent);
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		run(100);
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The visible texts under view, in order, for a person's view of the screen. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
