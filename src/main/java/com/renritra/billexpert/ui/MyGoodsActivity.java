/*
 * Shows the user's goods as a paged list fetched with Volley POST requests, loading the next page
 * when the list is pulled up from its end. The activity is both success and error listener for
 * every request, and both callbacks turn their outcome into Handler message codes that switch
 * between the list, the empty view and the error view. Paging state lives in page and firstPage:
 * the first successful response replaces goodsList, later ones append to it, and a missing or
 * short page disables further pulling. onCreate must run initViews before requestGoods, because
 * the request queue is set there.
 */
package com.renritra.billexpert.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.ui.menu.GoodsAdapter;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase.Mode;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshListView;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGoodsActivity extends ActivityBase implements Handler.Callback, View.OnClickListener,
		Response.ErrorListener, Response.Listener<JSONObject>,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView pullRefreshList;
	private Handler handler;
	ListView listView;
	private RequestQueue requestQueue;
	private GoodsAdapter adapter;
	/**
	 * Starts empty, is replaced by the first page's list, then grows by appending; the adapter is
	 * handed this list after each response.
	 */
	private ArrayList<Goods> goodsList;
	private ScrollView scrollView;
	private TextView allFilter;
	/**
	 * Visible from start-up until the first response sends message 3, 4, 5 or 6.
	 */
	private View loadLayout;
	private View emptyLayout;
	/**
	 * Hidden whenever the empty or error view is shown; a click scrolls the list back to row 0.
	 */
	Button toTopButton;
	private ImageView emptyImage;
	private TextView emptyText;
	/**
	 * 商品列表的页码，从1开始
	 */
	private	int page = 1;
	/**
	 * 默认每一页的大小是15个商品
	 */
	private int pageSize = 15;
	/**
	 * 是否是第一页
	 */
	private  boolean firstPage = true;
	/**
	 * Volley delivers results on the main thread, so handleGoodsResponse may update views
	 * directly.
	 */
	@Override
	public void onResponse(JSONObject response) {
		handleGoodsResponse(response);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygoods_new_layout);
		// The activity is the Handler's callback, so every sendEmptyMessage below ends up in
		// handleMessage on the main looper.
		handler = new Handler(this);
		goodsList = new ArrayList<Goods>();
		adapter = new GoodsAdapter(this);
		initViews();
		requestGoods(page, pageSize);
		BillApplication.getInstance().addActivity(this);
	}
	
	private void initViews() {
		TextView title = (TextView)findViewById(R.id.action_bar_title);
		title.setText("我的商品");
		
		TextView allTitleText = (TextView)findViewById(R.id.all_title_text);
		allTitleText.setText("所有商品");
		
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		allFilter = (TextView)findViewById(R.id.all_search);
		allFilter.setText("全部");
		pullRefreshList = (PullToRefreshListView)findViewById(R.id.goods_list_refresh_id);
		pullRefreshList.setOnRefreshListener(this);
		// Only pulling from the end is enabled; that gesture drives onPullUpToRefresh and the next
		// page request.
		pullRefreshList.setMode(Mode.PULL_FROM_END);
		pullRefreshList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		pullRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		pullRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
		listView = (ListView)pullRefreshList.getRefreshableView();
		listView.setAdapter(adapter);
		requestQueue = VolleySingleton.getInstance().getRequestQueue();
		toTopButton = (Button)findViewById(R.id.to_top);
		toTopButton.setOnClickListener(this);
		listView.setOnScrollListener(new MyGoodsScrollListener(this));
		loadLayout = findViewById(R.id.load_layout);
		loadLayout.setVisibility(View.VISIBLE);
		emptyLayout = findViewById(R.id.empty_result_view);
		emptyImage = (ImageView)findViewById(R.id.empty_image);
		emptyText = (TextView)findViewById(R.id.empty_text);
		emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.no_goods_icon));
		emptyText.setText("亲，您还没有收藏商品哦~");
		emptyLayout.setVisibility(View.GONE);
	}
	
	private void requestGoods(int pageNo, int pageSize) {
		// The URL carries page number and size, e.g. page 2 with size 15; the POST has no JSON
		// body, and this activity gets both the success and the error outcome.
		String url = MobileApiUrls.buildPagedListUrl(pageNo, pageSize);
		JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST,
				url, null,
				this, this);
		requestQueue.add(stringRequest);
		requestQueue.start();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.action_bar_back:
			listView.scrollTo(0, 0);
			finish();
			break;
		case  R.id.to_top:
			listView.smoothScrollToPosition(0);
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down fetches nothing: after 2000 ms, message 1 only ends the refresh animation.
		handler.sendEmptyMessageDelayed(1, 2000);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number advances before the request, e.g. from 1 to 2 on the first pull-up, and
		// an error response does not move it back.
		++page;
		requestGoods(page, pageSize);
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		// 结束刷新
		case 1:
			pullRefreshList.onRefreshComplete();
			break;
		// 显示列表
		case 3:
			emptyLayout.setVisibility(View.GONE);
			loadLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;
		// 无商品
		case 4:
			emptyLayout.setVisibility(View.VISIBLE);
			loadLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			toTopButton.setVisibility(View.GONE);
			break;
		// 商品列表为空
		case 5:
			emptyLayout.setVisibility(View.VISIBLE);
			loadLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			toTopButton.setVisibility(View.GONE);
			break;
		// 加载失败
		case 6:
			pullRefreshList.onRefreshComplete();
			// A failure after items are already shown only stops the spinner and keeps them
			// visible; only a first-page failure replaces the list with the retry message.
			if(!firstPage) {
				break;
			}
			emptyLayout.setVisibility(View.VISIBLE);
			// This overwrites the empty view's text, so a later message 4 or 5 would show this
			// network text instead of the no-goods text.
			emptyText.setText("网络有点问题，请重试。");
			loadLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			toTopButton.setVisibility(View.GONE);
			break;
		}
		return false;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		// Every Volley error, whether a timeout or an HTTP failure, is handled the same way, as
		// message 6.
		handler.sendEmptyMessage(6);
	}
	public void handleGoodsResponse(JSONObject response) {
		// When checkLoginResult rejects the response, nothing is parsed and message 4 shows the
		// empty view.
		if(!DeviceUtils.checkLoginResult(response, this)) {
			handler.sendEmptyMessage(4);
			return;
		}
		// A missing mygoodslist array (default null) ends paging: on the first page the empty view
		// appears, otherwise only the spinner stops, and pulling is disabled in both cases.
		JSONArray gotGoods = JsonUtils.getJsonArray(response, "mygoodslist", (JSONArray)null);
		if(gotGoods == null) {
			if(firstPage) {
				handler.sendEmptyMessage(5);				
			}else {
				pullRefreshList.onRefreshComplete();
			}
			pullRefreshList.setMode(Mode.DISABLED);
			return;
		}
		ArrayList<Goods> goodsResult = new ArrayList<Goods>();
		Goods goods;
		// Each entry is parsed on its own; an entry that throws is skipped while the rest still
		// load, so goodsResult can be shorter than the array.
		for(int i = 0; i < gotGoods.length(); i++) {
			try {
				JSONObject goodsObject = gotGoods.getJSONObject(i);
				String goodsId = JsonUtils.getString(goodsObject, "goodsid", (String)null); 
				String goodsName = JsonUtils.getString(goodsObject, "goodsname", (String)null); 
				String goodsPrice = JsonUtils.getString(goodsObject, "goodsprice", (String)null); 
				String goodsImg = JsonUtils.getString(goodsObject, "goodsimg", (String)null); 
				String introduceUrl = JsonUtils.getString(goodsObject, "introduceurl", (String)null); 
				String shopName = JsonUtils.getString(goodsObject, "shopname", (String)null); 
				goods = new Goods();
				goods.setGoodsid(goodsId);
				goods.setGoodsname(goodsName);
				// Double.valueOf throws NullPointerException for a missing price and
				// NumberFormatException for a non-numeric one; both are caught below and drop only
				// this item.
				goods.setPayprice(Double.valueOf(goodsPrice));
				goods.setGoodsimg(goodsImg);
				goods.setIntroduceurl(introduceUrl);
				goods.setShopname(shopName);
				goodsResult.add(goods);			
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// The first page replaces the starting empty list; later pages append, e.g. 15 items then
		// 15 more gives 30.
		if(firstPage) {
			firstPage = false;
			goodsList = goodsResult;			
		}else {
			goodsList.addAll(goodsResult);
		}
		adapter.setGoods(goodsList);
		adapter.notifyDataSetChanged();
		pullRefreshList.onRefreshComplete();
		handler.sendEmptyMessage(3);

		// 不足一页时不再加载更多
		if(goodsResult != null && goodsResult.size() < this.pageSize) {
			// Only successfully parsed items are counted, so with a page size of 15, a page of 15
			// entries where one failed to parse (14 items) also stops further loading.
			pullRefreshList.setMode(Mode.DISABLED);
		}
	}
}
