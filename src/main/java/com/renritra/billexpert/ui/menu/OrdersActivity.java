/*
 * Shows the user's bills as a pull-to-refresh list that can be filtered by industry type: all,
 * retail, hotel or catering. Each type keeps its own OrderState in a SparseArray keyed by
 * currentType, and the adapter reads that same array. loadPage posts a paged request through the
 * shared Volley queue. A response for the still-selected type goes to onOrdersLoaded, which fills
 * the list and switches between the loading, empty and list views; a response for a type already
 * switched away from is only appended to that type's state. Pull-down restarts at page 1 and
 * pull-up requests the next page, and long-pressing an eligible order opens a delete dialog whose
 * listeners call back through the static helpers.
 */
package com.renritra.billexpert.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.OrderGroupAdapter;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.ui.HistoryBillsActivity;
import com.renritra.billexpert.ui.WaitPayActivity;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.DropDownList;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase.Mode;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshListView;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 显示用户所有账单
 */
public class OrdersActivity extends ActivityBase implements Handler.Callback, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Response.ErrorListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    static String TAG = "OrdersActivity";
    /**
     * Message code checked in handleMessage, which ends the refresh animation and shows a toast.
     */
    private static int MSG_REFRESH_DONE = 2;
    Activity activity;
    ListView listView;
    OrderGroupAdapter adapter;

    private PullToRefreshListView pullList;
    private Handler handler;
    private RequestQueue requestQueue;
    CustomDialog dialog;

    Button toTopButton;
    private View loadLayout;
    private View emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView selectAllText;
    private DropDownList popup;
    private ImageView shopImg;
    private ImageView foodImg;
    private ImageView roomImg;
    private ImageView allImg;
    private boolean submenuShown = false;
    /**
     * Paging state per type, keyed by currentType (0 for all, otherwise TYPE_SHOP, TYPE_ROOM or
     * TYPE_FOOD). The adapter holds this same instance, so changes show after
     * notifyDataSetChanged.
     */
    SparseArray<OrderState> pageStates = null;
    /**
     * Selected filter; 0 means all types and is sent to the server as an empty type string.
     */
    int currentType = 0;
    /**
     * Set by a pull-down so that the next onOrdersLoaded clears the current type's list before
     * adding page 1; it is cleared there or in onErrorResponse.
     */
    private boolean refreshing = false;
    private static final int TYPE_SHOP = 1;// 零售业
    private static final int TYPE_ROOM = 2;// 酒店
    private static final int TYPE_FOOD = 3;// 餐饮
    /**
     * Number of orders requested per page in every list URL.
     */
    private static int PAGE_SIZE = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bills_layout);
        activity = OrdersActivity.this;
        initViews();

        // Runs after initViews because loadPage uses pageStates and requestQueue, and its callback
        // uses pullList and the adapter, all created there; it fetches page 1 of the all-types
        // list.
        loadPage(1);
        BillApplication.getInstance().addActivity(this);


    }

    /**
     * 初始化视图
     */
    private void initViews() {
        ((TextView) findViewById(R.id.action_bar_title)).setText("我的账单");
        ((TextView) findViewById(R.id.title_text)).setText("全部账单");
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        selectAllText = (TextView) findViewById(R.id.select_all_text);
        selectAllText.setOnClickListener(this);
        pullList = (PullToRefreshListView) findViewById(R.id.myorders_scorll_id);
        pullList.setOnRefreshListener(this);
        // BOTH enables the pull-down callback (reload page 1) and the pull-up callback (next
        // page).
        pullList.setMode(Mode.BOTH);
        listView = (ListView) pullList.getRefreshableView();

        requestQueue = VolleySingleton.getInstance().getRequestQueue();
        adapter = new OrderGroupAdapter(activity);

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);


        handler = new Handler(this);
        pageStates = new SparseArray<OrderState>();
        // The adapter gets the same SparseArray instance, so later puts into pageStates reach it
        // without calling setGroups again.
        adapter.setGroups(pageStates);
        loadLayout = findViewById(R.id.load_layout);
        // The loading view stays until the first response or error hides it; the empty view starts
        // hidden.
        loadLayout.setVisibility(View.VISIBLE);
        emptyLayout = findViewById(R.id.empty_result_view);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyText = (TextView) findViewById(R.id.empty_text);
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.bill_img));
        emptyText.setText(R.string.bill_empty_tc);
        emptyLayout.setVisibility(View.GONE);

        toTopButton = (Button) findViewById(R.id.to_top);
        toTopButton.setOnClickListener(this);
        listView.setOnScrollListener(new OrdersScrollListener(this));
    }

    public void updateOrders() {
        LogUtils.debug(TAG, "setUpdateOrders () ");
        // When the current type already has an OrderState, reloadOrders refetches page 1 and
        // merges it into the existing list instead of replacing it.
        if (pageStates == null || pageStates.get(currentType) == null) {
            loadPage(pageStates.get(currentType).page);
        } else {
            reloadOrders();
        }
    }

    /**
     * Resets the current type's page to 1, so a later pull-up asks for page 2, but keeps its
     * cached orders. The response goes to OrdersLoadListener and errors go to onErrorResponse.
     */
    private void reloadOrders() {
        if (pageStates.get(currentType) == null) {
            pageStates.put(currentType, new OrderState());
        } else {
            pageStates.get(currentType).page = 1;
        }
        String str = null;
        // Type 0 sends an empty type string; other types send their number as text, e.g. 3 becomes
        // "3".
        if (currentType == 0) {
            str = MobileApiUrls.buildIndustryTypePagedUrl(BillPreferences.getUserId(), BillPreferences.getSessionId(), 1,
                    PAGE_SIZE, "");

        } else {
            str = MobileApiUrls.buildIndustryTypePagedUrl(BillPreferences.getUserId(), BillPreferences.getSessionId(), 1,
                    PAGE_SIZE, currentType + "");
        }

        JsonObjectRequest request = new JsonObjectRequest(Method.POST, str, null, new OrdersLoadListener(this),
                this);
        requestQueue.add(request);
    }

    // Lets the reload listener merge freshly loaded orders into the current list
    static void onOrdersReloaded(OrdersActivity activity, ArrayList list) {
        activity.mergeOrders(list);
    }

    /**
     * Builds a new list with the new orders first, in server order, followed by the old orders
     * that did not match one of them; matching uses ShopOrder's equals through contains and
     * remove. Example: old [A, B, C] and new [D, A] give [D, A, B, C], so a refetched order moves
     * to the top instead of appearing twice.
     */
    void mergeOrders(ArrayList<ShopOrder> newOrders) {
        ArrayList<ShopOrder> orders = new ArrayList<ShopOrder>();
        ArrayList<ShopOrder> oldOrders = pageStates.get(currentType).orders;
        for (int i = 0; i < newOrders.size(); i++) {
            if (oldOrders.contains(newOrders.get(i))) {
                oldOrders.remove(newOrders.get(i));
            }
            orders.add((ShopOrder) newOrders.get(i));
        }
        if (oldOrders.size() > 0) {
            orders.addAll(oldOrders);
        }
        // addAll has already copied the remaining old entries into orders, so clearing the old
        // list loses nothing before the field is replaced.
        pageStates.get(currentType).orders.clear();
        pageStates.get(currentType).orders = orders;
        // The list is revealed and the adapter re-pointed only when the list was hidden and there
        // is something to show; otherwise only notifyDataSetChanged below refreshes it.
        if (listView.getVisibility() != View.VISIBLE && pageStates.get(currentType).orders != null
                && pageStates.get(currentType).orders.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            adapter.setGroups(pageStates);
            adapter.setSelectedGroup(currentType);
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Builds a new drop-down on every call, shows the check image next to the current type, and
     * makes this activity the click listener for the four type rows, which onClick turns into
     * switchType calls. The popup is kept in a field so that switchType can dismiss it.
     */
    public void switchTags(View v) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        popup = new DropDownList(v);
        ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.popu_order_menu, null);
        view.findViewById(R.id.order_food).setOnClickListener(this);
        view.findViewById(R.id.order_all).setOnClickListener(this);
        view.findViewById(R.id.order_shop).setOnClickListener(this);
        view.findViewById(R.id.order_room).setOnClickListener(this);
        foodImg = (ImageView) view.findViewById(R.id.order_food_img);
        roomImg = (ImageView) view.findViewById(R.id.order_room_img);
        allImg = (ImageView) view.findViewById(R.id.order_all_img);
        shopImg = (ImageView) view.findViewById(R.id.order_shop_img);
        if (currentType == TYPE_ROOM) {
            roomImg.setVisibility(View.VISIBLE);
        } else if (currentType == TYPE_FOOD) {
            foodImg.setVisibility(View.VISIBLE);
        } else if (currentType == TYPE_SHOP) {
            shopImg.setVisibility(View.VISIBLE);
        } else {
            allImg.setVisibility(View.VISIBLE);
        }
        popup.addItem(view);
        popup.prepare(200);
        popup.showDropDownOffset(0, 0);
    }

    /**
     * Captures the type at request time, so a response that arrives after the user switched
     * filters is stored under the type it was for.
     */
    private void loadPage(int page) {
        // Creates the state for a type seen for the first time, so that the callback's
        // pageStates.get(type) finds it.
        if (pageStates != null && pageStates.get(currentType) == null) {
            pageStates.put(currentType, new OrderState());
        }
        String str = null;
        if (currentType == 0) {
            str = MobileApiUrls.buildIndustryTypePagedUrl(BillPreferences.getUserId(), BillPreferences.getSessionId(),
                    page, PAGE_SIZE, "");

        } else {
            str = MobileApiUrls.buildIndustryTypePagedUrl(BillPreferences.getUserId(), BillPreferences.getSessionId(),
                    page, PAGE_SIZE, currentType + "");
        }
        LogUtils.debug(TAG, "getListData ()");
        final int type = currentType;
        JsonObjectRequest request = new JsonObjectRequest(Method.POST, str, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                // Only the still-selected type updates the views; for any other type the parsed
                // page is appended silently and is shown when the user switches back.
                if (type == currentType) {
                    onOrdersLoaded(result);
                } else {
                    pullList.onRefreshComplete();
                    if (DeviceUtils.checkLoginResult(result, activity)) {
                        ArrayList<ShopOrder> list = JsonParser.parseTradeList(result);
                        if (list != null) {
                            pageStates.get(type).orders.addAll(list);
                        }
                    }
                }
            }
        }, this);
        requestQueue.add(request);
        requestQueue.start();

    }

    @Override
    protected void onStart() {
        super.onStart();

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
    protected void onRestart() {
        super.onRestart();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions above 0 are shifted down by one and position 0 also maps to item 0; e.g.
        // tapping position 3 opens adapter item 2.
        int p = position;
        if (position > 0) {
            p = position - 1;
        }
        ShopOrder order = (ShopOrder) adapter.getItem(p);
        Intent intent;
        // Orders waiting for payment open WaitPayActivity and every other bill type opens
        // HistoryBillsActivity. The order travels as the "order" extra, so ShopOrder must be
        // Serializable or Parcelable.
        if (order.getBilltype() == ShopOrder.ORDER_WAIT_PAYMENT) {
            intent = new Intent(activity, WaitPayActivity.class);
        } else {
            intent = new Intent(activity, HistoryBillsActivity.class);
        }

        intent.putExtra("order", order);
        activity.startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.select_all_text:
                // submenuShown is never set to true in this class, so this call always shows the
                // fold icon when the drop-down opens.
                updateSubmenuArrow(submenuShown);
                switchTags(v);
                break;
            case R.id.to_top:
                listView.smoothScrollToPosition(0);
                break;
            case R.id.bill_retry:
                // Retry restarts the current type at page 1 and shows the loading view until the
                // response arrives.
                loadLayout.setVisibility(View.VISIBLE);
                pageStates.get(currentType).page = 1;
                loadPage(pageStates.get(currentType).page);
                break;
            case R.id.order_all:
                // Each type row stores its code (0 all, 1 retail, 2 hotel, 3 catering) and
                // relabels the filter text; switchType then chooses between loading, the empty
                // view and the cached list.
                currentType = 0;
                selectAllText.setText("全部");
                switchType();
                break;
            case R.id.order_shop:
                currentType = 1;
                selectAllText.setText("零售");
                switchType();
                break;
            case R.id.order_room:
                currentType = 2;
                selectAllText.setText("酒店");
                switchType();
                break;
            case R.id.order_food:
                currentType = 3;
                selectAllText.setText("餐饮");
                switchType();
                break;
            default:
                break;
        }

    }

    private void updateSubmenuArrow(boolean showSubmenu) {
        // false shows the fold_submenu icon and returns; true shows show_submenu.
        if (!showSubmenu) {
            selectAllText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.fold_submenu), null); // 设置图标
            return;
        }

        selectAllText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.show_submenu), null); // 设置图标

    }

    /**
     * Starts from the loading view. A type never selected before gets a new OrderState and a
     * page-1 request. A type with state but no orders shows the empty view. A type with cached
     * orders is shown at once from the adapter's selected group, with no new request.
     */
    private void switchType() {
        toTopButton.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
        if (pageStates.get(currentType) == null) {
            pageStates.put(currentType, new OrderState());
            loadPage(pageStates.get(currentType).page);
        } else if (pageStates.get(currentType).orders == null || pageStates.get(currentType).orders.size() == 0) {
            loadLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.bill_empty_tc);
        } else {
            boolean loaded = pageStates.get(currentType).loaded;
            loadLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.setSelectedGroup(currentType);
            adapter.notifyDataSetChanged();
        }
        // popup is created in switchTags, which builds it before any type row can be clicked.
        popup.dismiss();
        // Restores the show_submenu icon and clears the flag to match the closed drop-down.
        selectAllText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.show_submenu), null); // 设置图标
        submenuShown = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_REFRESH_DONE) {
            pullList.onRefreshComplete();
            Toast.makeText(activity, "刷新成功！", Toast.LENGTH_LONG).show();

        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * page is the last page requested for the type, and orders accumulates the loaded pages in
     * display order.
     */
    public class OrderState {
        public int page = 1;
        public boolean loaded = false;
        public ArrayList<ShopOrder> orders = new ArrayList<ShopOrder>();
    }

    public void onOrdersLoaded(JSONObject jsonObj) {
        // Stops the pull indicator first, so it ends on a successful load and on a failed login
        // alike. After a pull-down, the old list is cleared so that page 1 replaces it rather than
        // extends it.
        pullList.onRefreshComplete();
        if (refreshing) {
            pageStates.get(currentType).orders.clear();
            adapter.notifyDataSetChanged();
            refreshing = false;
        }
        if (DeviceUtils.checkLoginResult(jsonObj, activity)) {
            ArrayList<ShopOrder> list = JsonParser.parseTradeList(jsonObj);
            // An empty list is replaced by the parsed one; otherwise the page is appended. E.g.
            // with 15 orders cached, a pull-up response with 15 more gives 30.
            if (pageStates.get(currentType).orders.size() < 1) {
                pageStates.get(currentType).orders = list;
            } else {
                pageStates.get(currentType).orders.addAll(list);
            }
            // The null check is there because the field may now hold the parser's result directly.
            if (pageStates.get(currentType).orders == null || pageStates.get(currentType).orders.size() < 1) {
                loadLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.bill_empty_tc);
                // With no bills at all under "all", the pull-up is turned off and only the
                // pull-down stays. A pull-down switches both back on.
                if (currentType == 0) {
                    pullList.setMode(Mode.PULL_FROM_START);
                }
            } else {

                loadLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.setSelectedGroup(currentType);
                adapter.notifyDataSetChanged();
            }
        } else {
            // When the login check fails, the server's "msg" text is used, falling back to the
            // generic error string.
            String errorMsg = JsonUtils.getStringOrDefault(jsonObj, "msg", getString(R.string.error_message));
            showError(errorMsg);
        }
    }

    /**
     * While the list is hidden, fixed network-problem text goes into the empty view and msg is not
     * shown. While the list is visible, msg appears as a toast and the loaded orders stay on
     * screen.
     */
    private void showError(String msg) {
        if (listView.getVisibility() == View.GONE) {
            loadLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("网络有问题，请稍后再试！");
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void onErrorResponse(VolleyError error) {
        pullList.onRefreshComplete();
        // Clearing refreshing means a failed pull-down will not make the next successful load wipe
        // the list.
        refreshing = false;
        showError(getString(R.string.error_message));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same position shift as onItemClick, but reads from the current type's orders
        // instead of the adapter.
        int p = position;
        if (position > 0) {
            p = position - 1;
        }
        ShopOrder order = pageStates.get(currentType).orders.get(p);
        // Completed orders can be deleted, with canEdit true only when Isinvoiced is not "Y". Bill
        // types above completed can be deleted with canEdit false, and lower types only get a
        // toast.
        if (order.getBilltype() == ShopOrder.ORDER_DEAL_COMPILE) {
            if (order.getIsinvoiced().equals("Y")) {
                showDeleteDialog(pageStates.get(currentType).orders.get(p), false);
            } else {
                showDeleteDialog(pageStates.get(currentType).orders.get(p), true);
            }

        } else if (order.getBilltype() > ShopOrder.ORDER_DEAL_COMPILE) {

            showDeleteDialog(pageStates.get(currentType).orders.get(p), false);

        } else {
            Toast.makeText(activity, "只能删除交易完成，交易取消的订单！", Toast.LENGTH_LONG).show();
        }


        // Returning true consumes the long press so no click follows it.
        return true;
    }

    /**
     * Wires the dialog's delete button to OrderActionClickListener with canEdit and the order, and
     * keeps the dialog in the shared dialog field.
     */
    private void showDeleteDialog(final ShopOrder order, boolean canEdit) {
        CallbackDialogBuilder builder = new CallbackDialogBuilder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.update_chioce, null);
        view.findViewById(R.id.card_delete).setOnClickListener(new OrderActionClickListener(this, canEdit, order));
        builder.setTitle(order.getShopname());
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    // Lets the action listener ask for confirmation before deleting
    static void confirmDelete(OrdersActivity activity, ShopOrder order) {
        activity.showConfirmDelete(order);
    }

    /**
     * The confirming OK action is on the negative button and cancel on the positive one; only OK
     * has a listener, OrderDeleteConfirmListener for this order.
     */
    void showConfirmDelete(final ShopOrder order) {
        CallbackDialogBuilder builder = new CallbackDialogBuilder(activity);
        builder.setMessage("该订单还未开发票，是否确认要删除？");
        builder.setTitle(order.getShopname());
        builder.setNegativeButton(R.string.ok, new OrderDeleteConfirmListener(this, order));
        builder.setPositiveButton(R.string.cancel, null);
        dialog = builder.create();
        dialog.show();
    }

    // Lets the dialog listeners send the delete request
    static void requestDelete(OrdersActivity activity, ShopOrder order) {
        activity.deleteOrder(order);
    }

    /**
     * The URL carries only the order id. The result goes to OrderDeleteResponseListener with the
     * order, and errors go to OrdersErrorListener rather than onErrorResponse.
     */
    void deleteOrder(final ShopOrder order) {
        String str = MobileApiUrls.buildTradeStatusUrl(order.getOrderid());
        LogUtils.debug(TAG, "str = " + str);
        JsonObjectRequest request = new JsonObjectRequest(Method.POST, str, null, new OrderDeleteResponseListener(this, order), new OrdersErrorListener(this));
        requestQueue.add(request);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts at page 1 and restores both pull directions; an empty "all" result turns the
        // pull-up off.
        pageStates.get(currentType).page = 1;
        loadPage(pageStates.get(currentType).page);
        pullList.setMode(Mode.BOTH);
        // Setting the flag after queuing is enough, because Volley delivers the response later on
        // the main thread.
        refreshing = true;

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances the current type's page before requesting it, e.g. page 1 becomes 2;
        // onOrdersLoaded appends the result.
        pageStates.get(currentType).page = pageStates.get(currentType).page + 1;
        loadPage(pageStates.get(currentType).page);
    }
}
