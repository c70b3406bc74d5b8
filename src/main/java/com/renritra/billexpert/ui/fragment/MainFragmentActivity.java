/*
 * Hosts the main screen: a left sliding menu sits behind three tab fragments that onTabSelected
 * creates lazily and then hides and shows inside one container. Menu and header clicks all arrive
 * at onClick, which opens other screens, the logout dialog or an update check. onCreate starts the
 * services, the login broadcast receiver, EventBus registration and an optional update fetch, and
 * onDestroy undoes each of them. currentTab survives recreation through the saved-instance bundle
 * and is reapplied on every onResume, which also refreshes orders, the portrait and the coupon
 * dots.
 */
package com.renritra.billexpert.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.OrderManager;
import com.renritra.billexpert.service.LocationService;
import com.renritra.billexpert.service.MainQuickService;
import com.renritra.billexpert.slidingmenu.lib.SlidingFragmentActivity;
import com.renritra.billexpert.slidingmenu.lib.SlidingMenu;
import com.renritra.billexpert.support.AppInfoUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.ui.bean.ShopCard;
import com.renritra.billexpert.ui.invoice.InvoiceAdressActivity;
import com.renritra.billexpert.ui.menu.AboutActivity;
import com.renritra.billexpert.ui.menu.CouponFragmentActivity;
import com.renritra.billexpert.ui.menu.FeedBackActivity;
import com.renritra.billexpert.ui.menu.LoginActivity;
import com.renritra.billexpert.ui.menu.UserInfoActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CircleImageView;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.billexpert.main.fragment.TabGroupWidgetEx;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

