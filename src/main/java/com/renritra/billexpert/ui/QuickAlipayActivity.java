/*
 * Shows a bill's order detail and lets the user pick coupons and pay, either through the right
 * button with a chosen payment method or through the left button for offline or in-store
 * settlement. The order comes from the "order" intent extra or, given only an "orderid", is
 * fetched and arrives as a type 1 event that runs showConsigneeInfo. For orders waiting for
 * payment, fillGoodsViews requests the trade detail, and coupon lists then arrive as type 16
 * events, or a type 17 failure. Coupon state has two layers: selectedVoucher and
 * selectedCashCoupons hold the applied choice, while pendingVoucher and the isChecked flags on
 * cashCoupons hold the choice being edited. A type 19 event commits the edited layer, and a type
 * 18 event reverts to the applied one; initViews recomputes the payable amount after each change.
 */
package com.renritra.billexpert.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.CouponSelectAdapter;
import com.renritra.billexpert.adapter.OrderDetailAdapter;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.Coupon;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.ui.bean.Goods;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.AutoResizingListView;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickAlipayActivity extends OrderBaseActivity {

    private TextView orderPayView,voucherPriceView;
    private TextView couponPayView,cashPriceView;
    private TextView realPayView;
    private TextView postageView;
    private TextView couponErrorView;
    private View couponLoadLayout,couponLayout;
    private OrderDetailAdapter orderAdapter;
    /**
     * Running totals of the checked cash coupons and the pending voucher; initViews subtracts both
     * from the order price.
     */
    private double cashAmount = 0.0,voucherAmount = 0.0;
    /**
     * Cash-coupon list positions toggled since the cash dialog opened, so Cancel can flip exactly
     * those back.
     */
    ArrayList<Integer> checkedPositions;
    private AutoResizingListView orderListView;
    /**
     * Coupons from the latest type 16 event, split by type "C" (voucher) and "E" (cash); the
     * dialogs edit these same objects in place.
     */
    ArrayList<Coupon> voucherCoupons,cashCoupons;
    /**
     * Cash coupons last applied to the order, either taken from the order's coupon info or copied
     * from the checked cashCoupons on a type 19 event.
     */
    private ArrayList<Coupon> selectedCashCoupons;
    CouponSelectAdapter couponListAdapter;
    /**
     * selectedVoucher is the applied voucher; pendingVoucher is the one chosen in the dialog but
     * not yet confirmed by the server.
     */
    private Coupon selectedVoucher,pendingVoucher;
    /**
     * Amount left to pay after coupons and postage, clamped at zero; submitPayment refuses to send
     * when it is below 0.01.
     */
    private double payPrice;
    /**
     * True while a left-button (offline or in-store) payment is in flight; decides the pay type
     * sent and how a type 19 reply is handled.
     */
    private boolean bottomLeftPay = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_payment_order_layout, null);
        setCenterView(contentView);
        setActionBarTitle(R.string.app_item_alipay);
        setBackAndScanVisibility(View.VISIBLE, View.GONE);
        orderListView = (AutoResizingListView) findViewById(R.id.goods_listview);
        // With no serialized order, only an order id can be used: the loading dialog stays up
        // until the type 1 or type 2 event arrives, and with no id at all the screen closes.
        shopOrder = (ShopOrder) getIntent().getSerializableExtra("order");
        invoiceRequired = true;
        if (shopOrder == null) {
            String orderId = getIntent().getStringExtra("orderid");
            if(!TextUtils.isEmpty(orderId)) {
                handlePayResult();
                orderPresenter.postRequest(orderId);
            } else {
                finish();
            }
        }else{
            showConsigneeInfo();
        }
        BillApplication.getInstance().addActivity(this);
    }

    private void handlePayResult() {
        loadingDialog = LoadingDialog.showLoading(this, getResources().getString(R.string.loading), false, false, null, null);
    }

    /**
     * Builds the whole screen from shopOrder and runs both at startup and when a fetched order
     * arrives. Order matters: initPresenter must find voucherPriceView and cashPriceView, and
     * couponPayView and realPayView must be found, before initBuyCheckBox writes to them.
     */
    private void showConsigneeInfo() {
        setHeadTitle(shopOrder.getShopname());
        // 小票号
        TextView orderIdView = (TextView) findViewById(R.id.order_id);
        orderIdView.setText(String.format(getResources().getString(R.string.bill_id), shopOrder.getOrderid()));

        orderPayView = (TextView) findViewById(R.id.order_pay);
        // 显示商家logo
        loadShopImage(shopOrder.getShoplogo());

        orderAdapter = new OrderDetailAdapter(this);
        orderAdapter.setGoods(shopOrder.getGoodList());
        orderListView.setAdapter(orderAdapter);

        // The left button's label depends on how the order is taken; for online-pay orders it is
        // hidden, so only the right button can pay.
        if(shopOrder.getTakemethod() == ShopOrder.ORDER_STORE_CHECK_OUT) {
            bottomLeftButton.setText(R.string.store_check_out);
        } else if(shopOrder.getTakemethod() == ShopOrder.ORDER_ONLINE_PAY) {
            bottomLeftButton.setVisibility(View.GONE);
        } else {
            // 线下付款
            bottomLeftButton.setText(R.string.offline_payment);
        }
        bottomRightButton.setText(R.string.order_submit_zhifubao);

        couponLoadLayout = findViewById(R.id.coupon_load_layout);
        couponErrorView = (TextView) findViewById(R.id.coupon_error_layout);
        couponErrorView.setOnClickListener(this);
        // Only unpaid orders get coupon handling: setPayData decides whether the right pay button
        // is usable, and fillGoodsViews starts the coupon request.
        if(shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_PAYMENT) {
            boolean result = setPayData(shopOrder);
            if(!result) {
                bottomRightButton.setVisibility(View.GONE);
            }
            fillGoodsViews(shopOrder.getGoodList());
            initPresenter();
        }else{
            findViewById(R.id.coupon_price).setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
            findViewById(R.id.order_real_price).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.order_price_tx)).setText("合计：");
        }

        // 设置订单提示
        showOrderTips();

        findViewById(R.id.buy_layout).setVisibility(View.GONE);

        couponPayView = (TextView) findViewById(R.id.order_coupon_pay);
        realPayView = (TextView) findViewById(R.id.order_real_pay);

        // 加载拍照图片
        if((shopOrder.getGoodList() == null || shopOrder.getGoodList().size() == 0)
                && !TextUtils.isEmpty(shopOrder.getBillimg())) {
            NetworkImageView imageView = (NetworkImageView) findViewById(R.id.bill_img);
            orderListView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader mImageLoader = VolleySingleton.getInstance().getImageLoader();
            imageView.setImageUrl(shopOrder.getBillimg(), mImageLoader);
        }
        initBuyCheckBox();
        // Paid or closed bills keep only the left button, relabelled, which simply finishes the
        // activity in onClick.
        if(shopOrder.getBilltype() != ShopOrder.ORDER_WAIT_PAYMENT) {
            bottomRightButton.setVisibility(View.GONE);
            bottomLeftButton.setText(R.string.bill_closed);
            needInvoice.setVisibility(View.GONE);
            couponLoadLayout.setVisibility(View.GONE);
        }
        // postageView exists only for online-pay orders; initViews treats a null postageView as no
        // postage.
        if (shopOrder.getTakemethod() == ShopOrder.ORDER_ONLINE_PAY) {
            findViewById(R.id.coupon_postage).setVisibility(View.VISIBLE);
            postageView = (TextView) findViewById(R.id.order_postage_pay);
        } else {
            findViewById(R.id.coupon_postage).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the order total and seeds the coupon state. For a closed bill it shows the paid price
     * as is. For an unpaid bill it marks the order's already-attached coupons as applied and
     * pending, then lets initViews compute the payable amount.
     */
    private void initBuyCheckBox() {
        if (shopOrder.getBilltype() != ShopOrder.ORDER_WAIT_PAYMENT) {
            orderPayView.setText(shopOrder.getPayprice() + "");

        }else {
            // Order price before coupons, e.g. original 100 minus discount 10 shows 90.
            double money = shopOrder.getOriginalprice()
                    - shopOrder.getDiscountfee();
            orderPayView.setText(formatPrice(money));
            ArrayList<Coupon> couponInfos = shopOrder.getOrderCouponInfoList();
            if (couponInfos != null && couponInfos.size() > 0) {
                if (selectedCashCoupons == null) {
                    selectedCashCoupons = new ArrayList<Coupon>();
                } else {
                    selectedCashCoupons.clear();
                }
                // Each attached coupon is marked checked; if several are type "C", the last one
                // becomes the voucher, and type "E" amounts add onto the current cashAmount.
                for (int i = 0; i < couponInfos.size(); i++) {
                    Coupon couponInfo = couponInfos.get(i);
                    couponInfo.isChecked = true;
                    //优惠卷
                    if (couponInfo.getCoupontype().equals("C")) {
                        selectedVoucher = couponInfo;
                        pendingVoucher = couponInfo;
                        voucherAmount = couponInfo.getCouponprice();
                    } else if (couponInfo.getCoupontype().equals("E")) { //现金卷
                        selectedCashCoupons.add(couponInfo);
                        cashAmount = cashAmount + couponInfo.getCouponprice();
                    }
                }
                cashPriceView.setText(String.format(
                        getResources().getString(
                                R.string.coupon_cash_price), cashAmount));
                voucherPriceView.setText(String.format(
                        getResources().getString(
                                R.string.coupon_voucher_price), voucherAmount));
                initViews();
            } else {
                // With no attached coupons, the server's pay price is used directly and the coupon
                // total reads 0.0.
                payPrice = shopOrder.getPayprice();
                realPayView.setText(shopOrder.getPayprice()+"");
                couponPayView.setText("0.0");
            }
        }
    }

    /**
     * Wires the voucher and cash coupon buttons to onClick and finds their amount labels; it must
     * run before initBuyCheckBox uses those labels.
     */
    private void initPresenter() {
        couponLayout = findViewById(R.id.coupon_layout);
        findViewById(R.id.coupon_btn_c).setOnClickListener(this);
        findViewById(R.id.coupon_btn_e).setOnClickListener(this);
        voucherPriceView = (TextView) findViewById(R.id.coupon_c_text);
        cashPriceView = (TextView) findViewById(R.id.coupon_e_text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_back:// 退出页面
                finish();
                break;
            // 重新加载
            case R.id.coupon_error_layout:
                couponLoadLayout.setVisibility(View.VISIBLE);
                couponErrorView.setVisibility(View.GONE);
                fillGoodsViews(shopOrder.getGoodList());
                break;
            case R.id.coupon_btn_c:
                refreshInvoiceOptions(false);
                break;
            case R.id.coupon_btn_e:
                refreshInvoiceOptions(true);
                break;
            // 线下结算，提交发票信息
            case R.id.bottom_left_btn:
                if(shopOrder.getBilltype() == ShopOrder.ORDER_WAIT_PAYMENT) {
                    if(checkInvoiceInput()) {
                        bottomLeftPay = true;
                        bottomLeftButton.setEnabled(false);
                        submitPayment();
                    }
                } else {
                    finish();
                }
                break;
            // 提交支付方式
            case R.id.bottom_right_btn:
                bottomLeftPay = false;
                if(paymentAdapter.getCheckedIndex() > -1) {
                    if(checkInvoiceInput()) {
                        bottomRightButton.setEnabled(false);
                        // Changed coupons must go through submitPayment so the new coupon ids
                        // reach the server; otherwise the inherited submitOrder path is used.
                        if(hasCouponChanges()) {
                            submitPayment();
                        } else {
                            submitOrder();
                        }
                    }
                } else {
                    Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses the loading dialog only when an order is already shown, so the dialog opened
        // while fetching by id stays until the fetch result event.
        if(shopOrder != null && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Recomputes postage, payPrice and the coupon total. Example: original 100, discount 10, cash
     * 20, voucher 5, no postage gives payPrice 65; if coupons exceed the price, the result is
     * clamped to 0.
     */
    public void initViews() {
        // 显示支付金额
        double postage = 0;
        // Postage applies only when freepostage is nonzero and postage is positive. It is waived
        // when price minus discount minus cash coupons exceeds the postage amount. Example: 50 - 0
        // - 10 = 40 > 8 waives postage 8, while a subtotal of 6 would add 8. The voucher is not
        // counted in this test.
        if(postageView != null) {
            if (shopOrder.getFreepostage() != 0) {
                if (shopOrder.getPostage() > 0) {
                    if (shopOrder.getOriginalprice()
                            - shopOrder.getDiscountfee() - cashAmount > shopOrder.getPostage()) {
                        postage = 0;
                        postageView.setText(postage + "");
                    } else {
                        postage = shopOrder.getPostage();
                    }
                }
            }
            postageView.setText(postage+"");
        }
        double couponPrice = cashAmount + voucherAmount;
        payPrice = (shopOrder.getOriginalprice() - shopOrder.getDiscountfee()
                - couponPrice) + postage;
        if(payPrice < 0){
            payPrice = 0;
        }
        payAmountText = formatPrice(payPrice);
        realPayView.setText(payAmountText);
        // A zero coupon total is shown as the raw "0.0" rather than through formatPrice.
        if(couponPrice == 0) {
            couponPayView.setText(couponPrice + "");
        } else {
            couponPayView.setText(formatPrice(couponPrice));
        }
    }

    /**
     * Encodes the goods as a JSON array of {goodsId, skuNum} objects and sends the trade detail
     * request with the user session and order identifiers. A null list, like an empty one, is sent
     * as "[]".
     */
    public void fillGoodsViews(ArrayList<Goods> listModels) {
        String goods = null;
        if (listModels != null) {
            JSONArray goodsJson = new JSONArray();
            JSONObject good2 = null;
            for (int j = 0; j < listModels.size(); j++) {
                Goods gc = listModels.get(j);
                try {
                    good2 = new JSONObject();
                    good2.put("goodsId", gc.getGoodsid());
                    good2.put("skuNum", gc.getGoodscount());
                    goodsJson.put(good2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            goods = goodsJson.toString();
        }
        if (TextUtils.isEmpty(goods)) {
            goods = "[]";
        }
        String url = MobileApiUrls.buildTradeDetailUrl(
                BillPreferences.getUserId(), BillPreferences.getSessionId(),
                shopOrder.getShopid(), shopOrder.getShopentityid(),
                shopOrder.getOrderid(), goods);
        orderPresenter.requestDetail(url);
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        // 优惠券
        if(message.getType() == 16){
            // 优惠劵
            couponLoadLayout.setVisibility(View.GONE);
            couponLayout.setVisibility(View.VISIBLE);
            ArrayList<Coupon> couponInfos = (ArrayList<Coupon>)message.getPayload();
            if(voucherCoupons == null){
                voucherCoupons = new ArrayList<Coupon>();
            }else{
                voucherCoupons.clear();
            }
            if(cashCoupons == null){
                cashCoupons = new ArrayList<Coupon>();
            }else{
                cashCoupons.clear();
            }
            if(couponInfos == null || couponInfos.size() == 0){
                return;
            }
            // Drops any voucher picked in the dialog but never confirmed, resetting it to the
            // applied one.
            if(selectedVoucher != null){
                pendingVoucher = selectedVoucher;
            }
            for(int i=0; i<couponInfos.size(); i++){
                Coupon c = couponInfos.get(i);
                if(c.getCoupontype().equals("C")){//优惠券
                    voucherCoupons.add(c);
                }else if(c.getCoupontype().equals("E")){//现金卷
                    // Cash coupons already applied are re-checked by List.contains, which relies
                    // on Coupon's equals to match objects from the new payload.
                    if (selectedCashCoupons!=null&&selectedCashCoupons.size()>0&&selectedCashCoupons.contains(c)) {
                        c.isChecked = true;
                    }
                    cashCoupons.add(c);
                }
            }
        }else if(message.getType() == 2){
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            showErrorDialog((String) message.getPayload());
        }else if(message.getType() == 1){
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Object obj = message.getPayload();
            if(obj instanceof ShopOrder) {
                shopOrder = (ShopOrder) obj;
                showConsigneeInfo();
            } else {
                showErrorDialog(getString(R.string.error_message));
            }
        } else if(message.getType() == 19) {
            selectedVoucher = pendingVoucher;
            syncSelectedCashCoupons();
            if(!bottomLeftPay) {
                payInfo = (String) message.getPayload();
                payByType();
            } else {
                finishPayment();
            }
        } else if(message.getType() == 18) { // 使用优惠劵失败
            Toast.makeText(this, "使用优惠券失败！", Toast.LENGTH_LONG).show();
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            restoreCouponSelection();
            bottomLeftButton.setEnabled(true);
            bottomRightButton.setEnabled(true);
        } else if(message.getType() == 17) { // 获取优惠券失败！
            couponLoadLayout.setVisibility(View.GONE);
            couponErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the payment request with the pending voucher and every checked cash coupon. Coupon
     * favorite ids are joined by commas and the trailing comma is cut, e.g. "12,34," becomes
     * "12,34". Pay type is "0" for the left button and "3" for the right; only the right button
     * sends the payment code text.
     */
    private void submitPayment() {
        if(loadingDialog == null) {
            loadingDialog = LoadingDialog.showLoading(this, getResources().getString(R.string.loading), false, false, null, null);
        } else {
            loadingDialog.show();
        }
        StringBuilder ids = new StringBuilder();
        if(pendingVoucher != null) {
            ids.append(pendingVoucher.getFavoriteId());
            ids.append(",");
        }
        if(cashCoupons != null && cashCoupons.size() > 0) {
            for(int i=0; i < cashCoupons.size(); i++) {
                Coupon coupon = cashCoupons.get(i);
                if(coupon.isChecked) {
                    ids.append(coupon.getFavoriteId());
                    ids.append(",");
                }
            }
        }
        String couponIds = "";
        if(ids.length() > 1) {
            couponIds = ids.substring(0, ids.length() - 1);
        } else {
            couponIds = ids.toString();
        }
        // A payable amount under 0.01 (for example coupons covering the whole price) is rejected
        // locally, undoing the disabled buttons and loading dialog.
        if(payPrice < 0.01) {
            Toast.makeText(this, getString(R.string.order_pay_price), Toast.LENGTH_LONG).show();
            bottomLeftButton.setEnabled(true);
            bottomRightButton.setEnabled(true);
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            String invoice = "";
            if(!bottomLeftPay) {
                invoice = getPaymentCodeText();
            }
            String url = MobileApiUrls.buildPaymentUrl(BillPreferences.getUserId(),BillPreferences.getSessionId(),
                    shopOrder.getOrderid(), shopOrder.getShopid(), shopOrder.getShopentityid(), couponIds,
                    bottomLeftPay?"0":"3",invoice);
            LogUtils.debug("QuickAlipayActivity",url);
            orderPresenter.requestAndStart(url);
        }
    }

    /**
     * Opens a picker for cash coupons (multi-select, when isCashCoupon is true) or vouchers
     * (single-select), after closing any open picker. The list is empty-checked first, so the item
     * and button handlers can index cashCoupons and voucherCoupons directly.
     */
    private void refreshInvoiceOptions(final boolean isCashCoupon) {
        if(currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        if(isCashCoupon) {
            if(cashCoupons == null || cashCoupons.size() == 0) {
                Toast.makeText(this, "您有没可用的现金券！", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            if(voucherCoupons == null || voucherCoupons.size() == 0) {
                Toast.makeText(this, "您有没可用的优惠券！", Toast.LENGTH_LONG).show();
                return;
            }
        }
        CallbackDialogBuilder dialogBuilder = new CallbackDialogBuilder(this);
        dialogBuilder.setTitle(R.string.coupon_voucher_title);
        View view = LayoutInflater.from(this).inflate(R.layout.coupon_list, null);
        ListView couponList = (ListView) view.findViewById(R.id.coupon_list);
        dialogBuilder.setView(view);
        if(couponListAdapter == null) {
            couponListAdapter = new CouponSelectAdapter(this);
        }
        couponList.setAdapter(couponListAdapter);
        // Cash coupon checks are toggled on the shared Coupon objects immediately, so
        // checkedPositions is reset here to track only this dialog's edits. The voucher picker is
        // reset to pendingVoucher, discarding any selection left in the adapter by a cancelled
        // dialog.
        if(isCashCoupon) {
            couponListAdapter.setCoupons(cashCoupons);
            if (checkedPositions == null) {
                checkedPositions = new ArrayList<Integer>();
            } else {
                checkedPositions.clear();
            }
        } else {
            couponListAdapter.setCoupons(voucherCoupons);
            couponListAdapter.setSelectedCoupon(pendingVoucher);
        }
        couponListAdapter.setShowChecked(isCashCoupon);
        couponListAdapter.notifyDataSetChanged();
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isCashCoupon) {
                    if(position >= 0 && position < cashCoupons.size()) {
                        // A position clicked twice is removed from checkedPositions, so Cancel
                        // does not flip it back. Example: clicks on 0, 2, 0 leave [2].
                        cashCoupons.get(position).isChecked = !cashCoupons.get(position).isChecked;
                        if(checkedPositions.contains(position)) {
                            checkedPositions.remove(Integer.valueOf(position));
                        } else {
                            checkedPositions.add(position);
                        }
                    }
                } else {
                    couponListAdapter.toggleCoupon(voucherCoupons.get(position));
                }
                couponListAdapter.notifyDataSetChanged();
            }
        });
        // OK turns the dialog's edits into the pending amounts and the recomputed total; nothing
        // is sent to the server until a pay button is pressed.
        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyCouponSelection(isCashCoupon);
                currentDialog.dismiss();
                currentDialog = null;
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Undo for cash coupons: re-flips each toggled position. Voucher edits live only
                // in the adapter and are dropped by not reading them.
                if(isCashCoupon) {
                    for(int pos : checkedPositions) {
                        cashCoupons.get(pos).isChecked = !cashCoupons.get(pos).isChecked;
                    }
                    checkedPositions.clear();
                }
                currentDialog.dismiss();
                currentDialog = null;
            }
        });
        currentDialog = dialogBuilder.create();
        currentDialog.show();
    }

    /**
     * Applies a confirmed dialog. For cash coupons it sums the checked cashCoupons into
     * cashAmount; for vouchers it takes the adapter's selection as pendingVoucher, where null
     * means no voucher and amount 0. It then calls initViews.
     */
    void applyCouponSelection(boolean isCashCoupon) {
        if(isCashCoupon) {
            cashAmount = 0;
            for(int i = 0; i< cashCoupons.size(); i++) {
                if(cashCoupons.get(i).isChecked) {
                    cashAmount += cashCoupons.get(i).getCouponprice();
                }
            }
            cashPriceView.setText(String.format(
                    getResources().getString(
                            R.string.coupon_cash_price), formatPrice(cashAmount)));
        } else {
            voucherAmount = 0;
            pendingVoucher = couponListAdapter.getSelectedCoupon();
            if(pendingVoucher == null) {
                voucherPriceView.setText(String.format(
                        getResources().getString(
                                R.string.coupon_voucher_price), 0d));
            } else {
                voucherAmount = pendingVoucher.getCouponprice();
                voucherPriceView.setText(String.format(
                        getResources().getString(
                                R.string.coupon_voucher_price), voucherAmount));
            }
        }
        initViews();
    }

    /**
     * True when the pending voucher or the checked cash coupons differ from what was last applied;
     * decides between submitPayment and submitOrder.
     */
    private boolean hasCouponChanges() {
        if(!isVoucherChanged()) {
            return isCashCouponSelectionChanged();
        }
        return true;
    }

    /**
     * Changed when exactly one of the two vouchers is null, or both exist with different favorite
     * ids; two nulls count as unchanged.
     */
    private boolean isVoucherChanged() {
        if((selectedVoucher != null || pendingVoucher != null) && (selectedVoucher == null || pendingVoucher == null
                || !selectedVoucher.getFavoriteId().equals(pendingVoucher.getFavoriteId()))) {
            return true;
        }
        return false;
    }

    /**
     * Compares checked cashCoupons with selectedCashCoupons as sets, using Coupon's equals through
     * contains. With nothing applied, any checked coupon counts as a change. Applied coupons with
     * an empty cashCoupons list also count as a change.
     */
    private boolean isCashCouponSelectionChanged() {
        if((selectedCashCoupons == null || selectedCashCoupons.size() == 0)
                    && (cashCoupons == null || cashCoupons.size() == 0)) {
            return false;
        }
        if((selectedCashCoupons == null || selectedCashCoupons.size() == 0)
                    && (cashCoupons != null && cashCoupons.size() > 0)) {
            for(int i = 0; i < cashCoupons.size(); i++) {
                if(cashCoupons.get(i).isChecked) {
                    return true;
                }
            }
            return false;
        }
        if (selectedCashCoupons != null
                && selectedCashCoupons.size() > 0
                && cashCoupons != null && cashCoupons.size() > 0) {

            ArrayList<Coupon> checkedCoupons = new ArrayList<Coupon>();
            Coupon c = null;
            for (int i = 0; i < cashCoupons.size(); i++) {
                c = cashCoupons.get(i);
                if (c.isChecked) {
                    checkedCoupons.add(c);
                }
            }
            // Counts down the applied coupons found among the checked ones. Example: applied {A,B}
            // with checked {A,C} leaves 1, so it is a change; equal sizes with all found leaves 0.
            int result = selectedCashCoupons.size();
            if (checkedCoupons.size() == selectedCashCoupons.size()) {
                for (int i = 0; i < checkedCoupons.size(); i++) {
                    if (checkedCoupons.contains(selectedCashCoupons.get(i))) {
                        result--;
                    }
                }
                if (result == 0) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Copies the checked cash coupons into selectedCashCoupons after a successful payment start.
     * With no cash coupon list, the previous applied set is kept.
     */
    private void syncSelectedCashCoupons() {
        if(cashCoupons != null && cashCoupons.size() > 0) {
            if(selectedCashCoupons == null) {
                selectedCashCoupons = new ArrayList<Coupon>();
            } else {
                selectedCashCoupons.clear();
            }
            for(int i=0; i < cashCoupons.size(); i++) {
                Coupon coupon = cashCoupons.get(i);
                if(coupon.isChecked) {
                    selectedCashCoupons.add(cashCoupons.get(i));
                }
            }
        }
    }

    /**
     * Rolls the edited coupon state back to the applied one. It resets pendingVoucher and its
     * amount, re-checks and re-sums the applied cash coupons, and unchecks any other listed cash
     * coupon. It then refreshes the labels and total.
     */
    private void restoreCouponSelection() {
        voucherAmount = 0.0;
        pendingVoucher = selectedVoucher;
        if(selectedVoucher != null) {
            voucherAmount = selectedVoucher.getCouponprice();
            // Passes the applied voucher to the adapter's toggleCoupon, so the next voucher dialog
            // starts from it.
            if(voucherCoupons != null && couponListAdapter != null) {
                couponListAdapter.toggleCoupon(selectedVoucher);
            }
        }
        cashAmount = 0.0;
        Coupon coupon = null;
        if(selectedCashCoupons != null && selectedCashCoupons.size() > 0) {
            for(int i=0; i < selectedCashCoupons.size(); i++) {
                coupon = selectedCashCoupons.get(i);
                coupon.isChecked = true;
                cashAmount += coupon.getCouponprice();
            }
        }
        // Matching uses List.contains, so listed coupons equal to an applied one stay checked even
        // when they are different objects.
        for(int i=0; cashCoupons != null && i < cashCoupons.size(); i++) {
            coupon = cashCoupons.get(i);
            if(selectedCashCoupons != null && selectedCashCoupons.contains(coupon)) {
                coupon.isChecked = true;
            } else {
                coupon.isChecked = false;
            }
        }
        voucherPriceView.setText(String.format(
                getResources().getString(
                        R.string.coupon_voucher_price), voucherAmount));
        cashPriceView.setText(String.format(
                getResources().getString(
                        R.string.coupon_cash_price), formatPrice(cashAmount)));
        initViews();
    }
}
