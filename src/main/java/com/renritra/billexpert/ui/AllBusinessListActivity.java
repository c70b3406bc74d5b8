/*
 * Lists shops and lets the user search them by name. At creation the shops passed in the "mycards"
 * intent extra become a cache indexed by shop id, then a paged list request is posted through the
 * shared Volley queue with this activity as both success and error listener. The search button
 * posts a name search, or reloads the full list when the input is empty. Both kinds of reply reach
 * handleResponse, which closes the loading dialog, checks the login result and calls parseShops.
 * parseShops rebuilds the displayed shops, reusing cached entries for known ids, and hands them to
 * the adapter.
 */
package com.renritra.billexpert.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.renritra.billexpert.adapter.CardListAdapter;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活商家列表
 */
public class AllBusinessListActivity extends Activity implements
		View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {
	static String TAG = "AllBusinessListActivity";

	/** 加载进度对话框 */
	private LoadingDialog loadingDialog;

	/**
	 * Receives displayedShops in parseShops, and its add-response and error listeners are set in
	 * initAdapter.
	 */
	private CardListAdapter adapter;

	private ListView shopListView;

	private ScrollView scrollView;

	private AutoCompleteTextView searchInput;

	private RequestQueue requestQueue;

	/**
	 * Set to MODE_LIST when the full list is requested and to MODE_SEARCH when a name search is
	 * sent.
	 */
	private int requestMode = MODE_LIST;

	private static final int MODE_LIST = 0;

	private static final int MODE_SEARCH = 1;

	/** 返回顶部 */
	private ImageView toTopButton;

	// 商家缓存池
	private SparseArray<LifeInfo> allShops;

	/** 商家缓存池索引 <br/>
	 * key = shopid
	 * */
	private Map<String, Integer> shopIndexById;

	/** 当前显示的商家列表 */
	private SparseArray<LifeInfo> displayedShops;

	@Override
	public void onResponse(JSONObject response) {
		handleResponse(response);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_business_list_layout);

		findViewById(R.id.more_card).setVisibility(View.GONE);
		findViewById(R.id.shop_card_count).setVisibility(View.GONE);
		findViewById(R.id.action_bar_title).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text_name)).setText("全部商家");

		findViewById(R.id.action_bar_back).setOnClickListener(this);
		searchInput = (AutoCompleteTextView) findViewById(R.id.search_input);
		findViewById(R.id.search_button).setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.life_card_layout);
		shopListView = (ListView) findViewById(R.id.cart_list);

		ArrayList<LifeInfo> shopList = new ArrayList<LifeInfo>();
		// When the extra is absent the empty list is kept, so indexShops still creates both maps.
		if (getIntent().getSerializableExtra("mycards") != null) {
			shopList = (ArrayList<LifeInfo>) getIntent().getSerializableExtra(
					"mycards");
		}

		// The maps must exist before any reply arrives, because parseShops calls
		// shopIndexById.containsKey unconditionally.
		indexShops(shopList);

		this.initAdapter();
		// The queue has to be assigned before loadShopList adds a request to it.
		requestQueue = VolleySingleton.getInstance().getRequestQueue();
		loadShopList();
		this.toTopButton = (ImageView) findViewById(R.id.btn_toTop);
		this.toTopButton.setOnClickListener(this);

		this.shopListView.setOnScrollListener(new AllBusinessScrollListener(this));
	}

	/**
	 * Shops with a null id go into allShops but get no index entry. For a duplicate id the later
	 * position wins. Example: [A(id "7"), B(id null)] gives allShops {0:A, 1:B} and shopIndexById
	 * {"7":0}.
	 */
	private void indexShops(ArrayList<LifeInfo> shopList) {
		allShops = new SparseArray<LifeInfo>();
		shopIndexById = new HashMap<String, Integer>();
		if (shopList != null) {
			for (int idx = 0; idx < shopList.size(); idx++) {
				allShops.append(idx, shopList.get(idx));
				String shopId = shopList.get(idx).getShopid();
				if (shopId != null) {
					shopIndexById.put(shopId, idx);
				}
			}
		}
	}

	private void initAdapter() {
		adapter = new CardListAdapter(this);
		adapter.setListeners(new AllBusinessAddResponseListener(this),
				new AllBusinessErrorListener(this));
		shopListView.setAdapter(adapter);
	}

	/**
	 * 加载商家列表
	 */
	private void loadShopList() {
		// Requests page 1 with 20 shops per page.
		String url = MobileApiUrls.buildPagedUrlV08(BillPreferences.getUserId(),
				BillPreferences.getSessionId(), 1, 20);
		LogUtils.debug(TAG, "url = " + url);
		requestQueue.add(new JsonObjectRequest(Request.Method.POST, url, null, this,
				this));
		requestMode = MODE_LIST;
		requestQueue.start();
		showLoading("正在加载商家信息...");
	}

	@Override
	public void onClick(View v) {
		String url;
		switch (v.getId()) {
		case R.id.search_button:
			String searchString = searchInput.getText().toString();
			// Empty input falls back to the full list, so clearing the search box and pressing
			// search restores the list.
			if (searchString != null && !TextUtils.isEmpty(searchString)) {
                // A search asks for page 1 with only 10 results per page.
                url = MobileApiUrls.buildShopNamePagedUrl(BillPreferences.getUserId(),
						BillPreferences.getSessionId(), 1, 10, searchString);
				LogUtils.debug(TAG, "url = " + url);
				requestQueue.add(new JsonObjectRequest(Request.Method.POST, url, null,
						this, this));
				requestMode = MODE_SEARCH;
				showLoading("正在查询商家......");
			} else {
				loadShopList();
			}
			break;
		case R.id.action_bar_back:
			this.finish();
			break;
		case R.id.btn_toTop:
			// Scrolls the enclosing ScrollView, which holds the list, rather than the ListView
			// itself.
			scrollView.scrollTo(1, 1);
			Log.d("AllBusinessListActivity", "返回顶部");
			break;
		default:
			break;
		}
	}

	/**
	 * Handles both the list and the search replies, because both requests register this activity
	 * as their listener.
	 */
	public void handleResponse(JSONObject response) {
		LogUtils.debug(TAG, "response = " + response);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Shops are parsed only when checkLoginResult accepts the reply. Otherwise the reply's
		// "msg" field is shown, with a default network-error text if that field is missing.
		if (DeviceUtils.checkLoginResult(response, this)) {
			parseShops(response);
		} else {
			Toast.makeText(this, JsonUtils.getString(response, "msg", "网络异常，请稍后再试！"),
					Toast.LENGTH_LONG).show();
		}
	}

	/** 解析appShopList接口数据
	 */
	private void parseShops(JSONObject response) {

		// The same SparseArray is reused and cleared, so search results replace the earlier list
		// instead of adding to it.
		if (displayedShops != null) {
			displayedShops.clear();
		} else {
			displayedShops = new SparseArray<LifeInfo>();
		}

		try {
			// 返回 商家信息 列表
			JSONArray shopList = null;
			// A missing "appshoplist" key yields null, which leaves the cleared array empty and
			// empties the list.
			shopList = JsonUtils.getJSONArray(response, "appshoplist", (JSONArray) null);
			if (shopList != null) {
				for (int idx = 0; idx < shopList.length(); idx++) {
					JSONObject shop = shopList.getJSONObject(idx);
					LifeInfo shopInfo = new LifeInfo();

					String shopid = JsonUtils.getString(shop, "shopid", (String) null);

					// The index never holds a null key, so a shop without an id is always built
					// fresh with a null id.
					if (shopIndexById.containsKey(shopid)) {
						// 缓存池中有该商家
						displayedShops.append(idx, allShops.get(shopIndexById.get(shopid)));
						continue;
					}

					// 缓存池中无该商家，新数据，加入展示池中
					shopInfo.setShopid(shopid);
					shopInfo.setShoplogo(JsonUtils.getString(shop, "shoplogo1", (String) null));
					shopInfo.setShopname(JsonUtils.getString(shop, "shopname", (String) null));
					shopInfo.setUrl(JsonUtils.getString(shop, "shoplink", (String) null));

					displayedShops.append(idx, shopInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		adapter.setInfos(this.displayedShops);
		scrollView.setVisibility(View.VISIBLE);
		// Shows the results from their first row.
		scrollView.smoothScrollTo(0, 0);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		LogUtils.debug(TAG, "error = " + error.getMessage());
        Toast.makeText(this, "网络异常，请稍后再试！", Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示加载进度对话框
	 */
	private void showLoading(String message) {
		// Any dialog already open is closed first, so at most one loading dialog is tracked at a
		// time.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = LoadingDialog.showLoading(this, message, false, false,
				null, null);
	}

}
