/*
 * Shows the followed shops as a card list plus banners, and lets the user follow or delete shops.
 * Each onResume posts a load on a Volley queue. parseCards turns the reply into cards, which the
 * adapter reads, and refreshView or updateCountView pick which layouts are visible. The host's
 * scanned shop, from getShopCard, is kept at key 0 as currentShop, and refreshShopCard reorders
 * cards when the host signals a change. Follow and delete replies share handleResponse and
 * onErrorResponse with the load, and a successful follow starts a new load.
 */
package com.renritra.billexpert.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.LifeCardAdapter;
import com.renritra.billexpert.ui.AllBusinessListActivity;
import com.renritra.billexpert.ui.bean.CardActivity;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.ui.bean.ShopCard;
import com.renritra.billexpert.ui.hotel.ShopCardInfoActivity;
import com.renritra.billexpert.ui.web.ShowWebViewActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's shop cards and banners. This fragment handles load, follow and delete
 * responses, so `requestType` tells it which one a response belongs to. Each request's listener
 * sets it to that request's type before the response is handled.
 */
public class LifeGroupFragment extends Fragment implements OnClickListener, OnItemClickListener, OnItemLongClickListener, ErrorListener {
	

	private static String TAG = "LifeGroupFragment";

	private ListView cardListView;
	private LifeCardAdapter cardAdapter;
	/**
	 * SparseArray keeps these in ascending key order. Key 0 is the front slot for the scanned
	 * shop, and keys from 1 hold the rest. The array reaches the adapter through setLifeInfos.
	 */
	private SparseArray<LifeInfo> cards;

	MainFragmentActivity activity;
	private TextView countView;
	private View emptyView;
	private ScrollView cardLayout;
	private View loadLayout;
	private LinearLayout activityLayout;
	/**
	 * Banners already shown; while this is non-empty, later loads leave the banner strip alone.
	 */
	private ArrayList<CardActivity> activities;

	/**
	 * Created once in onActivityCreated and stopped in onDestroy; all of this fragment's requests
	 * go through it.
	 */
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private static final int REQUEST_LOAD = 0;
	private static final int REQUEST_DELETE = 1;
	private static final int REQUEST_FOLLOW = 2;
	private int requestType = REQUEST_LOAD;
	/**
	 * The single progress dialog. Load replies, delete replies, failed replies and network errors
	 * close it.
	 */
	private LoadingDialog waitDialog;
	/**
	 * Key in cards of the long-clicked shop, which is removed when the delete reply succeeds; it
	 * is -1 until a long-click happens.
	 */
	private int selectedPosition = -1;

	private View xhsdLayout;
	CustomDialog deleteDialog;
	/**
	 * Shop id followed by the add_card_img_xhsd button.
	 */
	private String xhsdCardId = "18DJN18UCTF0CE00A1B96T5HSOFNV5GM";
	
	// 刚扫码时 为了显示正在加载的商家card信息 临时记录
	private LifeInfo currentShop;

