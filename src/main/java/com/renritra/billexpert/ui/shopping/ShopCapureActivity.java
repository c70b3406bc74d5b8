/*
 * Barcode scanner screen for quick shopping, working in one of two modes chosen by the "merchant"
 * intent extra. In merchant mode a scanned shop code is sent to the shop-entity service. If the
 * reply says the user is in a shop that sets a per-customer item limit, the shop details fill the
 * shared ShopOrder and QuickShoppingActivity opens. Otherwise each scanned item code is looked up
 * and, when it supports fast shopping, added to that order and animated into the cart. Requests go
 * through Volley with this activity as both listener and error listener, and delayed work runs
 * through a Handler whose callback is handleMessage.
 */
package com.renritra.billexpert.ui.shopping;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renritra.billexpert.support.BitmapManager;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.CustomImageView;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;
import com.google.zxing.android.decode.CaptureBaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Volley listener, Handler callback, view click listener and dialog key listener,
 * so replies, messages and clicks all arrive in the methods below.
 */
public class ShopCapureActivity extends CaptureBaseActivity implements DialogInterface.OnKeyListener, Handler.Callback,
    View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Message codes dispatched by handleMessage; MSG_FINISH is posted by onKeyDown.
     */
    private static final int MSG_ANIM = 1;// 动画
    private static final int MSG_RESTART_PREVIEW = 2;// 显示预览
    private static final int MSG_FINISH = 3;// 退出页面

    private static String TAG = "ShopScanActivity";

    /** 是否是商家 */
    private boolean isMerchant = false;

    /** 快速购当前订单 */
    ShopOrder order;

    /**
     * Volley delivers this on the main thread; the work is done in handleResponse.
     */
    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to shopping mode; ReturnToScanClickListener opens this screen with true.
        isMerchant = getIntent().getBooleanExtra("merchant", false);
        View v = LayoutInflater.from(this).inflate(R.layout.qr_scan_des, null);
        setBottomLayout(v);
        // Reuses the order ShopOrderHolder returns, or creates one and stores it in the holder, so
        // scans keep adding to the same held order.
        if (ShopOrderHolder.getInstance().getValidOrder() == null) {
            order = new ShopOrder();
            ShopOrderHolder.getInstance().setOrder(order);
        } else {
            order = ShopOrderHolder.getInstance().getValidOrder();
        }

        // The views and image loader below are set up only in shopping mode. In merchant mode
        // priceView, scanTipView and imageLoader stay null, which is why onResume and handleResult
        // check isMerchant before using them.
        if (!isMerchant) {
            findViewById(R.id.shop_cart_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.qr_scan_top).setVisibility(View.GONE);
            TextView desView = (TextView) findViewById(R.id.qr_scan_description);
            desView.setText(R.string.scan_product);
            desView.setGravity(Gravity.CENTER);
            scanTipView = (TextView) findViewById(R.id.scan_tip);
            priceView = (TextView) findViewById(R.id.product_price);
            findViewById(R.id.product_cart_layout).setOnClickListener(this);
            TextView countView = (TextView) findViewById(R.id.qi_scan_count);
            // 扫码计数显示
            countView.setVisibility(View.VISIBLE);
            // The count label shows the order's per-customer item limit, which handleShopInfo
            // sets.
            countView.setText(String.format(getResources().getString(R.string.qr_shop_count),
                order.getGoodspercustmax()));
            //图片加载器初始化
            imageLoader = new BitmapManager(BitmapFactory.decodeResource(getResources(),
                    R.drawable.product_list_default_img));
        }

        initViews();

        // Messages sent to this handler are processed by handleMessage on the main thread.
        handler = new Handler(this);
        requestQueue = VolleySingleton.getInstance().getRequestQueue();
        BillApplication.getInstance().addActivity(this);
    }

    /** 购物车价格 */
    private TextView priceView;

    /** 购物车数量 */
    TextView scanTipView;

    private ImageView addCartImage;

    private ViewGroup goodsLayout;// 添加商品信息布局

    private ViewGroup cartLayout;// 购物车布局

    private CustomImageView goodsImageView;

    private TextView goodsNameView;

    private TextView goodsPriceView;

    private View qrScanLayout;// 快速购扫描布局

    /**
     * Also adds the transparent overlay that flyToCart moves views into, so it must run before any
     * fly animation.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.action_bar_title)).setText(R.string.shop_quick);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        findViewById(R.id.action_bar_qr_scan).setVisibility(View.GONE);
        cartLayout = addOverlayLayout();
        goodsLayout = (ViewGroup) findViewById(R.id.goods_layout);
        qrScanLayout = findViewById(R.id.qrscan_layout);
        goodsNameView = (TextView) findViewById(R.id.goods_name);
        goodsPriceView = (TextView) findViewById(R.id.goods_price);
        goodsImageView = (CustomImageView) findViewById(R.id.good_img);
        addCartImage = (ImageView) findViewById(R.id.add_cart_img);
    }

    /**
     * Pulses the add-to-cart icon from 75% to 125% around its centre. At 350 ms repeated once it
     * lasts about 700 ms, and fillAfter false returns the icon to normal size afterwards.
     */
    private void playScaleAnimation() {

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.75f, 1.25f, 0.75f, 1.25f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(350);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        addCartImage.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new AddCartScaleListener(this));
    }

    /**
     * 创建购物车布局
     */
    private ViewGroup addOverlayLayout() {
        // A full-size transparent layout added to the window's decor view sits above the content,
        // so a view moved into it can travel anywhere across the window.
        final ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(R.id.scan_cart_layout);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Re-adds view with wrap-content size and margins equal to loc, the window coordinates read
     * before it was detached; because the overlay spans the decor view from its origin, the view
     * reappears where it was.
     */
    private View placeView(ViewGroup parent, View view, int[] loc) {
        int x = loc[0];
        int y = loc[1];
        parent.addView(view);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Shared by the scale and the move in flyToCart so both end together.
     */
    private int animDuration = 500;

    /**
     * 添加进购物车动画
     */
    private void flyToCart(View view) {
        // Shrinks from 150% to 20% about a point near the top-left corner during the move, and
        // stays small when done.
        Animation mScaleAnimation = new ScaleAnimation(1.5f, 0.2f, 1.5f, 0.2f,
            Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
        mScaleAnimation.setDuration(animDuration);
        mScaleAnimation.setFillAfter(true);
        // The window position must be read before the view is removed from its parent, because the
        // view is then re-added to the overlay at that same spot.
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        final View child = placeView(cartLayout, view, loc);

        int[] cartLoc = new int[2];
        scanTipView.getLocationInWindow(cartLoc);
        // Offsets to the count label: an image at (100, 600) and a label at (40, 1200) give dx =
        // -60 and dy = 600.
        final int dx = cartLoc[0] - loc[0];
        final int dy = cartLoc[1] - loc[1];
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0.0f, dx, 0.0f, dy);
        mTranslateAnimation.setDuration(animDuration);
        AnimationSet mAnimationSet = new AnimationSet(false);
        mAnimationSet.setFillAfter(false);
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.addAnimation(mTranslateAnimation);
        child.startAnimation(mAnimationSet);
        // The listener is attached to the move part only and receives the moved view.
        mTranslateAnimation.setAnimationListener(new ShopCaptureAnimationListener(this, view));
    }

    /**
     * Formats the order total with two decimals, for example 5 becomes "5.00" and 0.5 becomes
     * "0.50", and reveals the price label if hidden. It is valid only in shopping mode, where
     * priceView exists.
     */
    final void updatePrice() {
        if (priceView.getVisibility() != View.VISIBLE) {
            priceView.setVisibility(View.VISIBLE);
        }

        final DecimalFormat dm = new DecimalFormat("##0.00");
        final String price = dm.format(order.getPayprice());
        String priceTemplate = getResources().getString(R.string.product_price);
        priceView.setText(String.format(priceTemplate, price));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Merchant mode has no cart views to refresh. A zero total leaves the price label as it
        // is, while the item count is always shown.
        if (order == null || isMerchant) {
            return;
        }
        if (order.getPayprice() > 0) {
            updatePrice();
        }
        scanTipView.setText(order.getGoodstotalnum() + "");
    };

    Handler handler;

    private RequestQueue requestQueue;

    /**
     * Only one loading dialog is tracked; each new request dismisses a showing one before
     * replacing it.
     */
    private LoadingDialog loadingDialog;

    /** 商品图片加载器 */
    private BitmapManager imageLoader;

    /**
     * 处理扫描结果：购物模式下查询商品，否则查询门店
     */
    @Override
    public void handleResult(String url) {
        // The shopping branch also needs an order. A full cart, for example 10 items against a
        // limit of 10, shows the limit dialog and sends no request.
        if (!isMerchant && order != null) {
            //快速购订单商品超过最大限制 ， 显示提示信息
            if (order.getGoodstotalnum() >= order.getGoodspercustmax()) {
                showCartFullDialog();
                return;
            }
            //如果还在加载
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.showLoading(this,
                getResources().getString(R.string.loading), true, false, null, this);
            // The shop entity id comes from the order, where handleShopInfo stores it after a shop
            // code is scanned.
            String requestUrl = MobileApiUrls.buildItemSerialUrl(BillPreferences.getUserId(), url,
                order.getShopentityid());
            LogUtils.debug(TAG, "url = " + requestUrl);
            // POST with no body: every parameter is in the URL, and this activity receives both
            // the reply and any error.
            requestQueue.add(new JsonObjectRequest(Request.Method.POST, requestUrl, null, this, this));
            requestQueue.start();
        } else {
            // 通过扫描二维码进入商户
            String baseCode = url.substring(url.indexOf("s") + 1);
            String requestUrl = MobileApiUrls.buildShopEntityUrl(BillPreferences.getUserId(),
                BillPreferences.getSessionId(), baseCode);

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.showLoading(this,
                getResources().getString(R.string.loading), true, false, null, this);
            LogUtils.debug(TAG, "url = " + requestUrl);
            requestQueue.add(new JsonObjectRequest(Request.Method.POST, requestUrl, null, this, this));
            requestQueue.start();
        }
    }

    /**
     * A network or HTTP failure on either kind of request closes the loading dialog and shows a
     * retry message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.debug(TAG, "error = " + error.getMessage());
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        showErrorDialog("网络异常，请稍后再试！");
    }

    public void handleResponse(JSONObject response) {
        LogUtils.debug(TAG, "response = " + response.toString());
        // A missing result field counts as failure. On success the loading dialog is closed only
        // after the mode-specific handler has run.
        if (JsonUtils.getBoolean(response, "result", false)) {
            if (isMerchant) {
                handleShopInfo(response);
            } else {
                handleProductResponse(response);
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            String errorCode = JsonUtils.getString(response, "msgcode", null);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // msgcode MOBH10 sends the login broadcast and closes this screen instead of showing
            // an error.
            if (!TextUtils.isEmpty(errorCode) && errorCode.equals("MOBH10")) {
                DeviceUtils.sendLoginBroadcast();
                finish();
            } else {
                showErrorDialog(JsonUtils.getString(response, "msg", "网络异常，请稍后再试！"));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into a MSG_FINISH 200 ms later. Any pending one is removed
        // first, so quick repeated presses cause a single exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeMessages(MSG_FINISH);
            handler.sendEmptyMessageDelayed(MSG_FINISH, 200);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_bar_back:
            // A zero total just closes; otherwise QuickShoppingActivity is opened before closing.
            if (order.getPayprice() == 0) {
                finish();
            } else {
                startActivity(new Intent(this, QuickShoppingActivity.class));
                finish();
            }
            break;
        case R.id.product_cart_layout:
            startCheckout();
            break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
        case MSG_ANIM:
            // Starts the fly-to-cart animation of the add-to-cart icon.
            flyToCart(addCartImage);
            break;
        case MSG_RESTART_PREVIEW:
            // Scanning resumes after 800 ms.
            restartPreviewAfterDelay(800L);
            break;
        case MSG_FINISH:
            // Same choice as the action bar back button, except that a null order also just
            // closes.
            if (order == null || order.getPayprice() == 0) {
                finish();
            } else {
                startActivity(new Intent(this, QuickShoppingActivity.class));
                finish();
            }
            break;
        default:
            break;
        }
        // Every message is reported as handled.
        return true;
    }

    private CustomDialog alertDialog;

    /**
     * Replaces any showing alert with a non-cancelable one that names the limit, so only its OK
     * button, handled by ShopCaptureDialogListener, can close it.
     */
    private void showCartFullDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        CallbackDialogBuilder builder = new CallbackDialogBuilder(this);
        builder.setTitle(R.string.alert_tip);
        String message = "您的购物车商品数量已经超过" + order.getGoodspercustmax() + "个限制，需要购买更多商品，请走收银台通道！";
        builder.setMessage(message);
        builder.setNegativeButton(R.string.ok, new ShopCaptureDialogListener(this));
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 进入结账页面
     */
    final void startCheckout() {
        // 有商品时才进入
        if (order.getPayprice() > 0) {
            // Runs only when the total is above zero; OpenQuickShoppingTask runs on handler after
            // 200 ms.
            handler.postDelayed(new OpenQuickShoppingTask(this), 200);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back on a dialog using this listener closes the loading dialog and is consumed; other
        // keys are left to the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return true;
        }
        return false;
    }

    private void handleShopInfo(JSONObject json) {
        // Only a userinshop value of "Y" proceeds, and a missing value counts as "N". The shop
        // fields are copied into the shared order. A goodspercustmax of 0, which is also the
        // default when the field is missing, is treated as a shop without quick shopping.
        String isUserInShop = JsonUtils.getString(json, "userinshop", "N");
        if (isUserInShop.equals("Y")) {
            order.setAddress(JsonUtils.getString(json, "address", null));
            order.setShopid(JsonUtils.getString(json, "shopid", null));
            order.setShopname(JsonUtils.getString(json, "shopentityname", null));
            order.setGoodspercustmax(JsonUtils.getInt(json, "goodspercustmax", 0));
            order.setShoplogo(JsonUtils.getString(json, "shoplogo", null));
            order.setShopentityid(JsonUtils.getString(json, "shopentityid", null));
            if (order.getGoodspercustmax() != 0) {
                startActivity(new Intent(this, QuickShoppingActivity.class));
                this.finish();
            } else {
                showErrorDialog(getString(R.string.not_support_shop));
            }
        } else {
            showErrorDialog(getString(R.string.not_support_shop));
        }
    }

    /**
     * 显示商品添加成功的提示界面
     */
    private void showAddedGoods(Goods newGoods) {
        // Shows and pulses the add-to-cart icon, then swaps the scan hint for the new item's
        // image, name and price.
        addCartImage.setVisibility(View.VISIBLE);
        playScaleAnimation();
        Toast.makeText(this, "商品添加成功！", Toast.LENGTH_SHORT).show();

        //显示添加的商品信息
        goodsLayout.setVisibility(View.VISIBLE);
        qrScanLayout.setVisibility(View.GONE);
        imageLoader.displayImage(newGoods.getGoodsimg(), goodsImageView);
        goodsNameView.setText(newGoods.getGoodsname());
        goodsPriceView.setText(String.format(
            getResources().getString(R.string.product_price),
            newGoods.getPayprice()));
        // The caller has already added this item's price to the order, so the total shown includes
        // it.
        updatePrice();
    }

    private void handleProductResponse(JSONObject json) {
        JSONArray goodsList = JsonUtils.getJSONArray(json, "shopinggoodscontaincomment", null);
        // An absent or empty list means the code is not available for quick shopping, and scanning
        // restarts after one second.
        if (goodsList == null || goodsList.length() == 0) {
            Toast.makeText(this, "此商品不支持快速购！", Toast.LENGTH_SHORT).show();
            restartPreviewAfterDelay(1000L);
            return;
        }
        JSONObject jo = null;
        // Only the first entry is used. A JSONException leaves jo null, which takes the
        // not-supported path below.
        try {
            jo = JsonUtils.getJSONObject(goodsList.getJSONObject(0),
                "shopingonedimensioncode", null);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (jo == null) {
            Toast.makeText(this, "此商品不支持快速购！", Toast.LENGTH_SHORT).show();
            restartPreviewAfterDelay(1500L);
        } else {
            // A missing fastshopping flag counts as "N".
            String fastshopping = JsonUtils.getString(jo, "fastshopping", "N");
            if (fastshopping.equals("N")) {
                Toast.makeText(this, "此商品不支持快速购！", Toast.LENGTH_SHORT).show();
                restartPreviewAfterDelay(1500L);
            } else {
                // The goods list is created on first use.
                if (order.getGoodList() == null) {
                    order.setGoodList(new ArrayList<Goods>());
                }
                Goods goods = new Goods();
                goods.setGoodsimg(JsonUtils.getString(jo, "goodsimg", null));
                goods.setGoodsname(JsonUtils.getString(jo, "goodsname", null));
                goods.setPrice(JsonUtils.getDouble(jo, "price", 0));
                goods.setPayprice(JsonUtils.getDouble(jo, "payprice", 0));
                goods.setDiscount(JsonUtils.getString(jo, "discount", null));
                goods.setGoodsid(JsonUtils.getString(jo, "goodsid", null));
                // Matching uses Goods.equals. A match is removed and this new object is appended
                // with the old count plus one, so the line moves to the end and takes the latest
                // name, image and prices; a count of 2 becomes 3.
                if (order.getGoodList().contains(goods)) {
                    int index = order.getGoodList().indexOf(goods);
                    int num = order.getGoodList().get(index).getGoodscount();
                    order.getGoodList().remove(goods);
                    goods.setGoodscount(num + 1);
                    order.getGoodList().add(goods);
                } else {
                    goods.setGoodscount(1);
                    order.getGoodList().add(goods);
                }
                // The order totals grow by one item and by this item's payprice on every scan,
                // whether or not a line was merged; two scans at 3.50 add 7.00.
                order.addGoodsNum();
                order.addPayprivce(goods.getPayprice());
                showAddedGoods(goods);
            }
        }
    }
}
