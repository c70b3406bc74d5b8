/*
 * Drives the quick-service home tab: six entry tiles, a banner pager, an unread-notice badge, and
 * a hotel status line on the room tile that follows a record stored in BillPreferences. The
 * lifecycle callbacks build the views. onResume then reloads the hotel record and the unread
 * count. EventBus events reaching onEventMainThread change the hotel state, update the badge, show
 * a tip, or open billing screens. Each hotel state change goes through refreshHotelState, which
 * redraws the room tile and either drops an expired record or queues MSG_REFRESH on the shared
 * handler. Every tile tap first passes a network check, then goes to a screen chosen from the
 * hotel state or the held shop order.
 */
package com.renritra.billexpert.main.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritra.billexpert.adapter.GuideBannerAdapter;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.data.DataEntryManager;
import com.renritra.billexpert.service.MessageEvent;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.support.NetworkUtils;
import com.renritra.billexpert.ui.HistoryBillsActivity;
import com.renritra.billexpert.ui.MyMessageActivity;
import com.renritra.billexpert.ui.WaitPayActivity;
import com.renritra.billexpert.ui.bean.HotelInfo;
import com.renritra.billexpert.ui.bean.ShopCard;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.fragment.HomeModule;
import com.renritra.billexpert.ui.fragment.PayCardActivity;
import com.renritra.billexpert.ui.hotel.HotelActivity;
import com.renritra.billexpert.ui.hotel.HotelCapureActivity;
import com.renritra.billexpert.ui.hotel.HotelInfoSaver;
import com.renritra.billexpert.ui.hotel.HotelInvoiceActivity;
import com.renritra.billexpert.ui.main.CaptureActivity;
import com.renritra.billexpert.ui.shopping.HistoryOrderActivity;
import com.renritra.billexpert.ui.shopping.OrderPayActivity;
import com.renritra.billexpert.ui.shopping.QuickShoppingActivity;
import com.renritra.billexpert.ui.shopping.ShopOrderHolder;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.util2.PositionCache;
import com.renritra.billexpert.view.AppItemView;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CirclePageIndicator;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

public class QuicklyFragment extends Fragment implements View.OnClickListener {
    /**
     * Values 2, 3 and 4 of this group are the "FLAG" extras that the alipay, order and invoice
     * tiles pass to CaptureActivity. MSG_CHECK_TIMEOUT is posted to the handler when a hotel
     * record expires.
     */
    public static final int MSG_INVOICE_FLAG = 2;
    public static final int FLAG_ORDER = 3;
    public static final int FLAG_INVOICE = 4;
    public static final int MSG_HOTEL_TIMEOUT = 5;
    public static final int MSG_HOTEL_DIRECT = 6;
    public static final int MSG_SHOP = 7;
    public static final int MSG_FOOD = 8;
    public static final int MSG_ROOM = 11;
    public static final int MSG_CHECK_TIMEOUT = 10;
    public static final int MSG_BILL_HOTEL = 13;

    /**
     * Host activity, set in onAttach. It is the Context for intents, dialogs and the content
     * resolver, so every view and event path depends on it being set first.
     */
    Activity activity;
    private static String tag = "QuicklyFragment";
    private HomeModule actionHelper;
    AppItemView roomItem;
    private AppItemView shopItem;
    private CustomDialog dialog;
    private AppItemView foodItem;
    private AppItemView orderItem;
    private AppItemView alipayItem;
    private AppItemView invoiceItem;
    /**
     * In-memory hotel record parsed from BillPreferences; null means none is held. Its mState
     * picks the room tile text and the tap target. Its mData is compared with
     * System.currentTimeMillis, so it is treated as epoch milliseconds.
     */
    private HotelInfo hotelInfo;

    /**
     * Assigned only through setShopCard. While it is null, or its goodspercustmax is 0 or less,
     * the shop tile with no held order calls recheckShop instead of starting an order.
     */
    private ShopCard shopCard;

    private TextView messageCountView;

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    private int unreadCount;