	private Listener<JSONObject> listenerFor(final int type) {
		return new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				requestType = type;
				handleResponse(response);
			}
		};
	}

	@Override
	public void onAttach(Activity mainFragmentActivity) {
		super.onAttach(mainFragmentActivity);

		// The host must be a MainFragmentActivity, or this cast throws ClassCastException.
		activity = (MainFragmentActivity) mainFragmentActivity;
		imageLoader = VolleySingleton.getInstance().getImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_life_group_layout, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		cardListView = (ListView) view.findViewById(R.id.cart_list);
		countView = (TextView) view.findViewById(R.id.shop_card_count);
		emptyView = view.findViewById(R.id.life_card_empty);
		cardLayout = (ScrollView) view.findViewById(R.id.life_card_layout);
		loadLayout = view.findViewById(R.id.load_layout);
		activityLayout = (LinearLayout) view.findViewById(R.id.activity_layout);
		xhsdLayout = view.findViewById(R.id.xhsd_layout);

		// Only these two buttons are wired here. The add_card_img case in onClick depends on the
		// fragment being given to the adapter through setAddCardListener.
		view.findViewById(R.id.add_card_img_xhsd).setOnClickListener(this);
		view.findViewById(R.id.more_card).setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The queue is reused when the view is recreated. onActivityCreated runs before onResume
		// in the fragment lifecycle, so the queue exists before loadCards uses it.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(activity);
		}

		cardAdapter = new LifeCardAdapter(activity);
		cardListView.setAdapter(cardAdapter);
		cardAdapter.setAddCardListener(this);
		// The long-click listener used for deletion is attached later, in refreshView, once a
		// non-empty list has loaded.
		cardListView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.add_card_img://加关注
			// Needs currentShop to be set, since its shop id builds the URL. The wait dialog stays
			// open until the reply to the load that follow success starts.
			String str = MobileApiUrls.buildShopIdUrl(currentShop.getShopid()); 
			requestQueue.add(new JsonObjectRequest(Method.POST, str, null, listenerFor(REQUEST_FOLLOW), this));
			requestType = REQUEST_FOLLOW;
			showWaitDialog("正在添加......");
			break;
		case R.id.add_card_img_xhsd://加关注固定商家
			str = MobileApiUrls.buildShopIdUrl(xhsdCardId); 
			requestQueue.add(new JsonObjectRequest(Method.POST, str, null, listenerFor(REQUEST_FOLLOW), this));
			requestType = REQUEST_FOLLOW;
			showWaitDialog("正在添加......");

			// Hidden at once, before the follow reply arrives.
			xhsdLayout.setVisibility(View.GONE);
			break;
		case R.id.more_card:
			Intent intent = new Intent(activity, AllBusinessListActivity.class);
			ArrayList<LifeInfo> values = getCardList();
			Bundle b = new Bundle();
			b.putSerializable("mycards", values);
			intent.putExtras(b);
			startActivity(intent);
			break;
		}
	}

	private ArrayList<LifeInfo> getCardList() {
		ArrayList<LifeInfo> lives = new ArrayList<LifeInfo>();
		// Values come out in ascending key order, so the key 0 shop is first. cards must be
		// non-null, which means a load or a scan has already happened.
		for (int i = 0; i < cards.size(); i++) {
			lives.add(cards.valueAt(i));
		}
		return lives;
	}

	@Override
	public void onResume() {
		LogUtils.debug(TAG, "onResume");
		super.onResume();
		// 加载会员卡和活动
		loadCards();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LifeInfo value = (LifeInfo) cardAdapter.getItem(position);
		// Shops without a web link open the native card screen with the LifeInfo under the info
		// extra; the others open their link in the web view.
		if(TextUtils.isEmpty(value.getShophttp())){
			Intent intent = new Intent(activity, ShopCardInfoActivity.class);
			intent.putExtra("info", value);

			startActivity(intent);
		}else{
			Intent intent = new Intent(activity, ShowWebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", value.getShophttp());
			activity.startActivity(intent);
		}
		
	}

	/**
	 * Aligns cards with the host's scanned shop. With a scan, that shop is moved or added to key
	 * 0, and the previous front card goes to the end if followed or is dropped if not. With no
	 * scan but a currentShop, the front card gets the same treatment and currentShop is cleared.
	 * RefreshHandler calls this.
	 */
	public void refreshShopCard() {
		ShopCard value = activity.getShopCard();

		if(value != null){

			/*
			 * 如果有新扫到的商家 需判断之前有无 有：变為新关注商家，且把该商家移到最前 无：添加到cards里 currentShop为空，说明之前没关注过任何商家
			 */
			// 将从扫码页面得到的最新的商家信息加入列表
			if (cards != null && cards.size() > 0) {
				// Example: keys {0: X followed, 1: A, 2: B}, currentShop X, scan B. X is removed
				// and re-appended at key 3, then B moves from key 2 to key 0, giving the order B,
				// A, X.
				for (int i = 0; i < cards.size(); i++) {
					LifeInfo info = cards.valueAt(i);
					int index = cards.keyAt(i);
					if (info.getShopid().equals(value.shopid)) {
						if(currentShop != null){
							LifeInfo currentInfo = cards.get(0,null);
							// 已经存在列表，需要把它移到第一个位置
							if (currentInfo != null && !currentShop.getShopid().equals(value.shopid)) {
								cards.remove(0);
								if (currentInfo.isShopMember) {
									// 把之前的移到最后
									int lastKey = 0;
									if (cards.size() > 0) {
										// The new key is one past the largest, so the card lands
										// at the end. Unfollowed placeholders are not re-added.
										lastKey = cards.keyAt(cards.size() - 1);
									}

									// 只给已关注的商家排序
									cards.append(lastKey + 1, currentInfo);
								}
							}
						}
						
						currentShop = info;

						// 移动位置
						if (index > 0) {
							// Re-inserting under key 0 is what moves the card to the front, since
							// SparseArray orders by key, not by insertion.
							cards.remove(index);
							cards.append(0, currentShop);
						}
						break;
					}
				}
			}

			// Null here means the scan was not among the cards and nothing was in front before, so
			// a non-member placeholder is built from the scan.
			if(currentShop == null){
				//==================只是加载了，还没有在任何商家关注，走该步骤====================
				currentShop = new LifeInfo();
				currentShop.setShopid(value.shopid);
				currentShop.setShoplogo(value.shoplogo);
				currentShop.setShopname(value.shopname);
				currentShop.isShopMember = false;

				// 加入列表
				LifeInfo currentInfo = null;
				if(cards != null){
					currentInfo = cards.get(0,null);
				}else{
					cards = new SparseArray<LifeInfo>();
					cardAdapter.setLifeInfos(cards);
				}

				// A named card at key 0 is moved back, and after the removal its new key is
				// cards.size()+1. Example: {0: A, 1: B, 2: C} becomes {1: B, 2: C, 3: A}, then the
				// placeholder P takes key 0, giving P, B, C, A.
				if(currentInfo != null && !TextUtils.isEmpty(currentInfo.getShopname())) {
					cards.remove(0);//移除第一个
					cards.append(cards.size() + 1, currentInfo);//加到末尾
					cards.append(0, currentShop);//从扫描到二维码的商家信息加入第一个位置
				}else{
					cards.append(0, currentShop);
				}
			}
			
			else if(!currentShop.getShopid().equals(value.shopid)){
				/*
				 * 代表之前关注不为空（有值currentShop。ShopId ==> 至少加过一个到cards）
				 * 现在扫到一个（之前关注的fragment处理-关注状态已变，我也知道原先关注的商家信息，我就把之前记住的移到后面，
				 * 	把现在扫到的 作为关注的第一个）
				 */
				LifeInfo currentInfo = cards.get(0,null);
				// Reached when the scan is not among the cards and differs from currentShop. The
				// old front card is kept at the end only if followed, and a placeholder for the
				// scan takes key 0.
				if (currentInfo != null) {
					cards.remove(0);
					if (currentInfo.isShopMember) {
						// 把之前的移到最后
						int lastKey = 0;
						if (cards.size() > 0) {
							lastKey = cards.keyAt(cards.size() - 1);
						}
						cards.append(lastKey + 1, currentInfo);
					}
				}
				currentShop = new LifeInfo();
				currentShop.setShopid(value.shopid);
				currentShop.setShoplogo(value.shoplogo);
				currentShop.setShopname(value.shopname);
				currentShop.isShopMember = false;

				// 加入列表
				cards.append(0, currentShop);
			}
			updateCountView();

		}else if(currentShop != null){
			/*
			 * 最开始cards里是currentShop，
			 * 若已关注，则移到后面去；未关注：直接从第一个位置删除；再更新显示、最后 currentShop = null
			 */
			if(currentShop.isShopMember){
				//已经关注 添加到第一位  移动到最后
				LifeInfo currentInfo = cards.get(0,null);
				// The scan was cleared. A followed front card moves to the end, while an
				// unfollowed placeholder is simply removed from key 0.
				if(currentInfo != null){
					cards.remove(0);
					int lastKey = 0;
					if(cards.size() > 0)
						lastKey = cards.keyAt(cards.size() -1);
					cards.append(lastKey + 1,currentInfo);
				}
			}else{
				cards.remove(0);
			}
			countView.setText(String.format(activity.getResources().getString(R.string.shop_card_count), cardAdapter.getCount()));
			currentShop = null;
		}
		// Runs on every path, including when there is neither a scan nor a currentShop. Its
		// notifyDataSetChanged makes the reordering visible.
		updateCountView();
	}

	private void updateCountView() {
		// With cards, the list and the adapter's count are shown. Without cards, the xhsd offer
		// appears and the count string gets the fixed value 1.
		if(cards != null && cards.size() != 0){
			xhsdLayout.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			loadLayout.setVisibility(View.GONE);
			cardLayout.setVisibility(View.VISIBLE);
			countView.setText(String.format(activity.getResources().getString(R.string.shop_card_count), cardAdapter.getCount()));
		}else{
			loadLayout.setVisibility(View.GONE);
			xhsdLayout.setVisibility(View.VISIBLE);
			cardLayout.setVisibility(View.VISIBLE);
			countView.setText(String.format(activity.getResources().getString(R.string.shop_card_count), 1));

		}
		cardAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The item id is used as a key into cards, and only ids above 0 open the delete dialog, so
		// the key 0 slot cannot be deleted. Returning true consumes the long-click, so no item
		// click follows.
		int myId = (int) cardAdapter.getItemId(position);
		if(myId > 0){
			selectedPosition = myId;
			showDeleteDialog(cards.get(myId));
		}
		return true;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
		requestQueue.stop();
	}

	private void showDeleteDialog(final LifeInfo shop) {

		//自定义对话框 删除
		CallbackDialogBuilder builder = new CallbackDialogBuilder(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.update_chioce, null);

		view.findViewById(R.id.card_delete).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCard(shop);
				deleteDialog.dismiss();
			}
		});
		builder.setTitle(shop.getShopname());
		builder.setView(view);
		// Kept in a field so the delete button and onDestroy can close it; the shop is captured
		// for the request.
		deleteDialog = builder.create();
		deleteDialog.show();
	}

	private void deleteCard(LifeInfo shop) {

		// Built from the card number and shop id. The entry removed on success is chosen by
		// selectedPosition when the reply arrives, not by this shop.
		String url = MobileApiUrls.buildPhyNoUrl(shop.getMembercard(),shop.getShopid());
		requestQueue.add(new JsonObjectRequest(Method.POST, url, null, listenerFor(REQUEST_DELETE), this));
		requestType = REQUEST_DELETE;
		showWaitDialog("正在删除......");
	}

	private void loadCards() {
		String url = MobileApiUrls.buildPagedUrlV01(BillPreferences.getUserId(),BillPreferences.getSessionId(), 0, -1);
		LogUtils.debug(TAG, "str = " + url);
		requestQueue.add(new JsonObjectRequest(Method.POST, url, null, listenerFor(REQUEST_LOAD), this));
		requestType = REQUEST_LOAD;
		// Called after queuing, so the load is sent even if the queue had been stopped.
		requestQueue.start();
	}



	public void handleResponse(JSONObject response) {
		LogUtils.debug(TAG, "response = " + response);

		// Replies that fail DeviceUtils.checkLoginResult show the server's msg, or a default
		// message for each request type.
		if (DeviceUtils.checkLoginResult(response, activity)) {

			if (requestType == REQUEST_LOAD) {
				// 解析数据
				if (waitDialog != null && waitDialog.isShowing()) {
					// Closing here also ends the wait dialog opened by a follow, because follow
					// success leads into this load.
					waitDialog.dismiss();
				}
				parseCards(response);

			} else if (requestType == REQUEST_FOLLOW) {
				Toast.makeText(activity, "关注成功！",
						Toast.LENGTH_LONG).show();
				// 重新刷新本地会员卡列表
				loadCards();
			} else if (requestType == REQUEST_DELETE) {
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				// 从列表里移除
				cards.remove(selectedPosition);
				cardAdapter.notifyDataSetChanged();
				Toast.makeText(activity, "删除成功！",
						Toast.LENGTH_LONG).show();
				// Once the last card is gone, the xhsd offer is shown again.
				if(cards.size() == 0){
					xhsdLayout.setVisibility(View.VISIBLE);
					loadLayout.setVisibility(View.GONE);
					cardLayout.setVisibility(View.VISIBLE);
				}
				countView.setText(String.format(activity.getResources().getString(R.string.shop_card_count), cardAdapter.getCount()));
			}
		} else {
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			if (requestType == REQUEST_LOAD) {
				String msg = JsonUtils.getStringOrDefault(response, "msg", "网络异常，请稍后再试！");
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			} else if (requestType == REQUEST_FOLLOW) {

				String msg = JsonUtils.getStringOrDefault(response, "msg", "关注失败！");
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			} else if (requestType == REQUEST_DELETE) {

				String msg = JsonUtils.getStringOrDefault(response, "msg", "删除失败！");
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The same message is shown for all three request types; requestType is not consulted.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}

		LogUtils.debug(TAG, "error = " + error.getMessage());
		Toast.makeText(activity, "网络异常，请稍后再试！",Toast.LENGTH_LONG)
		.show();
	}

	private void parseCards(JSONObject response) {
		// Clearing replaces any earlier placeholder and ordering with the server's list.
		if (cards != null) {
			cards.clear();
		} else {
			cards = new SparseArray<LifeInfo>();
		}

		ShopCard value = activity.getShopCard();
		if(value != null){
			// Rebuilt from the scan before the list is read, so a matching entry can be recognised
			// below.
			currentShop = new LifeInfo();
			currentShop.setShopid(value.shopid);
			currentShop.setShoplogo(value.shoplogo);
			currentShop.setShopname(value.shopname);
			currentShop.isShopMember = false;
		}

		try {
			JSONArray cardss = JsonUtils.getArrayOrDefault(response, "lifecirclelist", (JSONArray)null);
			if(cardss != null){
				for(int i= 0;i<cardss.length();i++)
				{

					JSONObject jsonObject = cardss.getJSONObject(i);
					LifeInfo info = new LifeInfo();

					info.setShopid(JsonUtils.getStringOrDefault(jsonObject,"shopid", (String)null));
					info.setShoplogo(JsonUtils.getStringOrDefault(jsonObject, "shoplogo", (String)null));
					info.setShopname(JsonUtils.getStringOrDefault(jsonObject, "shopname", (String)null));
					info.setMembercard(JsonUtils.getStringOrDefault(jsonObject, "membercard", (String)null));
					info.setShophttp(JsonUtils.getStringOrDefault(jsonObject, "shophttp", (String)null));
					info.setCouponnum(JsonUtils.getStringOrDefault(jsonObject, "couponnum", (String)null));
					info.setIntegrate(JsonUtils.getStringOrDefault(jsonObject, "integrate", (String)null));
					// The list holds the user's own cards.
					info.isShopMember = true;

					LogUtils.debug(TAG, "mCurShopInfo = " + currentShop);
					// The match takes key 0 and the others take i + 1, which keeps response order
					// and leaves 0 free. Example: A, B, C with B scanned gives A 1, B 0, C 3,
					// shown as B, A, C.
					if(currentShop != null && currentShop.getShopid().equals(info.getShopid())){
						LogUtils.debug(TAG, "info.getShopid() = " + info.getShopid());
						cards.append(0,info);
					}else{
						cards.append(i + 1, info);
						LogUtils.debug(TAG, "info.getShopid(12) = " + info.getShopid());
					}
				}

			}
			// 加载banner图
			JSONArray lifelist = JsonUtils.getArrayOrDefault(response, "lifedetailslist", (JSONArray)null);
			if(lifelist != null && lifelist.length() > 0){
				ArrayList<CardActivity> lives = new ArrayList<CardActivity>();
				for(int i= 0;i<lifelist.length();i++)
				{
					JSONObject jsonObject = lifelist.getJSONObject(i);
					CardActivity life = new CardActivity();
					life.setImgurl(JsonUtils.getStringOrDefault(jsonObject, "url", (String)null));
					life.setActiveurl(JsonUtils.getStringOrDefault(jsonObject, "link", (String)null));
					lives.add(life);
				}

				// Only the first set of banners is shown; later loads keep it.
				if(activities == null || activities.size() == 0){
					// 显示活动
					activities = lives;
					showBanners(lives);
				}


			}

		} catch (JSONException e) {
			// A bad entry stops parsing there, but the cards read so far are still shown.
			e.printStackTrace();
		}

		//===这一步操作，是为了让用户刚登进来时就能看到自己关注的最上面第一个商家信息
		//cards中有第一个位置没有元素，就添加个
		LifeInfo myinfo = cards.get(0,null);
		// A scanned shop that is missing from the list fills the empty key 0 with its placeholder.
		if(myinfo == null){
			if(currentShop != null)
				cards.append(0, currentShop);
		}

		cardAdapter.setLifeInfos(cards);
		refreshView();

	}

	private void refreshView() {
		// An empty result shows the xhsd offer with count 1 and returns before the long-click
		// listener is set. Otherwise the list is shown, scrolled to the top.
		if(cards == null || cards.size() == 0){
			loadLayout.setVisibility(View.GONE);
			xhsdLayout.setVisibility(View.VISIBLE);
			cardLayout.setVisibility(View.VISIBLE);
			countView.setText(String.format(activity.getResources().getString(R.string.shop_card_count), 1));
			return;
		}
		xhsdLayout.setVisibility(View.GONE);
		LogUtils.debug(TAG, "updateUserCard size =" + cards.size());
		emptyView.setVisibility(View.GONE);
		loadLayout.setVisibility(View.GONE);
		cardLayout.setVisibility(View.VISIBLE);
		// 滚动到最上面
		cardLayout.smoothScrollTo(0, 0);

		cardAdapter.notifyDataSetChanged();
		cardListView.setOnItemLongClickListener(this);

		countView.setText(String.format(activity.getResources().getString(R.string.shop_card_count), cardAdapter.getCount()));

	}
	/**
	 * 
	 * 显示等待框
	 * @param msg
	 */
	private void showWaitDialog(String msg) {
		// Only the last dialog is tracked, so a showing one is closed before it is replaced.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}

		waitDialog = LoadingDialog.showLoading(getActivity(), msg, false, false, null, null);
	}

	private void showBanners(ArrayList<CardActivity> banners) {

		LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// Cleared first so that rebuilding does not stack banners.
		activityLayout.removeAllViews();
		for (int i = 0; i < banners.size(); ++i) {
			LogUtils.debug(TAG, "creatActivityView !!!");
			final CardActivity home = banners.get(i);
			NetworkImageView view = new NetworkImageView(activity);
			view.setLayoutParams(params);
			view.setScaleType(ScaleType.FIT_XY);
			// Loaded through the VolleySingleton loader. The same drawable shows while loading and
			// on failure, and a click on a banner without a link does nothing.
			view.setImageUrl(home.getImgurl(), imageLoader);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(home.getActiveurl())) {
						Intent intent = new Intent(activity,
								ShowWebViewActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("url", home.getActiveurl());
						activity.startActivity(intent);
					}
				}
			});
			view.setDefaultImageResId(R.drawable.jiaxing_banner);
			view.setErrorImageResId(R.drawable.jiaxing_banner);
			activityLayout.addView(view);
		}


	}




}
