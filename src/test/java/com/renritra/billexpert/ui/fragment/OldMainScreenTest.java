package com.renritra.billexpert.ui.fragment;

import static com.renritra.billexpert.TestApp.follow;
import static com.renritra.billexpert.TestApp.started;
import static com.renritra.billexpert.TestApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renritra.billexpert.TestApp;
import com.renritra.billexpert.data.DataEntryManager.NoticeDao;
import com.renritra.billexpert.service.LocationService;
import com.renritra.billexpert.service.MessageEvent;
import com.renritra.billexpert.service.PushReceiver;
import com.renritra.billexpert.ui.HistoryBillsActivity;
import com.renritra.billexpert.ui.TestActivity;
import com.renritra.billexpert.ui.bean.HotelInfo;
import com.renritra.billexpert.ui.bean.ShopCard;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.food.FastFoodActivity;
import com.renritra.billexpert.ui.hotel.HotelCapureActivity;
import com.renritra.billexpert.ui.invoice.InvoiceAddActivity;
import com.renritra.billexpert.ui.invoice.InvoiceAdressActivity;
import com.renritra.billexpert.ui.main.CaptureActivity;
import com.renritra.billexpert.ui.menu.AboutActivity;
import com.renritra.billexpert.ui.menu.CouponFragmentActivity;
import com.renritra.billexpert.ui.menu.FeedBackActivity;
import com.renritra.billexpert.ui.menu.LoginActivity;
import com.renritra.billexpert.ui.menu.NoticeActivity;
import com.renritra.billexpert.ui.menu.UserInfoActivity;
import com.renritra.billexpert.ui.shopping.QuickShoppingActivity;
import com.renritra.billexpert.ui.shopping.ShopOrderHolder;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CircleImageView;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;
import com.renritra.stubserver.PushServer;
import com.renritra.stubserver.StubServer;

import de.greenrobot.event.EventBus;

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

/** The older main screen (MainFragmentActivity): its menu, home tab with notices, bills tab, and the screens nothing else opens. */
@RunWith(RobolectricTestRunner.class)
public class OldMainScreenTest {
	private ActivityController<MainFragmentActivity> main;
	private ServiceController<LocationService> link;

	@After
	public void closeLink() {
		if (link != null) {
			link.destroy();
		}
	}

	/** The demo user logged in, the old main screen opened as a test must (nothing in the app starts it). */
	private MainFragmentActivity open() {
		ShopOrderHolder.getInstance().clearOrder();
		main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		TestApp.run(500);
		return main.get();
	}

	private static void tab(Activity main, int index) {
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(index).findViewById(R.id.item_name).performClick();
		TestApp.run(500);
	}

	private static void press(int button) {
		((CustomDialog) TestApp.dialog()).getButton(button).performClick();
		TestApp.run(500);
	}

