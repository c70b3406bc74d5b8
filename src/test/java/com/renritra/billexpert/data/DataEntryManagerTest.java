package com.renritra.billexpert.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.renritra.billexpert.data.DataEntryManager.BillDao;
import com.renritra.billexpert.data.DataEntryManager.NoticeDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataEntryManagerTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void cartRowsAreFoundByStateAndCleared() {
		ContentValues cart = new ContentValues();
		cart.put("order_state", 0);
		cart.put("shop_name", "便利店");
		cart.put("goods_content", "[{\"goodsid\":\"G1\",\"goodscount\":2}]");
		assertTrue(BillDao.insert(resolver, cart));
		ContentValues paid = new ContentValues(cart);
		paid.put("order_state", 2);
		BillDao.insert(resolver, paid);

		Cursor cursor = BillDao.queryByState(resolver, 0);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("便利店", cursor.getString(cursor.getColumnIndex("shop_name")));
		cursor.close();
		BillDao.deleteAll(resolver);
		cursor = BillDao.queryByState(resolver, 2);
		assertEquals(0, cursor.getCount());
		cursor.close();
	}

	@Test
	public void noticesCountUnreadUntilMarkedAndDeleteById() {
		for (String text : new String[] { "账单已生成", "优惠券到账" }) {
			ContentValues notice = new ContentValues();
			notice.put("content", text);
			notice.put("read", 0);
			notice.put("date", "2026-12-16 10:00:00");
			NoticeDao.insert(resolver, notice);
		}
		assertEquals(2, NoticeDao.countUnread(resolver));
		assertEquals(1, NoticeDao.countByContent(resolver, "账单"));
		assertEquals(2, NoticeDao.markAllRead(resolver));
		assertEquals(0, NoticeDao.countUnread(resolver));

		Cursor cursor = NoticeDao.queryPage(resolver, 1, 15);
		cursor.moveToFirst();
		String id = cursor.getString(cursor.getColumnIndex("_id"));
		cursor.close();
		assertEquals(1, NoticeDao.deleteById(resolver, id));
		assertEquals(1, NoticeDao.countAll(resolver));
	}
}
