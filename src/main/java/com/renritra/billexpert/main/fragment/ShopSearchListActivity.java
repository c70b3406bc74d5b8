/*
 * Searches shops by keyword and category and shows them in a paged list that loads more when
 * pulled up from the end. A slide-down panel of menus lets the user pick a sub-category. onCreate
 * sets up the views and reads the "position" and "positionid" extras, turning positionid into
 * categoryId, then requests page 1. Each search goes through loadShops, sharing the keyword,
 * requestType, pageNumber and isFirstPage fields. Requests carry this activity as their Volley
 * tag, so resetPaging can cancel any still in flight before a new search starts. handleMessage
 * swaps between the loading, empty and list views and rolls the page back on a network error.
 */
package com.renritra.billexpert.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.LifeInfoAdapter;
import com.renritra.billexpert.adapter.NavMenuAdapter;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshListView;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商圈搜索界面
 */
@SuppressLint("ShowToast")
public class ShopSearchListActivity extends ActivityBase implements Handler.Callback, View.OnClickListener,
        NavMenuAdapter.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    static String TAG = "ShopSearchListActivity";
    
    EditText searchEdit;
    Button toTopButton;
    ListView listView;
    PullToRefreshListView refreshListView;
    
    private TextView cancelButton;
    
    private TextView searchText;
    /*
     * 导航面板
     */
    private RecyclerView leftList, rightList;
    private View loadLayout;
    private TextView allSearchText;
    private ImageView emptyImage;
    private TextView emptyText;
    private RequestQueue requestQueue;
    private TextView currentSearchText;
    private ArrayList<LifeInfo> shopList;
    private LifeInfoAdapter shopAdapter;
    private CharSequence[] tabLabels;
    private View emptyResultView;
    NavMenuAdapter rightAdapter;
    LinearLayout navLayout;
    /**
     * Label read from the "position" extra; it is shown again whenever the whole-category entry
     * (index 0) is picked.
     */
    private String positionName = null;
    /**
     * Stays -1 until initViews sets it to the "positionid" extra plus one, so a missing extra
     * gives 0.
     */
    private int categoryId = -1;
    
    /*
     * 分页
     */
    private int pageNumber = 1;
    private int pageSize = 15;
    boolean isFirstPage = true;
    /**
     * An empty keyword means no text filter; the cancel button sets it from the edit box and
     * picking a sub-category clears it.
     */
    private String keyword = "";
    /**
     * Category code sent to the server: either categoryId itself or a sub-category code worked out
     * in onItemClick.
     */
    private int requestType = -1;
    
    int selectedIndex = -1;
    
    /* 消息处理 */
    Handler handler;
    /**
     * Message codes handled in handleMessage; the shown code only reads them there.
     */
    private static final int NETWORK_ERROR = 6;
    private static final int UPDATE_SHOP_LIST = 3;
    private static final int SHOP_LIST_IS_EMPTY = 5;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        
        handler = new Handler(this);
        requestQueue = VolleySingleton.getInstance().getRequestQueue();
        initViews();
        
        // initViews must run first because it sets categoryId from the intent; called in the other
        // order, page 1 would be sent with category -1.
        requestType = categoryId;
        loadShops(keyword, String.valueOf(categoryId), pageNumber, pageSize);
        // Registers this activity with the application object.
        BillApplication.getInstance().addActivity(this);
    }
    
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.search_edt2);
        /* 设置输入框的文本变化监听 */
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        // The touch listener receives this activity so it can act on the search box.
        searchEdit.setOnTouchListener(new ShopSearchTouchListener(this));
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        
        currentSearchText = (TextView) findViewById(R.id.current_search_text);
        allSearchText = (TextView) findViewById(R.id.all_search);
        positionName = getIntent().getStringExtra("position");
        allSearchText.setText(positionName);
        
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        // Stays disabled until SearchTextWatcher sees non-blank text.
        cancelButton.setEnabled(false);
        cancelButton.setOnClickListener(this);
        searchText = (TextView) findViewById(R.id.search_tx);
        
        refreshListView = (PullToRefreshListView) findViewById(R.id.my_scorll_id);
        refreshListView.setOnRefreshListener(this);
        // Only pull-from-end is enabled, which is why onPullDownToRefresh can stay empty.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // getLoadingLayoutProxy(false, true) targets only the end (footer) loading layout, so
        // these labels apply to pull-up loading.
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        
        listView = refreshListView.getRefreshableView();
        shopAdapter = new LifeInfoAdapter(this);
        listView.setAdapter(shopAdapter);
        
        toTopButton = (Button) findViewById(R.id.to_top);
        toTopButton.setOnClickListener(this);
        // The scroll listener receives this activity.
        listView.setOnScrollListener(new ShopSearchScrollListener(this));
        
        navLayout = (LinearLayout) findViewById(R.id.nav_layout);
        findViewById(R.id.search_ly).setOnClickListener(this);
        leftList = (RecyclerView) findViewById(R.id.list_left);
        rightList = (RecyclerView) findViewById(R.id.list_right);
        
        // Must run before the left adapter gets its items below, or setItems would receive null.
        loadTabLabels();
        
        LinearLayoutManager lm1 = new LinearLayoutManager(this);
        lm1.setOrientation(LinearLayoutManager.VERTICAL);
        leftList.setLayoutManager(lm1);
        leftList.setItemAnimator(new DefaultItemAnimator());
        NavMenuAdapter leftAdapter = new NavMenuAdapter(this);
        leftAdapter.setItems(tabLabels);
        leftAdapter.setClickListener(new SearchItemClickListener(this));
        leftList.setAdapter(leftAdapter);
        // The left category column is built but starts hidden; only the right menu is visible in
        // the panel.
        leftList.setVisibility(View.GONE);
        
        LinearLayoutManager lm2 = new LinearLayoutManager(this);
        lm2.setOrientation(LinearLayoutManager.VERTICAL);
        rightList.setLayoutManager(lm2);
        rightList.setItemAnimator(new DefaultItemAnimator());
        rightAdapter = new NavMenuAdapter(this);
        rightList.setAdapter(rightAdapter);
        // Clicks in the right menu come back to this activity's onItemClick with the row index and
        // its text.
        rightAdapter.setClickListener(this);
        navLayout.setOnTouchListener(new NavToggleTouchListener(this));
        
        Spinner cityLayout = (Spinner) findViewById(R.id.spinner1);
        cityLayout.setVisibility(View.GONE);
        loadLayout = findViewById(R.id.load_layout);
        loadLayout.setVisibility(View.VISIBLE);
        
        emptyResultView = findViewById(R.id.empty_result_view);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyText = (TextView) findViewById(R.id.empty_text);
        
        // The extra appears to be zero-based, so positionid 0 gives categoryId 1 (美食 in
        // onItemClick), and a missing extra gives 0.
        categoryId = getIntent().getIntExtra("positionid", -1) + 1;
        rightAdapter.selectCategory(categoryId);
    }
    
    private void loadShops(String keyword, String requestType, int pageNumber, int pageSize) {
        // The list is created on the first call; on later calls it is emptied only when page 1 is
        // being requested, so pages 2 and up keep earlier rows.
        if (shopList != null) {
            if (isFirstPage) {
                shopList.clear();
            }
        } else {
            shopList = new ArrayList<LifeInfo>();
        }
        
        String url = MobileApiUrls.buildShopSearchUrl(keyword, requestType, pageNumber, pageSize);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                new ShopSearchResponseListener(this), new ShopSearchErrorListener(this));
        // The tag lets resetPaging drop this request through requestQueue.cancelAll(this) when a
        // new search starts.
        request.setTag(this);
        requestQueue.add(request);
        requestQueue.start();
    }
    
    /**
     * 解析商圈列表
     */
    public void parseShopList(JSONArray shopArray) {
        // The page is parsed into its own list first, so shopList changes only once the whole
        // array has been read.
        ArrayList<LifeInfo> shopList2 = new ArrayList<LifeInfo>();
        for (int i = 0; i < shopArray.length(); i++) {
            // An entry that is not a JSON object is skipped with no message, so a page can come
            // back shorter than the array.
            try {
                LifeInfo lifeInfo = new LifeInfo();
                JSONObject shopObject = shopArray.getJSONObject(i);
                lifeInfo.setShopid(JsonUtils.getString(shopObject, "shopid", (String) null));
                lifeInfo.setShopname(JsonUtils.getString(shopObject, "shopname", (String) null));
                lifeInfo.setShoplogo(JsonUtils.getString(shopObject, "shoplogo", (String) null));
                // The "onecode" field is stored through setScardnoqrurl, and "shopdetail" below
                // through setIntroduction.
                lifeInfo.setScardnoqrurl(JsonUtils.getString(shopObject, "onecode", (String) null));
                lifeInfo.setMembercard(JsonUtils.getString(shopObject, "membercard", (String) null));
                lifeInfo.setShophttp(JsonUtils.getString(shopObject, "shophttp", (String) null));
                lifeInfo.setIntroduction(JsonUtils.getString(shopObject, "shopdetail", (String) null));
                lifeInfo.setMemberstate(JsonUtils.getString(shopObject, "memberstate", (String) null));
                
                shopList2.add(lifeInfo);
            } catch (JSONException e) {
            }
        }
        // Page 1 replaces the list outright, while later pages are added after the rows already
        // loaded.
        if (isFirstPage) {
            shopList = shopList2;
        } else {
            shopList.addAll(shopList2);
        }
        
        // A short page marks the end: with pageSize 15, a page of 7 turns loading off. A full page
        // of 15 leaves it on, so the next pull may fetch an empty page that then turns it off.
        if (shopList2.size() < pageSize) {
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // The adapter gets the list object itself, which on page 1 is the freshly parsed list.
        shopAdapter.setLifeInfos(shopList);
        shopAdapter.notifyDataSetChanged();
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
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            
            case R.id.to_top:
                // 点击回到ListView顶部
                listView.smoothScrollToPosition(0);
                break;
            
            case R.id.search_ly: {
                // 判断显示or隐藏
                toggleNavAnimation();
                break;
            }
            
            // Whatever its id says, this button runs a new keyword search within the current
            // category, starting again from page 1.
            case R.id.cancel_btn:
                if (shopList != null) {
                    shopList.clear();
                }
                
                resetPaging();
                
                // Leading and trailing spaces are trimmed before the keyword is sent and shown.
                keyword = searchEdit.getText().toString().trim();
                
                toggleKeyboard();
                searchEdit.clearFocus();
                searchEdit.setCursorVisible(false);
                
                // Resetting requestType to categoryId drops any sub-category picked earlier, so
                // keyword searches always cover the whole category.
                requestType = categoryId;
                loadShops(keyword, String.valueOf(categoryId), pageNumber, pageSize);
                
                // The loading view is shown again until handleMessage reports a result or an empty
                // list.
                loadLayout.setVisibility(View.VISIBLE);
                emptyResultView.setVisibility(View.GONE);
                
                currentSearchText.setText("当前搜索：" + keyword);
                break;
            default:
                break;
        }
        
    }
    
    private void resetPaging() {
        // Cancels every request tagged with this activity in loadShops, so a late page from the
        // previous search is not delivered.
        requestQueue.cancelAll(this);
        pageNumber = 1;
        isFirstPage = true;
        
        // Loading at the end is switched back on, since parseShopList may have disabled it after a
        // short page.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        toTopButton.setVisibility(View.GONE);
    }
    
    /**
     * 切换导航面板
     */
    final void toggleNavAnimation() {
        TranslateAnimation animation;
        
        // A visible panel slides up by its own height, and NavLayoutAnimationListener receives the
        // end of that slide.
        if (navLayout.getVisibility() == View.VISIBLE) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            
            animation.setAnimationListener(new NavLayoutAnimationListener(this));
        } else {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            // A hidden panel is made visible first so it can be seen sliding down from one height
            // above its place.
            navLayout.setVisibility(View.VISIBLE);
        }
        // Both directions take 300 ms with an ease-in, ease-out curve.
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        navLayout.startAnimation(animation);
    }
    
    public void loadTabLabels() {
        // These labels fill the left menu column in initViews.
        tabLabels = getResources().getTextArray(R.array.list_node_0);
    }
    
    /**
     * 搜索按钮的文本监听
     */
    private class SearchTextWatcher implements TextWatcher {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // Text made only of spaces counts as empty, so the button stays disabled.
            if (TextUtils.isEmpty(s.toString().trim())) {
                cancelButton.setEnabled(false);
            } else {
                cancelButton.setEnabled(true);
            }
        }
    }
    
    /**
     * 切换键盘显示状态
     */
    private void toggleKeyboard() {
        // The keyboard is toggled only when the window's soft input mode is unspecified; in any
        // other mode the call does nothing.
        if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * 选择具体的子类栏目
     * 
     * @param positionid
     *            : The child index.
     */
    @Override
    public void onItemClick(View view, int positionid, CharSequence text) {
        // Cancels the previous search's requests and returns to page 1 before the new category is
        // applied.
        resetPaging();
        
        // Index 0 is the whole category, so the plain categoryId is used and the label goes back
        // to positionName.
        if (positionid == 0) {
            requestType = categoryId;
            allSearchText.setText(positionName);
        } else {
            // Each case adds the menu index to a fixed base: with categoryId 2 and positionid 3,
            // requestType is 23 + 3 = 26. Categories outside 1 to 6 leave requestType unchanged.
            switch (categoryId) {
                case 1: /* 美食 */
                    requestType = 11 + positionid;
                    allSearchText.setText("美食 /" + text);
                    break;
                case 2: /* 购物 */
                    requestType = 23 + positionid;
                    allSearchText.setText("购物 /" + text);
                    break;
                case 3: /* 娱乐 */
                    requestType = 33 + positionid;
                    allSearchText.setText("娱乐 /" + text);
                    break;
                case 4: /* 酒店 */
                    requestType = 43 + positionid;
                    allSearchText.setText("酒店 /" + text);
                    break;
                case 5: /* 理财 */
                    requestType = 49 + positionid;
                    allSearchText.setText("理财 /" + text);
                    break;
                case 6: /* 健康 */
                    requestType = 55 + positionid;
                    allSearchText.setText("健康 /" + text);
                    break;
            }
        }
        
        loadLayout.setVisibility(View.VISIBLE);
        emptyResultView.setVisibility(View.GONE);
        // The list stays hidden until UPDATE_SHOP_LIST shows it or SHOP_LIST_IS_EMPTY shows the
        // empty view.
        listView.setVisibility(View.GONE);
        
        keyword = ""; // 即：没有按照关键词搜索
        loadShops(keyword, String.valueOf(requestType), pageNumber, pageSize);
        
        // Closes the panel after the pick; the panel is visible at this point, so this runs the
        // slide-up path.
        toggleNavAnimation();
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Shows the list and hides the loading and empty views.
            case UPDATE_SHOP_LIST:
                loadLayout.setVisibility(View.GONE);
                emptyResultView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            
            case SHOP_LIST_IS_EMPTY:
                emptyResultView.setVisibility(View.VISIBLE);
                emptyImage.setImageDrawable(super.getResources().getDrawable(R.drawable.no_shop_icon));
                emptyText.setText("亲，没有搜到符合的商家哦~");
                loadLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                toTopButton.setVisibility(View.GONE);
                break;
            
            case NETWORK_ERROR:
                // A failed pull-up rolls the page back so the next pull asks again for the same
                // page: failing on page 3 returns pageNumber to 2, and the next pull requests 3
                // again.
                if (!isFirstPage) {
                    pageNumber--;
                }
                // Ends the loading animation whether the failed request was the first page or a
                // later one.
                refreshListView.onRefreshComplete();
                Toast.makeText(this, "网络异常，请稍后重试~", Toast.LENGTH_SHORT).show();
                break;
            
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
    
    /**
     * Intentionally empty: the shown code only ever sets PULL_FROM_END or DISABLED, so a pull-down
     * never starts.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Moves to the next page with the current keyword and requestType, so the appended rows
        // belong to the same search.
        pageNumber++;
        isFirstPage = false;
        loadShops(keyword, String.valueOf(requestType), pageNumber, pageSize);
    }
}
