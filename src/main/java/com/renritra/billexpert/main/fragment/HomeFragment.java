/*
 * Builds the home screen: an auto-advancing banner pager, a four-column category grid, a
 * pull-to-refresh scroll view holding a list of recommended goods, and an unread-notice badge. Two
 * POST requests share one Volley queue: banner cards go to CardResponseListener and
 * CardErrorListener, while the recommended-goods reply returns to this fragment's onResponse or
 * onErrorResponse. One Handler drives both the banner auto-scroll chain, where each tick re-posts
 * the next, and the delayed end of the refresh animation. onPause saves the scroll offset and
 * stops the chain; onResume restores both and recounts unread notices.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.CardPagerAdapter;
import com.renritra.billexpert.data.DataEntryManager;
import com.renritra.billexpert.service.MessageEvent;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.CardActivity;
import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.ui.bean.ShopCard;
import com.renritra.billexpert.ui.menu.GoodsListAdapter;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;
import com.renritra.billexpert.view.CirclePageIndicator;
import com.renritra.billexpert.view.AutoResizingListView;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshScrollView;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements Handler.Callback,
        View.OnClickListener, AdapterView.OnItemClickListener, Response.ErrorListener, Response.Listener, PullToRefreshBase.OnRefreshListener2<ScrollView> {


    static String TAG = "HomeFragment";

    /**
     * Handler message codes: MSG_BANNER_SCROLL advances the banner, MSG_HIDE_REFRESH ends the
     * pull-to-refresh animation.
     */
    private static int MSG_BANNER_SCROLL = 1;
    private static int MSG_HIDE_REFRESH = 2;

    /**
     * Milliseconds between banner moves, so 5000 gives one move every five seconds.
     */
    private static int BANNER_SCROLL_DELAY = 5000;

    private ShopCard shopCard;

    /**
     * Set in onAttach by casting the host, so a host that is not a MainNewFragmentActivity throws
     * ClassCastException there.
     */
    MainNewFragmentActivity mainActivity;


    // 使用网格布局 展示分类
    private RecyclerView homeGrid;

    //顶部轮播的viewPager
    private ViewPager bannerPager;

    //viewPager邦定的indicator
    CirclePageIndicator bannerIndicator;

    private PullToRefreshScrollView refreshLayout;

    private ScrollView scrollView;

    private AutoResizingListView listView;

    CategoryGridAdapter gridAdapter;

    private CardPagerAdapter cardPagerAdapter;

    private GoodsListAdapter recommendAdapter;

    /**
     * Recommended goods keyed by their index in the latest reply; an entry that fails to parse
     * leaves a gap in the keys.
     */
    private SparseArray<Goods> guessGoods;
    /**
     * Shows the failure text whenever guessGoods is empty after a reply or error; tapping it
     * retries through onClick.
     */
    private TextView failureView;


    private RequestQueue requestQueue;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mainActivity = (MainNewFragmentActivity) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate, before onViewCreated sends the first requests through it.
        requestQueue = VolleySingleton.getInstance().getRequestQueue();
        // Created here so it is non-null before any reply or error arrives.
        guessGoods = new SparseArray<Goods>();
        // Registration enables onEventMainThread; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_layout, container, false);
        return v;
    }


    CardPagerAdapter bannerAdapter;

    /**
     * Created in onViewCreated before setupBanner, which posts to it at once; onResume, onPause
     * and the reply handlers also need it set.
     */
    private Handler handler;

    /**
     * The list handed to bannerAdapter; handleMessage uses its size for wrap-around, so
     * auto-scroll moves only while it holds cards.
     */
    ArrayList<CardActivity> banners;


    private View placeholderView;

    private TextView messageCount;

    private RelativeLayout messageLayout;

    /**
     * Latest unread-notice count, refreshed on resume and on notice_content events.
     */
    private int unreadCount;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messageLayout = (RelativeLayout) view.findViewById(R.id.message_id);
        messageLayout.setVisibility(View.VISIBLE);
        messageLayout.setOnClickListener(new MessageClickListener(this));
        messageCount = (TextView) view.findViewById(R.id.message_count);

        // Hides the back and search bars of the shared action bar on this screen.
        view.findViewById(R.id.action_bar_back).setVisibility(View.GONE);
        view.findViewById(R.id.search_action_bar).setVisibility(View.GONE);

        bannerPager = (ViewPager) view.findViewById(R.id.pager);
        bannerIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        homeGrid = (RecyclerView) view.findViewById(R.id.home_grid);
        gridAdapter = new CategoryGridAdapter(mainActivity);

        //设置固定大小
        homeGrid.setHasFixedSize(true);
        //创建4列的GridLayoutManager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mainActivity, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        //设置布局管理器
        homeGrid.setLayoutManager(gridLayoutManager);
        homeGrid.setAdapter(gridAdapter);
        homeGrid.setHasFixedSize(true);
        // Grid clicks go to CategoryClickListener, which holds this fragment.
        gridAdapter.setOnItemClickListener(new CategoryClickListener(this));

        refreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.scorll_id);
        refreshLayout.setOnRefreshListener(this);
        // Only a pull from the top starts a refresh, so onPullUpToRefresh has nothing to do.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The inner ScrollView is kept to save and restore the scroll offset across pause, resume,
        // hide and show.
        scrollView = refreshLayout.getRefreshableView();

        listView = (AutoResizingListView) view.findViewById(R.id.home_list_item);
        recommendAdapter = new GoodsListAdapter(mainActivity);
        listView.setAdapter(recommendAdapter);

        // Row clicks reach onItemClick below.
        listView.setOnItemClickListener(this);

        // Handler(Callback) binds to the current thread's looper, the main thread here, and routes
        // its messages to this fragment's handleMessage.
        handler = new Handler(this);
        // Must follow the handler's creation, because loadBanners posts the first scroll tick to
        // it.
        setupBanner();

        view.findViewById(R.id.search_edt).setOnTouchListener(new HomeSearchTouchListener(this));

        // The reply is delivered later on the main thread, by which time failureView below has
        // been assigned.
        requestGuessGoods();


        failureView = (TextView) view.findViewById(R.id.load_failure);
        failureView.setOnClickListener(this);
    }

    /**
     * POSTs with no body to the user-session URL; this fragment acts as both the success and the
     * error listener.
     */
    private void requestGuessGoods() {
        String url = MobileApiUrls.buildUserSessionUrl();
        LogUtils.debug(TAG, "url = " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, this, this);
        requestQueue.add(request);
        requestQueue.start();
    }

    /**
     * Binds an empty banner list to the adapter and indicator first, so the pager is valid before
     * any card arrives, then starts loading cards.
     */
    private void setupBanner() {
        banners = new ArrayList<CardActivity>();
        bannerAdapter = new CardPagerAdapter(mainActivity);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setCurrentItem(0);
        bannerAdapter.setCards(banners);
        bannerIndicator.setViewPager(bannerPager);
        // Keeps up to three pages on each side of the current one alive, so swiping between nearby
        // cards does not rebuild them.
        bannerPager.setOffscreenPageLimit(3);
        loadBanners();
    }

    private void loadBanners() {
        // Starts the auto-scroll chain, one at a time. handleMessage re-posts only while banners is
        // non-empty, so with no banners the chain stops after one tick.
        handler.removeMessages(MSG_BANNER_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_BANNER_SCROLL, BANNER_SCROLL_DELAY);
        // 从网络更新广告信息
        String cardUrl = MobileApiUrls.buildAppCodeUrl();
        // Banner replies go to separate listener objects holding this fragment, not to this
        // fragment's own onResponse.
        requestQueue.add(new JsonObjectRequest(Request.Method.POST, cardUrl, null, new CardResponseListener(this), new CardErrorListener(this)));
        requestQueue.start();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Vertical scroll offset saved on pause or hide and restored on resume or show; 0 means the
     * top.
     */
    private int scrollY = 0;

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume ()  scaleY = " + scrollY);
        // Restores the position saved in onPause or onHiddenChanged, and the auto-scroll onPause stopped.
        scrollView.smoothScrollTo(0, scrollY);
        handler.removeMessages(MSG_BANNER_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_BANNER_SCROLL, BANNER_SCROLL_DELAY);
        // Recounted on each resume: a count of 3 shows "3", and 0 hides the badge.
        unreadCount = DataEntryManager.NoticeDao.countUnread(mainActivity.getContentResolver());
        if (unreadCount > 0) {
            messageCount.setText("" + unreadCount);
            messageCount.setVisibility(View.VISIBLE);
        } else {
            messageCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-scroll before saving the offset, so no banner move runs while the fragment is
        // paused.
        handler.removeMessages(MSG_BANNER_SCROLL);
        scrollY = scrollView.getScrollY();
        LogUtils.debug(TAG, "onPause () scaleY = " + scrollY);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Opens the goods' introduce URL in ShowWebViewActivity. valueAt counts stored entries, not
     * keys: if entry 1 of 3 failed to parse, position 1 opens the goods that came from index 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mainActivity, ShowWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", guessGoods.valueAt(position).getIntroduceurl());
        intent.putExtra("show", false);
        startActivity(intent);
    }

    /**
     * With 4 banners on page 3, (3 + 1) % 4 = 0, so the pager wraps back to the first card.
     * Returning false lets the Handler also run its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_BANNER_SCROLL) {
            if (banners != null && banners.size() > 0) {
                int item = (bannerPager.getCurrentItem() + 1) % banners.size();
                bannerPager.setCurrentItem(item, true);
                // Re-posting here keeps the chain alive; removeMessages in loadBanners and
                // onResume keeps no more than one tick pending from those calls.
                this.handler.sendEmptyMessageDelayed(MSG_BANNER_SCROLL, BANNER_SCROLL_DELAY);
            }
        } else if (msg.what == MSG_HIDE_REFRESH) {
            // Posted 500 ms after each reply or error, so the refresh indicator stays visible
            // briefly before closing.
            refreshLayout.onRefreshComplete();
        }

        return false;
    }

    boolean refreshing = false;

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshing = true;
        // 加载广告信息
        loadBanners();
        // 请求猜你喜欢数据
        requestGuessGoods();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    /**
     * Hiding or showing a fragment through a transaction does not run onPause or onResume, so the
     * offset is saved and restored here too. The null check covers calls before onViewCreated has
     * set scrollView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (scrollView != null) {
            if (hidden) {
                scrollY = scrollView.getScrollY();
            } else {
                scrollView.smoothScrollTo(0, scrollY);
            }
        }

    }

    /**
     * Goods already loaded stay visible after a failed request; the failure text appears only when
     * nothing is loaded.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        if (guessGoods == null || guessGoods.size() == 0) {
            failureView.setVisibility(View.VISIBLE);
            failureView.setText(R.string.load_failure);
        } else {
            failureView.setVisibility(View.GONE);
        }
        handler.sendEmptyMessageDelayed(MSG_HIDE_REFRESH, 500);
    }

    @Override
    public void onResponse(Object response) {
        // The cast holds because requestGuessGoods sends a JsonObjectRequest.
        handleGuessResponse((JSONObject) response);
    }

    /**
     * The refresh end is posted first, so it runs whatever the parsing below does. A reply
     * rejected by checkLoginResult only toasts its msg and leaves the current goods in place.
     */
    public void handleGuessResponse(JSONObject response) {
        this.handler.sendEmptyMessageDelayed(MSG_HIDE_REFRESH, 500);

        if (DeviceUtils.checkLoginResult(response, mainActivity)) {

            LogUtils.debug(TAG, "猜你喜欢 = " + response.toString());
            JSONArray array = JsonUtils.optArray(response, "guessgoodslist", (JSONArray) null);

            // When array is null, guessGoods keeps its previous entries.
            if (array != null) {

                // Each entry is stored under key i. Entries from an earlier response are
                // cleared first, so only the entries of this response remain.
                guessGoods.clear();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String id = JsonUtils.optString(jsonObject, "goodsid", (String) null);
                        String goodsName = JsonUtils.optString(jsonObject, "goodsname", (String) null);
                        String payPrice = JsonUtils.optString(jsonObject, "goodsprice", (String) null);
                        String goodsImg = JsonUtils.optString(jsonObject, "goodsimg", (String) null);
                        String introduceUrl = JsonUtils.optString(jsonObject, "introduceurl", (String) null);
                        String shopName = JsonUtils.optString(jsonObject, "shopname", (String) null);

                        Goods g = new Goods();
                        g.setGoodsid(id);
                        g.setGoodsname(goodsName);
                        // Double.valueOf throws NumberFormatException on a non-numeric price and
                        // NullPointerException when payPrice is null; either way this entry is
                        // skipped. For example "12.5" becomes 12.5.
                        g.setPayprice(Double.valueOf(payPrice));
                        g.setGoodsimg(goodsImg);
                        g.setIntroduceurl(introduceUrl);
                        g.setShopname(shopName);
                        // Keys arrive in ascending order, which is the case SparseArray.append is
                        // meant for.
                        guessGoods.append(i, g);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }

            recommendAdapter.setGoods(guessGoods);
            recommendAdapter.notifyDataSetChanged();
        } else {
            // Falls back to a fixed network-error message when the reply has no msg.
            String msg = JsonUtils.optString(response, "msg", "网络异常，请稍后再试！");
            Toast.makeText(mainActivity, msg, Toast.LENGTH_LONG).show();
        }
        // Runs after both branches, so a rejected reply with no earlier goods also shows the
        // failure text.
        if (guessGoods == null || guessGoods.size() == 0) {
            failureView.setVisibility(View.VISIBLE);
            failureView.setText(R.string.load_failure);
        } else {
            failureView.setVisibility(View.GONE);
        }
    }


    public void onReset() {
    }

    /**
     * EventBus calls this on the main thread because of the method name. A notice_content event
     * recounts the badge the same way onResume does.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(MessageEvent event) {
        if (event.getType().equals("notice_content")) {
            unreadCount = DataEntryManager.NoticeDao.countUnread(mainActivity.getContentResolver());
            if (unreadCount > 0) {
                messageCount.setText("" + unreadCount);
                messageCount.setVisibility(View.VISIBLE);
            } else {
                messageCount.setVisibility(View.GONE);
            }
        } else if (event.getType().equals("posin")) {
        } else if (event.getType().equals("posout")) {
        }
    }

    @Override
    public void onClick(View v) {
        // Shows the loading text and retries; the reply or error handler then shows or hides the
        // view again.
        if (v.getId() == R.id.load_failure) {
            failureView.setText(R.string.loading_t);
            requestGuessGoods();
        }
    }



}
