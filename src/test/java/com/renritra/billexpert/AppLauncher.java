package com.renritra.billexpert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import com.renritra.billexpert.service.PushReceiver;
import com.renritra.billexpert.ui.SplashActivity;
import com.renritra.stubserver.PushServer;
import com.renritra.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here: starts the server stand-in, launches SplashActivity under Robolectric,
 * points the app's push setting at the push stand-in, lets the main looper run, opens each screen
 * and service the app starts and prints the screen on top with the texts it shows. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		StubServer.start();
		PushReceiver.getInstance().setServerUrl(PushServer.url());
		Activity top = TestApp.launch(SplashActivity.class);
		for (int step = 0; step < 10; step++) {
			TestApp.run(1000);
			Intent service;
			while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				System.out.println("Started: " + service.getComponent().getClassName());
				Robolectric.buildService(Class.forName(service.getComponent().getClassName())
						.asSubclass(Service.class), service).create().startCommand(0, 1);
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				System.out.println("Opened: " + next.getComponent().getClassName());
				top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			}
		}
		System.out.println("On screen: " + top.getClass().getName());
		System.out.println("Texts:" + TestApp.texts(top.getWindow().getDecorView()));
	}
}
