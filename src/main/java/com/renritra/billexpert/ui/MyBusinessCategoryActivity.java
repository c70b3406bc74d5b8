/*
 * Shows a paged list of shops for one top-level category taken from the launching intent, with a
 * slide-down menu of sub-categories that re-queries the list. Each load builds a category-search
 * URL, posts it through the shared Volley queue, and hands the reply and any error to the listener
 * objects it creates. parseShops turns a JSON array into LifeInfo rows and either replaces or
 * extends the shops list, depending on isFirstPage. initialCategory must be set from the intent
 * before the first load. The display switches between loading, list and empty views when
 * handleMessage gets messages 3 to 6.
 */
package com.renritra.billexpert.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.ui.menu.LifeInfoAdapter;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase.Mode;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshListView;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBusinessCategoryActivity extends ActivityBase implements Handler.Callback, View.OnClickListener, NavMenuAdapter.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    ListView listView;
    static String TAG = "ShopSearchListActivity";

    PullToRefreshListView pullToRefreshList;
    Handler handler;
    private LifeInfoAdapter shopAdapter;
    LinearLayout navLayout;
    private RecyclerView leftList;
    private RecyclerView rightList;
    private TextView allSearchText;
    private CharSequence[] categoryNames;
    NavMenuAdapter rightAdapter;
    Button toTopButton;
    private View loadLayout;
    private View emptyResultView;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView currentSearchText;

    /**
     * Stays -1 until initViews derives it from the "positionid" extra. It is also the sub-category
     * base that onItemClick switches on.
     */
    private int initialCategory = -1;
    /**
     * The category id that every load and pull-up sends to the server.
     */
    private int currentCategory = -1;
    private RequestQueue requestQueue;
    private ArrayList<LifeInfo> shops;
    private int positionId = -1;
    private String position = null;

    /**
     * Sent unchanged with every request in this class, so a pull-up asks for the value held here.
     */
    int page = 1;// 页码
    private int pageSize = 15;//每页大小
    /**
     * True for a fresh query. Old rows are cleared and the parsed page replaces the list. False
     * for a pull-up, where the parsed page is appended.
     */
    boolean isFirstPage = true;//标记是否第一次加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mybussiness_layout);
        shops = new ArrayList<LifeInfo>();
        shopAdapter = new LifeInfoAdapter(this);
        handler = new Handler(this);
        requestQueue = VolleySingleton.getInstance().getRequestQueue();
        // initViews sets initialCategory, so it must run before the next line copies that value
        // into currentCategory. Swapping them would load category -1.
        initViews();
        currentCategory = initialCategory;
        loadShops(currentCategory + "", page, pageSize);
        BillApplication.getInstance().addActivity(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.action_bar_title);
        title.setText("我的商家");
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        currentSearchText = (TextView) findViewById(R.id.current_search_text);
        allSearchText = (TextView) findViewById(R.id.all_search);
        Intent intent = getIntent();
        // The "position" text is kept so that picking menu item 0 can restore this label.
        position = intent.getStringExtra("position");
        allSearchText.setText(position);
        positionId = getIntent().getIntExtra("positionid", -1);
        // The extra is shifted by one. For example, positionid 0 gives category 1, and a missing
        // extra (-1) gives 0.
        initialCategory = positionId + 1;

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.my_scorll_id);
        pullToRefreshList.setOnRefreshListener(this);
        // Only pull-up from the list end is enabled, for loading more. Pull-down refresh is unused
        // here.
        pullToRefreshList.setMode(Mode.PULL_FROM_END);
        pullToRefreshList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        pullToRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "正在加载...");
        pullToRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        listView = pullToRefreshList.getRefreshableView();
        listView.setAdapter(shopAdapter);
        toTopButton = (Button) findViewById(R.id.to_top);
        toTopButton.setOnClickListener(this);

        listView.setOnScrollListener(new MyBusinessScrollListener(this));

        navLayout = (LinearLayout) findViewById(R.id.nav_layout);

        findViewById(R.id.search_ly).setOnClickListener(this);

        leftList = (RecyclerView) findViewById(R.id.list_left);
        rightList = (RecyclerView) findViewById(R.id.list_right);
        // categoryNames must be loaded before adapter.setItems reads it on the next lines.
        loadCategoryNames();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftList.setLayoutManager(layoutManager);
        leftList.setItemAnimator(new DefaultItemAnimator());
        NavMenuAdapter adapter = new NavMenuAdapter(this);
        adapter.setItems(categoryNames);

        adapter.setClickListener(new MyBusinessSelectListener(this));
        leftList.setAdapter(adapter);
        // The left category column is filled but hidden. Only the right column, bound to this
        // activity, drives selection.
        leftList.setVisibility(View.GONE);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rightList.setLayoutManager(layoutManager2);
        rightList.setItemAnimator(new DefaultItemAnimator());
        rightAdapter = new NavMenuAdapter(this);
        // Marks the starting category in the right-hand menu before any user choice.
        rightAdapter.selectCategory(initialCategory);
        rightList.setAdapter(rightAdapter);
        rightAdapter.setClickListener(this);
        navLayout.setOnTouchListener(new MyBusinessTouchListener(this));

        loadLayout = findViewById(R.id.load_layout);
        // The loading view shows from the start, while the first request is in flight.
        loadLayout.setVisibility(View.VISIBLE);
        emptyResultView = findViewById(R.id.empty_result_view);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_shop_icon));
        emptyText.setText("亲，没有符合的商家哦~");
        emptyResultView.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The back button closes the activity, to_top scrolls the list to row 0, and the search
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

    /**
     * 加载商家
     *
     * @param category 分类ID
     * @param page     页码
     * @param pageSize 每页大小
     */
    private void loadShops(String category, int page, int pageSize) {
        // On a fresh query, any rows from earlier results are cleared before the request is sent.
        // A pull-up keeps them.
        if (shops != null && isFirstPage) {
            shops.clear();
        }
        String url = MobileApiUrls.buildCategorySearchUrl(category, page, pageSize);
        LogUtils.debug(TAG, "我的商家url = " + url);
        // A POST with no body. The URL alone carries category, page and size. The listener objects
        // receive the reply or the error.
        JsonObjectRequest jsNoHead = new JsonObjectRequest(Request.Method.POST, url, null, new MyBusinessResponseListener(this), new MyBusinessCategoryErrorListener(this));
        requestQueue.add(jsNoHead);
        // Starts the shared queue's dispatchers after the request is queued.
        requestQueue.start();
    }

    /**
     * Each element becomes a LifeInfo with shop id, name, logo, QR url, member card and link. Any
     * key that is absent is stored as null.
     */
    void parseShops(org.json.JSONArray shopList) {
        ArrayList<LifeInfo> tmpInfos = new ArrayList<LifeInfo>();
        for (int i = 0; i < shopList.length(); i++) {
            try {
                JSONObject shopObj = shopList.getJSONObject(i);

                LifeInfo item = new LifeInfo();
                item.setShopid(JsonUtils.getString(shopObj, "shopid", (String) null));
                item.setShopname(JsonUtils.getString(shopObj, "shopname", (String) null));
                item.setShoplogo(JsonUtils.getString(shopObj, "shoplogo", (String) null));

                item.setScardnoqrurl(JsonUtils.getString(shopObj, "scardnoqrurl", (String) null));
                item.setMembercard(JsonUtils.getString(shopObj, "membercard", (String) null));
                item.setUrl(JsonUtils.getString(shopObj, "shophttp", (String) null));
                tmpInfos.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (isFirstPage) {
            shops = tmpInfos;
        } else {
            shops.addAll(tmpInfos);
        }

        // A short batch marks the last page and turns off pull-up. For example, 9 rows against a
        // pageSize of 15 disables it. onItemClick turns it back on.
        if (tmpInfos.size() < pageSize) {
            pullToRefreshList.setMode(Mode.DISABLED);
        }

        // The adapter receives the current list reference, because the first-page branch swaps in
        // a new list object.
        shopAdapter.setInfos(shops);
        shopAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the category menu. If it is visible, the menu slides up by its own height and the
     * attached listener gets the end callback. If it is hidden, the menu is made visible first and
     * then slides down from one height above.
     */
    final void animateNav() {
        TranslateAnimation animation;
        if (navLayout.getVisibility() == View.VISIBLE) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            animation.setAnimationListener(new CategoryNavAnimationListener(this));
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            // Visibility must be set before starting, or the slide-down would animate a hidden
            // view.
            navLayout.setVisibility(View.VISIBLE);
        }
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        navLayout.startAnimation(animation);
    }

    public void loadCategoryNames() {
        categoryNames = getResources().getTextArray(R.array.list_node_0);
    }

    @Override
    public void onItemClick(View view, int pos, CharSequence name) {
        // A new choice restarts paging: page 1, replace mode, and pull-up enabled again.
        page = 1;
        isFirstPage = true;// 标记为true（第一次加载）
        pullToRefreshList.setMode(Mode.PULL_FROM_END);
        // Item 0 goes back to the intent's top-level category and its original label.
        if (pos == 0) {
            currentCategory = initialCategory;
            allSearchText.setText(position);
        } else {
            // A sub-category id is a per-category offset plus the menu position. For example,
            // initialCategory 2 with pos 3 gives 23 + 3 = 26. For any initialCategory outside 1 to
            // 4, currentCategory is left as it was.
            switch (initialCategory) {
                case 1: {
                    currentCategory = 11 + pos;
                    allSearchText.setText("美食 /" + name);
                    break;
                }
                case 2: {
                    currentCategory = 23 + pos;
                    allSearchText.setText("购物 /" + name);
                    break;
                }
                case 3: {
                    currentCategory = 33 + pos;
                    allSearchText.setText("娱乐 /" + name);
                    break;
                }
                case 4: {
                    currentCategory = 43 + pos;
                    allSearchText.setText("酒店 /" + name);
                    break;
                }
            }
        }

        loadShops(currentCategory + "", page, pageSize);
        // The list is hidden behind the loading view until message 3 shows it again, and the menu
        // is toggled closed.
        listView.setVisibility(View.GONE);
        emptyResultView.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
        animateNav();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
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
                break;
        }
        return false;
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Append mode: the next parsed batch is added to the current rows instead of replacing
        // them.
        isFirstPage = false;
        loadShops(currentCategory + "", page, pageSize);
    }
}
