/*
 * QR-scanning screen built on the zxing capture base. The FLAG intent extra set at launch chooses
 * the title and hint text, and later chooses which screen gets the scanned order. handleResult
 * takes a code from the scanned text, shows a loading dialog and POSTs the code with the user id
 * through Volley, with this activity as both listener and error listener. handleOrderResponse
 * parses a ShopOrder and opens the screen that matches the flag, or shows an error dialog. Every
 * reply path dismisses the loading dialog.
 */
package com.renritra.billexpert.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.QuickAccountActivity;
import com.renritra.billexpert.ui.QuickAlipayActivity;
import com.renritra.billexpert.ui.QuickBillsActivity;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;
import com.google.zxing.android.decode.CaptureBaseActivity;

import org.json.JSONObject;

/** 类描述 : 二维码扫描 */
public class CaptureActivity extends CaptureBaseActivity implements
        View.OnClickListener, Response.ErrorListener, Response.Listener {

    private TextView titleView, descriptionView;

    /**
     * Holds the code from the latest scan; if extraction throws, it keeps its previous value,
     * which is null before the first scan.
     */
    private String scanCode = null;

    private static String tag = "CaptureActivity";

    private LoadingDialog loadingDialog;

    /**
     * Read from the FLAG extra in setDescriptionByFlag and is 0 when the extra is absent; both the
     * labels and the target screen depend on it.
     */
    private int flag = 0;

    /**
     * Shared Volley queue obtained in onCreate; handleResult needs it set before any scan result
     * arrives.
     */
    private RequestQueue requestQueue;

    @Override
    public void onResponse(Object response) {
        handleOrderResponse((JSONObject) response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.action_bar_qr_scan).setVisibility(View.INVISIBLE);
        findViewById(R.id.action_bar_back).setVisibility(View.VISIBLE);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        // titleView is looked up before setDescriptionByFlag because that method writes the title
        // into it.
        titleView = (TextView) findViewById(R.id.action_bar_title);
        initBottomLayout();
        setDescriptionByFlag();
        requestQueue = VolleySingleton.getInstance().getRequestQueue();
        // Adds this screen to the application's tracked activities, the set that
        // finishAllActivities works on.
        BillApplication.getInstance().addActivity(this);
    }

    private void initBottomLayout() {
        // Inflated with a null parent, so the XML root's layout params are not applied before
        // setBottomLayout attaches the view.
        View view = LayoutInflater.from(this).inflate(R.layout.qr_scan_des,
                null);
        setBottomLayout(view);
        findViewById(R.id.qr_scan_top).setVisibility(View.GONE);
    }

    /** 根据不同的传值跳转,设置描述文字 */
    private void setDescriptionByFlag() {
        flag = getIntent().getIntExtra("FLAG", 0);
        descriptionView = (TextView) findViewById(R.id.qr_scan_description);
        // Flag 4, the default 0 and any other unlisted value show the invoice text and title.
        if (flag == 3) {
            descriptionView.setText("扫码二维码，快速记账");
            titleView.setText(R.string.app_item_order);
        } else if (flag == 2) {
            descriptionView.setText("扫码二维码，快速支付订单");
            titleView.setText(R.string.app_item_alipay);
        } else if (flag == 5) {
            descriptionView.setText("扫码看账单、快支付");
            titleView.setText("扫码餐厅二维码");
        } else {
            descriptionView.setText("扫码账单二维码，快速开发票。");
            titleView.setText(R.string.app_item_invoice);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleResult(String resultString) {
        try {
            // Takes everything after the first b. For xb123 the code is 123; text with no b gives
            // indexOf -1, so the whole string is used; null input throws and is swallowed.
            scanCode = resultString.substring(resultString.indexOf("b") + 1);
        } catch (Exception e) {
        }
        // isEmpty also covers a scanCode that is still null, and that case shows the base error
        // dialog with no message.
        if (TextUtils.isEmpty(scanCode)) {
            showErrorDialog(null);
        } else {
            // Earlier loading and error dialogs are dismissed first so that repeated scans do not
            // stack dialogs.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (mDialogEx != null && mDialogEx.isShowing()) {
                mDialogEx.dismiss();
            }

            loadingDialog = LoadingDialog.showLoading(this,
                    getString(R.string.loading), true, false, null, null);
            // The user id and the code go into the URL, and the POST has no JSON body.
            String url = MobileApiUrls.buildQrCodeUrl(
                    BillPreferences.getUserId(), scanCode);
            LogUtils.debug(tag, "url = " + url);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                    null, this, this);
            requestQueue.add(request);
            requestQueue.start();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.debug(tag, "error = " + error.getMessage());
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The loading dialog is dismissed before the error dialog is shown, so the two never
        // overlap.
        showErrorDialog("网络异常，请稍后再试！");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving the activity's window when the screen is
        // destroyed while a request is still pending.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void handleOrderResponse(JSONObject response) {
        LogUtils.debug(tag, "response = " + response.toString());
        // When checkLoginResult rejects the reply, the dialog shows the server's msg, or
        // error_message if msg is absent.
        if (DeviceUtils.checkLoginResult(response, this)) {
            ShopOrder mShopOrder = JsonParser.parseShopOrder(response);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A null result from parseShopOrder gets the same network error text as a failed
            // request.
            if (mShopOrder != null) {
                openTargetActivity(mShopOrder);
            } else {
                showErrorDialog("网络异常，请稍后再试！");
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            showErrorDialog(JsonUtils.getString(response, "msg",
                    getString(R.string.error_message)));
        }
    }

    /** 根据不同的条码类型跳转到不同的activity，并带上请求的商品信息 */
    private void openTargetActivity(ShopOrder shopOrder) {
        // Flag 2 opens quick Alipay, 4 opens quick bills and 3 opens quick account; flag 5, 0 or
        // any other value leaves intent null and shows an error dialog.
        Intent intent = null;
        if (flag == 2) {
            intent = new Intent(this, QuickAlipayActivity.class);
        } else if (flag == 4) {
            intent = new Intent(this, QuickBillsActivity.class);
        } else if (flag == 3) {
            intent = new Intent(this, QuickAccountActivity.class);
        }
        if (intent == null) {
            showErrorDialog(null);
            return;
        }

        intent.putExtra("order", shopOrder);
        startActivity(intent);
        // Finishing after startActivity means pressing back on the target screen does not return
        // to the scanner.
        finish();
    }
}
