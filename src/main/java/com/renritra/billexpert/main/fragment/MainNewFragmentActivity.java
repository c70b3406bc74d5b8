/*
 * Hosts the app's four tab screens in one content area and reacts to app-wide events. On create it
 * reuses fragments the manager kept by tag and starts the location service for a logged-in user.
 * It also starts the quick service, registers a login-failure receiver and an EventBus subscriber,
 * and may ask the server for a newer version; onDestroy undoes each of these. Each time fragments
 * resume it shows the guide on first launch, sends a user with no id to login, or else re-applies
 * the current tab. A tab switch runs as one transaction that hides every other created fragment
 * and adds or shows the chosen one, creating it on first use.
 */
package com.renritra.billexpert.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.OrderManager;
import com.renritra.billexpert.service.LocationService;
import com.renritra.billexpert.service.MainQuickService;
import com.renritra.billexpert.support.AppInfoUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.ui.bean.ShopCard;
import com.renritra.billexpert.ui.menu.LoginActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

public class MainNewFragmentActivity extends FragmentActivity implements
		View.OnClickListener, TabGroupWidgetEx.OnTabSelectedListener {
	static String TAG = "MainNewFragmentActivity";
	/**
	 * Tab indices; hideFragmentsExcept compares against the literal values 0 to 3, so these
	 * numbers and that method must stay in step.
	 */
	public final static int TAB_HOME = 0;
	public final static int TAB_BILL = 1;
	public final static int TAB_QUICK = 2;
	public final static int TAB_MENU = 3;

	private TabGroupWidgetEx tabLayout;
	private FragmentManager fragmentManager;
	/**
	 * Last selected tab, re-applied on every onResumeFragments; starts on the home tab.
	 */
	private int currentTab = TAB_HOME;
	private LoginFailureReceive loginFailureReceiver;
	/**
	 * Each fragment field stays null until its tab is first selected or initViews finds the
	 * fragment restored by tag.
	 */
	HomeFragment homeFragment;
	private LifeGroupFragment billFragment;
	private QuicklyFragment quicklyFragment;
	private MenuFragment menuFragment;
	static int sDefaultTab = TAB_BILL;
	/**
	 * Set from event type 20 and handed to the quick fragment when that fragment exists.
	 */
	private ShopCard shopCard;
	private Handler handler = new MainHandler(this);
	private RequestQueue requestQueue;
	/**
	 * The version dialog now or last shown; dismissed before a new one is built and in onDestroy.
	 */
	CustomDialog updateDialog;
	MainNewFragmentActivity activity;
	/**
	 * openDownloadUrl does nothing while this is null or empty.
	 */
	String downloadUrl;
	LoadingDialog noticeDialog;

	public ShopCard getShopCard() {
		return shopCard;
	}

	public void setShopCard(ShopCard shopCard) {
		this.shopCard = shopCard;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main_layout);

		// Kept so event handlers, toasts and dialogs can use this activity as their context.
		activity = this;
		initViews();
		requestQueue = VolleySingleton.getInstance().getRequestQueue();
		if (!TextUtils.isEmpty(BillPreferences.getUserId())) {
			// 开启定位服务
			Intent intent = new Intent(this, LocationService.class);
			startService(intent);
		}

		// Listens only for the login action; the receiver is unregistered in onDestroy.
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.renritra.billexpert.login");
		loginFailureReceiver = new LoginFailureReceive();
		registerReceiver(loginFailureReceiver, localIntentFilter);
		startQuickService();
		checkLoginExpired();
		// Lets onEventMainThread receive EventMessage posts; the matching unregister in onDestroy
		// stops deliveries to a destroyed activity.
		EventBus.getDefault().register(this);

		LogUtils.debug(TAG, "onCreate ()");
		BillApplication.getInstance().addActivity(MainNewFragmentActivity.this);
	}

	/**
	 * Runs a non-manual version check for a logged-in user once more than 23 hours (82,800,000 ms)
	 * have passed since the stored app-update time; after 20 hours, for example, nothing is
	 * requested.
	 */
	private void checkLoginExpired() {
		if (!TextUtils.isEmpty(BillPreferences.getUserId())) {
			long diff = System.currentTimeMillis()
					- BillPreferences.getAppUpdateTime();
			if (diff > 23 * 60 * 60 * 1000) {
				checkUpdate(false);
			}
		}
	}

	/**
	 * Fragments are looked up by tag so that, after the activity is recreated, the restored ones
	 * are reused rather than new copies being added over them.
	 */
	private void initViews() {
		tabLayout = (TabGroupWidgetEx) findViewById(R.id.tab_layout);
		tabLayout.setOnTabSelectedListener(this);
		fragmentManager = getSupportFragmentManager();
		homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("tab_home");
		billFragment = (LifeGroupFragment) fragmentManager.findFragmentByTag("tab_bill");
		quicklyFragment = (QuicklyFragment) fragmentManager.findFragmentByTag("tab_quick");
		menuFragment = (MenuFragment) fragmentManager.findFragmentByTag("tab_menu");
	}

	/**
	 * The cart or order left in the database is restored into ShopOrderHolder each time the screen
	 * becomes visible, for a logged-in user, so the quick tab's shopping tile finds it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!TextUtils.isEmpty(BillPreferences.getUserId())) {
			new OrderManager().loadCart(this);
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// The guide comes first; showGuide clears the first-launch flag, so the next resume moves
		// on to the login check.
		if (BillPreferences.isFirstLaunch()) {
			showGuide();
		} else if (TextUtils.isEmpty(BillPreferences.getUserId())) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);
		} else {

			// Re-applies currentTab so its fragment is added or shown and all the others are
			// hidden.
			onTabSelected(currentTab);
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Any index outside 0 to 3 matches no branch, so the transaction only hides every existing
	 * fragment, and currentTab still takes that index.
	 */
	@Override
	public void onTabSelected(int index) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragmentsExcept(ft, index);
		if (index == TAB_HOME) {
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				// The tag lets initViews find this fragment again after recreation; the same holds
				// for the other three tags.
				ft.add(R.id.main_content, homeFragment, "tab_home");
			} else if (homeFragment.isHidden()) {
				ft.show(homeFragment);
			}
		} else if (index == TAB_QUICK) {
			if (quicklyFragment == null) {
				quicklyFragment = new QuicklyFragment();
				ft.add(R.id.main_content, quicklyFragment, "tab_quick");
			} else if (quicklyFragment.isHidden()) {
				ft.show(quicklyFragment);
			}
		} else if (index == TAB_MENU) {
			if (menuFragment == null) {
				menuFragment = new MenuFragment();
				ft.add(R.id.main_content, menuFragment, "tab_menu");
			} else if (menuFragment.isHidden()) {
				ft.show(menuFragment);
			}
		} else if (index == TAB_BILL) {
			if (billFragment == null) {
				billFragment = new LifeGroupFragment();
				ft.add(R.id.main_content, billFragment, "tab_bill");
			} else if (billFragment.isHidden()) {
				ft.show(billFragment);
			}
		}
		currentTab = index;
		ft.commit();
	}

	/**
	 * Fragments not yet created are skipped, so a first switch hides only the ones that exist.
	 */
	private void hideFragmentsExcept(FragmentTransaction ft, int index) {
		if ((index != 0) && (homeFragment != null))
			ft.hide(homeFragment);
		if ((index != 1) && (billFragment != null))
			ft.hide(billFragment);
		if ((index != 3) && (menuFragment != null))
			ft.hide(menuFragment);
		if ((index != 2) && (quicklyFragment != null))
			ft.hide(quicklyFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debug(TAG, "onDestroy called");
		// Pairs with the registration in onCreate.
		unregisterReceiver(loginFailureReceiver);
		if ((updateDialog != null) && (updateDialog.isShowing())) {
			updateDialog.dismiss();
		}
		if (requestQueue != null) {
			// Cancels requests tagged with this activity, such as the version check, so their
			// listeners don't run after destruction.
			requestQueue.cancelAll(this);
		}
		EventBus.getDefault().unregister(this);
		Intent service = new Intent(this, LocationService.class);
		// Both services stop here, so leaving this activity ends location and quick-service work.
		stopService(service);

		Intent quickService = new Intent(this, MainQuickService.class);
		stopService(quickService);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.debug(TAG, "onNewIntent ");
		// When an existing instance is brought back for a logged-in user, the location service is
		// started again and event 26 is posted; this activity's own handler ignores 26 through its
		// default case.
		if (!TextUtils.isEmpty(BillPreferences.getUserId())) {
			// 开启定位服务
			Intent service = new Intent(this, LocationService.class);
			startService(service);
			EventMessage msg = new EventMessage();
			msg.setType(26);
			EventBus.getDefault().post(msg);
		}
		// Later getIntent calls then return the new intent rather than the one that first created
		// the activity.
		setIntent(intent);
	}

	// EventBus event handler, on the main thread: pushes post from their own thread
	public void onEventMainThread(EventMessage msg) {
		// Types 24 and 27 both close the screen; 25 shows the menu tip and saves the coupon flag;
		// 28 moves both the tab widget and the content to the menu tab; any other type is ignored.
		switch (msg.getType()) {
		case 8:
			Toast.makeText(activity, "下载失败！", Toast.LENGTH_LONG).show();
			break;
		case 20:
			// The payload must be a ShopCard or the cast throws; the card is kept here even when
			// the quick fragment doesn't exist yet.
			ShopCard shopCard = (ShopCard) msg.getPayload();
			this.shopCard = shopCard;
			if (quicklyFragment != null)
				quicklyFragment.setShopCard(shopCard);
			break;
		case 24:
			finish();
			break;
		case 25:
			findViewById(R.id.home_menu_tip).setVisibility(View.VISIBLE);
			BillPreferences.setCouponNewFlag(true);
			break;
		case 27:
			finish();
			break;
		case 28:
			tabLayout.setTabsDisplay(activity, TAB_MENU);
			currentTab = TAB_MENU;
			onTabSelected(TAB_MENU);
			break;
		default:
			break;
		}
	}

	public void showGuide() {
		// The flag is cleared before the guide starts, so it appears only once.
		BillPreferences.setFirstLaunch(false);
		startActivity(new Intent(this, GuideIndexActivity.class));
	}

	private void startQuickService() {
		Intent easyPay = new Intent(this, MainQuickService.class);
		startService(easyPay);
	}

	public class LoginFailureReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			// A logged-in user is sent to login with a session-expired notice only when the
			// broadcast carries login=true; a false or missing extra does nothing.
			if (paramIntent.getAction().equals("com.renritra.billexpert.login")
					&& !TextUtils.isEmpty(BillPreferences.getUserId())) {
				if (paramIntent.getBooleanExtra("login", false)) {
					Intent i = new Intent(MainNewFragmentActivity.this,
							LoginActivity.class);
					i.putExtra("login", "登录失效，请重新登录！");
					MainNewFragmentActivity.this.startActivity(i);
				}
			}
		}
	}

	private void checkUpdate(boolean manual) {
		// Posts to a signed URL built from the user and session ids; manual goes to both
		// listeners, and the tag lets onDestroy cancel the request.
		String url = AppInfoUtils.buildSignature(BillPreferences.getUserId(),
				BillPreferences.getSessionId(), activity);
		JsonObjectRequest stringRequest = new JsonObjectRequest(Method.POST,
				url, null, new VersionResponseListener(this, manual),
				new VersionErrorListener(this, manual));
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	void showUpdateDialog(String message, String downloadUrl) {
		// Any open update or notice dialog is dismissed first so only one dialog shows; an empty
		// message falls back to a default line.
		if ((updateDialog != null) && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
		if ((noticeDialog != null) && noticeDialog.isShowing()) {
			noticeDialog.dismiss();
		}
		CallbackDialogBuilder builder = new CallbackDialogBuilder(activity);
		builder.setTitle("更新提示");
		if (TextUtils.isEmpty(message))
			builder.setMessage("有新版本更新！");
		else
			builder.setMessage(message);
		// The negative button ("update now") confirms and the positive one ("later") cancels.
		builder.setNegativeButton("立即更新", new ConfirmClickListener(this));
		builder.setPositiveButton("以后再说", new CancelClickListener(this));
		updateDialog = builder.create();
		updateDialog.show();
	}

	final void openDownloadUrl() {
		if (!TextUtils.isEmpty(downloadUrl)) {
			Uri uri = Uri.parse(downloadUrl);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			// The download link opens outside this activity, in a new task.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
	}

}
