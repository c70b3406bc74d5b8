/*
 * Shows one tab of the coupon list, chosen by a string resource id that is turned into a server
 * status of 1, 2 or 3. onActivityCreated sends the first POST for page 1. Pull-down reloads page 1
 * and replaces the list, while pull-up asks for the next page and appends to it; the isRefresh
 * flag set by each pull tells handleCouponResponse which to do. The fragment is its own Volley
 * listener, so success and failure both come back to it. A page shorter than pageSize switches the
 * list to pull-down only.
 */
package com.renritra.billexpert.ui.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.CouponListAdapter;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.OrderDetailInfo;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshListView;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, Response.ErrorListener, Response.Listener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private static String TAG = "CouponFragment";

	/**
	 * Page number sent with each request: it starts at 1, goes up by one on each pull-up and goes
	 * back to 1 on pull-down.
	 */
	private int pageSize = 20;
	private int pageIndex = 1;
	/**
	 * 1 by default; onActivityCreated sets it from couponType before the first load.
	 */
	private int couponStatus = 1;// 优惠券状态
	/**
	 * Starting true makes the first load in onActivityCreated run and replace the list.
	 */
	private boolean isRefresh = true;// 是否为下拉刷新（否则为上拉加载）

	/** 单个的Fragment的Item类型 */
	private int couponType;

	private PullToRefreshListView refreshView;
	/**
	 * listView, toTopButton and activity stay package-visible because CouponScrollListener and
	 * CouponShopClickListener read them directly.
	 */
	ListView listView;
	private View loadingLayout, rootView;
	/*** 显示空结果的图、文、布局视图 */
	private View emptyView;
	private ImageView emptyImage;
	private TextView emptyText;
	Button toTopButton;
	Activity activity;

	private RequestQueue requestQueue;
	/**
	 * Coupons shown so far: replaced by the parsed page on a refresh, extended on a pull-up, and
	 * used to find the coupon for an item tap.
	 */
	private ArrayList<OrderDetailInfo> coupons;
	/** 优惠券列表适配器 */
	private CouponListAdapter adapter;

	@Override
	public void onResponse(Object response) {
		handleCouponResponse((JSONObject) response);
	}

	/**
	 * 
	 * @param type
	 *            Fragment的类型：未使用、已使用、已过期
	 * @return Fragment
	 */
	public static CouponListFragment newInstance(int type) {
		CouponListFragment f = new CouponListFragment();
		// Kept in a field and in arguments, so a fragment rebuilt by the system keeps its type.
		f.couponType = type;
		Bundle args = new Bundle();
		args.putInt("couponType", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The argument wins over the field, because a fragment recreated by the system has
			// only its arguments; the field value is the fallback.
			couponType = getArguments().getInt("couponType", couponType);
		}
		requestQueue = VolleySingleton.getInstance().getRequestQueue();
		coupons = new ArrayList<OrderDetailInfo>();
		// activity is already set here, since onAttach runs before onCreate.
		adapter = new CouponListAdapter(activity);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so the loaded list survives when
		// this page's view is requested again.
		if (rootView == null) {
			final int resId = R.layout.activity_coupon_layout;
			rootView = inflater.inflate(resId, null);
			initViews(rootView);
		}

		// A cached rootView may still sit in its old container; clearing that container detaches
		// it, because a view can have only one parent.
		ViewGroup localParent = (ViewGroup) rootView.getParent();
		if (localParent != null){
			localParent.removeAllViews();
		}
		listView.setOnItemClickListener(this);
		
		return rootView;
	}

	/**
	 * 
	 * 初始化控件
	 */
	private void initViews(View rootView) {
		refreshView = (PullToRefreshListView) rootView.findViewById(R.id.coupon_list);
		listView = (ListView) refreshView.getRefreshableView();
		// A transparent divider 12 pixels high leaves a gap between coupon cards.
		listView.setDivider(new ColorDrawable(0));
		listView.setDividerHeight(12);
		listView.setSelector(getResources().getDrawable(R.drawable.bg_couponlist_item_selector));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		refreshView.setOnRefreshListener(this);
		// BOTH allows pull-down refresh and pull-up paging; handleCouponResponse narrows it to
		// pull-down once the last page is reached.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);

		// 加载项
		loadingLayout = rootView.findViewById(R.id.load_layout);
		// The loading layout stays visible until the first reply, success or failure, hides it.
		loadingLayout.setVisibility(View.VISIBLE);

		// 加载结果为空显示项
		emptyView = rootView.findViewById(R.id.empty_result_view);
		emptyImage = (ImageView) rootView.findViewById(R.id.empty_image);
		emptyText = (TextView) rootView.findViewById(R.id.empty_text);
		emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.coupon_icon));
		emptyImage.setBackgroundResource(R.drawable.bg_circle);
		emptyText.setText("您还没有相关的优惠券");

		toTopButton = (Button) rootView.findViewById(R.id.to_top);
		toTopButton.setOnClickListener(this);
		listView.setOnScrollListener(new CouponScrollListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Maps the tab's string id to the status the server expects, e.g. R.string.coupon_used
		// gives 2; an unknown id keeps the default 1.
		switch (couponType) {
		case R.string.coupon_used:
			couponStatus = 2;
			break;
		case R.string.coupon_unuse:
			couponStatus = 1;
			break;
		case R.string.coupon_expired:
			couponStatus = 3;
			break;
		}

		// isRefresh is false only after a pull-up, in which case running onActivityCreated again
		// does not reload page 1 over the appended list.
		if (isRefresh){
			loadCoupons(1, couponStatus);
		}
	}

	/**
	 * 根据请求发送请求，更新优惠券列表
	 * 
	 * @param pageIndex
	 * @param couponStatus
	 */
	private void loadCoupons(int pageIndex, int couponStatus) {
		// Status, page and page size all go into the URL; the request is posted with a null JSON
		// body, and this fragment receives both outcomes.
		String url = MobileApiUrls.buildFlagShopPagedUrl(couponStatus, "", pageIndex, pageSize);
		LogUtils.debug(TAG, "url = " + url);
		JsonObjectRequest jor = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, null, this, this);
		requestQueue.add(jor);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtils.debug(TAG, "error = " + error.getMessage());
		// On network failure the pull is completed and the loading layout hidden. The list stays
		// unless nothing was loaded, in which case the empty view is shown.
		refreshView.onRefreshComplete();
		loadingLayout.setVisibility(View.GONE);
		if (coupons == null || coupons.isEmpty()) {
			refreshView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		Toast.makeText(activity, "网络异常，请稍后再试！", Toast.LENGTH_LONG).show();
	}

	/**
	 * Handles both the first load and later pages; the loading layout is hidden before any check,
	 * so it disappears even when the reply is rejected.
	 */
	public void handleCouponResponse(JSONObject result) {
		loadingLayout.setVisibility(View.GONE);
		LogUtils.debug(TAG, "onResponse = " + result.toString());
		if (DeviceUtils.checkLoginResult(result, activity)) {
		    refreshView.onRefreshComplete();
			// A missing lifecirclecouponlist array gives null and is treated like an empty page.
			JSONArray couponArray = JsonUtils.getJSONArray(result, "lifecirclecouponlist", (JSONArray) null);
			if (couponArray != null && couponArray.length() > 0) {
				ArrayList<OrderDetailInfo> couponList = JsonParser.parseCoupons(couponArray);
				// Receiving any coupons clears the stored new-coupon flag.
				BillPreferences.setCouponNewFlag(false);
				// Pull-down replaces the whole list with the new page; pull-up appends, e.g. 20
				// shown plus a page of 7 makes 27.
				if (isRefresh){
					coupons = couponList;
				} else{
					coupons.addAll(couponList);
				}
				// Fewer items than pageSize, for example 7 of 20, marks the last page. This turns
				// off pull-up but keeps pull-down.
				if (couponList != null && couponList.size() < pageSize){
				    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				adapter.setCoupons(coupons);
				adapter.notifyDataSetChanged();
			} else {
				// An empty page on a refresh means there are no coupons at all, so the empty view
				// takes over; after a pull-up it only means there is no further page.
				if (isRefresh) {
				    refreshView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else{
				    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		} else {
			// A reply rejected by checkLoginResult shows the empty view and the server's msg, or a
			// network error text when msg is absent.
			emptyView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
			Toast.makeText(activity, JsonUtils.getString(result, "msg", "网络异常，请稍后再试！"), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (coupons != null && coupons.size() > 0) {
			// The list's positions run one ahead of coupon indexes, so a tap at position 1 opens
			// coupons.get(0).
			OrderDetailInfo coupon = coupons.get(position - 1);
			CallbackDialogBuilder builder = new CallbackDialogBuilder(activity);
			builder.setTitle(R.string.coupon_descriptor);
			builder.setMessage(coupon.getNote());
			// The dialog's button opens the shop for this coupon through CouponShopClickListener.
			builder.setPositiveButton(R.string.coupon_check_shop, new CouponShopClickListener(this, coupon));
			builder.show();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
		// Pull-down resets to page 1 and sets isRefresh, so the reply replaces the list.
		isRefresh = true;
		pageIndex = 1;
		loadCoupons(pageIndex, couponStatus);
		LogUtils.debug(TAG, "onPullDownToRefresh() ");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
		// Pull-up requests the next page, e.g. page 2 after the first load, and clears isRefresh,
		// so the reply is appended.
		isRefresh = false;
		pageIndex++;
		loadCoupons(pageIndex, couponStatus);
		LogUtils.debug(TAG, "onPullUpToRefresh() ");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_top:
			// Scrolls back to the first row; CouponScrollListener decides when this button is
			// visible.
			listView.smoothScrollToPosition(0);
			break;

		default:
			break;
		}
	}
}
