/*
 * Drives a home screen of shortcut tiles, a rotating tip line and an image card pager, and reacts
 * to app-wide events delivered by EventBus. Setup follows the lifecycle: onAttach stores the host
 * activity and registers for events, onViewCreated binds views and creates cardLoader around the
 * shared handler, and onActivityCreated loads the cached shop card and resets tipList. A Timer
 * thread walks tipList every ten seconds and passes each tip to the main-thread handler, so
 * tipList and currentPage are guarded by the fragment's own monitor. Hotel checkout progress lives
 * in hotelInfo, is persisted through preferences, and is re-polled every five seconds until it
 * ends or times out. Tile clicks require network access and then route by that progress or by the
 * current shop order.
 */
package com.renritra.billexpert.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritra.billexpert.adapter.CardImagePagerAdapter;
import com.renritra.billexpert.data.DataEntryManager.NoticeDao;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.service.MessageEvent;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.support.NetworkUtils;
import com.renritra.billexpert.ui.HistoryBillsActivity;
import com.renritra.billexpert.ui.WaitPayActivity;
import com.renritra.billexpert.ui.bean.CardActivity;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.ui.bean.HotelInfo;
import com.renritra.billexpert.ui.bean.ShopCard;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.hotel.HotelActivity;
import com.renritra.billexpert.ui.hotel.HotelCapureActivity;
import com.renritra.billexpert.ui.hotel.HotelInfoSaver;
import com.renritra.billexpert.ui.hotel.HotelInvoiceActivity;
import com.renritra.billexpert.ui.main.CaptureActivity;
import com.renritra.billexpert.ui.menu.NoticeActivity;
import com.renritra.billexpert.ui.shopping.HistoryOrderActivity;
import com.renritra.billexpert.ui.shopping.OrderPayActivity;
import com.renritra.billexpert.ui.shopping.QuickShoppingActivity;
import com.renritra.billexpert.ui.shopping.ShopOrderHolder;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.util2.PositionCache;
import com.renritra.billexpert.view.AppItemView;
import com.renritra.billexpert.view.AutoTextView;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CirclePageIndicator;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag, used only for the debug line in the "bill" event branch.
     */
    static String TAG = "HomeActivity";
    /**
     * Sent as the "FLAG" extra so a single CaptureActivity serves the alipay, order and invoice
     * tiles.
     */
    public static final int FLAG_ALIPAY = 2;
    public static final int FLAG_ORDER = 3;
    public static final int FLAG_INVOICE = 4;

    public static final int STATE_CHECK_OVER = 5;

    public static final int STATE_DIRECT = 6;

    public static final int MSG_LOGIN_FAIL = 7;

    public static final int MSG_TIP_CONTENT = 8;

    public static final int MSG_CARDS_UPDATED = 11;
    public static final int MSG_TIMEOUT = 10;

    public static final int MSG_INVOICE_TIP = 13;

    public static final int MSG_FOOD_ENTRY = 14;

    public static final int MSG_SHOP_ENTRY = 15;

    /**
     * Self-rescheduling poll message for the hotel tile; every caller of updateHotelTip removes
     * pending copies first or is this message itself, so only one poll chain runs at a time.
     */
    private static final int MSG_REFRESH_HOTEL = 1;
    /**
     * Tip line under the pager; it is only touched on the main thread, because the timer reaches
     * it through handler messages or posted runnables.
     */
    AutoTextView tipText;

    /**
     * Index of the next tip in tipList to send; read and advanced by the timer thread under the
     * fragment's monitor.
     */
    int currentPage = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, which is
     * how the timer thread gets UI work onto the main thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_HOTEL:
                    updateHotelTip();
                    break;
                // A tip from timerTask.
                case MSG_TIP_CONTENT:
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText((String) msg.obj);
                    break;
                // Sent three seconds after updateHotelTip shows the timeout notice, so the notice
                // stays readable before the tile is reset.
                case MSG_TIMEOUT:
                    hotelInfo = null;
                    roomItem.setItemTipVisibility(View.GONE);
                    roomItem.hideNewsContent();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Tips cycled by timerTask; items are added by updateCards and the "notice_content" event, and
     * onActivityCreated swaps in a fresh list.
     */
    ArrayList<String> tipList;
    /**
     * One background thread for the tip rotation; scheduled once in loadCards and cancelled in
     * onDestroy.
     */
    Timer timer = new Timer();

    /**
     * Runs on the Timer thread every ten seconds. With three tips, ticks send indices 0, 1 and 2,
     * and the fourth tick only resets currentPage to 0 without sending, so each cycle has one tick
     * where the last tip stays on screen.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Locks the fragment because tipList is also replaced or appended on the main thread
            // in onActivityCreated, updateCards and the "notice_content" event.
            synchronized (HomeFragment.this) {
            if (tipList != null && tipList.size() > 0) {
                if (currentPage < tipList.size()) {
                    Message msg = Message.obtain();
                    msg.obj = tipList.get(currentPage);
                    // 8 is MSG_TIP_CONTENT, which the handler shows in tipText.
                    msg.what = 8;
                    handler.sendMessage(msg);
                    currentPage++;
                } else {
                    currentPage = 0;
                }
            } else {
                // With no tips, falls back to the current shop's title, or hides the line; both
                // are posted because views may only be changed on the main thread.
                if (shopCard != null && !TextUtils.isEmpty(shopCard.shopid) && !TextUtils.isEmpty(shopCard.title)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tipText.setVisibility(View.VISIBLE);
                            tipText.setText(shopCard.title);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tipText.setVisibility(View.GONE);
                        }
                    });
                }
            }
            }
        }
    };

    /**
     * Current hotel checkout flow, null when none is running. mState drives the tile text and
     * click routing, and mData is compared with System.currentTimeMillis() as a start time in
     * milliseconds.
     */
    private HotelInfo hotelInfo;

    /**
     * Host activity, cast in onAttach; a host of any other type fails there with
     * ClassCastException.
     */
    MainFragmentActivity activity;

    private AppItemView foodItem;
    private AppItemView shopItem;

    AppItemView roomItem;

    private AppItemView invoiceItem;

    private AppItemView alipayItem;
    private AppItemView orderItem;
    private TextView noticeBadge;
    /**
     * Unread notice count from NoticeDao, refreshed in onResume and on each "notice_content"
     * event.
     */
    private int noticeCount;

    private ViewPager cardPager;
    private CirclePageIndicator pageIndicator;
    private CardImagePagerAdapter cardAdapter;
    /**
     * Card list handed to cardAdapter; the methods below clear and refill it, then notify the
     * adapter and indicator.
     */
    private ArrayList<CardActivity> cards;

    /**
     * Shop the user is currently at, taken from the host in refreshShopCards or from a "posin"
     * event payload.
     */
    private ShopCard shopCard;

    /**
     * Created in bindViews, so it exists only from onViewCreated on; onActivityCreated and the
     * click handlers rely on that order.
     */
    private HomeModule cardLoader;

    /**
     * Slot for the dialog on screen; the login-fail and tip dialogs dismiss the earlier one before
     * replacing it.
     */
    private CustomDialog tipDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainFragmentActivity) activity;
        // Paired with unregister in onDestroy; EventBus delivers the onEventMainThread callbacks
        // on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_* attributes are not resolved against
        // the container.
        return inflater.inflate(R.layout.home_layout_2, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs cardLoader, which bindViews has already built during onViewCreated.
        cardLoader.loadCachedShopCard();
        synchronized (this) {
            // Replaced under the lock because the timer, scheduled earlier in loadCards, may be
            // reading the list.
            tipList = new ArrayList<>();
        }
    }

    /**
     * Initialize UI components.
     */
    private void bindViews(View view) {
        foodItem = (AppItemView) view.findViewById(R.id.item_food);
        foodItem.setOnClickListener(this);
        foodItem.setTitleMessage(R.string.app_item_food);
        foodItem.setItemIcon(R.drawable.quick_food_ic);

        shopItem = (AppItemView) view.findViewById(R.id.item_shop);
        shopItem.setOnClickListener(this);
        shopItem.setTitleMessage(R.string.app_item_shop);
        shopItem.setItemIcon(R.drawable.quick_shop_ic);

        roomItem = (AppItemView) view.findViewById(R.id.item_room);
        roomItem.setOnClickListener(this);
        roomItem.setTitleMessage(R.string.app_item_room);
        roomItem.setItemIcon(R.drawable.quick_check_out);

        invoiceItem = (AppItemView) view.findViewById(R.id.item_invoice);
        invoiceItem.setOnClickListener(this);
        invoiceItem.setTitleMessage(R.string.app_item_invoice);
        invoiceItem.setItemIcon(R.drawable.quick_invoice_ic);

        alipayItem = (AppItemView) view.findViewById(R.id.item_alipay);
        alipayItem.setOnClickListener(this);
        alipayItem.setTitleMessage(R.string.app_item_alipay);
        alipayItem.setItemIcon(R.drawable.quick_alipay_ic);

        orderItem = (AppItemView) view.findViewById(R.id.item_order);
        orderItem.setOnClickListener(this);
        orderItem.setTitleMessage(R.string.app_item_order);
        orderItem.setItemIcon(R.drawable.quick_note_ic);

        // Bound before setupCardPager runs, because showDefaultCards hides this view.
        tipText = (AutoTextView) view.findViewById(R.id.home_tip);

        cardPager = (ViewPager) view.findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        cardAdapter = new CardImagePagerAdapter(activity);
        // Built before setupCardPager, whose loadCards call reads from cardLoader.
        cardLoader = new HomeModule(activity, handler);
        setupCardPager();

        view.findViewById(R.id.notice_layout).setOnClickListener(this);
        noticeBadge = (TextView) view.findViewById(R.id.notice_count);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops any queued poll so updateHotelTip starts a single new chain.
        handler.removeMessages(MSG_REFRESH_HOTEL);
        if (!TextUtils.isEmpty(BillPreferences.getUserId())) {//当处于登录状态
            // Re-reads the persisted flow so changes made on other screens show on return; a null
            // result leads updateHotelTip to clear the tile.
            hotelInfo = JsonParser.parseHotelInfo(BillPreferences.getCheckHotelQuickBill());
            updateHotelTip();
        }
        noticeCount = NoticeDao.countUnread(activity.getContentResolver());
        if (noticeCount > 0) {
            noticeBadge.setText(noticeCount + "");
            noticeBadge.setVisibility(View.VISIBLE);
        } else {
            noticeBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tile, including notices, needs network; without it the net-error dialog opens and
        // the click is dropped.
        if (isNetworkAvailable()) {
            switch (v.getId()) {
                case R.id.notice_layout:
                    startActivity(new Intent(activity, NoticeActivity.class));
                    break;
                case R.id.item_room:
                    handler.removeMessages(MSG_REFRESH_HOTEL);//先停止定时
                    Intent intent;
                    if (hotelInfo == null) {//hotelinfo为null是未开始流程
                        intent = new Intent(activity, HotelCapureActivity.class);
                        startActivity(intent);
                    } else {
                        // States 1, 3, 4 and 6 open HotelActivity, with state 3 also flagging a
                        // failed confirmation; any other state, such as 2 or 5, opens
                        // HotelInvoiceActivity.
                        if (hotelInfo.mState == 1) {
                            intent = new Intent(activity, HotelActivity.class);
                            intent.putExtra("info", hotelInfo);
                            startActivity(intent);
                        } else if (hotelInfo.mState == 3) {
                            intent = new Intent(activity, HotelActivity.class);
                            intent.putExtra("info", hotelInfo);
                            intent.putExtra("isconfirmfailure", true);
                            startActivity(intent);
                        } else if (hotelInfo.mState == 4) {
                            intent = new Intent(activity, HotelActivity.class);
                            intent.putExtra("info", hotelInfo);
                            startActivity(intent);
                        } else if (hotelInfo.mState == 6) {
                            intent = new Intent(activity, HotelActivity.class);
                            intent.putExtra("info", hotelInfo);
                            startActivity(intent);
                        } else {
                            intent = new Intent(activity, HotelInvoiceActivity.class);
                            intent.putExtra("info", hotelInfo);
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.item_food:
                    // Hands the current shopCard, which may be null, to cardLoader.
                    cardLoader.openShopCard(shopCard);
                    break;
                case R.id.item_shop:
                    // An existing order resumes by bill type: shop-card orders reopen shopping,
                    // unpaid ones open payment, and awaiting delivery opens history. Otherwise
                    // shopping resumes only when the order's shop id equals
                    // PositionCache.getWordData(), else the shop is rechecked.
                    ShopOrder order = ShopOrderHolder.getInstance().getValidOrder();
                    if (order != null) {
                        if (order.getBilltype() == ShopOrder.ORDER_SHOP_CARD) {
                            startActivity(new Intent(activity, QuickShoppingActivity.class));
                        } else if (order.getBilltype() == ShopOrder.ORDER_WAIT_PAYMENT) {
                            startActivity(new Intent(activity, OrderPayActivity.class));
                        } else if (order.getBilltype() == ShopOrder.ORDER_WAIT_DELIVERY) {
                            startActivity(new Intent(activity, HistoryOrderActivity.class));
                        } else if (!TextUtils.isEmpty(order.getShopLid()) && order.getShopLid().equals(PositionCache.getWordData())) {
                            startActivity(new Intent(activity, QuickShoppingActivity.class));
                        } else {
                            cardLoader.recheckShop();
                        }
                    } else {
                        // With no order, a new one is seeded from the host's shop card, but only
                        // when the local shopCard allows goods, meaning goodspercustmax is above
                        // zero.
                        if (shopCard != null && shopCard.goodspercustmax > 0) {
                            ShopCard currentShopCard = activity.getShopCard();
                            ShopOrder shopOrder = new ShopOrder();
                            shopOrder.setShopid(currentShopCard.shopid);
                            shopOrder.setShoplogo(currentShopCard.shoplogo);
                            shopOrder.setShopentityid(currentShopCard.shopentityid);
                            shopOrder.setShopname(currentShopCard.shopname);
                            shopOrder.setAddress(currentShopCard.address);
                            shopOrder.setGoodspercustmax(currentShopCard.goodspercustmax);
                            ShopOrderHolder.getInstance().setOrder(shopOrder);
                            startActivity(new Intent(activity, QuickShoppingActivity.class));
                        } else {
                            cardLoader.recheckShop();
                        }
                    }
                    break;
                case R.id.item_order:
                    // Reuses the intent variable declared in the item_room case, which Java scopes
                    // to the whole switch block.
                    intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("FLAG", FLAG_ORDER);
                    startActivity(intent);
                    break;
                case R.id.item_alipay:
                    intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("FLAG", FLAG_ALIPAY);
                    startActivity(intent);
                    break;
                case R.id.item_invoice:
                    intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("FLAG", FLAG_INVOICE);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops hotel polling while hidden; onResume starts it again.
        handler.removeMessages(MSG_REFRESH_HOTEL);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any open dialog so it does not outlive the fragment's view.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before stopping loader requests and the timer; a cancelled Timer cannot take
        // new tasks.
        EventBus.getDefault().unregister(this);
        cardLoader.stopRequests();
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Loads the flow from preferences if none is in memory, then sets tile text by state; state 5
     * and unlisted states leave the text unchanged. Over two hours after mData it shows a timeout
     * notice, clears the saved flow and queues MSG_TIMEOUT; otherwise it polls again in five
     * seconds. Example: started 1 h 59 min ago, it polls again; started 2 h 1 min ago, it times
     * out.
     */
    final void updateHotelTip() {
        if (hotelInfo == null) {
            String hotelStr = BillPreferences.getCheckHotelQuickBill();
            if (!TextUtils.isEmpty(hotelStr))
                hotelInfo = JsonParser.parseHotelInfo(hotelStr);
        }
        if (hotelInfo != null) {

            switch (hotelInfo.mState) {
                case 1:
                    roomItem.setItemTipVisibility(View.GONE);
                    roomItem.setNewsContent(getResources().getString(R.string.hotel_check_step_commit), activity);
                    break;
                case 2:
                    roomItem.setItemTipVisibility(View.VISIBLE);
                    roomItem.setNewsContent(getResources().getString(R.string.hotel_check_step_confirm), activity);
                    break;
                case 3:
                    roomItem.setItemTipVisibility(View.VISIBLE);
                    roomItem.setNewsContent(getResources().getString(R.string.hotel_check_step_failure), activity);
                    break;
                case 4:
                    roomItem.setItemTipVisibility(View.VISIBLE);
                    roomItem.setNewsContent(getResources().getString(R.string.hotel_check_over), activity);
                    break;
                case 6:
                    roomItem.setItemTipVisibility(View.VISIBLE);
                    roomItem.setNewsContent(getResources().getString(R.string.hotel_check_over), activity);
                    break;
            }
            // 60 * 60 * 2 * 1000 is 7,200,000 ms, two hours.
            if (System.currentTimeMillis() - hotelInfo.mData > 60 * 60 * 2 * 1000) {
                roomItem.setVisibility(View.VISIBLE);
                roomItem.setNewsContent("您的退房申请流程已经超时，退房失败", activity);
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 3000);
                // Clearing the saved flow keeps the next onResume or poll from reloading the
                // expired one.
                BillPreferences.setCheckHotelQuickBill("");
                hotelInfo = null;
            } else {
                handler.sendEmptyMessageDelayed(MSG_REFRESH_HOTEL, 5 * 1000);
            }
        } else {
            // No flow: both the tip badge and the news text are hidden.
            roomItem.hideNewsContent();
            roomItem.setItemTipVisibility(View.GONE);
            roomItem.hideNewsContent();
        }
    }

    /**
     * Replaces any open dialog; the confirm button is handled by LoginDialogListener, which
     * receives this fragment.
     */
    final void showLoginFailDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        CallbackDialogBuilder builder = new CallbackDialogBuilder(activity);
        builder.setTitle(R.string.alert_tip);
        builder.setMessage(R.string.login_fail);
        builder.setNegativeButton(R.string.ok, new LoginDialogListener(this));
        tipDialog = builder.create();
        tipDialog.show();
    }

    /**
     * Shows the payload of an "invoice" event; the OK button has no listener.
     */
    void showTipDialog(String msg) {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        CallbackDialogBuilder builder = new CallbackDialogBuilder(activity);
        builder.setTitle(R.string.sweet_tip);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok, null);
        tipDialog = builder.create();
        tipDialog.show();
    }

    /**
     * Re-reads the host's shop card: null or a blank shopid shows default cards, otherwise shop
     * cards. Only the default branches notify here, since showShopCards notifies by itself.
     */
    public void refreshShopCards() {
        shopCard = activity.getShopCard();
        if (shopCard == null) {
            cards.clear();
            showDefaultCards();
            cardAdapter.notifyDataSetChanged();
            pageIndicator.refresh();
        } else if (!TextUtils.isEmpty(shopCard.shopid)) {
            cards.clear();
            showShopCards();
        } else {
            cards.clear();
            showDefaultCards();
            cardAdapter.notifyDataSetChanged();
            pageIndicator.refresh();
        }
    }

    /**
     * Initialize the view pager.
     */
    private void setupCardPager() {
        // The list must exist before loadCards fills it and before it is handed to the adapter.
        cards = new ArrayList<CardActivity>();
        loadCards();
        cardAdapter.setCards(cards);
        cardPager.setAdapter(cardAdapter);
        pageIndicator.setViewPager(cardPager);
        cardPager.setOffscreenPageLimit(1);
        cardAdapter.notifyDataSetChanged();
        pageIndicator.refresh();
    }

    /**
     * Reload the cards.
     */
    public void reloadCards() {
        // Only a logged-in user, meaning one with a non-empty user id, triggers a reload.
        if (!TextUtils.isEmpty(BillPreferences.getUserId())) {
            cardLoader.loadHomeActivities();
        }
    }


    /**
     * Load the cards.
     */
    private void loadCards() {
        // Default cards are shown at once in both branches; a logged-in user also starts loading
        // activities through cardLoader.
        if (!TextUtils.isEmpty(BillPreferences.getUserId())) {
            cardLoader.loadHomeActivities();
            showDefaultCards();
        } else {
            showDefaultCards();
        }
        // First tip tick after one second, then every ten seconds.
        timer.schedule(timerTask, 1000, 10000);
    }

    /**
     * A blank CardActivity is added when there are no activities, so the pager always has at least
     * one page. The adapter is not refreshed here, so callers must call
     * cardAdapter.notifyDataSetChanged() and pageIndicator.refresh() afterwards.
     */
    private void showDefaultCards() {
        ArrayList<CardActivity> cardActivities = cardLoader.getActivities();
        cards.clear();
        if (cardActivities != null && cardActivities.size() != 0) {
            cards.addAll(cardActivities);
        } else {
            CardActivity cardActivity = new CardActivity();
            cards.add(cardActivity);
        }
        // Hides the tip line; the next timer tick can show it again if tips or a shop title exist.
        tipText.setVisibility(View.GONE);
    }

    /**
     * Puts activity cards first, or one blank card if none exist, then one card per shop image
     * tagged with the shop id, and returns to page 0. Example: two activities and three images
     * give five pages; no activities and three images give four.
     */
    private void showShopCards() {

        ArrayList<CardActivity> cardActivities = cardLoader.getActivities();
        cards.clear();
        if (cardActivities != null && cardActivities.size() != 0) {
            cards.addAll(cardActivities);
        } else {
            CardActivity cardActivity = new CardActivity();
            cards.add(cardActivity);
        }
        if (shopCard != null) {
            if (shopCard.shopImgs != null && shopCard.shopImgs.length > 0) {
                for (int i = 0; i < shopCard.shopImgs.length; i++) {
                    CardActivity cardActivity = new CardActivity();
                    cardActivity.setShopid(shopCard.shopid);
                    cardActivity.setImgurl(shopCard.shopImgs[i]);
                    cards.add(cardActivity);
                }
            }
            if (!TextUtils.isEmpty(shopCard.title)) {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(shopCard.title);
            }
        }
        cardAdapter.setCards(cards);
        cardPager.setCurrentItem(0);
        pageIndicator.setCurrentItem(0);
        cardAdapter.notifyDataSetChanged();
        pageIndicator.refresh();
    }

    /**
     * Whether the current network is available.
     *
     * @return true or false.
     */
    private boolean isNetworkAvailable() {
        // On success it also closes any open dialog, including a net-error dialog from an earlier
        // tap.
        if (NetworkUtils.isNetworkAvailable()) {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            return true;
        } else {
            showNetErrorDialog();
            return false;
        }
    }

    /**
     * Show the network error dialog.
     */
    private void showNetErrorDialog() {
        CallbackDialogBuilder builder = new CallbackDialogBuilder(activity);
        builder.setTitle(R.string.sweet_tip);
        builder.setMessage(R.string.net_error);
        // Both buttons use CloseDialogListener with this fragment.
        builder.setPositiveButton(R.string.ok, new CloseDialogListener(this));
        builder.setNegativeButton(R.string.cancel, new CloseDialogListener(this));
        tipDialog = builder.create();
        tipDialog.show();
    }

    /**
     * Builds the same pages as showShopCards, and also appends each activity's image description
     * to tipList for the timer. Each call appends to the list rather than replacing it.
     */
    public void updateCards() {
        ArrayList<CardActivity> cardActivities = cardLoader.getActivities();
        cards.clear();
        if (cardActivities != null && cardActivities.size() != 0) {
            cards.addAll(cardActivities);
            synchronized (this) {
            if (tipList == null)
                tipList = new ArrayList<>();
            for (int i = 0; i < cardActivities.size(); i++) {
                tipList.add(cardActivities.get(i).getImgdes());
            }
            }
        } else {
            CardActivity cardActivity = new CardActivity();
            cards.add(cardActivity);
        }

        // Shop image pages follow the activity pages, each tagged with the shop id.
        if (shopCard != null && shopCard.shopImgs != null && shopCard.shopImgs.length > 0) {
            for (int i = 0; i < shopCard.shopImgs.length; i++) {
                CardActivity cardActivity = new CardActivity();
                cardActivity.setShopid(shopCard.shopid);
                cardActivity.setImgurl(shopCard.shopImgs[i]);
                cards.add(cardActivity);
            }
        }
        if (shopCard != null && !TextUtils.isEmpty(shopCard.title)) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(shopCard.title);
        }

        cardAdapter.setCards(cards);
        cardPager.setCurrentItem(0);
        pageIndicator.setCurrentItem(0);
        cardAdapter.notifyDataSetChanged();
        pageIndicator.refresh();
    }

    /**
     * Dispatches on the event type string. The hotel types set a state ("direct" 6, "checkout" 3,
     * "checkover" 5, "bill_hotel" 2 plus billid), stop the poll, redraw and save. "checkout" and
     * "bill_hotel" first load a saved flow, while the other two do nothing without one.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent.getType().equals("direct")) {
            if (hotelInfo != null) {
            hotelInfo.mState = 6;
            handler.removeMessages(MSG_REFRESH_HOTEL);//先停止定时
            updateHotelTip();
            HotelInfoSaver.saveHotelInfo(hotelInfo);
            }
        } else if (messageEvent.getType().equals("invoice")) {
            showTipDialog((String) messageEvent.getPayload());
        } else if (messageEvent.getType().equals("checkout")) {
            if (hotelInfo == null) {
                hotelInfo = JsonParser.parseHotelInfo(
                        BillPreferences.getCheckHotelQuickBill());
            }
            if (hotelInfo != null) {
            hotelInfo.mState = 3;
            handler.removeMessages(MSG_REFRESH_HOTEL);//先停止定时
            updateHotelTip();
            HotelInfoSaver.saveHotelInfo(hotelInfo);
            }
        } else if (messageEvent.getType().equals("checkover")) {
            if (hotelInfo != null) {
            hotelInfo.mState = 5;
            handler.removeMessages(MSG_REFRESH_HOTEL);//先停止定时
            updateHotelTip();
            HotelInfoSaver.saveHotelInfo(hotelInfo);
            }
        } else if (messageEvent.getType().equals("bill_hotel")) {
            if (hotelInfo == null) {
                hotelInfo = JsonParser.parseHotelInfo(
                        BillPreferences.getCheckHotelQuickBill());
            }
            if (hotelInfo != null) {
                hotelInfo.billid = (String) messageEvent.getPayload();
                hotelInfo.mState = 2;
                handler.removeMessages(MSG_REFRESH_HOTEL);//先停止定时
                updateHotelTip();
                HotelInfoSaver.saveHotelInfo(hotelInfo);
            }
        } else if (messageEvent.getType().equals("bill")) {
            // Only a ShopOrder payload is acted on; anything else is ignored.
            ShopOrder order = null;
            if (messageEvent.getPayload() instanceof ShopOrder) {
                order = (ShopOrder) messageEvent.getPayload();
            }
            if (order != null) {
                LogUtils.debug(TAG, "onEventMainThread order type = " + order.getBilltype());
                Intent intent;
                // Unpaid orders open WaitPayActivity, all others HistoryBillsActivity, and both
                // get the order and "load_complete" extras.
                if (order.getBilltype() == ShopOrder.ORDER_WAIT_PAYMENT) {
                    intent = new Intent(activity, WaitPayActivity.class);
                } else {
                    intent = new Intent(activity, HistoryBillsActivity.class);
                }
                intent.putExtra("order", order);
                intent.putExtra("load_complete", true);
                activity.startActivity(intent);
            }
        } else if (messageEvent.getType().equals("notice")) {
            // Notice text replaces the tip line only while the user is at a shop with a non-empty
            // id.
            if (shopCard != null && !TextUtils.isEmpty(shopCard.shopid)) {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText((String) messageEvent.getPayload());
            }
        } else if (messageEvent.getType().equals("posin")) {
            // The payload becomes the current shop and is pushed to the host; shop images decide
            // between shop and default pages, and the title is always shown.
            shopCard = (ShopCard) messageEvent.getPayload();
            if (shopCard.shopImgs != null && shopCard.shopImgs.length > 0) {
                cards.clear();
                showShopCards();
            } else {
                cards.clear();
                showDefaultCards();
                cardAdapter.notifyDataSetChanged();
                pageIndicator.refresh();
            }
            activity.setShopCard(shopCard);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(shopCard.title);
        } else if (messageEvent.getType().equals("posout")) {
            ShopCard outCard = (ShopCard) messageEvent.getPayload();
            // Acts only when the departing shop matches the current one by shopid: default pages
            // return, the shop notification record is cleared, and an EventMessage with code 20 is
            // posted.
            if (outCard != null && shopCard != null && outCard.shopid.equals(shopCard.shopid)) {
                cards.clear();
                showDefaultCards();
                cardAdapter.notifyDataSetChanged();
                pageIndicator.refresh();
                BillPreferences.setShopNotiRecord("");

                EventMessage eventMessage = new EventMessage();
                eventMessage.setData(20, null);
                EventBus.getDefault().post(eventMessage);
            }
        } else if (messageEvent.getType().equals("notice_content")) {
            // Appends a non-empty tip under the lock shared with the timer, then refreshes the
            // unread badge the same way onResume does.
            synchronized (this) {
            if (tipList == null) {
                tipList = new ArrayList<String>();
            }
            String tip = (String) messageEvent.getPayload();
            if (!TextUtils.isEmpty(tip))
                tipList.add(tip);
            }
            noticeCount = NoticeDao.countUnread(activity.getContentResolver());
            if (noticeCount > 0) {
                noticeBadge.setText(noticeCount + "");
                noticeBadge.setVisibility(View.VISIBLE);
            } else {
                noticeBadge.setVisibility(View.GONE);
            }
        }
    }

}
