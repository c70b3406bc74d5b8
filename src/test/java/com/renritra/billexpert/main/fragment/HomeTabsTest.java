package com.renritra.billexpert.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renritra.billexpert.TestApp;
import com.renritra.billexpert.data.DataEntryManager.NoticeDao;
import com.renritra.billexpert.service.MessageEvent;
import com.renritra.billexpert.service.PushReceiver;
import com.renritra.billexpert.ui.MoreSearchListActivity;
import com.renritra.billexpert.ui.MyMessageActivity;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;
import com.renritra.jiaxinglife.R;
import com.renritra.stubserver.StubServer;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home tab's jobs and the screens they open, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private ActivityController<MainNewFragmentActivity> controller;

	/** The main screen of a logged-in user, its home tab loaded. */
	static ActivityController<MainNewFragmentActivity> main() {
		TestApp.loggedIn();
		// As LoginActivity's AvatarRefresher leaves it.
		BillPreferences.setPortrait(StubServer.user(TestApp.PHONE).optString("portrait"));
		ActivityController<MainNewFragmentActivity> main = Robolectric.buildActivity(MainNewFragmentActivity.class).setup();
		TestApp.run(1500);
		return main;
	}

	private MainNewFragmentActivity home() {
		controller = main();
		return controller.get();
	}

	static ListView list(Activity a) {
		return ((PullToRefreshBase<ListView>) a.findViewById(R.id.my_scorll_id)).getRefreshableView();
	}

	/** The row (child of the list) that shows text. */
	static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestApp.texts(list.getChildAt(i)).contains("[" + text + "]")) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in" + TestApp.texts(list));
	}

	/** A person's pull on the refreshable view: down from its top, or up at its end. */
	static void pull(PullToRefreshBase<?> view, boolean up) {
		View inner = view.getRefreshableView();
		if (up && inner instanceof ListView) {
			((ListView) inner).setSelection(((ListView) inner).getCount() - 1);
		} else if (up) {
			inner.scrollTo(0, ((ScrollView) inner).getChildAt(0).getHeight());
		}
		TestApp.run(100);
		float x = inner.getWidth() / 2f, from = up ? inner.getHeight() - 10 : 10, to = up ? from - 300 : from + 300;
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, from }, { MotionEvent.ACTION_MOVE, (from + to) / 2 },
				{ MotionEvent.ACTION_MOVE, to }, { MotionEvent.ACTION_UP, to } }) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], x, e[1], 0));
		}
		TestApp.run(800);
	}

	static void search(Activity a, String keyword) {
		TestApp.type(a, R.id.search_edt2, keyword);
		TestApp.click(a, R.id.cancel_btn);
		TestApp.run(800);
	}

	static void ok(int button) {
		((CustomDialog) TestApp.dialog()).getButton(button).performClick();
		TestApp.run(100);
	}

	static void tile(MainNewFragmentActivity main, int position) {
		((RecyclerView) main.findViewById(R.id.home_grid)).findViewHolderForAdapterPosition(position).itemView
				.findViewById(R.id.item_layout).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void bannersMoveOnOpenTheirLinkAndAreKeptOnceAsNotices() throws Exception {
		MainNewFragmentActivity main = home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		JSONArray banners = StubServer.state().getJSONArray("banners");
		assertEquals(2, pager.getAdapter().getCount());
		controller.pause().resume();
		TestApp.run(5100);
		assertEquals(1, pager.getCurrentItem());
		pager.findViewWithTag(banners.getJSONObject(1).getString("url")).performClick();
		assertEquals(banners.getJSONObject(1).getString("link"), TestApp.started(ShowWebViewActivity.class).getStringExtra("url"));

		pull((PullToRefreshBase<?>) main.findViewById(R.id.scorll_id), false);
		assertEquals(2, pager.getAdapter().getCount());
		for (int i = 0; i < banners.length(); i++) {
			assertEquals(1, NoticeDao.countByContent(resolver, banners.getJSONObject(i).getString("description")));
		}
		assertEquals("2", text(main, R.id.message_count));
	}

	@Test
	public void guessedGoodsShowOpenTheirPageAndReloadOnPullDown() throws Exception {
		MainNewFragmentActivity main = home();
		ListView goods = (ListView) main.findViewById(R.id.home_list_item);
		assertEquals(3, goods.getAdapter().getCount());
		goods.performItemClick(row(goods, "全麦面包"), 1, 1);
		assertEquals("http://imobile.billing.example/goods/G002.html", TestApp.started(ShowWebViewActivity.class).getStringExtra("url"));

		JSONObject state = StubServer.state();
		state.getJSONArray("goods").put(new JSONObject(state.getJSONArray("goods").getJSONObject(0).toString())
				.put("goodsid", "G009").put("goodsname", "酸奶200ml"));
		state.getJSONArray("banners").put(new JSONObject().put("url", "u").put("link", "l").put("description", "秋季新品"));
		pull((PullToRefreshBase<?>) main.findViewById(R.id.scorll_id), false);
		assertEquals(4, goods.getAdapter().getCount());
		assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void withoutGoodsTheRetryViewShowsAndItsTapLoadsAgain() throws Exception {
		TestApp.loggedIn();
		JSONObject state = StubServer.state();
		JSONArray goods = state.getJSONArray("goods");
		state.put("goods", new JSONArray());
		MainNewFragmentActivity main = TestApp.launch(MainNewFragmentActivity.class);
		TestApp.run(1000);
		TextView retry = (TextView) main.findViewById(R.id.load_failure);
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(main.getString(R.string.load_failure), retry.getText().toString());

		state.put("goods", goods);
		retry.performClick();
		TestApp.run(1000);
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(3, ((ListView) main.findViewById(R.id.home_list_item)).getAdapter().getCount());
	}

	@Test
	public void messagesCountPageMarkReadAndDeleteAfterConfirmation() throws Exception {
		for (int i = 1; i <= 17; i++) {
			PushReceiver.saveMessage("通知" + i, 1);
		}
		MainNewFragmentActivity main = home();
		assertEquals("19", text(main, R.id.message_count));
		Thread push = new Thread(() -> {
			PushReceiver.saveMessage("通知18", 1);
			MessageEvent event = new MessageEvent();
			event.setEvent("notice_content", null);
			EventBus.getDefault().post(event);
		});
		push.start();
		push.join();
		TestApp.run(100);
		assertEquals("20", text(main, R.id.message_count));

		TestApp.click(main, R.id.message_id);
		MyMessageActivity messages = TestApp.follow(MyMessageActivity.class);
		PullToRefreshBase<ListView> refresh = (PullToRefreshBase<ListView>) messages.findViewById(R.id.mymessage_scorll_id);
		ListView list = refresh.getRefreshableView();
		assertEquals(15, list.getAdapter().getCount() - 1);
		assertEquals(0, NoticeDao.countUnread(resolver));
		pull(refresh, true);
		assertEquals(20, list.getAdapter().getCount() - 1);

		list.setSelection(0);
		TestApp.run(100);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		ok(DialogInterface.BUTTON_POSITIVE);
		assertEquals(19, list.getAdapter().getCount() - 1);
		assertEquals(19, NoticeDao.countAll(resolver));
		controller.pause().resume();
		assertEquals(View.GONE, main.findViewById(R.id.message_count).getVisibility());
	}

	@Test
	public void categoryTilesOpenTheirShopListsTheMineTabAndTheMoreScreen() {
		MainNewFragmentActivity main = home();
		tile(main, 0);
		ShopSearchListActivity shops = TestApp.follow(ShopSearchListActivity.class);
		assertEquals(15, list(shops).getAdapter().getCount() - 1);
		pull((PullToRefreshBase<?>) shops.findViewById(R.id.my_scorll_id), true);
		assertEquals(17, list(shops).getAdapter().getCount() - 1);

		TestApp.click(shops, R.id.search_ly);
		TestApp.run(500);
		RecyclerView sub = (RecyclerView) shops.findViewById(R.id.list_right);
		sub.scrollToPosition(5);
		TestApp.run(100);
		sub.findViewHolderForAdapterPosition(5).itemView.performClick();
		TestApp.run(800);
		assertEquals(1, list(shops).getAdapter().getCount() - 1);
		row(list(shops), "嘉兴南湖火锅");
		search(shops, "面");
		assertEquals(1, list(shops).getAdapter().getCount() - 1);
		row(list(shops), "嘉兴老街面馆");

		tile(main, 6);
		TestApp.run(300);
		assertTrue(main.findViewById(R.id.personal_grid).isShown());
		assertFalse(main.findViewById(R.id.home_grid).isShown());

		tile(main, 7);
		AllListActivity all = TestApp.follow(AllListActivity.class);
		TestApp.click(all, R.id.node_18);
		MoreSearchListActivity more = TestApp.follow(MoreSearchListActivity.class);
		TestApp.run(500);
		assertEquals(1, list(more).getAdapter().getCount() - 1);
		row(list(more), "嘉兴川味小馆");
		assertEquals("美食/川菜", text(more, R.id.all_search));
	}

	@Test
	public void joiningAndCancellingMembershipChangeTheRowAndTheServer() throws Exception {
		tile(home(), 0);
		ShopSearchListActivity shops = TestApp.follow(ShopSearchListActivity.class);
		TextView join = (TextView) row(list(shops), "嘉兴老街面馆").findViewById(R.id.item_btn);
		assertEquals("加入会员", join.getText().toString());
		join.performClick();
		TestApp.run(800);
		assertEquals("取消会员", ((TextView) row(list(shops), "嘉兴老街面馆").findViewById(R.id.item_btn)).getText().toString());
		assertTrue(StubServer.state().getJSONArray("members").toString().contains("S101"));

		row(list(shops), "嘉兴南湖火锅").findViewById(R.id.item_btn).performClick();
		TestApp.run(800);
		assertEquals("加入会员", ((TextView) row(list(shops), "嘉兴南湖火锅").findViewById(R.id.item_btn)).getText().toString());
		assertFalse(StubServer.state().getJSONArray("members").toString().contains("S102"));
	}
}
