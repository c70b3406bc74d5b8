/*
 * Hotel bill screen: it shows the bill passed in as a HotelInfo extra, lets the user confirm the
 * deposit option and optional invoice details, then submits checkout. onCreate builds the views,
 * draws a four-step progress line and fetches the bill with a Volley POST handled by the HotelInfo
 * listener classes. updateView renders hotelInfo's goods or bill image and the total. The bottom
 * button runs initViews, which validates the invoice fields and calls requestCheckOut; its outcome
 * comes back through the listeners or the handler.
 */
package com.renritra.billexpert.ui.hotel;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.OrderBaseActivity;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.ui.bean.HotelInfo;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.CustomRadioButton;
import com.renritra.billexpert.view.AutoResizingListView;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

public class HotelInvoiceActivity extends OrderBaseActivity {
    /**
     * Message ids for handler; MSG_CHECKOUT_FAILED is also sent locally when no checkout URL can
     * be built.
     */
    static int MSG_LOAD_DONE = 2;
    static int MSG_UPDATE_VIEW = 3;
    static int MSG_CHECKOUT_FAILED = 4;
    AutoResizingListView goodsList;
    HotelInfo hotelInfo;
    GoodsAdapter goodsAdapter;
    TextView priceText;
    CustomDialog alertDialog;
    ImageView billImage;
    LoadingDialog loadingDialog2;
    /**
     * Created at field initialisation, so it exists before onCreate starts any request that could
     * post to it.
     */
    Handler handler = new HotelInvoiceHandler(this);
    private CustomRadioButton depositRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View centerView = LayoutInflater.from(this).inflate(R.layout.hotel_invoice_layout, null);
        setCenterView(centerView);

        setActionBarTitle(R.string.hotel_bill);
        setBackAndScanVisibility(View.VISIBLE, View.GONE);
        goodsList = (AutoResizingListView) findViewById(R.id.goods_listview);
        // Every later step in onCreate reads hotelInfo (shopname, billid, shoplogo), so the intent
        // must carry a HotelInfo under "info" or onCreate fails with a NullPointerException.
        hotelInfo = (HotelInfo) getIntent().getSerializableExtra("info");

        goodsAdapter = new GoodsAdapter(this);
        goodsList.setAdapter(goodsAdapter);
        goodsList.setEnabled(false);

        initHeader();
        requestBillInfo();
        handlePayResult();
        loadShopImage(hotelInfo.shoplogo);

        // lineView comes from the base class; dot 1 is highlighted on the four labelled steps set
        // up in handlePayResult.
        lineView.setVisibility(View.VISIBLE);
        lineView.setIndexDot(1);
        billImage = (ImageView) findViewById(R.id.bill_img);

