package com.renritra.billexpert.ui.fragment;

import static com.renritra.billexpert.TestApp.follow;
import static com.renritra.billexpert.TestApp.started;
import static com.renritra.billexpert.TestApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renritra.billexpert.TestApp;
import com.renritra.billexpert.service.PushReceiver;
import com.renritra.billexpert.ui.AllBusinessListActivity;
import com.renritra.billexpert.ui.bean.ShopCard;
import com.renritra.billexpert.ui.hotel.ShopCardInfoActivity;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.jiaxinglife.R;
import com.renritra.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old main screen's shop-card tab (ui/fragment/LifeGroupFragment) and the all-shops screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class OldShopCardsTest {
	private MainFragmentActivity main;

	/** The card tab of the old main screen, the user logged in and, when shopid is given, just arrived at that shop. */
	private ListView cards(String shopid) {
		TestApp.loggedIn();
		if (shopid != null) {
			ShopCard here = new ShopCard();
			here.shopid = shopid;
			here.shopname = "嘉兴老街面馆";
			here.shoplogo = "http://imobile.billing.example/img/shop/S101.png";
			PushReceiver.getInstance().saveShopCard(here);
		}
		main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		TestApp.run(300);
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).findViewById(R.id.item_name).performClick();
		TestApp.run(800);
		return (ListView) main.findViewById(R.id.cart_list);
	}

	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in" + texts(list));
	}

	private static boolean member(String shopid) {
		return StubServer.state().optJSONArray("members").toString().contains("\"shopid\":\"" + shopid + "\"");
	}

	@Test
	public void theCardTabShowsTheCardsFollowsTheShopHereAndDeletesACard() {
		ListView list = cards("S101");
		assertTrue(texts(list), texts(list).startsWith(" [嘉兴老街面馆] [加关注] [嘉兴南湖火锅] [会员卡号：S10210001] [优惠券：0张] [积分：0]"));
		assertTrue(texts(list), texts(list).contains("[嘉兴便利店] [会员卡号：S00110001] [优惠券：3张]"));
		assertEquals("会员卡（4）", texts(main.findViewById(R.id.shop_card_count)).trim().replaceAll("[\\[\\]]", ""));

		row(list, "嘉兴老街面馆").findViewById(R.id.add_card_img).performClick();
		TestApp.run(800);
		assertTrue(member("S101"));
		assertTrue(texts(list), texts(list).startsWith(" [嘉兴老街面馆] [会员卡号：S10110001] [优惠券：1张] [积分：0]"));
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.activity_layout)).getChildCount());

		View hotpot = row(list, "嘉兴南湖火锅");
		list.performItemClick(hotpot, list.getPositionForView(hotpot), 0);
		assertEquals("S102", ((LifeInfo) started(ShopCardInfoActivity.class).getSerializableExtra("info")).getShopid());
		View shop = row(list, "嘉兴便利店");
		list.performItemClick(shop, list.getPositionForView(shop), 0);
		assertEquals("http://imobile.billing.example/shop/S001.html", started(ShowWebViewActivity.class).getStringExtra("url"));

		hotpot.performLongClick();
		TestApp.dialog().findViewById(R.id.card_delete).performClick();
		TestApp.run(800);
		assertFalse(member("S102"));
		assertFalse(texts(list), texts(list).contains("嘉兴南湖火锅"));
	}

	@Test
	public void allShopsAreListedSearchedByNameAndOneAddedAsACard() throws Exception {
		cards(null);
		TestApp.click(main, R.id.more_card);
		AllBusinessListActivity all = follow(AllBusinessListActivity.class);
		ListView shops = (ListView) all.findViewById(R.id.cart_list);
		assertEquals(StubServer.state().getJSONArray("shops").length(), shops.getAdapter().getCount());
		assertTrue(texts(shops), texts(shops).contains("[嘉兴便利店] [会员卡号：S00110001] [优惠券：3张] [积分：0] [南湖酒店] [加关注]"));

		TestApp.type(all, R.id.search_input, "面");
		TestApp.click(all, R.id.search_button);
		TestApp.run(500);
		assertEquals(" [嘉兴老街面馆] [加关注]", texts(shops));
		row(shops, "嘉兴老街面馆").findViewById(R.id.add_card_img).performClick();
		TestApp.run(800);
		assertEquals("添加成功！", TestApp.toast());
		assertTrue(all.isFinishing());
		assertTrue(member("S101"));
	}
}