public class MainFragmentActivity extends SlidingFragmentActivity
	implements View.OnClickListener, TabGroupWidgetEx.OnTabSelectedListener
{
	/**
	 * Tab indices passed to onTabSelected; currentTab starts at TAB_HOME, and the dot logic checks
	 * for 0 directly.
	 */
	public static final int TAB_HOME = 0;
	public static final int TAB_ORDER = 1;
	public static final int TAB_LIFE_GROUP = 2;
	
	static String logTag = "MainFragmentActivity";
	/**
	 * What code sent to the RefreshHandler after an event of type 20 stores a new shop card.
	 */
	static int refreshMessage = 1;
	
	/**
	 * Alias for this, used as Context and click listener throughout.
	 */
	MainFragmentActivity activity;
	/**
	 * Update dialog built by showUpdateDialog; kept so a newer one, or onDestroy, can dismiss it
	 * first.
	 */
	CustomDialog updateDialog;
	/**
	 * Progress dialog from checkUpdate; replaced on each check and dismissed by showUpdateDialog
	 * if still showing.
	 */
	LoadingDialog loadingDialog;
	/**
	 * These fragments, and orderFragment below, stay null until their tab is first selected; every
	 * use checks for null.
	 */
	HomeFragment homeFragment;
	LifeGroupFragment lifeGroupFragment;
	protected SlidingMenu slidingMenu;
	private TabGroupWidgetEx tabGroup;
	private View logoutButton;
	private FragmentManager fragmentManager;
	private TextView titleView;
	private OrdersFragment orderFragment;
	private TextView rightHeadView;
	private CircleImageView userPhoto;
	private ImageView orderArrow;
	private ImageView menuButton;
	private ImageView homeMenuTip;
    private ImageView couponDot;
    /**
     * Index of the shown tab, saved under "index" and reapplied by onResume.
     */
    private int currentTab = 0;
    /**
     * openUpdateUrl does nothing while this is null or empty.
     */
    String updateUrl;
    private RequestQueue requestQueue;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private LoginFailureReceive loginFailureReceiver;

    /**
     * Replaced by type-20 events and by setShopCard; null until either happens.
     */
    private ShopCard shopCard;
    /**
     * Created in onCreate, which always runs before onStart uses it.
     */
    private OrderManager cardSyncer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setBehindContentView(R.layout.set_layout);
        setContentView(R.layout.activity_main_layout);
        slidingMenu = getSlidingMenu();
        // Assigned before setupSlidingMenu and bindViews, which pass activity to dpToPx and to the
        // click and tab listeners.
        activity = this;
        
        // This is the shared Volley queue. onDestroy cancels this activity's requests on it.
        requestQueue =  VolleySingleton.getInstance().getRequestQueue();
        
        setupSlidingMenu();
        bindViews();
        
    	if (!TextUtils.isEmpty(BillPreferences.getUserId()))
    		startService(new Intent(activity, LocationService.class));
        
        IntentFilter filter = new IntentFilter();
		filter.addAction("com.renritra.billexpert.login");
		loginFailureReceiver = new LoginFailureReceive();
		registerReceiver(loginFailureReceiver, filter);

        startQuickService();
        
        cardSyncer = new OrderManager();
        // Registration lets EventBus deliver EventMessage posts to onEventMainThread until
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        
        //fetch update url, at most once every 23 hours
        if (!TextUtils.isEmpty(BillPreferences.getUserId()) && 
        		System.currentTimeMillis() - BillPreferences.getAppUpdateTime() > 82800000L)
        	fetchUpdateInfo(false);
        // Runs last, so services, receiver and EventBus are already set up when no user id is
        // stored and the login screen opens on top.
        checkLogin();
        LogUtils.debug(logTag, "onCreate ()");
    }
   
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	LogUtils.debug(logTag, "onNewIntent ");
    	// For a logged-in user the location service is started again and an event of type 26 is
    	// posted; startService on a running service does not create a second instance.
    	if (!TextUtils.isEmpty(BillPreferences.getUserId())) {
    		startService(new Intent(activity, LocationService.class));
    		EventMessage msg = new EventMessage();
    		msg.setType(26);
        	EventBus.getDefault().post(msg);
    	}
    	
    	// Replacing the stored intent makes later getIntent calls see this one instead of the
    	// launch intent.
    	this.setIntent(intent);
    	// reloadCards is skipped when the home tab has never been shown.
    	if (homeFragment != null)
    		homeFragment.reloadCards();
    }
    
    private void startQuickService() {
		Intent i = new Intent(this, MainQuickService.class);
		startService(i);
    }
    
	private void setupSlidingMenu()   {
    	slidingMenu.setMode(SlidingMenu.LEFT);
		// Sizes follow the display width in pixels: on a 1080px-wide screen the shadow is 27px and
		// the behind offset set below is 216px.
		slidingMenu.setShadowWidth(getWindowManager().getDefaultDisplay().getWidth()/40);
		slidingMenu.setShadowDrawable(R.drawable.shadow_bg);
		slidingMenu.setBehindOffset(getWindowManager().getDefaultDisplay().getWidth()/5);
		//启用滑动菜单的渐变效果
		slidingMenu.setFadeEnabled(true);
		//设置滑动菜单视图的渐入渐出程度 
		//0.0f完全不显示，1.0f完全显示(覆盖在内容区域上)   
		slidingMenu.setFadeDegree(0.4f); 
		//scrollScale 背景滚动比例 
		//0没有动 1表示与前景一起动  
		slidingMenu.setBehindScrollScale(0.0f);  
		//TOUCHMODE_MARGIN	内容左滑范围限制
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		//content滑动区域限制
		slidingMenu.setTouchmodeMarginThreshold(LogUtils.dpToPx(activity, 25f));
    }

	/**
	 * Views come from both the content and behind layouts, so this must run after
	 * setBehindContentView and setContentView; every click target reports to onClick.
	 */
	private void bindViews() {
		tabGroup = (TabGroupWidgetEx) findViewById(R.id.tab_widget);
        tabGroup.setOnTabSelectedListener(activity);
        titleView = (TextView) findViewById(R.id.home_title);
        fragmentManager = activity.getSupportFragmentManager();
        //user icon
        userPhoto = (CircleImageView)findViewById(R.id.user_photo);
        menuButton = (ImageView)findViewById(R.id.home_menu);
        menuButton.setOnClickListener(activity);
        rightHeadView = (TextView)findViewById(R.id.home_head_right);
        rightHeadView.setOnClickListener(this);
        //左侧按钮
        findViewById(R.id.bill_head_layout).setOnClickListener(activity);
		findViewById(R.id.app_update_layout).setOnClickListener(activity);
		findViewById(R.id.app_score_layout).setOnClickListener(activity);
		findViewById(R.id.about_layout).setOnClickListener(activity);
		findViewById(R.id.feedback_layout).setOnClickListener(activity);
		findViewById(R.id.my_info_layout).setOnClickListener(activity);
		findViewById(R.id.app_coupon_layout).setOnClickListener(activity);
		logoutButton = findViewById(R.id.user_logout_btn);
		logoutButton.setOnClickListener(activity);
		//订单边上的箭头
		orderArrow = (ImageView)findViewById(R.id.order_arrow);
		orderArrow.setOnClickListener(activity);
		//侧拉coupon按钮上的红点
		couponDot = (ImageView)findViewById(R.id.coupon_img_dot);
		homeMenuTip = (ImageView) findViewById(R.id.home_menu_tip);
	}

    @Override
    protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first, so the cart is reloaded each time the activity
		// becomes visible again.
		if (!TextUtils.isEmpty(BillPreferences.getUserId()))
			cardSyncer.loadCart(activity);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.debug(logTag,"onPause ");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.debug(logTag,"onStop ");
	}

	@Override
    protected void onResume() {
    	super.onResume();
    	// On the first resume homeFragment is null, so with currentTab 0 this call is what creates
    	// and adds the home fragment.
    	onTabSelected(currentTab);
    	tabGroup.setTabsDisplay(activity, currentTab);
    	//订单
    	if (orderFragment != null)
    		orderFragment.refreshOrders();
    	//user icon
    	if (!TextUtils.isEmpty(BillPreferences.getPortrait()) && !TextUtils.isEmpty(BillPreferences.getUserId())) {
    		ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();
    		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(userPhoto, R.drawable.img_1, R.drawable.img_1);
    		imageLoader.get(BillPreferences.getPortrait(), imageListener);
    	}
    	//coupon 红点
        if(BillPreferences.isCouponNewFlag()){
            if(currentTab == 0){
                homeMenuTip.setVisibility(View.VISIBLE);
            }else{
                homeMenuTip.setVisibility(View.GONE);
            }
            couponDot.setVisibility(View.VISIBLE);
        }else{
            if(currentTab == 0){
                homeMenuTip.setVisibility(View.GONE);
            }
            couponDot.setVisibility(View.GONE);
        }
    }
    
	@Override
	public void onClick(View v) {
		// Dispatches on view id; ids not listed here do nothing.
		switch (v.getId()) {
		case R.id.home_menu:
			toggle();
			break;
		case R.id.order_arrow:
			if (orderFragment != null && orderFragment.isVisible())
				orderFragment.showOrderMenu(v);
			break;
		case R.id.home_head_right:
			Intent intent = new Intent(this,PayCardActivity.class);
			startActivity(intent);
			break;
		case R.id.bill_head_layout:
			startActivity(new Intent(activity, InvoiceAdressActivity.class));
			break;
		case R.id.my_info_layout:
			// UserInfoActivity reads its invoice head from the "bundle" extra.
			startActivity(new Intent(activity, UserInfoActivity.class).putExtra("bundle", new Bundle()));
			break;
		case R.id.feedback_layout:
			startActivity(new Intent(activity, FeedBackActivity.class));
			break;
		case R.id.user_logout_btn:
			showLogoutDialog();
			break;
		case R.id.app_coupon_layout:
			startActivity(new Intent(activity, CouponFragmentActivity.class));
			break;
		case R.id.about_layout:
			startActivity(new Intent(activity, AboutActivity.class));
			break;
		case R.id.app_score_layout:
			// The market: URI points a store app at this app's own package name.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		case R.id.app_update_layout:
			// A manual check passes true for reportError, where onCreate passes false.
			checkUpdate();
			break;
		}
	}

	@Override
	public void onTabSelected(int postion) {
        // All existing fragments are hidden first, then the chosen one is added or shown, all in
        // one transaction committed at the end.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
    	// An unknown position leaves every fragment hidden and the header unchanged, yet still
    	// becomes currentTab.
    	switch (postion) {
    	case TAB_HOME:
    		if (homeFragment == null) {
    			homeFragment = new HomeFragment();
    			fragmentTransaction.add(R.id.main_content, homeFragment);
    		}else{
    			fragmentTransaction.show(homeFragment);
    		}
    		// Only the home tab enables the sliding menu and shows the menu button and right
    		// header view.
    		slidingMenu.setSlidingEnabled(true);
    		rightHeadView.setVisibility(View.VISIBLE);
    		menuButton.setVisibility(View.VISIBLE);
    		titleView.setText(R.string.tab_home);
    		orderArrow.setVisibility(View.GONE);
			break;
		case TAB_ORDER:
			if (orderFragment == null) {
				orderFragment = new OrdersFragment();
				fragmentTransaction.add(R.id.main_content, orderFragment);
			}else{
				fragmentTransaction.show(orderFragment);
			}
			menuButton.setVisibility(View.GONE);
			slidingMenu.setSlidingEnabled(false);
			titleView.setText(R.string.tab_order);
			orderArrow.setVisibility(View.VISIBLE);
			rightHeadView.setVisibility(View.GONE);
			break;
		case TAB_LIFE_GROUP:
			if (lifeGroupFragment == null) {
				lifeGroupFragment = new LifeGroupFragment();
				fragmentTransaction.add(R.id.main_content, lifeGroupFragment);
			}else{
				// Refreshing happens only when the fragment is shown again, not when it is first
				// added.
				fragmentTransaction.show(lifeGroupFragment);
				// 重新计算显示的购物卡数据
				lifeGroupFragment.refreshShopCard();
			}
			slidingMenu.setSlidingEnabled(false);
			menuButton.setVisibility(View.GONE);
			titleView.setText(R.string.life_group);
			orderArrow.setVisibility(View.GONE);
			rightHeadView.setVisibility(View.GONE);
			break;
		}
    	//update红点
    	currentTab = postion;
    	// Reads the currentTab just assigned.
    	updateDotVisibility();
        fragmentTransaction.commit();
	}

	private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (homeFragment != null)
            fragmentTransaction.hide(homeFragment);
        if ( lifeGroupFragment != null)
            fragmentTransaction.hide(lifeGroupFragment);
        if ( orderFragment != null)
            fragmentTransaction.hide(orderFragment);
    }
    
    public ShopCard getShopCard() {
		return shopCard;
	}

	public void setShopCard(ShopCard shopCard) {
		this.shopCard = shopCard;
	}

	@Override
    protected void onDestroy()    {
        super.onDestroy();
        LogUtils.debug(logTag,"onDestroy called");
		// Each step undoes one from onCreate or fetchUpdateInfo; services are stopped even if
		// never started, which stopService tolerates.
		unregisterReceiver(loginFailureReceiver);
        if (updateDialog != null && updateDialog.isShowing())
        	updateDialog.dismiss();
        if(requestQueue != null)
		   requestQueue.cancelAll(this);
        EventBus.getDefault().unregister(this);
		Intent intent = new Intent(activity, LocationService.class);
		activity.stopService(intent);
		Intent i = new Intent(activity, MainQuickService.class);
		activity.stopService(i);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// The saved index comes back in onRestoreInstanceState, which runs before onResume
    	// reselects the tab.
    	outState.putInt("index", currentTab);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// A missing key reads as 0, that is TAB_HOME.
    	currentTab = savedInstanceState.getInt("index");
       
    }
    
    private void showLogoutDialog() {
		CallbackDialogBuilder builder = new CallbackDialogBuilder(activity);
		builder.setTitle(R.string.logout);
		builder.setMessage(R.string.logou_msg);
		// The positive button hands off to FirstDialogClickListener; the cancel button has no
		// listener.
		builder.setPositiveButton(R.string.logout, new FirstDialogClickListener(this));
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * The menu is toggled shut and event 27 is posted before finishing, so listeners hear it while
	 * this activity is still alive. The login screen, which clears the session, opens in its place.
	 */
	final void closeAndFinish() {
		toggle();
		EventMessage msg = new EventMessage();
		msg.setType(27);
		EventBus.getDefault().post(msg);
		startActivity(new Intent(activity, LoginActivity.class));
		finish();
	}
    
    private void checkLogin() {
		if (TextUtils.isEmpty(BillPreferences.getUserId())) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
    }
    
    final void showUpdateDialog(String message, String button) {
    	// Any earlier update dialog and a running loading dialog are dismissed, so only the new
    	// update dialog remains visible.
    	if (updateDialog != null && updateDialog.isShowing())
    		updateDialog.dismiss();
    	if (loadingDialog != null && loadingDialog.isShowing())
    		loadingDialog.dismiss();
		CallbackDialogBuilder builder = new CallbackDialogBuilder(activity);
		builder.setTitle("更新提示");
		// An empty or null message falls back to the default text.
		if (TextUtils.isEmpty(message))
			builder.setMessage("有新版本更新！");
		else
			builder.setMessage(message);
		builder.setPositiveButton("立即更新", new SecondDialogClickListener(this));
		builder.setNegativeButton("以后再说", new DismissDialogClickListener(this));
		// Created rather than shown straight from the builder, so the reference is kept for the
		// dismissals above and in onDestroy.
		updateDialog = builder.create();
		updateDialog.show();
	}

	final void openUpdateUrl() {
		if (!TextUtils.isEmpty(updateUrl)) {
			Uri uri = Uri.parse(updateUrl);	
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
    
    // 接受eventbus推送
    public void onEventMainThread(EventMessage event) {
    	// EventBus invokes this method on the main thread because of its onEventMainThread name,
    	// so views are touched directly; unlisted types are ignored.
    	switch (event.getType()) {
		case 8: // 下载失败
			Toast.makeText(activity, "下载失败！", Toast.LENGTH_LONG).show();
			break;
        case 20:
        	// Type-20 data must be a ShopCard, or the cast throws.
        	ShopCard presentShopCard = (ShopCard)event.getData();
            shopCard = presentShopCard;
			handler.sendEmptyMessage(refreshMessage);
            break;
        case 21:
        	if(homeFragment != null)
        		homeFragment.updateCards();
        	break;
        case 24:
            finish();
            break;
        case 25:
            // The flag is saved so onResume and later tab changes keep showing the dots.
            findViewById(R.id.home_menu_tip).setVisibility(View.VISIBLE);
            BillPreferences.setCouponNewFlag(true);
            couponDot.setVisibility(View.VISIBLE);
            break;
        }
    }
    
    /**
     * Field initializers run at construction, so this handler exists before onCreate and any
     * type-20 event.
     */
    private Handler handler = new RefreshHandler(this);
    
    private void checkUpdate() {
    	// Dismissing the old one first keeps repeated taps from stacking loading dialogs.
    	if (loadingDialog != null && loadingDialog.isShowing())
    		loadingDialog.dismiss();
        loadingDialog = LoadingDialog.showLoading(activity, "正在获取...", false, true, null, null);
        fetchUpdateInfo(true);
	}

    private void fetchUpdateInfo(boolean reportError) {
    	//服务器版本
		String url = AppInfoUtils.buildSignature(BillPreferences.getUserId(), BillPreferences.getSessionId(), activity);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, 
				new VersionResponseListener(this, reportError), 
				new VersionErrorListener(this, reportError));
		request.setTag(this);
		requestQueue.add(request);
	}
	// 根据优惠券标记更新首页菜单红点
	private void updateDotVisibility() {
        // Cases: flag set and tab 0 shows the tip; flag set on another tab hides it; flag clear on
        // tab 0 hides it; flag clear on another tab leaves it as it was. couponDot is not touched
        // here.
        if(BillPreferences.isCouponNewFlag()){
            if(currentTab == 0){
                homeMenuTip.setVisibility(View.VISIBLE);
            }else{
                homeMenuTip.setVisibility(View.GONE);
            }
        }else{
            if(currentTab == 0){
                homeMenuTip.setVisibility(View.GONE);
            }
        }
	}

	/**
	 * Opens the login screen with a message extra when the login broadcast carries login=true and
	 * a user id is still stored; this activity is not finished.
	 */
	public class LoginFailureReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.renritra.billexpert.login")) {
				if (!TextUtils.isEmpty(BillPreferences.getUserId())) {
					if (intent.getBooleanExtra("login", false)) {
						Intent loginIntent = new Intent(MainFragmentActivity.this, LoginActivity.class);
						loginIntent.putExtra("login", "登录失效，请重新登录！");
						startActivity(loginIntent);
					}
				}
			}
		}
	}
}