    public static final int MSG_CHECKOUT = 14;
    public static final int MSG_CHECKOVER = 15;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Registered here and unregistered only in onDestroy, so onEventMainThread keeps receiving
        // events while the fragment is paused or stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container decides the size and the root's own layout
        // params are not applied.
        return inflater.inflate(R.layout.quickly_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.vip_card_img).setVisibility(View.VISIBLE);
        view.findViewById(R.id.action_bar_back).setVisibility(View.GONE);
        view.findViewById(R.id.personal_message).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.action_bar_title)).setText("快服务");
        messageCountView = (TextView) view.findViewById(R.id.message_count);
        // Must run before onActivityCreated, because it creates actionHelper, which that callback
        // uses.
        initItems(view);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        view.findViewById(R.id.vip_card_img).setOnClickListener(this);
        view.findViewById(R.id.personal_message).setOnClickListener(this);
        initPager();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Works only because onViewCreated, which the fragment lifecycle runs first, has already
        // built actionHelper in initItems.
        actionHelper.loadCachedShopCard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops any queued refresh before refreshHotelState queues a new one, so resuming does not
        // stack a second MSG_REFRESH on one left from before.
        handler.removeMessages(MSG_REFRESH);
        if (!TextUtils.isEmpty(BillPreferences.getUserId())) {
            // With a user id present, the held record is replaced by a fresh parse of the stored
            // JSON, so the tile shows what is stored now.
            hotelInfo = JsonParser.parseHotelInfo(BillPreferences.getCheckHotelQuickBill());
            refreshHotelState();
        }

        // Same badge rule as the notice_content event: a count above 0 is shown as its number, and
        // 0 hides the badge.
        unreadCount = DataEntryManager.NoticeDao.countUnread(activity.getContentResolver());
        if (unreadCount > 0) {
            messageCountView.setText(unreadCount + "");
            messageCountView.setVisibility(View.VISIBLE);
        } else {
            messageCountView.setVisibility(View.GONE);
        }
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
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Created when the fragment is constructed, so it already exists when initItems passes it to
     * HomeModule.
     */
    private Handler handler = new FragmentHandler(this);

    private void initPager() {
        GuideBannerAdapter pagerAdapter = new GuideBannerAdapter(activity);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        pageIndicator.setViewPager(viewPager);
    }

    private void initItems(View rootView) {
        roomItem = (AppItemView) rootView.findViewById(R.id.item_room);
        roomItem.setOnClickListener(this);
        roomItem.setTitleMessage(R.string.app_item_room);
        roomItem.setItemIcon(R.drawable.quickly_room_icon);

        foodItem = (AppItemView) rootView.findViewById(R.id.item_food);
        foodItem.setOnClickListener(this);
        foodItem.setTitleMessage(R.string.app_item_food);
        foodItem.setItemIcon(R.drawable.quickly_repast_icon);

        shopItem = (AppItemView) rootView.findViewById(R.id.item_shop);
        shopItem.setOnClickListener(this);
        shopItem.setTitleMessage(R.string.app_item_shop);
        shopItem.setItemIcon(R.drawable.quickly_shopping_icon);

        orderItem = (AppItemView) rootView.findViewById(R.id.item_order);
        orderItem.setOnClickListener(this);
        orderItem.setTitleMessage(R.string.app_item_order);
        orderItem.setItemIcon(R.drawable.quickly_bill_icon);

        alipayItem = (AppItemView) rootView.findViewById(R.id.item_alipay);
        alipayItem.setOnClickListener(this);
        alipayItem.setTitleMessage(R.string.app_item_alipay);
        alipayItem.setItemIcon(R.drawable.quickly_alipay_icon);

        invoiceItem = (AppItemView) rootView.findViewById(R.id.item_invoice);
        invoiceItem.setOnClickListener(this);
        invoiceItem.setTitleMessage(R.string.app_item_invoice);
        invoiceItem.setItemIcon(R.drawable.quickly_invoice_icon);

        // Built after every tile is set up, and given the same handler that this fragment posts
        // MSG_REFRESH and MSG_CHECK_TIMEOUT to.
        actionHelper = new HomeModule(activity, handler);
    }

    @Override
    public void onClick(View v) {
        // When offline, every tap, including the card and message icons, only shows the network
        // error dialog.
        if (checkNetwork()) {
            switch (v.getId()) {
                case R.id.vip_card_img:
                    startActivity(new Intent(activity, PayCardActivity.class));
                    break;
                case R.id.item_room:
                    // Cancels the queued MSG_REFRESH. It is queued again when onResume calls
                    // refreshHotelState.
                    handler.removeMessages(MSG_REFRESH);
                    // With no record, the capture screen opens. States 1, 4 and 6 open
                    // HotelActivity with the record; 3 does the same and adds
                    // isconfirmfailure=true; any other state, such as 2 or 5, opens
                    // HotelInvoiceActivity.
                    if (hotelInfo == null) {
                        startActivity(new Intent(activity, HotelCapureActivity.class));
                    } else {
                        if (hotelInfo.mState == 1) {
                            Intent intent = new Intent(activity, HotelActivity.class);
                            intent.putExtra("info", hotelInfo);
                            startActivity(intent);
                        } else if (hotelInfo.mState == 3) {
                            Intent intent = new Intent(activity, HotelActivity.class);
                            intent.putExtra("info", hotelInfo);
                            intent.putExtra("isconfirmfailure", true);
                            startActivity(intent);
                        } else if (hotelInfo.mState == 4) {
                            Intent intent = new Intent(activity, HotelActivity.class);
                            intent.putExtra("info", hotelInfo);
                            startActivity(intent);
                        } else if (hotelInfo.mState == 6) {
                            Intent intent = new Intent(activity, HotelActivity.class);
                            intent.putExtra("info", hotelInfo);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, HotelInvoiceActivity.class);
                            intent.putExtra("info", hotelInfo);
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.item_food:
                    actionHelper.openShopCard(shopCard);
                    break;
                case R.id.item_shop:
                    // A held valid order takes priority over the shop card. ORDER_SHOP_CARD
                    // resumes shopping, ORDER_WAIT_PAYMENT goes to payment, and
                    // ORDER_WAIT_DELIVERY goes to order history. Any other type resumes shopping
                    // only when its shop id matches PositionCache.getWordData(); otherwise the
                    // shop is rechecked.
                    ShopOrder order = ShopOrderHolder.getInstance().getValidOrder();
                    if (order != null) {
                        if (order.getBilltype() == ShopOrder.ORDER_SHOP_CARD) {
                            startActivity(new Intent(activity, QuickShoppingActivity.class));
                        } else if (order.getBilltype() == ShopOrder.ORDER_WAIT_PAYMENT) {
                            startActivity(new Intent(activity, OrderPayActivity.class));
                        } else if (order.getBilltype() == ShopOrder.ORDER_WAIT_DELIVERY) {
                            startActivity(new Intent(activity, HistoryOrderActivity.class));
                        } else {
                            // The isEmpty check keeps a null shop id away from equals. A null or
                            // empty id always ends in recheckShop.
                            if (!TextUtils.isEmpty(order.getShopLid()) && order.getShopLid().equals(PositionCache.getWordData())) {
                                startActivity(new Intent(activity, QuickShoppingActivity.class));
                            } else {
                                actionHelper.recheckShop();
                            }
                        }
                    } else {
                        // With no held order, a card allowing at least one item per customer seeds
                        // a new ShopOrder with the card's shop fields. That order is stored in
                        // ShopOrderHolder before the shopping screen starts.
                        if (shopCard != null && shopCard.goodspercustmax > 0) {
                            ShopCard card = getShopCard();
                            ShopOrder order1 = new ShopOrder();
                            order1.setShopid(card.shopid);
                            order1.setShoplogo(card.shoplogo);
                            order1.setShopentityid(card.shopentityid);
                            order1.setShopname(card.shopname);
                            order1.setAddress(card.address);
                            order1.setGoodspercustmax(card.goodspercustmax);
                            ShopOrderHolder.getInstance().setOrder(order1);
                            startActivity(new Intent(activity, QuickShoppingActivity.class));
                        } else {
                            actionHelper.recheckShop();
                        }
                    }
                    break;
                case R.id.item_order:
                    // intent is declared in this case and reused by the next two, which the single
                    // scope of a switch allows. The three capture tiles differ only in their FLAG
                    // value.
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("FLAG", FLAG_ORDER);
                    startActivity(intent);
                    break;
                case R.id.item_alipay:
                    intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("FLAG", MSG_INVOICE_FLAG);
                    startActivity(intent);
                    break;
                case R.id.item_invoice:
                    intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("FLAG", FLAG_INVOICE);
                    startActivity(intent);
                    break;
                case R.id.personal_message:
                    startActivity(new Intent(activity, MyMessageActivity.class));
                    break;
            }
        }
    }

    public ShopCard getShopCard() {
        return shopCard;
    }

    public void setShopCard(ShopCard shopCard) {
        this.shopCard = shopCard;
    }

    /**
     * When connected, returns true and dismisses any dialog left in the shared field, whether
     * network error or tip. When offline, shows a new error dialog and returns false.
     */
    private boolean checkNetwork() {
        if (NetworkUtils.isNetworkConnected()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return true;
        } else {
            showNetworkError();
            return false;
        }
    }

    private void showNetworkError() {
        // The positive button tears the screen down, while the negative button only closes the
        // dialog.
        CallbackDialogBuilder builder = new CallbackDialogBuilder(activity);
        builder.setTitle(R.string.sweet_tip);
        builder.setMessage(R.string.net_error);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
                if (handler != null) {
                    // A null token removes every queued message and callback, so no refresh or
                    // timeout message is handled after the activity is told to finish.
                    handler.removeCallbacksAndMessages(null);
                }
                activity.finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here dialog is the callback parameter, which shadows the field.
                dialog.dismiss();
            }
        });

        // Kept in the shared field so checkNetwork and showTip can dismiss it later.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Each run queues either MSG_REFRESH or MSG_CHECK_TIMEOUT, which is why callers that change
     * mState remove MSG_REFRESH first.
     */
    final void refreshHotelState() {
        // Reloads the stored record only when none is held. An empty stored string leaves
        // hotelInfo null, and the else branch then clears the tile.
        if (hotelInfo == null) {
            String hotelInfoStr = BillPreferences.getCheckHotelQuickBill();
            if (!TextUtils.isEmpty(hotelInfoStr)) {
                hotelInfo = JsonParser.parseHotelInfo(hotelInfoStr);
            }
        }
        if (hotelInfo != null) {
            // States 1, 2, 3, 4 and 6 set the tile text, and the tip marker shows for all of them
            // except 1. States 4 and 6 share one text. Any other value, such as 5, leaves the text
            // and marker as they were.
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

            // a hotel request older than two hours counts as timed out
            if (System.currentTimeMillis() - hotelInfo.mData > 1000 * 60 * 60 * 2) {
                roomItem.setVisibility(View.VISIBLE);
                roomItem.setNewsContent("您的退房申请流程已经超时，退房失败", activity);
                // The stored JSON is cleared and the field is nulled, so the next run finds no
                // record and hides the tile text. MSG_CHECK_TIMEOUT arrives 3 s later.
                handler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 3000);
                BillPreferences.setCheckHotelQuickBill("");
                hotelInfo = null;
            } else {
                // Queued 5 s ahead. This is the only place in this class that posts MSG_REFRESH.
                handler.sendEmptyMessageDelayed(MSG_REFRESH, 5000L);
            }

        } else {
            roomItem.hideNewsContent();
            roomItem.setItemTipVisibility(View.GONE);
            roomItem.hideNewsContent();
        }
    }

    /**
     * Replaces any dialog that is showing with a one-button message. OK has no listener and only
     * closes it.
     */
    private void showTip(String msg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        CallbackDialogBuilder builder = new CallbackDialogBuilder(activity);
        builder.setTitle(R.string.sweet_tip);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok, null);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * greenrobot EventBus calls this on the main thread for each posted MessageEvent while the
     * fragment is registered, so views can be touched directly. The type string picks the branch,
     * and unknown types are ignored.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event.getType().equals("notice_content")) {
            unreadCount = DataEntryManager.NoticeDao.countUnread(activity.getContentResolver());
            if (unreadCount > 0) {
                messageCountView.setText(unreadCount + "");
                messageCountView.setVisibility(View.VISIBLE);
            } else {
                messageCountView.setVisibility(View.GONE);
            }
        } else if (event.getType().equals("direct")) {
            // Ignored when no hotel request is held (none made, or already settled or expired).
            if (hotelInfo != null) {
                // State 6 uses the same tile text as 4 and opens HotelActivity on tap.
                hotelInfo.mState = 6;
                // The order is remove, refresh, save. The record is saved as refreshHotelState
                // left it, and that call nulls hotelInfo when the record has expired.
                handler.removeMessages(MSG_REFRESH);
                refreshHotelState();
                HotelInfoSaver.saveHotelInfo(hotelInfo);
            }
        } else if (event.getType().equals("invoice")) {
            String msg = (String) event.getPayload();
            showTip(msg);
        } else if (event.getType().equals("checkout")) {
            // Unlike direct and checkover, this branch and bill_hotel reload the stored record
            // when none is held, so they still apply if the event arrives before one is loaded.
            if (hotelInfo == null) {
                hotelInfo = JsonParser.parseHotelInfo(BillPreferences.getCheckHotelQuickBill());
            }
            if (hotelInfo != null) {
                // State 3 shows the failure text, and a tap opens HotelActivity with
                // isconfirmfailure=true.
                hotelInfo.mState = 3;
                handler.removeMessages(MSG_REFRESH);
                refreshHotelState();
                HotelInfoSaver.saveHotelInfo(hotelInfo);
            }
        } else if (event.getType().equals("checkover")) {
            if (hotelInfo != null) {
                // State 5 has no case in refreshHotelState, so the tile text stays as it was, and
                // a tap opens HotelInvoiceActivity.
                hotelInfo.mState = 5;
                handler.removeMessages(MSG_REFRESH);
                refreshHotelState();
                HotelInfoSaver.saveHotelInfo(hotelInfo);
            }
        } else if (event.getType().equals("bill_hotel")) {
            if (hotelInfo == null) {
                hotelInfo = JsonParser.parseHotelInfo(BillPreferences.getCheckHotelQuickBill());
            }
            if (hotelInfo != null) {
                // The payload is cast to String as the bill id. State 2 shows the confirm text,
                // and a tap opens HotelInvoiceActivity.
                hotelInfo.billid = (String) event.getPayload();
                hotelInfo.mState = 2;
                handler.removeMessages(MSG_REFRESH);
                refreshHotelState();
                HotelInfoSaver.saveHotelInfo(hotelInfo);
            }
        } else if (event.getType().equals("bill")) {
            ShopOrder order = null;
            // A payload that is null or not a ShopOrder fails instanceof and is ignored.
            if (event.getPayload() instanceof ShopOrder) {
                order = (ShopOrder) event.getPayload();
            }
            if (order != null) {
                LogUtils.debug(tag, "onEventMainThread order type = " + order.getBilltype());
                Intent intent;
                // Only ORDER_WAIT_PAYMENT opens WaitPayActivity; every other type opens
                // HistoryBillsActivity. Both get the order and load_complete=true.
                if (order.getBilltype() == ShopOrder.ORDER_WAIT_PAYMENT) {
                    intent = new Intent(activity, WaitPayActivity.class);
                } else {
                    intent = new Intent(activity, HistoryBillsActivity.class);
                }
                intent.putExtra("order", order);
                intent.putExtra("load_complete", true);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Private code for the hotel refresh. Value 1 does not clash with the public MSG_ and FLAG_
     * values, whose lowest is 2.
     */
    private static final int MSG_REFRESH = 1;
}
