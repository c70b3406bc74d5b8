/*
 * Builds and queues the order screens' network requests on the shared Volley queue, each tagged so
 * cancelRequests can drop them together. Replies go to separate listener objects that read the
 * module's activity and its single reusable EventMessage and post results on the event bus, where
 * screens pick them up in their event handlers. Request methods rely on the activity constructor,
 * the only one that sets the queue, event and activity.
 */
package com.renritra.billexpert.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.base.ActivityStarter;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.ui.bean.OrderTags;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderRequestModule extends ActivityStarter implements Response.ErrorListener {

    ArrayList<String> items;
    String value;

    private RequestQueue queue;
    /**
     * One static tag shared by every request built here.
     */
    private static String requestTag = "OrderBaseModule";
    /**
     * One message instance is reused for every post, so a subscriber that keeps a reference sees
     * later overwrites.
     */
    EventMessage event;
    OrderBaseActivity activity;

    static String logTag = "OrderBaseModule";

    public OrderRequestModule(OrderBaseActivity activity) {
        super(activity);
        this.activity = activity;
        queue = VolleySingleton.getInstance().getRequestQueue();
        event = new EventMessage();
        value = "";
    }

    public OrderRequestModule(Context context) {
        // Leaves the queue, event and activity null; only value is set.
        super(context);

        value = "";
    }

    /**
     * 请求小票接口
     */
    public void postRequest(String id) {
        // The reply goes to OrderResponseListener, which posts event 1 with the parsed order or
        // event 2 with an error text.
        String url = MobileApiUrls.buildTradeInfoUrl(id);
        LogUtils.debug(logTag, "url = " + url);
        JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, null,
                new OrderResponseListener(this), new LoggingErrorListener(this));
        request.setTag(requestTag);
        queue.add(request);
    }

    public void fetchDefault() {
        // GET request whose failures go to this module's own onErrorResponse, which shows a toast.
        JsonObjectRequest request = new JsonObjectRequest(Method.GET,
                MobileApiUrls.buildPersonalUrl(), null, new ReceiptListResponseListener(this), this);
        request.setTag(requestTag);
        queue.add(request);
    }

    /**
     * 网络请求错误监听事件
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.debug(logTag, "error = " + error.getMessage());
        Toast.makeText(activity, "网络异常，请稍后再试！", Toast.LENGTH_LONG).show();
    }

    /**
     * 显示错误信息
     */
    void showErrorMsg(JSONObject result) {
        // Uses the reply's msg field and falls back to the generic network error text when it is
        // absent.
        String msg = JsonUtils.getString(result, "msg", "网络异常，请稍后再试！");
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public String getValue() {
        return value;
    }

    public void requestWithCallback(String url, boolean isInvoice) {
        // With a null body this Volley constructor sends a GET. isInvoice is handed to the
        // listener along with the module.
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new MakeInvoiceResponseListener(this, isInvoice), new MakeInvoiceErrorListener(this));
        request.setTag(requestTag);
        queue.add(request);
    }

    public void requestLogistics(String url) {
        JsonObjectRequest goodsListRequest = new JsonObjectRequest(Method.POST, url, null,
                new GoodsListListener(this), null);
        goodsListRequest.setTag(requestTag);
        queue.add(goodsListRequest);
    }

    public void requestShipment(String url) {
        // A null or empty URL queues nothing and reports nothing.
        if (!TextUtils.isEmpty(url)) {
            LogUtils.debug(logTag, "url = " + url);
            JsonObjectRequest tracerequest = new JsonObjectRequest(Method.POST, url, null,
                    new BillDetailListener(this), new EventErrorListener(this));
            tracerequest.setTag(requestTag);
            queue.add(tracerequest);
        }
    }

    public void requestDetail(String url) {
        if (!TextUtils.isEmpty(url)) {
            LogUtils.debug(logTag, "url = " + url);
            JsonObjectRequest orderdetailRequest = new JsonObjectRequest(Method.POST, url, null,
                    new CouponListListener(this), new OrderErrorListener(this));
            orderdetailRequest.setTag(requestTag);
            queue.add(orderdetailRequest);
        }
    }

    public void requestPayInfo(String oid) {
        String url = MobileApiUrls.buildTradeIdUrlAlt(oid);
        LogUtils.debug(logTag, "url = " + url);
        // Also a GET, since the body is null.
        JsonObjectRequest orderPayRequest = new JsonObjectRequest(url, null,
                new ForwardingResponseListener(this), new EmptyErrorListener(this));
        orderPayRequest.setTag(requestTag);
        queue.add(orderPayRequest);
    }

    public void requestOrderByName(String name) {
        LogUtils.debug(logTag, "name = " + name);
        String url = MobileApiUrls.buildCompanyUrl(name, "N");
        JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, null,
                new EmptyResponseListener(this), new SilentErrorListener(this));
        request.setTag(requestTag);
        queue.add(request);
    }

    public void requestAndStart(String url) {
        LogUtils.debug(logTag, url);
        JsonObjectRequest tracerequest = new JsonObjectRequest(Method.POST, url, null,
                new InfoResponseListener(this), new InfoErrorListener(this));
        tracerequest.setTag(requestTag);
        queue.add(tracerequest);
        // Volley's start() stops the queue's running dispatchers and starts new ones, so this
        // restarts the shared queue for everyone using it.
        queue.start();
    }

    private void handleTrace(JSONObject response) {
        LogUtils.debug(logTag, "response = " + response.toString());
        if (DeviceUtils.checkLoginResult(response, null)) {
            OrderTags t = new OrderTags();
            t.setName(JsonUtils.getString(response, "logisticsurl", (String) null));
            String tracelist = JsonUtils.getString(response, "tracelist", (String) null);
            if (!TextUtils.isEmpty(tracelist)) {
                t.setTags(tracelist.split(";"));
            }
            event.set(22, t);
            EventBus.getDefault().post(event);
        } else {
            event.set(23, activity.getString(R.string.error_message));
            EventBus.getDefault().post(event);
        }
    }

    public void cancelRequests() {
        // The tag is static, so this also cancels pending requests queued by any other instance of
        // this module on the same queue.
        queue.cancelAll(requestTag);
    }
}
