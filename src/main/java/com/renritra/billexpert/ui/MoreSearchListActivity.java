/*
 * Shows a list of shops from a remote search API that can be narrowed by keyword or by a two-level
 * category menu, and loads further pages by pulling up. onCreate wires the views and starts the
 * first request. Each search or menu pick resets pageNumber and refreshing, sets keyword and
 * moreType, then calls loadShops, which queues a Volley POST whose replies go to listener objects
 * built with this activity. parseShops turns a JSON array into LifeInfo rows, replacing or
 * appending to shopList by the refreshing flag. handleMessage swaps the loading, list and empty
 * views by message code.
 */
package com.renritra.billexpert.ui;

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
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshListView;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class MoreSearchListActivity extends ActivityBase implements Handler.Callback, View.OnClickListener, NavMenuAdapter.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    static String TAG = "MoreSearchListActivity";

    /**
     * Built in onCreate with this activity as its callback, so every message sent to it ends up in
     * handleMessage on the main thread.
     */
    Handler messageHandler;
    EditText searchEdit;
    private TextView searchTextView;
    private TextView cancelBtn;
    private TextView allSearchText;
    private TextView currentSearchText;

    //排序和分区
    LinearLayout navLayout;
    View placeholderView;
    private RecyclerView rightList;
    private RecyclerView leftList;
    /**
     * Text array from R.array.list_node_0 shown in the left menu; it is loaded once in initViews
     * before the left adapter receives it.
     */
    private CharSequence[] menuTitles;
    /**
     * Kept as a field so its items can be filled after a left-menu pick; this activity is its
     * click listener, which routes sub-category picks to onItemClick.
     */
    NavMenuAdapter rightAdapter;
    /**
     * The right-menu row that is currently highlighted; onItemClick clears its selected state
     * before marking the new row.
     */
    View selectedView;
    /**
     * Left-menu index read by onItemClick to choose the category offset; it stays -1 until it is
     * set, and 0 means all categories.
     */
    int categoryIndex = -1;
    private boolean searching = false;
    /**
     * Category code sent as moreType in the search URL. initViews overwrites this default with the
     * intent extra, and searches or menu picks replace it with "" or a computed code.
     */
    private String moreType = "1";

    private String keyword = "";
    private String title = null;

    PullToRefreshListView pullToRefreshList;
    ListView listView;
    Button toTopBtn;

    private LifeInfoAdapter shopAdapter;
    private ArrayList<LifeInfo> shopList; //商家数据

    private RequestQueue requestQueue;
    /**
     * Page sent with each request. Every new search or menu pick resets it to 1.
     */
    int pageNumber = 1; //默认为第一页
    private int pageSize = 15; //每页显示条数
    /**
     * When true, loadShops clears shopList and parseShops replaces it; when false, new rows are
     * appended.
     */
    boolean refreshing = true; //是否为下拉刷新

    private View loadLayout; //数据加载中
    private View pendingFlag;   //搜索无结果时提示
    private ImageView emptyImage;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_shop_list);
        messageHandler = new Handler(this);
        // The queue must exist before initViews runs, because initViews ends by calling loadShops,
        // which adds a request to requestQueue.
        requestQueue = VolleySingleton.getInstance().getRequestQueue();
        initViews();
        BillApplication.getInstance().addActivity(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.search_edt2);
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        searchEdit.setOnTouchListener(new MoreSearchTouchListener(this));
        findViewById(R.id.action_bar_back).setOnClickListener(this);

        currentSearchText = (TextView) findViewById(R.id.current_search_text);
        allSearchText = (TextView) findViewById(R.id.all_search);
        // The intent extra "position" is used only as the label text for the current category.
        title = getIntent().getStringExtra("position");
        allSearchText.setText(title);

        cancelBtn = (TextView) findViewById(R.id.cancel_btn);
        cancelBtn.setEnabled(false);
        cancelBtn.setOnClickListener(this);
        searchTextView = (TextView) findViewById(R.id.search_tx);

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.my_scorll_id);
        pullToRefreshList.setOnRefreshListener(this);
        // Only pulling from the bottom triggers loading, so onPullUpToRefresh is the only refresh
        // callback that does any work.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        pullToRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        pullToRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        listView = pullToRefreshList.getRefreshableView();
        shopAdapter = new LifeInfoAdapter(this);
        listView.setAdapter(shopAdapter);

        // The scroll listener gets this activity so it can reach toTopBtn; clicking the button
        // smooth-scrolls the list back to row 0.
        toTopBtn = (Button) findViewById(R.id.to_top);
        toTopBtn.setOnClickListener(this);
        listView.setOnScrollListener(new MoreSearchScrollListener(this));

        //排序分区
        navLayout = (LinearLayout) findViewById(R.id.nav_layout);
        findViewById(R.id.search_ly).setOnClickListener(this);
        leftList = (RecyclerView) findViewById(R.id.list_left);
        rightList = (RecyclerView) findViewById(R.id.list_right);
        loadMenuTitles();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftList.setLayoutManager(linearLayoutManager);
        leftList.setItemAnimator(new DefaultItemAnimator());
        NavMenuAdapter leftAdapter = new NavMenuAdapter(this);
        leftAdapter.setItems(menuTitles);
        // Left-menu picks go to a separate listener, while right-menu picks reach onItemClick
        // through rightAdapter.
        leftAdapter.setClickListener(new MoreSearchSelectListener(this));
        leftList.setAdapter(leftAdapter);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rightList.setLayoutManager(linearLayoutManager2);
        rightList.setItemAnimator(new DefaultItemAnimator());
        rightAdapter = new NavMenuAdapter(this);
        rightList.setAdapter(rightAdapter);
        rightAdapter.setClickListener(this);

        navLayout.setOnTouchListener(new MoreSearchTouchUpListener(this));
        ((Spinner) findViewById(R.id.spinner1)).setVisibility(View.GONE);

        //加载状态提示图片等
        loadLayout = findViewById(R.id.load_layout);
        // The loading view stays visible until handleMessage receives code 3 or 5.
        loadLayout.setVisibility(View.VISIBLE);
        pendingFlag = findViewById(R.id.empty_result_view);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyText = (TextView) findViewById(R.id.empty_text);
        // getStringExtra returns null when the extra is absent, and that null is passed on to the
        // first loadShops call as moreType.
        moreType = getIntent().getStringExtra("moreType");
        //加载数据
        loadShops(keyword, moreType, pageNumber, pageSize);
    }

    //搜索商家
    private void loadShops(String keyword, String moreType, int pageNumber, int pageSize) {
        // shopList is created on the first call. Later calls clear it only when refreshing is
        // true, so a load-more request keeps the rows already shown.
        if (shopList != null) {
            if (refreshing) {
                shopList.clear();
            }
        } else {
            shopList = new ArrayList<LifeInfo>();
        }
        // The parameters shadow the fields of the same names, so the URL is built from the
        // arguments the caller passes in.
        String url = MobileApiUrls.buildShopSearchUrl(keyword, moreType, pageNumber, pageSize); //搜索商家的URL
        // The POST carries no JSON body; every search parameter travels in the URL. Replies and
        // errors go to listener objects that hold this activity.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                new MoreSearchResponseListener(this), new MoreSearchErrorListener(this));
        requestQueue.add(request);
        // The request is added before the queue is started.
        requestQueue.start();
    }

    /**
     * Builds one LifeInfo per array element and reads each field with a null default, so a missing
     * key leaves that property null. The JSON key "onecode" fills the QR-code URL, and
     * "shopdetail" fills the introduction.
     */
    public void parseShops(JSONArray result) {
        ArrayList<LifeInfo> shops = new ArrayList<LifeInfo>();
        for (int i = 0; i < result.length(); i++) {
            // If an element cannot be read as a JSONObject it is skipped and the loop goes on to
            // the next one, so the page can hold fewer rows than the array.
            try {
                LifeInfo shopInfo = new LifeInfo();
                JSONObject jsonShop = result.getJSONObject(i);
                shopInfo.setShopid(JsonUtils.optString(jsonShop, "shopid", (String) null));
                shopInfo.setShopname(JsonUtils.optString(jsonShop, "shopname", (String) null));
                shopInfo.setShoplogo(JsonUtils.optString(jsonShop, "shoplogo", (String) null));
                shopInfo.setScardnoqrurl(JsonUtils.optString(jsonShop, "onecode", (String) null));
                shopInfo.setMembercard(JsonUtils.optString(jsonShop, "membercard", (String) null));
                shopInfo.setShophttp(JsonUtils.optString(jsonShop, "shophttp", (String) null));
                shopInfo.setIntroduction(JsonUtils.optString(jsonShop, "shopdetail", (String) null));
                shopInfo.setMemberstate(JsonUtils.optString(jsonShop, "memberstate", (String) null));
                shops.add(shopInfo);
            } catch (JSONException e) {

            }
        }
        // On refresh the freshly built list replaces shopList, so an empty array empties the
        // adapter. Otherwise the rows are appended to the current list.
        if (refreshing) {
            shopList = shops;
        } else {
            shopList.addAll(shops);
        }

        // A page shorter than pageSize is taken as the last page. With pageSize 15, a page of 9
        // rows disables pull-up loading, while a full page of 15 keeps it enabled.
        if (shops.size() < pageSize) {
            pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // The adapter receives the list reference again because the refresh branch may have
        // replaced shopList with a new object.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.to_top:
                listView.smoothScrollToPosition(0);
                break;
            case R.id.search_ly:
                toggleNavLayout();
                break;
            // The cancel_btn view submits a keyword search. Pull mode is turned back on here
            // because parseShops may have disabled it after a short page.
            case R.id.cancel_btn:
                //商家搜索
                pageNumber = 1;
                refreshing = true;
                pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                keyword = searchEdit.getText().toString().trim();
                // An empty moreType makes the keyword search span all categories, and the label
                // below is set to match.
                moreType = "";
                // Runs before the request is queued; it hides the keyboard only in the case
                // toggleKeyboard checks.
                toggleKeyboard();
                searchEdit.clearFocus();
                searchEdit.setCursorVisible(false);
                loadShops(keyword, moreType, pageNumber, pageSize);
                loadLayout.setVisibility(View.VISIBLE);
                pendingFlag.setVisibility(View.GONE);
                currentSearchText.setText("当前搜索：" + keyword);
                allSearchText.setText("全部");
                break;
        }
    }

    /**
     * Slides navLayout by its own height over 300 ms. A visible layout moves from 0 to -1 (up out
     * of view) and gets ListNavAnimationListener. A hidden layout is made visible first and then
     * slides from -1 down to 0.
     */
    final void toggleNavLayout() {
        TranslateAnimation translateAnimation;
        if (navLayout.getVisibility() == View.VISIBLE) {
            translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            translateAnimation.setAnimationListener(new ListNavAnimationListener(this));
        } else {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0);
            navLayout.setVisibility(View.VISIBLE);
        }
        translateAnimation.setDuration(300L);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        navLayout.startAnimation(translateAnimation);
    }

    //排序分区
    public void loadMenuTitles() {
        menuTitles = getResources().getTextArray(R.array.list_node_0);
    }

    private void toggleKeyboard() {
        // The soft keyboard is toggled only when the window's soft-input mode is exactly
        // SOFT_INPUT_STATE_UNCHANGED; in any other mode nothing happens.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED) {
            ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onItemClick(View view, int position, CharSequence charSequence) {

        pageNumber = 1;
        refreshing = true;
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        keyword = "";
        toTopBtn.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
        pendingFlag.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        toggleNavLayout();
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = view;
        selectedView.setSelected(true);
        int i = -1;
        // With categoryIndex 0 no category is applied, so moreType is empty and the search covers
        // every shop.
        if (categoryIndex == 0) { //全部：不分区
            moreType = "";
            loadShops(keyword, moreType, pageNumber, pageSize);
            allSearchText.setText("全部");
        } else {
            // Row 0 of each category means the whole category, so the code is categoryIndex
            // itself. Other rows add a fixed offset per category: 11, 23, 33, 43, 49, 55, 60, 67,
            // 72, 78 and 83 for indexes 1 to 11. For example, index 1 with row 3 gives 3 + 11 =
            // 14, and index 2 with row 0 gives 2.
            switch (categoryIndex) {
                case 1:
                    if (position == 0) {
                        i = categoryIndex;
                        allSearchText.setText("美食 ");
                    } else {
                        i = position + 11;
                        allSearchText.setText("美食 /" + charSequence);
                    }
                    break;
                case 2:
                    if (position == 0) {
                        i = categoryIndex;
                        allSearchText.setText("购物 ");
                    } else {
                        i = position + 23;
                        allSearchText.setText("购物 /" + charSequence);
                    }
                    break;
                case 3:
                    if (position == 0) {
                        i = categoryIndex;
                        allSearchText.setText("娱乐 ");
                    } else {
                        i = position + 33;
                        allSearchText.setText("娱乐 /" + charSequence);
                    }
                    break;
                case 4:
                    if (position == 0) {
                        i = categoryIndex;
                        allSearchText.setText("酒店 ");
                    } else {
                        i = position + 43;
                        allSearchText.setText("酒店 /" + charSequence);
                    }
                    break;
                case 5:
                    if (position == 0) {
                        i = categoryIndex;
                        allSearchText.setText("理财");
                    } else {
                        i = position + 49;
                        allSearchText.setText("理财 /" + charSequence);
                    }
                    break;
                case 6:
                    if (position == 0) {
                        i = categoryIndex;
                        allSearchText.setText("健康");
                    } else {
                        i = position + 55;
                        allSearchText.setText("健康/" + charSequence);
                    }
                    break;
                case 7:
                    if (position == 0) {
                        i = categoryIndex;
                        allSearchText.setText("教育 ");
                    } else {
                        i = position + 60;
                        allSearchText.setText("教育 /" + charSequence);
                    }
                    break;
                case 8:
                    if (position == 0) {
                        i = categoryIndex;
                        allSearchText.setText("旅游 ");
                    } else {
                        i = position + 67;
                        allSearchText.setText("旅游 /" + charSequence);
                    }
                    break;
                case 9:
                    if (position == 0) {
                        i = categoryIndex;
                        allSearchText.setText("特产 ");
                    } else {
                        i = position + 72;
                        allSearchText.setText("特产 /" + charSequence);
                    }
                    break;
                case 10:
                    if (position == 0) {
                        i = categoryIndex;
                        allSearchText.setText("丽人 ");
                    } else {
                        i = position + 78;
                        allSearchText.setText("丽人 /" + charSequence);
                    }
                    break;
                case 11:
                    if (position == 0) {
                        i = categoryIndex;
                        allSearchText.setText("生活服务");
                    } else {
                        i = position + 83;
                        allSearchText.setText("生活服务/" + charSequence);
                    }
                    break;
            }
            // The computed code is sent as a decimal string, for example "14".
            moreType = String.valueOf(i);
            loadShops(keyword, moreType, pageNumber, pageSize);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Code 3 shows the list, code 5 shows the empty-result view with its icon and text and
        // hides the to-top button, and code 6 shows a network-error toast. Any other code is
        // ignored.
        switch (message.what) {
            case 3:
                pendingFlag.setVisibility(View.GONE);
                loadLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;

            case 5:
                loadLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                pendingFlag.setVisibility(View.VISIBLE);
                emptyImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.no_shop_icon));
                emptyText.setText("没有搜到符合的商家哦~");
                toTopBtn.setVisibility(View.GONE);
                break;
            case 6:
                Toast.makeText(getApplication(), "网络异常，请稍后再试~", Toast.LENGTH_SHORT).show();
                break;

        }
        // Returning false lets the Handler's own handleMessage run as well; for a plain Handler
        // built with a callback, that method does nothing.
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        // Re-requests with the current keyword, moreType, pageNumber and pageSize. refreshing
        // keeps its current value, so a true value makes loadShops clear the rows first.
        loadShops(keyword, moreType, pageNumber, pageSize);
    }

    /**
     * Watches the search field and enables the search button only while the trimmed text is
     * non-empty.
     */
    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Text is trimmed first, so input of only spaces such as "  " leaves the button
            // disabled.
            String text = editable.toString().trim();
            if (TextUtils.isEmpty(text)) {
                cancelBtn.setEnabled(false);
            } else {
                cancelBtn.setEnabled(true);
            }
        }
    }
}
