package com.renritra.billexpert.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.data.DataEntryManager;
import com.renritra.billexpert.service.MessageEvent;
import com.renritra.billexpert.support.BitmapManager;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.MyBusinessListActivity;
import com.renritra.billexpert.ui.MyGoodsActivity;
import com.renritra.billexpert.ui.MyMessageActivity;
import com.renritra.billexpert.ui.bean.OrderOptions;
import com.renritra.billexpert.ui.menu.AboutActivity;
import com.renritra.billexpert.ui.menu.CouponFragmentActivity;
import com.renritra.billexpert.ui.menu.FeedBackActivity;
import com.renritra.billexpert.ui.menu.OrdersActivity;
import com.renritra.billexpert.ui.menu.UserInfoActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshScrollView;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Personal centre tab. It must be attached to MainNewFragmentActivity. It shows profile data,
 * counts and an unread-message badge, and it reloads them on pull-down.
 */
public class MenuFragment extends Fragment implements View.OnClickListener,
		Response.ErrorListener,
		Response.Listener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	static String TAG = "MenuFragment";
	private TextView titleText;
	private RelativeLayout personalMessageLayout;
	private RecyclerView personalGrid;
	NavAdapter menuAdapter;
	MainNewFragmentActivity activity;
	ArrayList<OrderOptions> menuItems;
	private TextView messageCount;
	private RequestQueue requestQueue;
	static CustomDialog loadingDialog;
	private ImageView userPhoto;
	private TextView customerName;
	TextView invoiceHead;
	String invoiceTitle;
	private ScrollView scrollView;
	private PullToRefreshScrollView refreshLayout;
	private TextView shopNumText;
	private TextView couponNumText;
	private TextView orderNumText;
	private TextView messageNumText;
	private int unreadCount;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if this fragment is attached to any other activity.
		this.activity = (MainNewFragmentActivity) activity;
	}

	// onCreate called after onAttach(), before onCreateView();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy. Registering twice without unregistering makes
		// EventBus throw.
		EventBus.getDefault().register(this);
	}

	// onCreateView called after onCreate(), before onActivityCreated();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.personalcenter_layout, null);
	}

	// onViewCreated called after onCreateView(), before onActivityCreated();
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are bound before any request is sent, because the responses write into them. The
		// requestQueue field must be set before loadCounts uses it.
		bindViews(view);
		requestQueue = VolleySingleton.getInstance().getRequestQueue();
		loadProfile();
		loadCounts();// query some counts such as order number and shop number;
		showLoadingDialog();
		Log.d(TAG, "MenuFragment  onViewCreated()");
	}

	/**
	 * Bind Views ;
	 * 
	 * @param view
	 */
	private void bindViews(View view) {
		messageCount = (TextView) view.findViewById(R.id.message_count);
		refreshLayout = (PullToRefreshScrollView) view
				.findViewById(R.id.scorll_id);
		refreshLayout.setOnRefreshListener(this);
		scrollView = refreshLayout.getRefreshableView();

		personalMessageLayout = (RelativeLayout) view
				.findViewById(R.id.personal_message);
		personalMessageLayout.setVisibility(View.VISIBLE);
		personalMessageLayout
				.setOnClickListener(new MenuMessageClickListener(this));

		view.findViewById(R.id.action_bar_back).setVisibility(View.GONE);
		customerName = (TextView) view.findViewById(R.id.customer_name);
		customerName.setText(BillPreferences.getUserName());
		invoiceHead = (TextView) view.findViewById(R.id.invoice_head);

		personalGrid = (RecyclerView) view.findViewById(R.id.personal_grid);
		menuAdapter = new NavAdapter(activity);

		personalGrid.setHasFixedSize(true);
		// Five columns, laid out vertically.
		GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		personalGrid.setLayoutManager(layoutManager);
		personalGrid.setAdapter(menuAdapter);
		menuAdapter.setItemClickListener(new MenuCategoryClickListener(this));

		titleText = (TextView) view.findViewById(R.id.action_bar_title);
		titleText.setText("个人中心");

		userPhoto = (ImageView) view.findViewById(R.id.user_photo);
		new BitmapManager().displayImage(BillPreferences.getPortrait(),
				userPhoto);
		shopNumText = (TextView) view.findViewById(R.id.shopnum_text);
		couponNumText = (TextView) view.findViewById(R.id.couponnum_text);
		orderNumText = (TextView) view.findViewById(R.id.ordernum_text);
		messageNumText = (TextView) view.findViewById(R.id.messagenum_text);

		view.findViewById(R.id.my_info_layout).setOnClickListener(this);
		view.findViewById(R.id.my_business_layout).setOnClickListener(this);
		view.findViewById(R.id.my_bill_layout).setOnClickListener(this);
		view.findViewById(R.id.my_coupon_layout).setOnClickListener(this);
		view.findViewById(R.id.my_message_layout).setOnClickListener(this);
		view.findViewById(R.id.my_goods_layout).setOnClickListener(this);
		view.findViewById(R.id.feedback_layout).setOnClickListener(this);
		view.findViewById(R.id.about_app_layout).setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Recounted on every resume. A count of zero hides the badge and clears the number.
		unreadCount = DataEntryManager.NoticeDao.countUnread(activity
				.getContentResolver());
		if (unreadCount > 0) {
			messageCount.setText("" + unreadCount);
			messageCount.setVisibility(View.VISIBLE);
			messageNumText.setText("" + unreadCount);
		} else {
			messageCount.setVisibility(View.GONE);
			messageNumText.setText("");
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.my_info_layout: {
			Intent intent = new Intent(activity, UserInfoActivity.class);
			Bundle bundle = new Bundle();
			// invoiceTitle stays null until it is assigned, so the extra may be null.
			bundle.putString("invoiceHead", invoiceTitle);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}
			break;
		case R.id.my_business_layout:
			startActivity(new Intent(activity, MyBusinessListActivity.class));
			break;
		case R.id.my_bill_layout:
			startActivity(new Intent(activity, OrdersActivity.class));
			break;
		case R.id.my_coupon_layout:
			startActivity(new Intent(activity, CouponFragmentActivity.class));
			break;
		case R.id.my_message_layout:
			startActivity(new Intent(activity, MyMessageActivity.class));
			break;

		case R.id.my_goods_layout:
			startActivity(new Intent(activity, MyGoodsActivity.class));
			break;

		case R.id.feedback_layout:
			startActivity(new Intent(activity, FeedBackActivity.class));
			break;

		case R.id.about_app_layout:
			startActivity(new Intent(activity, AboutActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtils.debug(TAG, "error = " + error.toString());
		Toast.makeText(activity, "网络异常，请稍后再试！", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResponse(Object response) {
		handleResponse((JSONObject) response);
	}

	/**
	 * Only failures are shown, using the server's "msg". A missing "result" key is logged, and no
	 * toast appears.
	 */
	public void handleResponse(JSONObject response) {
		LogUtils.debug(TAG, "response = " + response.toString());
		try {
			if (!response.getBoolean("result"))
				Toast.makeText(activity, response.getString("msg"),
						Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is cancelable, so the user can dismiss it with back.
	 */
	private void showLoadingDialog() {
		CallbackDialogBuilder builder = new CallbackDialogBuilder(activity);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.load_data_layout, null);
		builder.setView(view);
		loadingDialog = builder.create();
		loadingDialog.setCancelable(true);
		loadingDialog.show();
	}

	private void loadProfile() {
		// Uses its own reference to the shared queue, so this call does not depend on the
		// requestQueue field.
		String url = MobileApiUrls.buildPersonalUrl();
		RequestQueue requestQueue = VolleySingleton.getInstance()
				.getRequestQueue();
		JsonObjectRequest stringRequest = new JsonObjectRequest(Method.POST,
				url, null, new MenuResponseListener(this),
				new MenuErrorListener(this));
		requestQueue.add(stringRequest);
	}

	// pull down: reload profile and counts
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		loadProfile();
		loadCounts();
		// Name and portrait are re-read from preferences immediately, not from the response of the
		// reload started above.
		customerName.setText(BillPreferences.getUserName());
		new BitmapManager().displayImage(BillPreferences.getPortrait(),
				userPhoto);
		refreshLayout.onRefreshComplete();
	}

	// pull up: nothing to load
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	private void loadCounts() {
		String url = MobileApiUrls.buildSessionUrl();
		JsonObjectRequest stringRequest = new JsonObjectRequest(Method.POST,
				url, null, new MenuUpdateResponseListener(this), this);
		requestQueue.add(stringRequest);
		// start() restarts the queue's dispatchers, so requests run even if the shared queue was
		// stopped earlier.
		requestQueue.start();
	}

	void updateCounts(JSONObject response) {
		// Fields are set in order. A missing key throws part way through and leaves the earlier
		// counts already updated.
		try {
			if (response.getBoolean("result")) {
				shopNumText.setText(response.getString("shopnum"));
				orderNumText.setText(response.getString("ordernum"));
				couponNumText.setText(response.getString("couponnum"));
			} else
				Toast.makeText(activity, response.getString("msg"),
						Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onEventBackgroundThread(MessageEvent event) {
		// Only "notice_content" events trigger the recount. It runs here, off the UI thread,
		// because it queries the ContentResolver.
		if (event.getType().equals("notice_content")) {
			unreadCount = DataEntryManager.NoticeDao.countUnread(activity
					.getContentResolver());
			// views may only be touched on the UI thread
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// unreadCount is read when the runnable runs, so a later recount may already
					// have replaced it.
					if (unreadCount > 0) {
						messageCount.setText("" + unreadCount);
						messageCount.setVisibility(View.VISIBLE);
						messageNumText.setText("" + unreadCount);
					} else {
						messageCount.setVisibility(View.GONE);
						messageNumText.setText("");
					}
				}
			});
		}
	}

}