        BillApplication.getInstance().addActivity(this);
    }

    private void handlePayResult() {
        // Four step labels, paired one-to-one with the four zero values set below.
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("请求");
        labels.add("账单");
        labels.add("结账");
        labels.add("完成");

        lineView.setBottomTextList(labels);

        ArrayList<Integer> data = new ArrayList<Integer>();
        data.add(0);
        data.add(0);
        data.add(0);
        data.add(0);

        lineView.setDrawDotLine(true);
        lineView.setDataList(data);
    }

    private void initHeader() {
        depositRadio = (CustomRadioButton) findViewById(R.id.hotel_deposit);

        setHeadTitle(hotelInfo.shopname);

        // The order-id row is hidden for hotel bills, and only the right (confirm) bottom button
        // stays visible.
        View hotelHeaderView = findViewById(R.id.order_id);
        hotelHeaderView.setVisibility(View.GONE);
        priceText = (TextView) findViewById(R.id.order_pay);
        depositRadio.setChecked(true);
        bottomLeftButton.setVisibility(View.GONE);
        bottomRightButton.setText(R.string.hotel_bill_confirm);

        depositRadio.setOnCheckedChangeListener(new CheckedEnableListener(this));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.bottom_right_btn:
                // Checkout only proceeds while the deposit option is checked; otherwise a long
                // toast asks the user to select it.
                if (depositRadio.isChecked()) {
                    initViews();
                } else {
                    Toast.makeText(this, R.string.hotel_deposit_select, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void requestInvoiceContent() {
        // Without a shop entity id there is nothing to query, so only a debug log is written and
        // the views are left as they were.
        if (TextUtils.isEmpty(hotelInfo.shopentityid)) {
            LogUtils.debug("TAG", "getInvoiceContent is null");
        } else {
            // The loading view replaces the invoice content until orderPresenter returns the shop
            // entity info.
            loadInvoiceContent.setVisibility(View.VISIBLE);
            billContentLayout.setVisibility(View.GONE);
            orderPresenter.requestShipment(MobileApiUrls.buildShopEntityInfoUrl(hotelInfo.shopentityid));
        }
    }

    /**
     * Returns true only once a checkout request was started. With an invoice, head and item must
     * both be non-empty: an empty item gets a toast, an empty head returns false with no toast
     * here. Without an invoice, checkout goes ahead with two empty strings.
     */
    public boolean initViews() {
        boolean result = false;
        if (needInvoice.isChecked()) {
            String invoiceHead = getInvoiceHead();
            if (TextUtils.isEmpty(invoiceHead)) {
                return false;
            }
            String invoiceItem = getInvoiceItem();

            if (TextUtils.isEmpty(invoiceItem)) {
                Toast.makeText(this, R.string.invoice_content_msg, Toast.LENGTH_SHORT).show();
            } else {
                requestCheckOut(invoiceHead, invoiceItem);
                result =  true;
            }
        } else {
            requestCheckOut("", "");
            result = true;
        }
        return result;
    }

    private void requestBillInfo() {
        String url = MobileApiUrls.buildTradeInfoUrl(hotelInfo.billid);
        VolleySingleton.getInstance().getRequestQueue().add(new JsonObjectRequest(Request.Method.POST, url, null, new
                HotelInfoResponseListener(this), new HotelInvoiceErrorListener(this)));
    }

    final void updateView() {
        // The goods list stays when there are goods, or when there is no bill image to fall back
        // to. For example, an empty mGoodList with billimg "a.jpg" hides the list, loads the image
        // and hides order_price. An empty mGoodList with no billimg just refreshes the empty list.
        if ((hotelInfo.mGoodList != null && hotelInfo.mGoodList.size() != 0) || TextUtils.isEmpty(hotelInfo.billimg)) {
            goodsAdapter.notifyDataSetChanged();
        } else {
            goodsList.setVisibility(View.GONE);
            billImage.setVisibility(View.VISIBLE);
            LogUtils.debug("updateView", "!!!!!!!!!!!");
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(billImage,
                    R.drawable.product_list_default_img, R.drawable.product_list_default_img);
            imageLoader.get(hotelInfo.billimg, listener);

            View image = findViewById(R.id.order_price);
            image.setVisibility(View.GONE);
        }
        // The total always comes from mPrice through the product_price format string, whichever
        // branch ran.
        String totalPrice = String.format(getResources().getString(R.string.product_price), hotelInfo.mPrice);
        priceText.setText(totalPrice);
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        int what = event.getType();
        switch (what) {
            default:
                break;
        }
    }

    private void requestCheckOut(String needTax, String taxContent) {
        // Shown before the URL check and kept in loadingDialog2 so onDestroy can dismiss it if it
        // is still showing.
        loadingDialog2 = LoadingDialog.showLoading(this, "正在提交订单", false, true, null, null);
        // The invoice head and item fill the needTax and taxContent slots.
        String url = MobileApiUrls.buildCheckoutInvoiceUrl(hotelInfo.billid, hotelInfo.mCheckOutCode, needTax,
                taxContent);
        VolleySingleton volleySingleton = VolleySingleton.getInstance();
        RequestQueue queue = volleySingleton.getRequestQueue();

        if (!TextUtils.isEmpty(url)) {
            queue.add(new JsonObjectRequest(Request.Method.POST, url, null, new OrderResponseListener(this),
                    new OrderErrorListener(this)));
        } else {
            // No URL means nothing to send, so the handler gets MSG_CHECKOUT_FAILED straight away.
            handler.sendEmptyMessage(MSG_CHECKOUT_FAILED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog's window is not left attached to a destroyed activity.
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
        }
    }

    final void showInstallDialog(String errorInfo) {
        CallbackDialogBuilder builder = new CallbackDialogBuilder(this);
        builder.setTitle(R.string.hotel_check_failure);
        // Uses the server's error text when given, otherwise the generic checkout-failure message.
        if (TextUtils.isEmpty(errorInfo)) {
            builder.setMessage(R.string.hotel_check_failure_msg);
        } else {
            builder.setMessage(errorInfo);
        }
        builder.setPositiveButton(R.string.ok, new DismissDialogListener(this));
        alertDialog = builder.create();
        // Not cancelable, so back and outside touches do not close it; the OK button's
        // DismissDialogListener handles closing.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
