/*
 * Shows a paged news feed under a banner carousel, all inside a pull-to-refresh scroll view.
 * onAttach keeps the host activity, and onCreate uses it to build the adapters and caches.
 * onViewCreated wires the views and shows only the loading layout. onActivityCreated then sends
 * the first banner and news requests on the shared Volley queue. Pulling down resets to page 1 and
 * reloads both feeds, while pulling up asks only for the next news page. Responses and errors go
 * to listener objects that receive this fragment, and REFRESH_MSG on the handler ends the refresh
 * animation.
 */
package com.renritra.billexpert.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.NewsPagerAdapter;
import com.renritra.billexpert.ui.bean.LifeGroupNews;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;
import com.renritra.billexpert.view.AutoResizingListView;
import com.renritra.billexpert.view.MyBannerPageIndicator;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshScrollView;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

/**
 * “我的生活圈” Fragment
 * 
 */
public class LifeGroupFragment extends Fragment implements Handler.Callback, View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /* 宿主Activity */
    Activity hostActivity;
    /* 圆点分页符 */
    MyBannerPageIndicator bannerIndicator;
    private ViewPager bannerPager;
    /* 滑动刷新 */
    PullToRefreshScrollView refreshScrollView;
    ScrollView scrollView;
    private AutoResizingListView newsListView;
    
    /* 消息处理 */
    private Handler handler;
    /**
     * Message code that handleMessage answers by ending the pull-to-refresh animation and showing
     * a success toast.
     */
    private static int REFRESH_MSG = 0x2;
    
    /* 异步访问请求 */
    private RequestQueue requestQueue;
    
    /* 缓存数据 */
    SparseArray<LifeGroupNews> newsCache;
    /**
     * onItemClick indexes this list directly with the clicked row position, so its order must
     * match the rows the news adapter shows.
     */
    ArrayList<LifeGroupNews> newsList;
    NewsPagerAdapter bannerAdapter;
    NewsAdapter newsAdapter;
    
    /* 回到顶部 */
    Button toTopButton;
    
    /* 初始化加载界面 */
    View loadLayout, emptyResultView;
    private ImageView emptyImage;
    private TextView emptyText;
    
    /* 分页 */
    int pageCount;
    /**
     * Page numbers start at 1: pull-down sets this back to 1 and each pull-up adds one before the
     * request is built.
     */
    private int pageNumber = 1;
    int pageSize = 15;
    /**
     * True after the initial load or a pull-down and false after a pull-up, so it records whether
     * the latest news request was for page 1.
     */
    boolean isFirstPage = true;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept here because onCreate, which runs after onAttach, builds both adapters with this
        // activity and the toasts and intents use it later.
        hostActivity = activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = VolleySingleton.getInstance().getRequestQueue();
        
        newsCache = new SparseArray<LifeGroupNews>();
        newsList = new ArrayList<LifeGroupNews>();
        bannerAdapter = new NewsPagerAdapter(hostActivity);
        newsAdapter = new NewsAdapter(hostActivity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against the
        // container.
        View root = inflater.inflate(R.layout.life_group_layout, null);
        return root;
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置ActionBar
        view.findViewById(R.id.action_bar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.action_bar_title)).setText(R.string.lifegroup_title);
        
        // 添加轮播
        bannerPager = (ViewPager) view.findViewById(R.id.pager);
        bannerIndicator = (MyBannerPageIndicator) view.findViewById(R.id.indicator);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setCurrentItem(0);
        // The indicator is bound only after the pager has its adapter, so it sees the pager's
        // pages from the start.
        bannerIndicator.setViewPager(bannerPager);
        
        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pulltorefresh_scorll_id);
        refreshScrollView.setOnRefreshListener(this);
        /* 默认就支持上拉、下拉都可以 */
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // The inner ScrollView is what the to-top button scrolls and what the touch listener
        // watches, not the pull-to-refresh wrapper.
        scrollView = refreshScrollView.getRefreshableView();
        newsListView = (AutoResizingListView) view.findViewById(R.id.news_list_item);
        newsListView.setAdapter(newsAdapter);
        newsListView.setOnItemClickListener(this);
        
        // Created on the main thread, so messages sent to it run handleMessage on the UI thread.
        handler = new Handler(this);
        
        // 回到顶部监听
        toTopButton = (Button) view.findViewById(R.id.to_top);
        toTopButton.setOnClickListener(this);
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
        
        loadLayout = view.findViewById(R.id.load_layout);
        loadLayout.setVisibility(View.VISIBLE);
        // The scroll content stays hidden behind the loading layout until code outside these
        // lifecycle methods switches the two.
        refreshScrollView.setVisibility(View.GONE);
        
        emptyResultView = view.findViewById(R.id.empty_result_view);
        emptyImage = (ImageView) view.findViewById(R.id.empty_image);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        
        emptyImage.setImageDrawable(super.getResources().getDrawable(R.drawable.no_news_icon));
        emptyText.setText("亲，您还没有新闻~");
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both first requests use page 1 with 15 items; the banner and the news list come from
        // separate endpoints.
        loadBanners(pageNumber, pageSize);
        loadNewsList(pageNumber, pageSize);
    }
    
    /**
     * 加载轮播图片
     */
    private void loadBanners(int pageNumber, int pageSize) {
        String url = MobileApiUrls.buildPagedUrlV09(pageNumber, pageSize);
        // POST with a null JSON body; the paging values travel only in the URL built above.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new NewsResponseListener(this),
                new NewsErrorListener(this));
        // 通过volley发送请求
        requestQueue.add(objectRequest);
        requestQueue.start();
    }
    
    /**
     * 加载新闻列表
     */
    private void loadNewsList(int pageNumber, int pageSize) {
        String url = MobileApiUrls.buildPagedUrlV10(pageNumber, pageSize);
        // Uses different listeners from the banner request, so news results and failures are
        // handled apart from banner ones.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new SmallNewsResponseListener(this), new NetworkErrorListener(this));
        requestQueue.add(objectRequest);
        requestQueue.start();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        // Only REFRESH_MSG is acted on; returning false lets the Handler's own handleMessage run
        // as well.
        if (msg.what == REFRESH_MSG) {
            refreshScrollView.onRefreshComplete();
            Toast.makeText(hostActivity, "刷新成功！", Toast.LENGTH_LONG).show();
        }
        
        return false;
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageNumber = 1;
        isFirstPage = true;
        
        loadBanners(pageNumber, pageSize);
        loadNewsList(pageNumber, pageSize);
        
        // Mode is set back to BOTH so pulling up works again on the fresh first page.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // For example, after the first load pageNumber is 1, the first pull-up requests page 2 of
        // 15, and the next one requests page 3.
        pageNumber++;
        isFirstPage = false;
        
        loadNewsList(pageNumber, pageSize);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LifeGroupNews news = newsList.get(position);
        Intent intent = new Intent(hostActivity, ShowWebViewActivity.class);
        // The web view activity gets the article URL and a "show" flag of false.
        intent.putExtra("url", news.getUrl());
        intent.putExtra("show", false);
        startActivity(intent);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_top:
                scrollView.smoothScrollTo(0, 0);
                // The button is hidden as the scroll starts, since the view is heading back to the
                // top.
                toTopButton.setVisibility(View.GONE);
                break;
        
        }
    }
    
}
