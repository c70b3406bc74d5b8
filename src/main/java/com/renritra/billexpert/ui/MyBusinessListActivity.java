/*
 * Shows the user's shop list, either unfiltered or for a "moreType" category given by the
 * launching intent, and lets a slide-down category menu narrow it. Each load sends a
 * category-search URL through the shared Volley queue with listener objects for the reply and any
 * error. A load clears the shops list unless isLoadingMore is set, so pull-down and menu picks
 * start over while pull-up keeps rows. Menu picks map the current categoryId and a position to a
 * server category id. handleMessage switches the display between list, loading, empty and error
 * views and ends the pull indicator.
 */
package com.renritra.billexpert.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.NavMenuAdapter;
import com.renritra.billexpert.support.DataUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.ui.menu.LifeInfoAdapter;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase.Mode;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshListView;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class MyBusinessListActivity extends ActivityBase implements Handler.Callback, View.OnClickListener, NavMenuAdapter.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    PullToRefreshListView pullToRefreshList;
    ListView listView;
    static String TAG = "MyBusinessListActivity";
    private RequestQueue requestQueue;
    Handler handler;
    LifeInfoAdapter shopAdapter;
    ArrayList<LifeInfo> shops;
    private TextView allSearchText;
    LinearLayout navLayout;
    private RecyclerView leftList;
    private RecyclerView rightList;
    private CharSequence[] categoryNames;
    NavMenuAdapter rightAdapter;
    Button toTopButton;
    private View loadLayout;
    private View emptyResultView;
    private ImageView emptyImage;
    private TextView emptyText;

    int page = 1;// 页码
    int pageSize = 15;// 每页大小
    /**
     * The top-level category that onItemClick switches on. 0 means all shops. At its initial -1,
     * picks fall through to the default query of -1.
     */
    int categoryId = -1;
    private String moreFlag = null;
    /**
     * The category sent with every load, including pulls. An empty string requests shops from
     * every category.
     */
    private String categoryQuery = "";
    /**
     * 是否为上拉加载更多
     */
    private boolean isLoadingMore = false;
    /**
     * Set true on fresh loads and false on pull-up. It does not gate any step in this class.
     */
    boolean isRefreshing = true; // 是否处于刷新中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mybussiness_layout);

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.my_scorll_id);
        pullToRefreshList.setOnRefreshListener(this);
        // Starts in pull-up mode, but onPullDownToRefresh is also implemented for refresh.
        pullToRefreshList.setMode(Mode.PULL_FROM_END);
        pullToRefreshList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        pullToRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "正在加载...");
        pullToRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        listView = pullToRefreshList.getRefreshableView();

        // Created before any load, so the clear in loadShops always has a list to work on.
        shops = new ArrayList<>();
        requestQueue = VolleySingleton.getInstance().getRequestQueue();

        handler = new Handler(this);
        shopAdapter = new LifeInfoAdapter(this);
        TextView title = (TextView) findViewById(R.id.action_bar_title);
        title.setText("我的商家");
        allSearchText = (TextView) findViewById(R.id.all_search);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        listView.setAdapter(shopAdapter);

        navLayout = (LinearLayout) findViewById(R.id.nav_layout);

        findViewById(R.id.search_ly).setOnClickListener(this);

        leftList = (RecyclerView) findViewById(R.id.list_left);
        rightList = (RecyclerView) findViewById(R.id.list_right);
        // categoryNames must be filled before adapter.setItems reads it below.
        loadCategoryNames();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftList.setLayoutManager(layoutManager);
        leftList.setItemAnimator(new DefaultItemAnimator());
        NavMenuAdapter adapter = new NavMenuAdapter(this);
        adapter.setItems(categoryNames);
        // The left column reports clicks to its own listener object. The right column reports to
        // this activity's onItemClick.
        adapter.setClickListener(new MyBusinessListItemClickListener(this));
        leftList.setAdapter(adapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rightList.setLayoutManager(layoutManager2);
        rightList.setItemAnimator(new DefaultItemAnimator());
        rightAdapter = new NavMenuAdapter(this);
        rightList.setAdapter(rightAdapter);
        rightAdapter.setClickListener(this);
        navLayout.setOnTouchListener(new MyBusinessListTouchListener(this));
        toTopButton = (Button) findViewById(R.id.to_top);
        toTopButton.setOnClickListener(this);
        listView.setOnScrollListener(new MyBusinessListScrollListener(this));

        loadLayout = findViewById(R.id.load_layout);
        // The loading view shows until a handler message replaces it.
        loadLayout.setVisibility(View.VISIBLE);
        emptyResultView = findViewById(R.id.empty_result_view);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_shop_icon));
        // The default empty text is about having no saved shops. Message 5 later changes it to a
        // no-match text.
        emptyText.setText("亲，还没有收藏商家哦~");
        emptyResultView.setVisibility(View.GONE);

        // Without "more" set to exactly "more", everything is loaded with an empty category.
        // Otherwise, "moreType" becomes the query and "position" becomes the label.
        moreFlag = getIntent().getStringExtra("more");
        if (DataUtils.isBlank(moreFlag) || !"more".equals(moreFlag)) {
            categoryQuery = "";
            loadShops(categoryQuery, page, pageSize);
        } else {
            categoryQuery = getIntent().getStringExtra("moreType");
            String position = getIntent().getStringExtra("position");
            allSearchText.setText(position);
            loadShops(categoryQuery, page, pageSize);
        }
        BillApplication.getInstance().addActivity(this);

    }

    @Override
    public void onClick(View v) {
        // The back button finishes the activity, to_top scrolls to the first row, and the search
        // bar toggles the category menu.
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.to_top:
                listView.smoothScrollToPosition(0);
                break;
            case R.id.search_ly:
                animateNav();
                break;
        }
    }

    private void loadShops(String category, int page, int pageSize) {
        // Rows are kept only for a pull-up load. Every other load empties the list before the
        // request goes out.
        if (shops != null && !isLoadingMore) {
            shops.clear();
        }
        String url = MobileApiUrls.buildCategorySearchUrl(category, page, pageSize);
        LogUtils.debug(TAG, "我的商家url = " + url);
        // A POST with no body. Category, page and size travel in the URL. The listener objects get
        // the reply or the failure.
        JsonObjectRequest jsNoHead = new JsonObjectRequest(Request.Method.POST, url, null, new MyBusinessListResponseListener(this), new MyBusinessListErrorListener(this));
        requestQueue.add(jsNoHead);
        // Starts the queue's dispatchers after the request is added.
        requestQueue.start();
    }

    @Override
    public void onItemClick(View view, int pos, CharSequence name) {
        // Every pick starts a new query: page 1, pull-up enabled again, and the to-top button
        // hidden.
        page = 1;// 重置第1页
        isRefreshing = true;
        pullToRefreshList.setMode(Mode.PULL_FROM_END);
        toTopButton.setVisibility(View.GONE);
        // The branch is chosen by the categoryId field, not by pos. pos only chooses between the
        // parent category and a child.
        if (categoryId == 0) {
            categoryQuery = "";
            isLoadingMore = false;
            loadShops(categoryQuery, page, pageSize);
            allSearchText.setText("全部");
        } else {
            // Position 0 queries the parent id itself. Any other position queries a fixed base
            // plus pos. The bases for categories 1 to 11 are 11, 23, 33, 43, 49, 55, 60, 67, 72,
            // 78 and 83. For example, categoryId 5 and pos 2 give 51, and categoryId 3 and pos 0
            // give 3.
            switch (categoryId) {
                case 1: {
                    int targetId;
                    String targetName;
                    if (pos == 0) {
                        targetId = categoryId;
                        targetName = "美食 ";
                        allSearchText.setText(targetName);
                    } else {
                        targetId = 11 + pos;
                        targetName = "美食 /" + name;
                        allSearchText.setText(targetName);
                    }
                    isLoadingMore = false;
                    // The id is stored as a string so that later pulls repeat the same category.
                    categoryQuery = String.valueOf(targetId);
                    loadShops(categoryQuery, page, pageSize);
                    break;
                }
                case 2: {
                    int targetId;
                    String targetName;
                    if (pos == 0) {
                        targetId = categoryId;
                        targetName = "购物 ";
                        allSearchText.setText(targetName);
                    } else {
                        targetId = 23 + pos;
                        targetName = "购物 /" + name;
                        allSearchText.setText(targetName);
                    }
                    isLoadingMore = false;
                    categoryQuery = String.valueOf(targetId);
                    loadShops(categoryQuery, page, pageSize);
                    break;
                }
                case 3: {
                    int targetId;
                    String targetName;
                    if (pos == 0) {
                        targetId = categoryId;
                        targetName = "娱乐 ";
                        allSearchText.setText(targetName);
                    } else {
                        targetId = 33 + pos;
                        targetName = "娱乐 /" + name;
                        allSearchText.setText(targetName);
                    }
                    isLoadingMore = false;
                    categoryQuery = String.valueOf(targetId);
                    loadShops(categoryQuery, page, pageSize);
                    break;
                }
                case 4: {
                    int targetId;
                    String targetName;
                    if (pos == 0) {
                        targetId = categoryId;
                        targetName = "酒店 ";
                        allSearchText.setText(targetName);
                    } else {
                        targetId = 43 + pos;
                        targetName = "酒店 /" + name;
                        allSearchText.setText(targetName);
                    }
                    isLoadingMore = false;
                    categoryQuery = String.valueOf(targetId);
                    loadShops(categoryQuery, page, pageSize);
                    break;
                }
                case 5: {
                    int targetId;
                    String targetName;
                    if (pos == 0) {
                        targetId = categoryId;
                        targetName = "理财";
                        allSearchText.setText(targetName);
                    } else {
                        targetId = 49 + pos;
                        targetName = "理财 /" + name;
                        allSearchText.setText(targetName);
                    }
                    isLoadingMore = false;
                    categoryQuery = String.valueOf(targetId);
                    loadShops(categoryQuery, page, pageSize);
                    break;
                }
                case 6: {
                    int targetId;
                    String targetName;
                    if (pos == 0) {
                        targetId = categoryId;
                        targetName = "健康";
                        allSearchText.setText(targetName);
                    } else {
                        targetId = 55 + pos;
                        targetName = "健康/" + name;
                        allSearchText.setText(targetName);
                    }
                    isLoadingMore = false;
                    categoryQuery = String.valueOf(targetId);
                    loadShops(categoryQuery, page, pageSize);
                    break;
                }
                case 7: {
                    int targetId;
                    String targetName;
                    if (pos == 0) {
                        targetId = categoryId;
                        targetName = "教育 ";
                        allSearchText.setText(targetName);
                    } else {
                        targetId = 60 + pos;
                        targetName = "教育 /" + name;
                        allSearchText.setText(targetName);
                    }
                    isLoadingMore = false;
                    categoryQuery = String.valueOf(targetId);
                    loadShops(categoryQuery, page, pageSize);
                    break;
                }
                case 8: {
                    int targetId;
                    String targetName;
                    if (pos == 0) {
                        targetId = categoryId;
                        targetName = "旅游 ";
                        allSearchText.setText(targetName);
                    } else {
                        targetId = 67 + pos;
                        targetName = "旅游 /" + name;
                        allSearchText.setText(targetName);
                    }
                    isLoadingMore = false;
                    categoryQuery = String.valueOf(targetId);
                    loadShops(categoryQuery, page, pageSize);
                    break;
                }
                case 9: {
                    int targetId;
                    String targetName;
                    if (pos == 0) {
                        targetId = categoryId;
                        targetName = "特产 ";
                        allSearchText.setText(targetName);
                    } else {
                        targetId = 72 + pos;
                        targetName = "特产 /" + name;
                        allSearchText.setText(targetName);
                    }
                    isLoadingMore = false;
                    categoryQuery = String.valueOf(targetId);
                    loadShops(categoryQuery, page, pageSize);
                    break;
                }
                case 10: {
                    int targetId;
                    String targetName;
                    if (pos == 0) {
                        targetId = categoryId;
                        targetName = "丽人 ";
                        allSearchText.setText(targetName);
                    } else {
                        targetId = 78 + pos;
                        targetName = "丽人 /" + name;
                        allSearchText.setText(targetName);
                    }
                    isLoadingMore = false;
                    categoryQuery = String.valueOf(targetId);
                    loadShops(categoryQuery, page, pageSize);
                    break;
                }
                case 11: {
                    int targetId;
                    String targetName;
                    if (pos == 0) {
                        targetId = categoryId;
                        targetName = "生活服务";
                        allSearchText.setText(targetName);
                    } else {
                        targetId = 83 + pos;
                        targetName = "生活服务/" + name;
                        allSearchText.setText(targetName);
                    }
                    isLoadingMore = false;
                    categoryQuery = String.valueOf(targetId);
                    loadShops(categoryQuery, page, pageSize);
                    break;
                }
                default: {
                    // unknown category: query with id -1
                    isLoadingMore = false;
                    categoryQuery = String.valueOf(-1);
                    loadShops(categoryQuery, page, pageSize);
                    break;
                }
            }
        }
        // The list hides behind the loading view until message 3 shows it, and the menu is toggled
        // closed.
        listView.setVisibility(View.GONE);
        emptyResultView.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
        animateNav();
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // A pull-down reloads page 1 of the current category and clears old rows before the
        // request.
        isRefreshing = true;// 标记刷新中
        page = 1;// 重置第1页
        isLoadingMore = false;
        loadShops(categoryQuery, page, pageSize);

    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Marks a pull-up so loadShops keeps the current rows. The request carries the page value
        // held at this point.
        isLoadingMore = true;
        isRefreshing = false;
        loadShops(categoryQuery, page, pageSize);
        LogUtils.debug(TAG, "onPullUpToRefresh() ");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case 1:
                pullToRefreshList.onRefreshComplete();
                Toast.makeText(this, "刷新成功！", Toast.LENGTH_LONG).show();
                break;
            case 3:
                emptyResultView.setVisibility(View.GONE);
                loadLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            case 4:
                emptyResultView.setVisibility(View.VISIBLE);
                emptyText.setText("网络异常，请稍后重试~");
                loadLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                toTopButton.setVisibility(View.GONE);
                break;
            case 5:
                emptyResultView.setVisibility(View.VISIBLE);
                emptyText.setText("亲，没有符合的商家哦~");
                loadLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                toTopButton.setVisibility(View.GONE);
                break;
            case 6:
                emptyResultView.setVisibility(View.VISIBLE);
                emptyText.setText("网络异常，请稍后重试~");
                loadLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                toTopButton.setVisibility(View.GONE);
                pullToRefreshList.onRefreshComplete();
                break;
        }

        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

    public void loadCategoryNames() {
        categoryNames = getResources().getTextArray(R.array.list_node_0);
    }

    /**
     * If the menu is visible, it slides up by its own height and the attached listener gets the
     * animation callbacks. If it is hidden, it is made visible first and slides down from one
     * height above over 300 ms.
     */
    final void animateNav() {
        TranslateAnimation animation;
        if (navLayout.getVisibility() == View.VISIBLE) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            animation.setAnimationListener(new ListNavAnimationListener(this));
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            navLayout.setVisibility(View.VISIBLE);
        }
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        navLayout.startAnimation(animation);
    }
}
