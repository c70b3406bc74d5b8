/*
 * Shows the user's orders in a pull-to-refresh list filtered by type: 0 all, 1 shop, 2 room, 3
 * food. Each type keeps its own OrderPage in pagesByType, which is also handed to
 * ShopOrderAdapter, so switching types reuses data that is already loaded. requestOrders fetches
 * the selected type's current page of PAGE_SIZE orders for handleOrdersResponse, and rollBackPage
 * undoes the page count on an error or when the type changed meanwhile. Pull-to-refresh re-reads
 * page 1 and puts new orders at the front through OrdersRefreshListener and mergeOrders. A long
 * press on a finished order opens a delete dialog whose listeners call back into confirmDelete,
 * deleteOrder and deleteDialog.
 */
package com.renritra.billexpert.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.ShopOrderAdapter;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.HistoryBillsActivity;
import com.renritra.billexpert.ui.WaitPayActivity;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.DropDownList;
import com.renritra.billexpert.view.XListView;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

import org.json.JSONObject;

//订单列表
public class OrdersFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, Response.ErrorListener,
		XListView.PullListener {
	/**
	 * Set in onAttach; used as the context for the adapter, dialogs, toasts and intents, and read
	 * by the delete listeners.
	 */
	Activity activity;
	ShopOrderAdapter adapter;
	private RequestQueue requestQueue;

	private XListView listView;
	private View emptyView;
	private View emptyBillsView;
	/**
	 * Order type whose data is shown: 0 all, 1 shop, 2 room, 3 food, set by the popup menu
	 * entries; it is also the key into pagesByType.
	 */
	int selectedType = 0;
	private ProgressBar progressBar;
	private TextView loadingText;
	private DropDownList popupMenu;
	private ImageView foodImage;
	private ImageView roomImage;
	private ImageView allImage;
	private ImageView shopImage;
	/**
	 * Orders per requested page; a page holding any other count marks its type as having reached
	 * the end.
	 */
	private static int PAGE_SIZE = 15;
	static String TAG = "OrdersFragment";

	private static final int REQUEST_REFRESH = 1;
	private static final int REQUEST_MORE = 2;
	private static final int REQUEST_DELETE = 3;
	/**
	 * Holds the most recently created delete dialog, whether the choice or the confirmation one,
	 * so the listeners and onDestroyView can dismiss it.
	 */
	CustomDialog deleteDialog;

	/**
	 * Null until onActivityCreated creates it; an entry is added for a type on its first request,
	 * and rollBackPage removes it when a first load fails while no orders are cached.
	 */
	SparseArray<OrderPage> pagesByType = null;

	/**
	 * Loaded orders of one type, the last requested page number starting at 1, and whether a short
	 * or empty page showed that no more pages exist.
	 */
	public class OrderPage {
		public ArrayList<ShopOrder> orders = new ArrayList<ShopOrder>();
		public int page = 1;
		public boolean reachedEnd = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.history_layout, null);
		LogUtils.debug(getTag(), "onCreateView ");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound here, before onActivityCreated runs initListView, which uses
		// listView and emptyView.
		bindViews(view);
		LogUtils.debug(getTag(), "onViewCreated ");
	}

	private void bindViews(View view) {
		listView = (XListView) view.findViewById(R.id.history_list);
		emptyView = view.findViewById(R.id.bill_null);
		emptyView.setOnClickListener(this);
		loadingText = (TextView) view.findViewById(R.id.bill_loading_text);
		progressBar = (ProgressBar) view.findViewById(R.id.load_pro);
		emptyBillsView = view.findViewById(R.id.bill_empty);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.debug(TAG, "onResume() ");
	}

	/** 更新订单列表 */
	public void refreshOrders() {
		LogUtils.debug(TAG, "setUpdateOrders () ");
		// If the selected type already has paging state, only page 1 is fetched and merged;
		// otherwise requestOrders does a full first load and creates that state.
		if (pagesByType!=null&&pagesByType.get(selectedType)!=null) {
			reloadFirstPage();
		} else {
			requestOrders();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		LogUtils.debug(getTag(), "onAttach ");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.debug(getTag(), "onActivityCreated ");
		// pagesByType must exist before initListView hands it to the adapter and before
		// requestOrders reads from it.
		pagesByType = new SparseArray<OrderPage>();
		// 初始化RequestQueue
		requestQueue = VolleySingleton.getInstance().getRequestQueue();
		initListView();
		requestOrders();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initListView() {
		adapter = new ShopOrderAdapter(activity);
		listView.setOnItemClickListener(this);
		// The list starts hidden behind emptyView until a first page that contains orders arrives.
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		listView.setPullLoadEnable(true);// 可加载更多
		listView.setPullRefreshEnable(true);// 可刷新
		listView.setAdapter(adapter);
		adapter.setOrderGroups(pagesByType);
		listView.setOnItemLongClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted down by one before the lookup, so list position 1 maps to
		// adapter item 0.
		ShopOrder item = (ShopOrder) adapter.getItem(position - 1);
		Intent intent = null;
		// Orders waiting for payment open WaitPayActivity, and every other bill type opens
		// HistoryBillsActivity; both receive the order as the "order" extra.
		if (item.getBilltype() == ShopOrder.ORDER_WAIT_PAYMENT) {
			intent = new Intent(activity, WaitPayActivity.class);
		} else {
			intent = new Intent(activity, HistoryBillsActivity.class);
		}
		intent.putExtra("order", item);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bill_null:
			// A new load starts only while progressBar is hidden, so repeated taps during a load
			// send no extra requests.
			if (progressBar.getVisibility() == View.GONE) {
				requestOrders();
				progressBar.setVisibility(View.VISIBLE);
				loadingText.setText(R.string.loading);
			}
			break;
		case R.id.bill_retry:
			progressBar.setVisibility(View.VISIBLE);
			loadingText.setText(R.string.order_load_tx);
			requestOrders();
			break;
		// The type entries get this listener only in showOrderMenu, so popupMenu is already set
		// when switchOrderType dismisses it.
		case R.id.order_all:
			selectedType = 0;
			switchOrderType();
			break;
		case R.id.order_shop:
			selectedType = 1;
			switchOrderType();
			break;
		case R.id.order_room:
			selectedType = 2;
			switchOrderType();
			break;
		case R.id.order_food:
			selectedType = 3;
			switchOrderType();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		reloadFirstPage();
	}

	private void stopLoading(){
		LogUtils.debug(TAG, "onLoad()");//历史订单
		// Stamps the current time as the last refresh time and ends both the refresh and the
		// load-more animations.
		listView.setRefreshTime(LogUtils.formatDateTime(System.currentTimeMillis()));
		listView.stopRefresh();
		listView.stopLoadMore();
	} 
	
	public void showOrderMenu(View view) {
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		popupMenu = new DropDownList(view);
		ViewGroup menuView = (ViewGroup) layoutInflater.inflate(
				R.layout.popu_order_menu, null);
		menuView.findViewById(R.id.order_food).setOnClickListener(this);
		menuView.findViewById(R.id.order_all).setOnClickListener(this);
		menuView.findViewById(R.id.order_shop).setOnClickListener(this);
		menuView.findViewById(R.id.order_room).setOnClickListener(this);
		foodImage = (ImageView) menuView.findViewById(R.id.order_food_img);
		roomImage = (ImageView) menuView.findViewById(R.id.order_room_img);
		allImage = (ImageView) menuView.findViewById(R.id.order_all_img);
		shopImage = (ImageView) menuView.findViewById(R.id.order_shop_img);
		// Only the current type's check image is made visible; type 0, and any value other than 1
		// to 3, marks the all entry.
		if (selectedType == 2) {
			roomImage.setVisibility(View.VISIBLE);
		} else if (selectedType == 3) {
			foodImage.setVisibility(View.VISIBLE);
		} else if (selectedType == 1) {
			shopImage.setVisibility(View.VISIBLE);
		} else {
			allImage.setVisibility(View.VISIBLE);
		}
		popupMenu.setContentView(menuView);
		popupMenu.showDropDownWithWidth(200);
	}

	private void requestOrders() {
		// Creates the type's paging state on first use so that the URL below can read its page
		// number.
		if (pagesByType != null && pagesByType.get(selectedType) == null) {
			pagesByType.put(selectedType, new OrderPage());
		}
		String str = "";
		// Type 0 passes an empty type filter to ask for all orders; other types pass their number
		// as a string, so 2 becomes "2".
		if (selectedType == 0) {
			str = MobileApiUrls.buildIndustryTypePagedUrl(
					BillPreferences.getUserId(),
					BillPreferences.getSessionId(),
					(pagesByType.get(selectedType).page), PAGE_SIZE, "");
		} else {
			str = MobileApiUrls.buildIndustryTypePagedUrl(
					BillPreferences.getUserId(),
					BillPreferences.getSessionId(),
					(pagesByType.get(selectedType).page), PAGE_SIZE, selectedType
							+ "");
		}
		LogUtils.debug(TAG, "getListData ()");//历史订单
		// A response is handled only while its type is still selected; otherwise, as on error,
		// that type's paging state is rolled back so the page is requested again later.
		final int type = selectedType;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, str, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (type == selectedType) {
							handleOrdersResponse(response);
						} else {
							rollBackPage(type);
							stopLoading();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						rollBackPage(type);
						OrdersFragment.this.onErrorResponse(error);
					}
				});
		requestQueue.add(jsonObjectRequest);//历史订单
		requestQueue.start();
	}

	private void rollBackPage(int type) {
		OrderPage state = pagesByType.get(type);
		if (state == null) {
			return;
		}
		// Undoes the increment made by onLoadMore: a failed page 3 request sets page back to 2, so
		// the next load-more asks for 3 again. A failed first page with no cached orders drops the
		// entry, so the next request starts fresh.
		if (state.page > 1) {
			state.page--;
		} else if (state.orders.isEmpty()) {
			pagesByType.remove(type);
		}
	}
	
	/** 加载更多订单 */
	@Override
	public void onLoadMore() {
		LogUtils.debug(TAG, "onLoadMore");
		// The page is advanced before the request, and rollBackPage lowers it again on failure;
		// with no state for the type yet, only the loading animation is ended.
		if (pagesByType.get(selectedType) != null) {
			pagesByType.get(selectedType).page++;
			requestOrders();
		} else {
			stopLoading();
		}
	}
	
	/** 切换订单类型 */
	private void switchOrderType() {
		// On the first selection of a type, state is created and its first page requested.
		// Otherwise cached orders show at once, with load-more enabled unless reachedEnd is set,
		// or the no-bills view shows when the cache is empty.
		if (pagesByType.get(selectedType) == null) {// 第一次点击该类型
			pagesByType.put(selectedType, new OrderPage());
			listView.setPullLoadEnable(true);
			requestOrders();
		} else {
			if (pagesByType.get(selectedType).orders != null
					&& pagesByType.get(selectedType).orders.size() != 0) {
				if (pagesByType.get(selectedType).reachedEnd) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				emptyBillsView.setVisibility(View.GONE);
				adapter.setSelectedGroup(selectedType);
				adapter.notifyDataSetChanged();
			} else {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				emptyBillsView.setVisibility(View.VISIBLE);
			}
		}
		// Closes the menu opened by showOrderMenu in every branch.
		popupMenu.dismiss();
	}

	private void reloadFirstPage() {
		if (pagesByType.get(selectedType) == null) {
			pagesByType.put(selectedType, new OrderPage());
		}
		// The existing orders, page and reachedEnd are kept because the refresh merges rather
		// than replaces, so load-more continues after the pages already shown.
		String url = "";
		if (selectedType == 0) {
			url = MobileApiUrls.buildIndustryTypePagedUrl(
					BillPreferences.getUserId(),
					BillPreferences.getSessionId(), 1, 10, "");
		} else {
			url = MobileApiUrls.buildIndustryTypePagedUrl(
					BillPreferences.getUserId(),
					BillPreferences.getSessionId(), 1, 10, selectedType
							+ "");
		}
		// A refresh always asks for page 1 with 10 items, whatever PAGE_SIZE is;
		// OrdersRefreshListener merges the reply, and errors go to this fragment's
		// onErrorResponse.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				url, null, new OrdersRefreshListener(this), this);
		requestQueue.add(jsonObjectRequest);
	}

	public void handleOrdersResponse(JSONObject response) {
		LogUtils.debug(TAG, "response = " + response.toString());//历史订单
		// If the login check fails, the server's msg or the generic error text is shown instead.
		if (DeviceUtils.checkLoginResult(response, activity)) {
			ArrayList<ShopOrder> orders = JsonParser.parseTradeList(response);
			// Results are filed under selectedType; requestOrders passes a response here only while
			// its requested type is still selected.
			if (pagesByType.get(selectedType).page == 1) {// 第一页
				// An empty first page shows the no-bills view in place of the list and returns without
				// stopLoading.
				if (orders == null || orders.size() == 0) {
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					emptyBillsView.setVisibility(View.VISIBLE);
					return;
				} else {
					emptyView.setVisibility(View.GONE);
					emptyBillsView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// A first page replaces the cached list. Fewer than PAGE_SIZE orders, for
					// example 9 of 15, means there are no further pages, and load-more is hidden
					// below.
					pagesByType.get(selectedType).orders = orders;
					adapter.setSelectedGroup(selectedType);
					if (orders.size() != PAGE_SIZE) {
						pagesByType.get(selectedType).reachedEnd = true;
					}
				}
			} else {// 非第一页
				// A later page with no orders ends paging: a no-more toast is shown and load-more
				// is disabled. A short page, for example 7 orders, is still appended but marks the
				// end.
				if (orders == null || orders.size() == 0) {// 加载完毕
					Toast.makeText(activity, R.string.product_no_more, Toast.LENGTH_SHORT).show();
					pagesByType.get(selectedType).reachedEnd = true;
					listView.setPullLoadEnable(false);
					stopLoading();
					return;
				} else if (orders.size() != PAGE_SIZE) {
					pagesByType.get(selectedType).reachedEnd = true;
				}
				pagesByType.get(selectedType).orders.addAll(orders);
			}
			if (pagesByType.get(selectedType).reachedEnd) {
				listView.setPullLoadEnable(false);// 隐藏LoadMoreFooter
			}
			adapter.notifyDataSetChanged();
			stopLoading();
		} else {
			showError(JsonUtils.optString(response, "msg", getString(R.string.error_message)));
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// getString needs the fragment to be attached, so the UI update is skipped once it is
		// detached; the error is logged in either case.
		if (isAdded()) {
			stopLoading();
			showError(getString(R.string.error_message));
		}
		LogUtils.debug(TAG, "error = " + error.getMessage());
	}

	private void showError(String errorMsg) {
		// While the list is hidden, the loading area shows a fixed network-problem text in place
		// of the spinner; in both cases errorMsg also appears as a toast.
		if (listView.getVisibility() == View.GONE) {
			loadingText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			loadingText.setText("网络有问题，请稍后再试！");
			Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
		}
	}

	//添加新订单数据

	void mergeOrders(ArrayList<ShopOrder> newOrders) {
		// The new list is the fresh orders in server order, followed by the old ones not among
		// them. For example, old [A, B, C] and new [D, A] give [D, A, B, C]. contains and remove
		// depend on how ShopOrder defines equality.
		ArrayList<ShopOrder> newOrder = new ArrayList<ShopOrder>();
		ArrayList<ShopOrder> oldOrder = pagesByType.get(selectedType).orders;
		int i = 0;
		for (i = 0; i < newOrders.size(); i++) {
			if (oldOrder.contains(newOrders.get(i))) {
				oldOrder.remove(newOrders.get(i));
			}
			newOrder.add(newOrders.get(i));
		}
		if (oldOrder.size() > 0) {
			newOrder.addAll(oldOrder);
		}
		pagesByType.get(selectedType).orders.clear();
		pagesByType.get(selectedType).orders = newOrder;
		// If the list was hidden, for example after an empty first load, it is shown and the
		// adapter is pointed at the selected type again.
		if (!(listView.getVisibility() == View.VISIBLE)) {
			if (pagesByType.get(selectedType).orders != null
					&& pagesByType.get(selectedType).orders.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				emptyBillsView.setVisibility(View.GONE);
				adapter.setOrderGroups(pagesByType);
				adapter.setSelectedGroup(selectedType);
			}
		}
		adapter.notifyDataSetChanged();
		stopLoading();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position 0 is left as it is, and higher positions are shifted down by one to index the
		// selected type's orders.
		if (position > 0) {
			position = position - 1;
		}
			ShopOrder shopOrder = pagesByType.get(selectedType).orders.get(position);
		// Completed orders that are invoiced ("Y") are deleted straight away, while uninvoiced
		// ones get a confirmation step first. Bill types above completed are deleted straight
		// away, and lower types cannot be deleted.
		if (shopOrder.getBilltype() == ShopOrder.ORDER_DEAL_COMPILE) {//判断发票是否开具
			if (shopOrder.getIsinvoiced().equals("Y")) {
				showChoiceDialog(pagesByType.get(selectedType).orders.get(position), false);
			} else {
				showChoiceDialog(pagesByType.get(selectedType).orders.get(position), true);
			}
		} else if (shopOrder.getBilltype() > ShopOrder.ORDER_DEAL_COMPILE) {
			showChoiceDialog(pagesByType.get(selectedType).orders.get(position), false);
		} else {
			Toast.makeText(activity,"只能删除交易完成，交易取消的订单！", Toast.LENGTH_LONG).show();
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
	
	void confirmDelete(final ShopOrder shopOrder) {
		// Replaces deleteDialog with a confirmation dialog titled with the shop name; OK deletes
		// through DeleteConfirmListener, and Cancel has no listener.
		CallbackDialogBuilder builder = new CallbackDialogBuilder(activity);
		builder.setMessage("该订单还未开发票，是否确认要删除？");
		builder.setTitle(shopOrder.getShopname());
		builder.setPositiveButton(R.string.ok, new DeleteConfirmListener(this,shopOrder));
		builder.setNegativeButton(R.string.cancel, null);
		deleteDialog = builder.create();
		deleteDialog.show();
	}

	private void showChoiceDialog(final ShopOrder shopOrder,
			boolean showMessage) {
		// The choice dialog's delete card passes showMessage on to DeleteChoiceListener, which
		// chooses between confirmation and direct deletion.
		final CallbackDialogBuilder builder = new CallbackDialogBuilder(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.update_chioce, null);
		View deleteCard = view.findViewById(R.id.card_delete);
		deleteCard.setOnClickListener(new DeleteChoiceListener(this,showMessage,shopOrder));
		builder.setTitle(shopOrder.getShopname());
		builder.setView(view);
		deleteDialog = builder.create();
		deleteDialog.show();
	}

	/** 销毁视图时关闭对话框 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
	}

	/** 删除该订单 */
	void deleteOrder(final ShopOrder shopOrder) {
		// The delete request targets the order's id. DeleteResponseListener handles success by
		// updating the cached lists, and DeleteErrorListener handles failure by showing an error.
		String str = MobileApiUrls.buildTradeStatusUrl(shopOrder.getOrderid());
		LogUtils.debug(TAG, "str = " + str);//历史订单
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				str, null, new DeleteResponseListener(this,shopOrder),
				new DeleteErrorListener(this));
		requestQueue.add(jsonObjectRequest);
	}
}
