package com.renritra.billexpert.main.fragment;

import static com.renritra.billexpert.main.fragment.HomeTabsTest.list;
import static com.renritra.billexpert.main.fragment.HomeTabsTest.ok;
import static com.renritra.billexpert.main.fragment.HomeTabsTest.pull;
import static com.renritra.billexpert.main.fragment.HomeTabsTest.row;
import static com.renritra.billexpert.main.fragment.HomeTabsTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.renritra.billexpert.TestApp;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.ui.QuickAlipayActivity;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.ui.hotel.ShopCardInfoActivity;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;
import com.renritra.jiaxinglife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** Search, the shop card, the news tab and the web view, reached from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchCardNewsTest {

	private static SearchActivity openSearch() {
		View box = HomeTabsTest.main().get().findViewById(R.id.search_edt);
		long t = SystemClock.uptimeMillis();
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		return TestApp.follow(SearchActivity.class);
	}

	private static int rows(Activity a) {
		return list(a).getAdapter().getCount() - 1;
	}

	private static void pullUp(Activity a) {
		pull((PullToRefreshBase<?>) a.findViewById(R.id.my_scorll_id), true);
	}

	@Test
	public void searchFindsShopsAndGoodsPageByPage() {
		SearchActivity search = openSearch();
		search(search, "嘉兴");
		assertEquals(15, rows(search));
		pullUp(search);
		assertEquals(18, rows(search));

		((Spinner) search.findViewById(R.id.spinner1)).setSelection(1);
		TestApp.run(100);
		search(search, "牛奶");
		assertEquals(1, rows(search));
		assertTrue(TestApp.texts(list(search)).contains("[纯牛奶250ml] [嘉兴便利店] [￥3.5]"));
		row(list(search), "纯牛奶250ml").performClick();
		assertEquals("http://imobile.billing.example/goods/G003.html", TestApp.started(ShowWebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void aNewKeywordStartsAgainAtPageOne() {
		SearchActivity search = openSearch();
		search(search, "嘉兴");
		pullUp(search);
		search(search, "火锅");
		assertEquals(1, rows(search));
		row(list(search), "嘉兴南湖火锅");
		search(search, "嘉兴");
		assertEquals(15, rows(search));
		pullUp(search);
		assertEquals(18, rows(search));
	}

	@Test
	public void shopCardShowsDetailsActivitiesCouponsAndAlliesAndOffersToDial() {
		HomeTabsTest.tile(HomeTabsTest.main().get(), 0);
		ShopSearchListActivity shops = TestApp.follow(ShopSearchListActivity.class);
		row(list(shops), "嘉兴老街面馆").performClick();
		ShopCardInfoActivity card = TestApp.follow(ShopCardInfoActivity.class);
		TestApp.run(1000);
		String texts = TestApp.texts(card.getWindow().getDecorView());
		assertTrue(texts, texts.contains("[嘉兴老街面馆]") && texts.contains("[嘉兴市南湖区月河街1号]"));
		assertEquals(2, ((ViewPager) card.findViewById(R.id.pager)).getAdapter().getCount());
		ListView items = (ListView) card.findViewById(R.id.shop_list);
		assertEquals(2, items.getAdapter().getCount());
		TestApp.click(card, R.id.shop_label_middle);
		assertEquals(1, items.getAdapter().getCount());
		assertTrue(TestApp.texts(items).contains("[嘉兴老街面馆]"));
		TestApp.click(card, R.id.shop_label_right);
		assertEquals(2, items.getAdapter().getCount());
		TestApp.run(100);
		View ally = row(items, "嘉兴南湖火锅");
		items.performItemClick(ally, items.getPositionForView(ally), 0);
		assertEquals("S102", ((LifeInfo) TestApp.started(ShopCardInfoActivity.class).getSerializableExtra("info")).getShopid());

		TestApp.click(card, R.id.shop_phone_text);
		ok(DialogInterface.BUTTON_POSITIVE);
		Intent dial = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0573-82100101", dial.getData().toString());
	}

	@Test
	public void newsTabShowsBannerAndPagedListGoesToTopAndOpensArticles() {
		MainNewFragmentActivity main = HomeTabsTest.main().get();
		((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(1).findViewById(R.id.item_name).performClick();
		TestApp.run(1500);
		View news = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			news = f instanceof LifeGroupFragment ? f.getView() : news;
		}
		assertEquals(2, ((ViewPager) news.findViewById(R.id.pager)).getAdapter().getCount());
		assertTrue(TestApp.texts(news.findViewById(R.id.indicator)).contains("[南湖夜景灯光秀] [1] [/2]"));
		ListView list = (ListView) news.findViewById(R.id.news_list_item);
		assertEquals(15, list.getAdapter().getCount());
		PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) news.findViewById(R.id.pulltorefresh_scorll_id);
		pull(refresh, true);
		assertEquals(16, list.getAdapter().getCount());
		pull(refresh, true);
		assertEquals(16, list.getAdapter().getCount());

		View toTop = news.findViewById(R.id.to_top);
		assertEquals(View.VISIBLE, toTop.getVisibility());
		toTop.performClick();
		assertEquals(View.GONE, toTop.getVisibility());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("http://imobile.billing.example/news/N002.html", TestApp.started(ShowWebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void webViewLoadsTheLinkAndAnswersThePageBridge() throws Exception {
		MainNewFragmentActivity main = HomeTabsTest.main().get();
		main.findViewById(R.id.pager).findViewWithTag("http://imobile.billing.example/img/banner/B001.png").performClick();
		ShowWebViewActivity web = TestApp.follow(ShowWebViewActivity.class);
		WebView view = (WebView) web.findViewById(R.id.web_view);
		ShadowWebView shadow = shadowOf(view);
		assertEquals("http://imobile.billing.example/act/B001.html", shadow.getLastLoadedUrl());
		// The page starts, as a WebView reports it (the shadow does not until asked below).
		shadow.getWebViewClient().onPageStarted(view, shadow.getLastLoadedUrl(), null);

		Object bridge = shadow.getJavascriptInterface("demo");
		Method call = bridge.getClass().getMethod("clickOnAndroid", String.class);
		call.setAccessible(true);
		assertEquals("setValue&10001&" + DeviceUtils.getAppCode() + "&" + BillPreferences.getSessionId(),
				call.invoke(bridge, "app:setValue&userid&appcode&sessionid"));
		shadow.performSuccessfulPageLoadClientCallbacks();
		shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/page.html");
		TestApp.run(100);
		assertEquals("setValue&&" + DeviceUtils.getAppCode() + "&", call.invoke(bridge, "app:setValue&userid&appcode&sessionid"));
		call.invoke(bridge, "app:toShop&S101");
		assertEquals("S101", ((LifeInfo) TestApp.started(ShopCardInfoActivity.class).getSerializableExtra("info")).getShopid());
		call.invoke(bridge, "app:submitOrder&T0001");
		ok(DialogInterface.BUTTON_POSITIVE);
		assertEquals("T0001", TestApp.started(QuickAlipayActivity.class).getStringExtra("orderid"));

		call.invoke(bridge, "app:share&weixin&http://imobile.billing.example/act/B001.html&注册有礼&http%3A%2F%2Fimg");
		TestApp.run(100);
		TestApp.click(web, R.id.action_bar_share);
		assertEquals("分享失败 : error code : -1", TestApp.toast());

		shadow.getWebViewClient().shouldOverrideUrlLoading(view, "tel:0573-82000001");
		ok(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:0573-82000001", shadowOf(web).getNextStartedActivity().getData().toString());
	}
}