	/** The visible row of the list that shows text. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in" + texts(list));
	}

	/** The rotating tip's texts: Robolectric's ViewAnimator keeps its own displayed child, so both are read. */
	private static String tip(HomeFragment home) {
		return ((TextView) home.tipText.getChildAt(0)).getText() + "" + ((TextView) home.tipText.getChildAt(1)).getText();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.home_title)).getText().toString();
	}

	@Test
	public void theThreeTabsSwitchAndEachMenuEntryOpensItsScreenUntilLogout() {
		TestApp.loggedIn();
		MainFragmentActivity home = open();
		assertEquals(" [首页] [账单] [生活圈]", texts(home.findViewById(R.id.tab_widget)));
		tab(home, 1);
		assertEquals("账单", title(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.order_arrow).getVisibility());
		tab(home, 2);
		assertEquals("生活圈", title(home));
		tab(home, 0);
		assertEquals("首页", title(home));

		TestApp.click(home, R.id.home_menu);
		TestApp.run(300);
		assertTrue(home.getSlidingMenu().isMenuShowing());
		int[] entries = { R.id.bill_head_layout, R.id.feedback_layout, R.id.app_coupon_layout, R.id.about_layout, R.id.home_head_right };
		Class<?>[] screens = { InvoiceAdressActivity.class, FeedBackActivity.class, CouponFragmentActivity.class, AboutActivity.class,
				PayCardActivity.class };
		for (int i = 0; i < entries.length; i++) {
			TestApp.click(home, entries[i]);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		TestApp.click(home, R.id.my_info_layout);
		follow(UserInfoActivity.class);

		TestApp.click(home, R.id.user_logout_btn);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
		follow(LoginActivity.class);
		assertEquals("", BillPreferences.getUserId());
	}

	@Test
	public void theHomeTabShowsTheActivityCardsRotatesTheTipsAndOpensTheNoticesToReadAndDelete() throws Exception {
		TestApp.loggedIn();
		PushReceiver.getInstance().setServerUrl(PushServer.url());
		HomeFragment home = open().homeFragment;
		assertEquals(2, ((ViewPager) home.getView().findViewById(R.id.pager)).getAdapter().getCount());
		StringBuilder tips = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			home.timerTask.run();
			TestApp.run(100);
			tips.append(tip(home));
		}
		assertTrue(tips.toString(), tips.indexOf("新用户注册有礼") >= 0 && tips.indexOf("南湖酒店入住优惠") >= 0);

		Intent started = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			started = LocationService.class.getName().equals(i.getComponent().getClassName()) ? i : started;
		}
		link = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
		TestApp.until(() -> PushServer.online(BillPreferences.getUserId()));
		for (String notice : new String[] { "南湖景区今日免费开放", "月河街周末夜市开市" }) {
			PushServer.push(BillPreferences.getUserId(), new JSONObject().put("msgtype", "notice").put("title", notice));
		}
		TextView badge = (TextView) home.getView().findViewById(R.id.notice_count);
		TestApp.until(() -> "2".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());

		home.getView().findViewById(R.id.notice_layout).performClick();
		NoticeActivity notices = follow(NoticeActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.notice_list);
		assertEquals(0, NoticeDao.countUnread(notices.getContentResolver()));
		String first = texts(list.getChildAt(0)), second = texts(list.getChildAt(1));
		list.getChildAt(0).performLongClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(second, texts(list.getChildAt(0)));
		assertFalse(first.equals(second));
		main.pause().resume();
		TestApp.run(100);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void theHomeTilesOpenTheQuickScreensForTheShopTheUserIsIn() {
		TestApp.loggedIn();
		ShopCard card = new ShopCard();
		card.shopid = "S001";
		card.shopentityid = "E001";
		card.shopname = "嘉兴便利店";
		card.shoplogo = "http://imobile.billing.example/img/shop/S001.png";
		card.goodspercustmax = 5;
		PushReceiver.getInstance().saveShopCard(card);
		View home = open().homeFragment.getView();

		home.findViewById(R.id.item_shop).performClick();
		assertTrue(started(QuickShoppingActivity.class) != null);
		assertEquals("S001 E001", ShopOrderHolder.getInstance().getValidOrder().getShopid() + " "
				+ ShopOrderHolder.getInstance().getValidOrder().getShopentityid());
		home.findViewById(R.id.item_food).performClick();
		assertEquals("S001", ((HotelInfo) started(FastFoodActivity.class).getSerializableExtra("shop")).shopid);
		home.findViewById(R.id.item_room).performClick();
		assertTrue(started(HotelCapureActivity.class) != null);
		home.findViewById(R.id.item_order).performClick();
		assertEquals(3, started(CaptureActivity.class).getIntExtra("FLAG", 0));
		home.findViewById(R.id.item_invoice).performClick();
		assertEquals(4, started(CaptureActivity.class).getIntExtra("FLAG", 0));
	}

	@Test
	public void aTipDialogClosesWithTheScreen() {
		TestApp.loggedIn();
		open();
		MessageEvent invoice = new MessageEvent();
		invoice.setEvent("invoice", "您的发票已开具，请到收银台领取");
		EventBus.getDefault().post(invoice);
		TestApp.run(100);
		assertTrue(TestApp.dialog().isShowing());
		main.pause().stop().destroy();
		assertFalse(TestApp.dialog().isShowing());
	}

	/** The bills tab as OrdersActivity: the list, the filter popup, a bill opened, a finished bill deleted. */
	@Test
	public void theBillsTabListsFiltersOpensAndDeletesBills() throws Exception {
		TestApp.loggedIn();
		MainFragmentActivity home = open();
		tab(home, 1);
		ListView list = (ListView) home.findViewById(R.id.history_list);
		assertEquals(6, list.getAdapter().getCount() - 2);
		TestApp.click(home, R.id.order_arrow);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.order_room).performClick();
		TestApp.run(500);
		assertEquals(1, list.getAdapter().getCount() - 2);
		assertTrue(texts(list), texts(list).contains("[南湖酒店"));
		TestApp.click(home, R.id.order_arrow);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.order_all).performClick();
		TestApp.run(500);
		assertEquals(6, list.getAdapter().getCount() - 2);

		View finished = row(list, "交易完成");
		list.performItemClick(finished, list.getPositionForView(finished), 0);
		assertEquals("T0201", ((ShopOrder) started(HistoryBillsActivity.class).getSerializableExtra("order")).getOrderid());
		finished.performLongClick();
		TestApp.dialog().findViewById(R.id.card_delete).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, list.getAdapter().getCount() - 2);
		assertFalse(StubServer.state().getJSONArray("orders").toString().contains("T0201"));
	}

	@Test
	public void aFilterWithNoBillsShowsNoneInsteadOfTheLastList() throws Exception {
		TestApp.loggedIn();
		JSONArray orders = StubServer.state().getJSONArray("orders");
		for (int i = orders.length() - 1; i >= 0; i--) {
			if (orders.getJSONObject(i).getInt("industrytype") == 2) {
				orders.remove(i);
			}
		}
		MainFragmentActivity home = open();
		tab(home, 1);
		TestApp.click(home, R.id.order_arrow);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.order_room).performClick();
		TestApp.run(500);
		assertEquals(View.VISIBLE, home.findViewById(R.id.bill_empty).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.history_list).getVisibility());
	}

	@Test
	public void theInvoiceHeadFormAndTheTestScreenShowWhatTheySetUp() {
		TestApp.loggedIn();
		InvoiceAddActivity add = TestApp.launch(InvoiceAddActivity.class);
		assertTrue(texts(add.getWindow().getDecorView()), texts(add.getWindow().getDecorView()).contains("[添加发票抬头]"));
		TestApp.click(add, R.id.cancle_address);
		assertTrue(add.isFinishing());
		ViewGroup test = (ViewGroup) TestApp.launch(TestActivity.class).findViewById(R.id.test_layout);
		assertTrue(((CircleImageView) test.getChildAt(0)).getDrawable() != null);
	}
}
