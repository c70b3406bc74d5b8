package com.renritra.billexpert.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.jiaxinglife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GoodsListAdapterTest {

	/** Plus and minus on a cart line keep count, total and the cart limit together, and tell the cart. */
	@Test
	public void plusAndMinusFollowTheLimitAndDropAnEmptyLine() {
		final ArrayList<Boolean> changes = new ArrayList<Boolean>();
		GoodsListAdapter adapter = new GoodsListAdapter(RuntimeEnvironment.getApplication());
		Goods goods = new Goods();
		goods.setGoodsname("牛奶");
		goods.setGoodsimg("http://imobile.billing.example/img/milk.png");
		goods.setPayprice(2.5);
		goods.setGoodscount(1);
		ArrayList<Goods> list = new ArrayList<Goods>();
		list.add(goods);
		adapter.setGoodsList(list);
		adapter.setTotalPrice(2.5);
		adapter.setSelectedPosition(1);
		adapter.setQuantity(2);
		adapter.setListener(new GoodsListAdapter.ChangeListener() {
			@Override
			public void onChanged(boolean isBlank) {
				changes.add(isBlank);
			}
		});
		View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));

		row.findViewById(R.id.product_add).performClick();
		assertEquals(2, goods.getGoodscount());
		assertEquals("5.00", adapter.formatTotal());
		row.findViewById(R.id.product_add).performClick();
		assertEquals("商品数量超过限制，添加失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, goods.getGoodscount());

		row.findViewById(R.id.product_reduce).performClick();
		row = adapter.getView(0, row, null);
		row.findViewById(R.id.product_reduce).performClick();
		assertEquals(0, adapter.getCount());
		assertEquals("0.00", adapter.formatTotal());
		assertEquals(3, changes.size());
	}
}
