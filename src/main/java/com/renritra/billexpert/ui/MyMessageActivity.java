/*
 * Shows locally stored notices as a paged list read through NoticeDao from the content resolver,
 * 15 per page, where pull-down reloads from page 1 and pull-up appends the next page. One cursor
 * field holds the latest page and is closed before each new query replaces it. Rows are added to a
 * single list that the adapter receives in onCreate, so clearing or appending to it and then
 * calling notifyDataSetChanged updates the screen. Refresh outcomes go through the Handler, whose
 * three codes end the refresh and then either disable pulling, hide the top button, or scroll back
 * to where the user was.
 */
package com.renritra.billexpert.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.data.DataEntryManager;
import com.renritra.billexpert.ui.bean.OrderItemInfo;
import com.renritra.billexpert.ui.menu.MessageListAdapter;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase.Mode;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshListView;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class MyMessageActivity extends ActivityBase implements
		Handler.Callback, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	
	private PullToRefreshListView refreshList;
	ListView listView;
	MessageListAdapter adapter;
	/**
	 * This is the same list object the adapter receives in onCreate; refreshes clear or extend it
	 * rather than replacing it, so the adapter always sees the current rows.
	 */
	ArrayList<OrderItemInfo> messages;
	ContentResolver contentResolver;
	private int pageIndex = 1;
	private int pageSize = 15;
	private ScrollView scrollView;
	private View footerView;
	Button toTopButton;
	private Cursor cursor;
	private Handler handler;
	/**
	 *消息列表拉取更多时定位的第一条显示消息
	 */
	private int firstVisiblePosition = 0;
	private View emptyLayout;
	private ImageView emptyImage;
	private TextView emptyText;
	/**
	 * 禁止刷新
	 */
	private static final int MSG_DISABLE_REFRESH = 1;
	/**
	 * 显示列表
	 */
	private static final int MSG_SHOW_LIST = 2;
	/**
	 * 定位刷新的第一条消息
	 */
	private static final int MSG_SCROLL_TOP = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message_layout);
		TextView title = (TextView)findViewById(R.id.action_bar_title);
		title.setText("我的信息");
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		contentResolver = this.getContentResolver();
		adapter = new MessageListAdapter(this);
		handler = new Handler(this);
		messages = new ArrayList<OrderItemInfo>();
		emptyLayout = findViewById(R.id.empty_result_view);
		emptyImage = (ImageView)findViewById(R.id.empty_image);
		emptyText = (TextView)findViewById(R.id.empty_text);
		emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_message_icon));
		emptyText.setText("亲，您还没有消息~");
		refreshList = (PullToRefreshListView)findViewById(R.id.mymessage_scorll_id);
		refreshList.setOnRefreshListener(this);
		listView = (ListView)refreshList.getRefreshableView();
		// The first page is read synchronously during creation; a null or empty result disables
		// pulling in both directions and shows the empty view.
		cursor = DataEntryManager.NoticeDao.queryPage(contentResolver, pageIndex, pageSize);
		if(cursor == null || cursor.getCount() < 1) {
			refreshList.setMode(Mode.DISABLED);
			emptyLayout.setVisibility(View.VISIBLE);
		}else {
			refreshList.setMode(Mode.BOTH);
			loadMessages(cursor);
		}
		// The adapter gets the list even when it is empty, so later refreshes can fill it in
		// place.
		adapter.setMessages(messages);
		listView.setAdapter(adapter);
		// Every notice is marked read each time this screen opens, after the first page has been
		// read.
		DataEntryManager.NoticeDao.markAllRead(contentResolver);
		toTopButton = (Button)findViewById(R.id.to_top);
		toTopButton.setOnClickListener(this);
		listView.setOnScrollListener(new MyMessageScrollListener(this));
		listView.setOnItemLongClickListener(new MessageLongClickListener(this));
		BillApplication.getInstance().addActivity(this);
	}
	
	/**
	 * Walks the whole cursor from its first row and appends each row as an OrderItemInfo: _id goes
	 * to code, content to label, date to value and msgtype to level. It only appends, so callers
	 * clear the list first when replacing it; an empty cursor adds nothing.
	 */
	private void loadMessages(Cursor cursor) {
		int length = cursor.getCount();
		cursor.moveToFirst();
		for(int i = 0; i < length; i++) {
			OrderItemInfo message = new OrderItemInfo();
			message.code = cursor.getString(cursor.getColumnIndex("_id"));
			message.label = cursor.getString(cursor.getColumnIndex("content"));
			message.value = cursor.getString(cursor.getColumnIndex("date"));
			message.level = cursor.getInt(cursor.getColumnIndex("msgtype"));
			messages.add(message);
			cursor.moveToNext();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.to_top:
			listView.smoothScrollToPosition(0);
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloads from page 1. Unlike onCreate, a non-null cursor with zero rows still sends
		// MSG_SHOW_LIST, which leaves the list empty without showing the empty view.
		pageIndex = 1;
		if(cursor != null) {
			cursor.close();
		}
		cursor = DataEntryManager.NoticeDao.queryPage(contentResolver, pageIndex, pageSize);
		messages.clear();
		if(cursor != null) {
			loadMessages(cursor);
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessage(MSG_SHOW_LIST);
		}else {
			adapter.notifyDataSetChanged();
			refreshList.setMode(Mode.DISABLED);
			handler.sendEmptyMessage(MSG_DISABLE_REFRESH);
		}
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex++;
		if(cursor != null) {
			cursor.close();
		}
		cursor = DataEntryManager.NoticeDao.queryPage(contentResolver, pageIndex, pageSize);
		// Captured before the new rows are added, so MSG_SCROLL_TOP can scroll back to the row
		// that was on top.
		firstVisiblePosition = listView.getFirstVisiblePosition();
		if(cursor != null) {
			loadMessages(cursor);
			adapter.notifyDataSetChanged();
			// A page shorter than pageSize is treated as the last one, e.g. 7 rows with size 15
			// disables pulling; MSG_SCROLL_TOP is still sent afterwards, so the scroll position is
			// restored as well.
			if(cursor.getCount() < pageSize) {
				handler.sendEmptyMessage(MSG_DISABLE_REFRESH);
			}
			handler.sendEmptyMessage(MSG_SCROLL_TOP);
		}else {
			handler.sendEmptyMessage(MSG_DISABLE_REFRESH);
		}
		
	}
	@Override
	public boolean handleMessage(Message msg) {
		// These messages are handled after the refresh callback has returned, so onRefreshComplete
		// runs outside that callback.
		switch(msg.what) {
		case MSG_DISABLE_REFRESH:
			refreshList.onRefreshComplete();
			refreshList.setMode(Mode.DISABLED);
			break;
		case MSG_SHOW_LIST:
			refreshList.onRefreshComplete();
			// After a full reload back to page 1, the top button is hidden.
			toTopButton.setVisibility(View.GONE);
			break;
		case MSG_SCROLL_TOP:
			listView.smoothScrollToPosition(this.firstVisiblePosition);
			// The top button appears once an extra page has been appended.
			toTopButton.setVisibility(View.VISIBLE);
			refreshList.onRefreshComplete();
			break;
		}
		return false;
	}
}
