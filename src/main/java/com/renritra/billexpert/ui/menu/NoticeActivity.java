/*
 * Lists stored notices from NoticeDao in a ListView through MessageCursorAdapter, then marks all
 * notices read. The cursor is kept in a field so onDestroy can close it once the list is gone. The
 * action bar's back button finishes the screen.
 */
package com.renritra.billexpert.ui.menu;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.data.DataEntryManager.NoticeDao;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.jiaxinglife.R;

public class NoticeActivity extends ActivityBase implements View.OnClickListener
{
	
    private ListView noticeList;
    
    private Cursor noticeCursor;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activivty_notice);
        initActionBar();
        
        Cursor cursor = NoticeDao.queryAll(getContentResolver());
        noticeCursor = cursor;
        // With a null cursor no adapter is set and the list stays empty, but notices are still
        // marked read below.
        if (cursor != null)
        {
            noticeList = (ListView)findViewById(R.id.notice_list);
            noticeList.setAdapter(new MessageCursorAdapter(this, cursor, false, getContentResolver()));
        }
        
        // The notice query runs before this update.
        NoticeDao.markAllRead(getContentResolver());
        BillApplication.getInstance().addActivity(this);
    }
    
    @Override
    protected void onDestroy()
    {
        // Closed only here because the adapter reads rows from the cursor for as long as the
        // screen lives.
        if (noticeCursor != null)
        {
            noticeCursor.close();
        }
        super.onDestroy();
    }
    
    private void initActionBar()
    {
        TextView mTitle = (TextView)findViewById(R.id.action_bar_title);
        mTitle.setText("公告");
        
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        findViewById(R.id.action_bar_qr_scan).setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.action_bar_back:
            finish();
            break;
        
        default:
            break;
        }
    }
}
