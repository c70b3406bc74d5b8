package com.renritra.billexpert.ui.menu;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.data.DataEntryManager.NoticeDao;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.jiaxinglife.R;

/**
 * Lists stored notices and marks them all read when the screen opens.
 */
public class NoticeActivity extends ActivityBase implements View.OnClickListener
{
	
    private ListView noticeList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activivty_notice);
        initActionBar();
        
        Cursor cursor = NoticeDao.queryAll(getContentResolver());
        // With a null cursor the list gets no adapter and stays empty.
        if (cursor != null)
        {
            noticeList = (ListView)findViewById(R.id.notice_list);
            // autoRequery false registers no content observer, so the list does not refresh on
            // data changes.
            noticeList.setAdapter(new NoticeAdapter(this, cursor, false));
        }
        
        // Every notice is marked read on opening.
        NoticeDao.markAllRead(getContentResolver());
        BillApplication.getInstance().addActivity(this);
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
    
    private class NoticeAdapter extends CursorAdapter
    {
        
        public NoticeAdapter(Context context, Cursor c, int flags)
        {
            super(context, c, flags);
        }
        
        public NoticeAdapter(Context context, Cursor cursor, boolean autoRequery)
        {
            super(context, cursor, autoRequery);
        }
        
        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            TextView textView = (TextView)view;
            // getColumnIndex returns -1 when "content" is missing, and getString then throws.
            textView.setText(cursor.getString(cursor.getColumnIndex("content")));
        }
        
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            // bindView casts the row to TextView, so this layout's root must be a TextView.
            TextView textView = (TextView)LayoutInflater.from(mContext).inflate(R.layout.text_view, parent, false);
            
            textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            textView.setTextColor(mContext.getResources().getColor(R.color.grey_7));
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setTextSize(16.0F);
            // Left padding 20 dp, other sides 12 dp. At density 2.0 this is 40 px and 24 px.
            textView.setPadding(LogUtils.dpToPx(mContext, 20.0F),
                    LogUtils.dpToPx(mContext, 12.0F),
                    LogUtils.dpToPx(mContext, 12.0F),
                    LogUtils.dpToPx(mContext, 12.0F));
            return textView;
        }
        
    }
}
