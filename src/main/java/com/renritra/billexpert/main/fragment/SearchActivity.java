/*
 * Runs a paged keyword search for either shops or goods and shows the results in a pull-up-to-load
 * list. The spinner and the text field feed the search type and the keyword. The search button
 * resets paging and calls requestSearch, and pulling up the list calls it again for the next page.
 * Volley listeners built with this activity pass results on, so that parseResults fills the list
 * through the adapter for the current type and handleMessage switches between the loading, list
 * and empty views. The page, replaceData and loadingMore fields, shared by these paths, decide
 * whether a response replaces the list or is appended to it.
 */
package com.renritra.billexpert.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.renritra.billexpert.adapter.GoodsAdapter;
import com.renritra.billexpert.adapter.LifeInfoAdapter;
import com.renritra.billexpert.support.DataUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshListView;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索商家和商品
 * 
 */
@SuppressLint("ShowToast")
public class SearchActivity extends ActivityBase implements Handler.Callback, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    static String TAG = "SearchActivity";
    /* 操作栏的 搜索输入框 */
    EditText searchEdit;
    /* 分割线 */
    private View divider;
    /* 搜索结果列表 */
    PullToRefreshListView refreshListView;
    /**
     * Inner list of the pull-to-refresh view; parseResults swaps its adapter between lifeAdapter
     * and goodsAdapter to match the search type of each response.
     */
    ListView listView;
    /* loading 布局 */
    private View loadLayout;
    /* 回到顶部 */
    Button toTopButton;
    /* 返回结果为空时 提示结果为空 */
    View emptyResultView;
    /**
     * Together with emptyText, refilled by handleMessage so the one empty view can show either the
     * no-shop or the no-goods case.
     */
    private ImageView emptyImage;
    private TextView emptyText;
    /* 搜索类型 */
    int searchType = 0;

    /**
     * Although named cancel, this view submits the search; afterTextChanged keeps it disabled
     * while the trimmed text is empty.
     */
    private TextView cancelButton;

    private TextView searchHintText;
    /* 搜索结果的 适配器 */
    private LifeInfoAdapter lifeAdapter;
    /**
     * Each list is created lazily on the first response of its type and may be replaced by a fresh
     * list in parseResults.
     */
    private GoodsAdapter goodsAdapter;
    private ArrayList<LifeInfo> lifeInfos;
    private ArrayList<Goods> goodsList;

    /**
     * Built in onCreate with this activity as callback, so every message it dispatches reaches
     * handleMessage.
     */
    Handler handler;
    /* 搜索关键词 */
    private String keyword = "";
    /* 请求页码，请求页大小啊， 是否替换数据 */
    private int page = 1, pageSize = 15;
    /**
     * A new search sets replaceData true and loadingMore false, so the list is replaced; a pull-up
     * sets the opposite pair, so the next page is appended.
     */
    private boolean replaceData = true;
    boolean loadingMore = false;

    int spare = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews needs the content view set first, because every findViewById there reads this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        initViews();
        handler = new Handler(this);
        BillApplication.getInstance().addActivity(this);
    }

    /**
     * 初始化视图UI
     */
    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.search_edt2);
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        searchEdit.setOnTouchListener(new SearchTouchListener(this));
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setEnabled(false);
        cancelButton.setOnClickListener(this);
        searchHintText = (TextView) findViewById(R.id.search_tx);
        refreshListView = (PullToRefreshListView) findViewById(R.id.my_scorll_id);
        // 设置列表的刷新事件
        refreshListView.setOnRefreshListener(this);
        // Only pulling from the end is enabled, so the list offers load-more but no pull-down
        // refresh; parseResults and handleMessage may switch this to DISABLED.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The same end-of-list proxy receives three labels, for the pull, refreshing and release
        // states.
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel("\u4e0a\u62c9\u52a0\u8f7d...");
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d...");
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("\u677e\u5f00\u52a0\u8f7d\u66f4\u591a...");
        listView = refreshListView.getRefreshableView();
        // 为列表设置 “适配器”
        lifeAdapter = new LifeInfoAdapter(this);
        goodsAdapter = new GoodsAdapter(this);
        // lifeAdapter is attached first because searchType starts at 0, the shop search.
        listView.setAdapter(lifeAdapter);
        initSpinner();
        divider = findViewById(R.id.divider);
        loadLayout = findViewById(R.id.load_layout);
        emptyResultView = findViewById(R.id.empty_result_view);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyText = (TextView) findViewById(R.id.empty_text);
        toTopButton = (Button) findViewById(R.id.to_top);
        toTopButton.setOnClickListener(this);
        // The scroll listener gets the activity so it can act on its fields while the list
        // scrolls.
        listView.setOnScrollListener(new SearchScrollListener(this));
        // 当进入搜索界面 默认让 搜索输入框获取焦点
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        // 显示软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** 加载 spinner 初始化 数据和监听 */
    private void initSpinner() {

        Spinner spinner = (Spinner) findViewById(R.id.spinner1);

        String[] types = getResources().getStringArray(R.array.search_type);
        // The closed spinner uses spinner_checked_text, and the drop-down rows use the layout set
        // on the next line.
        ArrayAdapter<String> adapter = new SearchSpinnerAdapter(this, this,
                R.layout.spinner_checked_text,
                types, types);
        adapter.setDropDownViewResource(R.layout.spinner_item_layout);

        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new SearchSpinnerListener(this));
    }

    /**
     * These lifecycle overrides only call the superclass and add no behaviour of their own.
     */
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
            case R.id.cancel_btn:// 操作栏的 取消按钮 "搜索"
                // Both result lists are emptied before the text is checked, so this also happens
                // when an empty keyword is rejected.
                if (lifeInfos != null) {
                    lifeInfos.clear();
                }
                if (goodsList != null) {
                    goodsList.clear();
                }
                String text = searchEdit.getText().toString().trim();
                // A whitespace-only entry trims to empty, so it only shows the toast and sends no
                // request.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, "\u641c\u7d22\u8bcd\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_LONG).show();
                } else {
                    //每次搜索都从第一页开始：重置页码、替换数据、加载模式，隐藏回到顶部按钮
                    page = 1;
                    replaceData = true;
                    loadingMore = false;
                    // Pull-up is enabled again here because an earlier short page or a failed
                    // request may have left it DISABLED.
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    toTopButton.setVisibility(View.GONE);
                    keyword = text;
                    searchHintText.setVisibility(View.VISIBLE);
                    // The local_search format string receives the trimmed keyword as its argument.
                    searchHintText.setText(String.format(
                            getResources().getString(R.string.local_search), keyword));
                    emptyResultView.setVisibility(View.GONE);

                    // The request runs asynchronously; its result arrives later through the
                    // listeners, after the keyboard and view changes below.
                    requestSearch(keyword, page, pageSize);

                    if (searchEdit.isFocused()) {
                        hideKeyboard();
                        searchEdit.clearFocus();
                        searchEdit.setCursorVisible(false);
                    }

                    // The list stays hidden behind the loading layout until handleMessage hides
                    // loadLayout and shows the result.
                    listView.setVisibility(View.GONE);
                    loadLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.action_bar_back:
                finish();// 关闭当前 activity
                break;
            case R.id.to_top:// 回到顶部的按钮
                // Scrolls back to the first row with animation; it does not reload any data.
                listView.smoothScrollToPosition(0);
                break;
            default:
                break;
        }

    }

    /** 隐藏 输入法键盘 */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method manager reports it is active, using
        // the token of the search field's window.
        if (imm.isActive()) {// 判断输入法是否开启
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        // The loading layout is hidden for every message, including unknown codes, which change
        // nothing else.
        loadLayout.setVisibility(View.GONE);
        switch (msg.what) {
            case 1:
                Toast.makeText(this, "\u5237\u65b0\u6210\u529f\uff01", Toast.LENGTH_LONG).show();
                listView.setVisibility(View.VISIBLE);
                break;
            case 3:
                emptyResultView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            case 6:// 请求失败
                // Pull-up is disabled so that no further page is asked for after a failure; the
                // next search turns it back on.
                refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                Toast.makeText(this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~", Toast.LENGTH_LONG).show();// 显示网络异常提示
                emptyResultView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                toTopButton.setVisibility(View.GONE);
                break;
            case 7:// 没有搜到符合的商家
                listView.setVisibility(View.GONE);
                emptyResultView.setVisibility(View.VISIBLE);
                emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_shop_icon));
                emptyText.setText("\u6ca1\u6709\u641c\u5230\u7b26\u5408\u7684\u5546\u5bb6\u54e6~");
                toTopButton.setVisibility(View.GONE);// 隐藏回到顶部按钮
                break;
            case 8:// 没有搜到符合的商品
                listView.setVisibility(View.GONE);
                emptyResultView.setVisibility(View.VISIBLE);
                emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_goods_icon));
                emptyText.setText("\u6ca1\u6709\u641c\u5230\u7b26\u5408\u7684\u5546\u54c1\u54e6~");
                toTopButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well, which in the base
        // Handler does nothing.
        return false;
    }

    /**
     * 发送搜索请求
     * 
     * @param str
     *            搜索内容
     * @param page
     *            搜索页码
     * @param size
     *            分页页大小
     */
    private void requestSearch(String str, int page, int size) {
        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        String url = "";
        // For example, type 0, keyword "tea", page 1 and size 15 call buildShopSearchUrl("tea",
        // "", 1, 15), and any other type builds the goods URL.
        if (searchType == 0) {
            url = MobileApiUrls.buildShopSearchUrl(str, "", page, size);
        } else {
            url = MobileApiUrls.buildGoodsSearchUrl(str, page, size);
        }
        // Both searches are sent as POST with a null JSON body, so all parameters travel in the
        // URL; the listeners receive this activity.
        queue.add(new JsonObjectRequest(Request.Method.POST, url, null, new SearchResponseListener(this),
                new SearchErrorListener(this)));
        queue.start();
    }

    /**
     * 解析返回数据
     * 
     * @param datas
     *            JSONArray数据，内部是JSONObject
     */
    public void parseResults(JSONArray datas) {
        if (searchType == 0) {// 商家
            // A list that already exists is cleared unless a next page is loading; a missing list
            // is created.
            if (null != lifeInfos) {
                if (!loadingMore) {
                    lifeInfos.clear();
                }
            } else {
                lifeInfos = new ArrayList<LifeInfo>();
            }

            ArrayList<LifeInfo> tempInfos = new ArrayList<LifeInfo>();

            // 循环获取商家信息 填充到 ArrayList 中
            for (int i = 0; i < datas.length(); i++) {
                try {
                    LifeInfo data = new LifeInfo();
                    // An entry that cannot be read as an object is skipped, so the parsed page can
                    // be shorter than the array.
                    JSONObject json = datas.getJSONObject(i);
                    // The null fallback is cast so that it reaches the String overload of
                    // JsonUtils.getString.
                    data.setShopid(JsonUtils.getString(json, "shopid", (String) null));
                    data.setShopname(JsonUtils.getString(json, "shopname", (String) null));
                    data.setShoplogo(JsonUtils.getString(json, "shoplogo", (String) null));
                    // The server key onecode fills the scardnoqrurl field, and shopdetail below
                    // fills introduction.
                    data.setScardnoqrurl(JsonUtils.getString(json, "onecode", (String) null));
                    data.setMembercard(JsonUtils.getString(json, "membercard", (String) null));
                    data.setShophttp(JsonUtils.getString(json, "shophttp", (String) null));
                    data.setIntroduction(JsonUtils.getString(json, "shopdetail", (String) null));
                    data.setMemberstate(JsonUtils.getString(json, "memberstate", (String) null));
                    tempInfos.add(data);
                } catch (JSONException e) {
                    continue;
                }
            }
            // A fresh search swaps in the new list, while a pull-up appends; for example, 15
            // results followed by a second page of 7 give 22 rows.
            if (replaceData) {
                lifeInfos = tempInfos;
            } else {
                lifeInfos.addAll(tempInfos);
            }
            // 如果返回的数据 页大小小于 显示的页大小表示没有更多数据了..........
            if (tempInfos.size() < pageSize) {
                refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            // 为列表添加 商家数据和适配器
            listView.setAdapter(lifeAdapter);
            lifeAdapter.setLifeInfos(lifeInfos);
            lifeAdapter.notifyDataSetChanged();
        } else if (searchType == 1) {// 商品
            if (null != goodsList) {
                if (!loadingMore) {
                    goodsList.clear();
                }
            } else {
                goodsList = new ArrayList<Goods>();
            }
            ArrayList<Goods> goodsTemp = new ArrayList<Goods>();

            // Mirrors the shop loop for goods entries, with the same rules for skipping, replacing
            // and the end of the data.
            for (int i = 0; i < datas.length(); i++) {
                try {
                    Goods goods = new Goods();
                    JSONObject object = datas.getJSONObject(i);
                    // 初始化值
                    goods.setGoodsid(JsonUtils.getString(object, "goodsid", (String) null));
                    goods.setGoodsname(JsonUtils.getString(object, "goodsname", (String) null));
                    String price = JsonUtils.getString(object, "goodsprice", (String) null);
                    // The price is converted only when present, so an empty price leaves payprice
                    // at its default in Goods.
                    if (!DataUtils.isEmpty(price)) {
                        goods.setPayprice(Double.valueOf(price));
                    }
                    goods.setGoodsimg(JsonUtils.getString(object, "goodsimg", (String) null));
                    goods.setIntroduceurl(JsonUtils.getString(object, "introduceurl", (String) null));
                    goods.setShopname(JsonUtils.getString(object, "shopname", (String) null));
                    goodsTemp.add(goods);
                } catch (JSONException e) {
                    continue;
                }
            }
            if (replaceData) {
                goodsList = goodsTemp;
            } else {
                goodsList.addAll(goodsTemp);
            }
            // 如果返回的数据 页大小小于 显示的页大小表示没有更多数据了..........
            if (goodsTemp.size() < pageSize) {
                refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            listView.setAdapter(goodsAdapter);
            goodsAdapter.setGoods(goodsList);
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Never reached by pulling, since the only modes set are PULL_FROM_END and DISABLED.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    // 上拉加载下一页
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances to the next page in append mode with the current keyword. The flags set here
        // stay until the next search resets them.
        page++;
        replaceData = false;
        loadingMore = true;
        // For example, after the first search page goes from 1 to 2, and that response is appended
        // to the current list.
        requestSearch(keyword, page, pageSize);

    }

    /** 搜索输入框 文字变化监听 */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // 根据输入框数据的内容动态设置 搜索按钮是否可以点击
        @Override
        public void afterTextChanged(Editable s) {
            // Trimming keeps whitespace-only input from enabling the button, the same test onClick
            // applies before searching.
            if (TextUtils.isEmpty(s.toString().trim())) {

                cancelButton.setEnabled(false);
            } else {
                cancelButton.setEnabled(true);
            }

        }
    }
}
