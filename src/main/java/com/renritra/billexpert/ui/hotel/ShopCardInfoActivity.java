/*
 * Shop detail screen with header fields, an ad pager and one list that switches between three
 * tabs: activities (left), shop items shown through CouponListAdapter (middle) and hotels (right).
 * onCreate takes a LifeInfo from the intent, binds views, then starts four independent loads: shop
 * detail with this activity as Volley listener, shop items through BillRequestTask with
 * ShopCardCallback, and activities and the hotel list through Volley with helper listeners. Parsed
 * data lands in shared fields such as shopInfo and activities, and is shown when the Handler
 * passes a message to handleMessage. currentTab, set by tab clicks, decides which adapter the list
 * holds and what an item click opens.
 */
package com.renritra.billexpert.ui.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.CardActivityAdapter;
import com.renritra.billexpert.adapter.CouponListAdapter;
import com.renritra.billexpert.adapter.HotelAdapter;
import com.renritra.billexpert.adapter.UrlPagerAdapter;
import com.renritra.billexpert.adapter.ListPagerAdapter;
import com.renritra.billexpert.http.BillRequestTask;
import com.renritra.billexpert.support.BitmapManager;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.ui.bean.CardActivity;
import com.renritra.billexpert.ui.bean.HotelInfo;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.ui.bean.OrderDetailInfo;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CirclePageIndicator;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.AutoResizingListView;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCardInfoActivity extends ActivityBase implements
        Handler.Callback,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        Response.ErrorListener,
        Response.Listener {

    /**
     * MSG_* values go to handler and TAB_* values to currentTab and selectTab; the two sets share
     * the numbers 1 and 3 but are never compared with each other.
     */
    private static final int MSG_SHOP_INFO_LOADED = 1;
    private static final int TAB_MIDDLE = 2;
    private static final int MSG_ACTIVITY_LOADED = 3;
    private static final int TAB_LEFT = 1;
    private static final int TAB_RIGHT = 3;
    private static final int MSG_HOTEL_LIST_REFRESH = 4;
    static String TAG = "ShopCardInfoActivity";
    private TextView titleText;
    private ImageView scanButton;
    private TextView nameText;
    private TextView addressText;
    private TextView phoneText;
    private TextView leftLabel;
    private TextView rightLabel;
    private TextView middleLabel;
    private View labelLayout;
    private ViewPager pager;
    private BitmapManager dataCache;
    private View loadingView;
    private CardActivityAdapter activityAdapter;
    private CouponListAdapter shopItemAdapter;
    private LifeInfo shopInfo;
    private AutoResizingListView shopList;
    private View emptyView;
    private ScrollView scrollView;
    private TextView introText;
    private TextView expandButton;
    private TextView collapseButton;
    private ArrayList<CardActivity> activities;
    /**
     * Starts on the left tab, matching activityAdapter being the list's first adapter in
     * bindViews.
     */
    private int currentTab = TAB_LEFT;
    /**
     * Read by the middle tab and by MSG_HOTEL_LIST_REFRESH; null and empty both show emptyView
     * instead of the list.
     */
    ArrayList<OrderDetailInfo> shopItems;
    HotelAdapter hotelAdapter;
    Handler handler;
    CustomDialog callDialog;
    ArrayList<HotelInfo> hotels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_card);
        // Built on the main thread with this as callback, so messages reach handleMessage on that
        // thread, where touching views is allowed.
        handler = new Handler(this);

        shopInfo = (LifeInfo) getIntent().getSerializableExtra("info");
        // Every load below needs shopInfo.getShopid(), so a missing extra finishes at once; the
        // return stops onCreate from going on with a null shopInfo.
        if (shopInfo == null) {
            Toast.makeText(this, "商家信息为空！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        dataCache = new BitmapManager();
        scrollView = (ScrollView) findViewById(R.id.shop_scroll_layout);
        scrollView.smoothScrollTo(0, 0);
        loadingView = findViewById(R.id.load_view);
        // Views are bound before the loads start because every result path writes into them.
        bindViews();
        requestShopDetail();
        loadShopItems();
        loadActivities();
        loadHotelList();
        BillApplication.getInstance().addActivity(this);
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.action_bar_title);
        View back = findViewById(R.id.action_bar_back);
        back.setOnClickListener(this);
        scanButton = (ImageView) findViewById(R.id.action_bar_qr_scan);
        scanButton.setImageResource(R.drawable.shop_icon);
        scanButton.setOnClickListener(this);
        // Hidden until MSG_SHOP_INFO_LOADED finds a web address for the shop.
        scanButton.setVisibility(View.GONE);
        nameText = (TextView) findViewById(R.id.shop_name);
        addressText = (TextView) findViewById(R.id.shop_address_text);
        pager = (ViewPager) findViewById(R.id.pager);

        phoneText = (TextView) findViewById(R.id.shop_phone_text);
        phoneText.setOnClickListener(this);
        leftLabel = (TextView) findViewById(R.id.shop_label_left);
        leftLabel.setOnClickListener(this);

        rightLabel = (TextView) findViewById(R.id.shop_label_right);
        rightLabel.setOnClickListener(this);

        middleLabel = (TextView) findViewById(R.id.shop_label_middle);
        middleLabel.setOnClickListener(this);

        labelLayout = findViewById(R.id.shop_label_layout);
        shopList = (AutoResizingListView) findViewById(R.id.shop_list);
        emptyView = findViewById(R.id.empty_list);

        activityAdapter = new CardActivityAdapter(this);

        // The list starts with the activities adapter; the coupon and hotel adapters built below
        // are attached only when their tab is clicked.
        shopList.setAdapter(activityAdapter);
        shopList.setOnItemClickListener(this);

        View backImage = findViewById(R.id.action_bar_back);
        backImage.setOnClickListener(this);

        expandButton = (TextView) findViewById(R.id.shop_des_btn);
        expandButton.setOnClickListener(this);

        collapseButton = (TextView) findViewById(R.id.put_away_text);
        collapseButton.setOnClickListener(this);

        introText = (TextView) findViewById(R.id.shop_introduction);
        hotelAdapter = new HotelAdapter(this);
        shopItemAdapter = new CouponListAdapter(this);
    }

    private void initAdPager() {

        UrlPagerAdapter adapter;

        // Without ad pictures the pager gets a single entry, the string "default", rather than no
        // array at all.
        if (shopInfo.getShopAdpictrue() != null) {
            adapter = new UrlPagerAdapter(this, shopInfo.getShopAdpictrue());
        } else {
            adapter = new UrlPagerAdapter(this, new String[]{"default"});
        }

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.action_bar_qr_scan:
                // Opens shophttp in ShowWebViewActivity, or toasts that the shop has no web page
                // when it is empty.
                if (!TextUtils.isEmpty(shopInfo.getShophttp())) {
                    Intent intent = new Intent(this, ShowWebViewActivity.class);
                    intent.putExtra("url", shopInfo.getShophttp());
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(this, "该商家没有网頁", Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            // The expand and collapse buttons swap visibility so one of them shows at a time, with
            // the intro text shown only when expanded.
            case R.id.shop_des_btn:
                introText.setVisibility(View.VISIBLE);
                collapseButton.setVisibility(View.VISIBLE);
                expandButton.setVisibility(View.GONE);
                break;
            case R.id.put_away_text:
                introText.setVisibility(View.GONE);
                collapseButton.setVisibility(View.GONE);
                expandButton.setVisibility(View.VISIBLE);
                break;
            case R.id.shop_phone_text:
                // Trimmed so a text of only spaces does not open the call dialog.
                String phone = phoneText.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    dialPhone(phone);
                }
                break;
            case R.id.shop_label_left:
                // The left tab always shows the list, even when activities is still null or empty;
                // emptyView is used only for the middle tab.
                currentTab = TAB_LEFT;
                selectTab(TAB_LEFT);
                emptyView.setVisibility(View.GONE);
                shopList.setVisibility(View.VISIBLE);
                // The adapter is reattached on each switch because all three tabs share the same
                // ListView.
                shopList.setAdapter(activityAdapter);
                activityAdapter.setActivities(activities);
                activityAdapter.notifyDataSetChanged();
                scrollView.smoothScrollTo(0, 0);

                break;
            case R.id.shop_label_middle:
                currentTab = TAB_MIDDLE;
                // The middle tab shows emptyView instead of the list when there are no shop items.
                if (shopItems == null || shopItems.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    shopList.setVisibility(View.GONE);
                } else {
                    shopList.setAdapter(shopItemAdapter);
                    emptyView.setVisibility(View.GONE);
                    shopList.setVisibility(View.VISIBLE);
                    shopItemAdapter.setCoupons(shopItems);
                    shopItemAdapter.notifyDataSetChanged();
                }
                selectTab(TAB_MIDDLE);
                scrollView.smoothScrollTo(0, 0);
                break;
            case R.id.shop_label_right:
                currentTab = TAB_RIGHT;
                selectTab(TAB_RIGHT);
                emptyView.setVisibility(View.GONE);
                shopList.setVisibility(View.VISIBLE);
                // No data is passed here; hotelAdapter is refreshed with whatever it already
                // holds.
                shopList.setAdapter(hotelAdapter);
                hotelAdapter.notifyDataSetChanged();
                scrollView.smoothScrollTo(0, 0);
                break;
        }
    }

    /**
     * Highlights one label with white text and resets the other two to transparent with grey_6
     * text; the left and right highlights use drawables, the middle one a plain colour.
     */
    private void selectTab(int tabIndex) {
        switch (tabIndex) {
            case TAB_LEFT:
                labelLayout.setBackgroundResource(R.drawable.shop_item_bg);
                // Padding is reset after setBackgroundResource because setting a background
                // drawable can apply that drawable's own padding.
                labelLayout.setPadding(0, 0, 0, 0);
                leftLabel.setBackgroundResource(R.drawable.shop_item_left_checked);
                leftLabel.setTextColor(getResources().getColor(R.color.white));

                middleLabel.setBackgroundColor(getResources().getColor(R.color.transparent));
                middleLabel.setTextColor(getResources().getColor(R.color.grey_6));
                rightLabel.setBackgroundColor(getResources().getColor(R.color.transparent));
                rightLabel.setTextColor(getResources().getColor(R.color.grey_6));
                break;
            case TAB_MIDDLE:
                labelLayout.setBackgroundResource(R.drawable.shop_item_bg);
                labelLayout.setPadding(0, 0, 0, 0);
                middleLabel.setBackgroundColor(getResources().getColor(R.color.shop_lable_bg));
                middleLabel.setTextColor(getResources().getColor(R.color.white));

                leftLabel.setBackgroundColor(getResources().getColor(R.color.transparent));
                leftLabel.setTextColor(getResources().getColor(R.color.grey_6));

                rightLabel.setBackgroundColor(getResources().getColor(R.color.transparent));
                rightLabel.setTextColor(getResources().getColor(R.color.grey_6));
                break;
            case TAB_RIGHT:
                labelLayout.setBackgroundResource(R.drawable.shop_item_bg);
                labelLayout.setPadding(0, 0, 0, 0);
                rightLabel.setBackgroundResource(R.drawable.shop_item_right_checked);
                rightLabel.setTextColor(getResources().getColor(R.color.white));

                middleLabel.setBackgroundColor(getResources().getColor(R.color.transparent));
                middleLabel.setTextColor(getResources().getColor(R.color.grey_6));

                leftLabel.setBackgroundColor(getResources().getColor(R.color.transparent));
                leftLabel.setTextColor(getResources().getColor(R.color.grey_6));
                break;
        }
    }

    private void requestShopDetail() {
        String url = MobileApiUrls.buildShopUrl(
                BillPreferences.getUserId(),
                BillPreferences.getSessionId(),
                shopInfo.getShopid());

        VolleySingleton singleton = VolleySingleton.getInstance();
        RequestQueue queue = singleton.getRequestQueue();
        // This activity is both listener and error listener, so the result reaches onResponse or
        // onErrorResponse.
        queue.add(new JsonObjectRequest(Request.Method.POST, url, null, this, this));
        queue.start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOP_INFO_LOADED:
                // shopInfo was just refreshed by parseShopInfo; the title bar and the header both
                // show the shop name.
                nameText.setText(shopInfo.getShopname());
                titleText.setText(shopInfo.getShopname());
                phoneText.setText(shopInfo.getPhone());
                addressText.setText(shopInfo.getAddress());
                introText.setText(shopInfo.getIntroduction());

                // Built only now so the pager uses the ad list parsed from the response; a
                // response without adpictrue keeps whatever array shopInfo arrived with.
                initAdPager();
                // The content replaces the loading view only on this message, so a failed detail
                // request leaves the loading view showing.
                loadingView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(shopInfo.getShophttp())) {
                    scanButton.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_ACTIVITY_LOADED:
                activityAdapter.setActivities(activities);
                activityAdapter.notifyDataSetChanged();
                scrollView.smoothScrollTo(0, 0);
                break;
            case MSG_HOTEL_LIST_REFRESH:
                // only refresh the list while the middle tab is shown
                if (currentTab != TAB_MIDDLE) {
                    return false;
                }
                currentTab = TAB_MIDDLE;
                if (shopItems == null || shopItems.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    shopList.setVisibility(View.GONE);
                } else {
                    shopList.setAdapter(shopItemAdapter);
                    emptyView.setVisibility(View.GONE);
                    shopList.setVisibility(View.VISIBLE);
                    shopItemAdapter.setCoupons(shopItems);
                    shopItemAdapter.notifyDataSetChanged();
                }
                scrollView.smoothScrollTo(0, 0);
                break;
        }

        // Returning false lets Handler.handleMessage run as well; the plain Handler built in
        // onCreate does nothing there.
        return false;
    }

    @Override
    public void onResponse(Object response) {
        // Only requestShopDetail registers this activity as a listener, and it uses a
        // JsonObjectRequest, so the cast holds.
        handleShopResponse((JSONObject) response);
    }

    private void parseShopInfo(JSONObject object) {
        String name = JsonUtils.optString(object, "shopentityname", (String) null);
        shopInfo.setShopname(name);
        shopInfo.setAddress(JsonUtils.optString(object, "address", (String) null));
        shopInfo.setPhone(JsonUtils.optString(object, "phone", (String) null));
        shopInfo.setShophttp(JsonUtils.optString(object, "shophttp", (String) null));
        shopInfo.setIntroduction(JsonUtils.optString(object, "introduction", (String) null));
        String ads = JsonUtils.optString(object, "adpictrue", (String) null);

        if (!TextUtils.isEmpty(ads)) {
            // A value such as "a.jpg,b.jpg" becomes a two-element array, one pager entry each; an
            // empty value leaves the previous array in place.
            shopInfo.setShopAdpictrue(ads.split(","));
        }
        // Views are not touched here; handleMessage applies the new fields when this message
        // arrives.
        handler.sendEmptyMessage(MSG_SHOP_INFO_LOADED);
    }

    private void loadShopItems() {

        String url = MobileApiUrls.buildShopPagedUrlV03(BillPreferences.getUserId(), BillPreferences.getSessionId(),
                shopInfo.getShopid(), 1, 20);
        // Unlike the other loads, this goes through BillRequestTask, and ShopCardCallback handles
        // the reply.
        BillRequestTask task = new BillRequestTask(url, new ShopCardCallback(this));
        task.execute();
    }

    private void loadActivities() {

        String url = MobileApiUrls.buildFlagShopPagedUrl(
                1, shopInfo.getShopid(), 0, 1);
        VolleySingleton volleySingleton = VolleySingleton.getInstance();
        RequestQueue queue = volleySingleton.getRequestQueue();
        // Results go to ShopCardResponseListener and ShopCardErrorListener, each given this
        // activity.
        Request request = new JsonObjectRequest(Request.Method.POST, url, null,
                new ShopCardResponseListener(this),
                new ShopCardErrorListener(this));
        queue.add(request);
    }

    /**
     * getJSONArray and getString throw on any missing key. The list is replaced before the loop,
     * so a failure mid-way leaves a partial list in activities, which is still sent with
     * MSG_ACTIVITY_LOADED together with the generic error toast.
     * The left tab click still shows that partial list.
     */
    final void parseActivities(JSONObject resJson) {

        try {
            // If this key is missing, the throw comes before activities is replaced, so the
            // previous list (null on first load) is what MSG_ACTIVITY_LOADED shows.
            JSONArray jsonArr = resJson.getJSONArray("lifecircleactivitylist");
            activities = new ArrayList<>();

            for (int i = 0; i < jsonArr.length(); i++) {
                CardActivity item = new CardActivity();
                // Each field is read with getString, so an item lacking any of the three keys ends
                // the loop at that item.
                item.setImgdes(jsonArr.getJSONObject(i).getString("activitydescription"));
                item.setImgurl(jsonArr.getJSONObject(i).getString("activitypictrue"));
                item.setActiveurl(jsonArr.getJSONObject(i).getString("activeurl"));
                activities.add(item);
            }
            handler.sendEmptyMessage(MSG_ACTIVITY_LOADED);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_ACTIVITY_LOADED);
            // This runs on BillRequestTask's worker thread, so the toast goes to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ShopCardInfoActivity.this, getString(R.string.error_message),
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the dialog window is not left attached to the destroyed activity.
        if (callDialog != null && callDialog.isShowing()) {
            callDialog.dismiss();
        }
    }

    private void dialPhone(final String number) {
        // Any dialog still showing is closed first, so callDialog tracks a single dialog.
        if (callDialog != null && callDialog.isShowing()) {
            callDialog.dismiss();
        }
        CallbackDialogBuilder builder = new CallbackDialogBuilder(this);
        builder.setTitle(R.string.sweet_tip);
        builder.setMessage(number);
        builder.setNegativeButton(R.string.cancel, null);
        // Dialing is left to DialCallListener, which gets the same number shown as the message.
        builder.setPositiveButton("拨打", new DialCallListener(this, number));

        if (callDialog != null && callDialog.isShowing()) {
            callDialog.dismiss();
        }
        callDialog = builder.create();
        callDialog.show();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only the shop detail request reports here, so the loading view stays up and a generic
        // toast is shown.
        Toast.makeText(this, getString(R.string.error_message), Toast.LENGTH_LONG).show();
    }

    public void handleShopResponse(JSONObject jsonObject) {
        if (DeviceUtils.checkLoginResult(jsonObject, this)) {
            parseShopInfo(jsonObject);
        } else {
            // The server's msg is preferred, with the generic error string as the fallback when it
            // is absent.
            String msg = JsonUtils.optString(jsonObject, "msg", getString(R.string.error_message));
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void loadHotelList() {
        String url = MobileApiUrls.buildShopPagedUrlV05(BillPreferences.getUserId(),
                BillPreferences.getSessionId(), shopInfo.getShopid(), 1, 20);
        // Hotel results go to ShopCardDetailResponseListener and ShopCardDetailErrorListener, each
        // given this activity.
        Request request = new JsonObjectRequest(Request.Method.POST, url, null, new ShopCardDetailResponseListener
                (this), new ShopCardDetailErrorListener(this));
        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        queue.add(request);
        queue.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // What a click opens depends on currentTab; clicks on the middle tab do nothing.
        if (currentTab == TAB_RIGHT) {
            HotelInfo info = (HotelInfo) hotelAdapter.getItem(position);
            LogUtils.debug(TAG, "onItemClick " + position + " ,,info.shopid = " + info.shopid);
            if (TextUtils.isEmpty(info.shopid)) {
                return;
            }

            // Opens another instance of this screen for the clicked hotel. Its LifeInfo carries
            // only the shopid, and that screen's requestShopDetail and parseShopInfo fill in the
            // rest.
            Intent intent = new Intent(ShopCardInfoActivity.this, ShopCardInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LifeInfo activityInfo = new LifeInfo();
            activityInfo.setShopid(info.shopid);
            intent.putExtra("info", activityInfo);
            startActivity(intent);
        } else if (this.currentTab == TAB_LEFT) {
            // Skips clicks while the adapter is empty; otherwise the row position indexes
            // activities, the list handed to activityAdapter.
            if (activityAdapter == null || activityAdapter.getCount() == 0) {
                return;
            }
            String url = activities.get(position).getActiveurl();
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(ShopCardInfoActivity.this, ShowWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }
    }

    /**
     * Only forwards its list to ListPagerAdapter's constructor.
     */
    private class ShopCardAdapter extends ListPagerAdapter {

        public ShopCardAdapter(List list) {
            super(list);
        }
    }
}
