/*
 * Shows a web page inside the app and links its scripts to native features; subclasses supply the
 * address through getCurrUrl and start loading with loadWebView. Page scripts call a bridge object
 * named "demo", whose clickOnAndroid passes a colon-prefixed, ampersand-separated command to
 * getJSValue. That command can open a payment or shop screen, prepare a share, or return values
 * from app preferences through getJSValueFromApp. A page start whose address contains a pay marker
 * posts an EventBus message (30 for success, 29 for failure) and closes the activity. The
 * mDialogEx field holds the dialog shown last, so later dialogs can dismiss it.
 */
package com.renritra.billexpert.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.support.DataUtils;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.ui.QuickAlipayActivity;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.ui.hotel.ShopCardInfoActivity;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.jiaxinglife.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.i;
import com.umeng.socialize.sso.k;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.greenrobot.event.EventBus;

/**
 * Abstract base for web screens. onCreate builds and configures the view but loads nothing; a page
 * appears only once loadWebView is called, which reads getCurrUrl.
 */
@SuppressLint("JavascriptInterface")
public abstract class WebViewBaseActivity extends ActivityBase implements View.OnClickListener {
    /**
     * Both markers are matched as substrings anywhere in a started page address, and a match ends
     * the activity.
     */
    private static final String PAY_SUCCESS = "abc/gag/s";
    private static final String PAY_FAILURE = "abc/gag/f";
    WebView mWebView;
    /**
     * Parent of the web view, kept so onDestroy can detach the view before destroying it.
     */
    private RelativeLayout _layout;
    /**
     * Address last built by loadWebView. setClearData reloads it, so it is null until loadWebView
     * has run.
     */
    private String mUrl;
    /** The page last started; the page bridge runs on its own thread, where the view can't be asked. */
    private volatile String pageUrl;
    ProgressBar mWebBar;
    TextView mTitleView;
    public TextView mActionText;
    public TextView shareText;
    /**
     * Set by setClearData and consumed by the next onPageFinished, which clears history and resets
     * the flag.
     */
    boolean isClearClash = false;
    protected abstract String getCurrUrl();
    private static final String TAG = "WebViewBaseActivity";
    /**
     * Comes from the intent extra "pay" and defaults to false. When true, the action bar back
     * button with no history left posts failure event 29 before closing.
     */
    private boolean isPayWeb = false;

    private static final int SHARE_TAG = 1;
    /**
     * Created on the main thread during activity construction, so its messages run there. The
     * script bridge runs on another thread and posts SHARE_TAG here to show the share button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHARE_TAG) {
                shareText.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * One share service, used by configPlatforms, setShareContent, the share button and
     * onActivityResult.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_layout);
        // Must follow setContentView, because initView looks up views in that layout.
        initView();
    }

    private void initView() {
        _layout = (RelativeLayout) findViewById(R.id.webviewRelativeLayout);
        mWebView = (WebView) findViewById(R.id.web_view);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.action_bar_title);
        findViewById(R.id.action_bar_qr_scan).setVisibility(View.GONE);
        isPayWeb = getIntent().getBooleanExtra("pay", false);
        mActionText = (TextView) findViewById(R.id.action_bar_clear);
        shareText = (TextView) findViewById(R.id.action_bar_share);
        shareText.setOnClickListener(this);
        mWebBar = (ProgressBar) findViewById(R.id.web_view_pro_bar);
        // WebChromeClient reports progress from 0 to 100, so a max of 100 maps it directly onto
        // the bar.
        mWebBar.setMax(100);
        setProgressBarVisibility(true);
        setProgressBarIndeterminate(true);
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式
        webSettings.setAppCacheEnabled(true);
        // 1024 * 10 caps the application cache at 10240 bytes.
        webSettings.setAppCacheMaxSize(1024 * 10);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtils.debug(TAG, "newProgress = " + newProgress);
                // The bar hides once progress passes 90 and returns at 90 or below. For example,
                // 95 hides it, and a later load reporting 10 shows it again. The visibility checks
                // avoid redundant calls.
                if (newProgress > 90 && mWebBar.getVisibility() == View.VISIBLE) {
                    mWebBar.setVisibility(View.GONE);
                } else if (newProgress <= 90 && mWebBar.getVisibility() == View.GONE) {
                    mWebBar.setVisibility(View.VISIBLE);
                }
                mWebBar.setProgress(newProgress);
                mWebBar.setSecondaryProgress(newProgress);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                CallbackDialogBuilder builder = new CallbackDialogBuilder(WebViewBaseActivity.this);
                builder.setTitle("提示信息");
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                mDialogEx = builder.create();
                mDialogEx.setCancelable(false);
                mDialogEx.show();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Unlike onJsConfirm, an alert first closes any dialog still shown through
                // mDialogEx, so only the new alert stays on screen.
                if (mDialogEx != null && mDialogEx.isShowing()) {
                    mDialogEx.dismiss();
                }
                CallbackDialogBuilder builder = new CallbackDialogBuilder(WebViewBaseActivity.this);
                builder.setTitle("提示信息");
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                mDialogEx = builder.create();
                mDialogEx.setCancelable(false);
                mDialogEx.show();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitleView.setText(title);
            }
        });
        // Exposed to page scripts as "demo". Its method runs on a WebView background thread, not
        // the UI thread, and the string getJSValue returns becomes the script's return value.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String clickOnAndroid(String str) {
                return getJSValue(WebViewBaseActivity.this, str);
            }
        } , "demo");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load, so such pages never display.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.debug(TAG, "url = " + url);
                // Recorded before the marker checks so that isOwnPage, called from the bridge
                // thread, sees the page now loading.
                pageUrl = url;
                // The success marker is checked first, so an address containing both markers
                // counts as success. The finish path skips the super call.
                if (!TextUtils.isEmpty(url) && url.contains(PAY_SUCCESS)) {
                    EventMessage eventMsg = new EventMessage();
                    eventMsg.setEvent(30, null);
                    EventBus.getDefault().post(eventMsg);
                    finish();
                } else if (!TextUtils.isEmpty(url) && url.contains(PAY_FAILURE)) {
                    EventMessage eventMsg = new EventMessage();
                    eventMsg.setEvent(29, null);
                    EventBus.getDefault().post(eventMsg);
                    finish();
                } else {
                    super.onPageStarted(view, url, favicon);
                }

            };

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stops whatever is still loading after any load error.
                mWebView.stopLoading();
            }

            // Returns true for every address, so WebView never navigates on its own. Ordinary
            // links are loaded back into the same view with loadUrl, and "tel:" links only open a
            // confirmation dialog.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Uri uri = Uri.parse(url);
                // links to the app's own scheme and package are not loaded
                if (uri.getScheme().equals("renritra") && uri.getHost().equals("com.renritra.jiaxinglife")) {
                    return true;
                }
                if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                    LogUtils.debug(TAG, "url =  " + url);
                    // A bare "tel:" does nothing. "tel:12345" yields "12345" from substring(4) and
                    // shows it in showDialog.
                    if (!url.equals("tel:")) {
                        String phoneNumber = url.substring(4, url.length());
                        showDialog(phoneNumber);
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after the page reloaded by setClearData has finished, so that page becomes
                // the start of history. After that, back closes the screen instead of returning to
                // earlier pages.
                if (isClearClash) {
                    mWebView.clearHistory();
                    isClearClash = false;
                }
            }
        });
    }

    public void loadWebView() {
        // The old load is stopped in both branches. An empty address leaves the current page
        // shown.
        mUrl = getLoadUrl(getCurrUrl());
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.stopLoading();
            mWebView.loadUrl(mUrl);
        } else {
            mWebView.stopLoading();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_bar_back) {
            // The share button is hidden again on every back press; a later share command shows
            // it.
            shareText.setVisibility(View.GONE);
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (isPayWeb) {
                    EventMessage eventMsg = new EventMessage();
                    eventMsg.setEvent(29, null);
                    EventBus.getDefault().post(eventMsg);
                    finish();
                }
                finish();
            }
        } else if (id == R.id.action_bar_clear) {
            finish();
        } else if (id == R.id.action_bar_share) {
            mController.c().a(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
            mController.a(this, false);
        }
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its parent before destroy, and clearCache(true) also deletes
        // the cache files on disk.
        super.onDestroy();
        _layout.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.clearCache(true);
        mWebView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The hardware back key goes back in history and consumes the event; with no history it
        // falls through to the default handling. Unlike the action bar button, this path posts no
        // EventMessage even when isPayWeb is set.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            default:
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public String getLoadUrl(String url) {
        String str = url;
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                str = "http://" + url;
            }
        }
        return str;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. "12345"
     * becomes "tel:12345", and an empty number does nothing.
     */
    public void phoneCall(Context context, String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (!phoneNumber.startsWith("tel:")) {
                phoneNumber = "tel:" + phoneNumber;
            }
            Uri uri = Uri.parse(phoneNumber);
            context.startActivity(new Intent(Intent.ACTION_DIAL, uri));
        }
    }

    /**
     * Parses a bridge command. Everything up to the first colon is dropped (with no colon, indexOf
     * gives -1 and the whole string is kept), and the rest is split on "&". For example,
     * "x:setValue&userid&appcode" gives ["setValue","userid","appcode"]. Empty input or fewer than
     * two parts shows the error dialog and returns null. "setValue" returns the joined values, and
     * every other case returns "".
     */
    public String getJSValue(Context context, String str) {
        String returnValue = null;
        LogUtils.debug(TAG, "param = " + str);
        if (TextUtils.isEmpty(str)) {
            setErrorMessage();
        } else {
            str = str.substring(str.indexOf(":") + 1);
            if (TextUtils.isEmpty(str)) {
                setErrorMessage();
            } else {
                final String[] s = str.split("&");
                if (s.length < 2) {
                    setErrorMessage();
                } else {
                    String key = s[0];
                    if (key.equals("submitOrder")) {
                        // Dialogs must be built on the UI thread, and this method is reached from
                        // the bridge thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                        CallbackDialogBuilder mDialogExBuilder = new CallbackDialogBuilder(WebViewBaseActivity.this);
                        mDialogExBuilder.setTitle(R.string.sweet_tip);
                        mDialogExBuilder.setNegativeButton(R.string.cancel, null);
                        mDialogExBuilder.setPositiveButton("支付", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent = new Intent(WebViewBaseActivity.this, QuickAlipayActivity.class);
                                // The second command part is the order id given to the payment
                                // screen.
                                intent.putExtra("orderid", s[1]);
                                startActivity(intent);
                                // After the payment screen starts, the dialog closes and the first
                                // page reloads with history cleared, so back no longer leads to
                                // the submitted order page.
                                mDialogEx.dismiss();
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        setClearData();
                                    }
                                });
                            }
                        });

                        mDialogEx = mDialogExBuilder.create();
                        mDialogEx.setCancelable(false);
                        mDialogEx.show();
                            }
                        });
                    } else if (key.equals("setValue")) {
                        return getJSValueFromApp(s);
                    } else if (key.equals("toShop")) {
                        // Only the shop id is filled into the LifeInfo passed to the shop screen.
                        Intent intent = new Intent(this, ShopCardInfoActivity.class);
                        LifeInfo life = new LifeInfo();
                        life.setShopid(s[1]);
                        intent.putExtra("info", life);
                        startActivity(intent);
                    }
                    else if (key.equals("share") && s.length >= 5) {
                        String platform = s[1];
                        String url = s[2];
                        String title = s[3];
                        String image = DataUtils.urlDecode(s[4]);
                        configPlatforms();
                        setShareContent(title, image);
                        mHandler.sendEmptyMessage(SHARE_TAG);
                    }
                    returnValue = "";
                }
            }
        }
        return returnValue;
    }

    /**
     * The flag must be set before loadUrl so the onPageFinished of this reload sees it.
     */
    final void setClearData() {
        isClearClash = true;
        mWebView.loadUrl(mUrl);
    }

    /**
     * Shows the same fixed "submit order failed" message whatever the parse failure was. The
     * message can be dismissed only with its button.
     */
    private void setErrorMessage() {
        CallbackDialogBuilder mDialogExBuilder = new CallbackDialogBuilder(this);
        mDialogExBuilder.setTitle(R.string.sweet_tip);
        mDialogExBuilder.setMessage("提交订单失败！");
        mDialogExBuilder.setNegativeButton(R.string.ok, null);
        mDialogEx = mDialogExBuilder.create();
        mDialogEx.setCancelable(false);
        mDialogEx.show();
    }

    /**
     * The dialog shown most recently by any path. Each new dialog replaces this reference, and
     * alerts, phone prompts and the pay button close it through here.
     */
    CustomDialog mDialogEx;

    /**
     * Closes any dialog still showing before opening this one. Unlike the other dialogs, this one
     * is left cancelable.
     */
    private void showDialog(final String phoneNumber) {
        CallbackDialogBuilder mDialogExBuilder = new CallbackDialogBuilder(this);
        mDialogExBuilder.setTitle(R.string.sweet_tip);
        mDialogExBuilder.setMessage(phoneNumber);
        mDialogExBuilder.setNegativeButton(R.string.cancel, null);
        mDialogExBuilder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (mDialogEx != null && mDialogEx.isShowing()) {
                    mDialogEx.dismiss();
                }
                phoneCall(WebViewBaseActivity.this, phoneNumber);
            }
        });
        if (mDialogEx != null && mDialogEx.isShowing()) {
            mDialogEx.dismiss();
        }
        mDialogEx = mDialogExBuilder.create();
        mDialogEx.show();
    }

    /** Whether the page shown is on the app's own server, the only one given user and session ids. */
    private boolean isOwnPage() {
        // Compares hosts only, so any scheme or port on the API host matches. Before the first
        // page starts, pageUrl is null and the result is false.
        return pageUrl != null && Uri.parse(MobileApiUrls.mobileApiUrl).getHost().equals(Uri.parse(pageUrl).getHost());
    }

    /**
     * Echoes the command name, then replaces each later name with its value, keeping one
     * "&"-separated slot per name. For example, ["setValue","userid","lid","appcode"] gives
     * "setValue&" + user id + "&&" + app code. Names such as "lid", "mac", "rnd" or any unknown
     * name leave an empty slot. So do "userid" and "sessionid" when the page is not on the app's
     * server. Keeping the slots lets the page read values by position.
     */
    public String getJSValueFromApp(String[] array) {
        StringBuffer sb = new StringBuffer();
        try {
            for (int i = 0; i < array.length; i++) {
                String value = array[i];
                if (i == 0) {
                    sb.append(value);
                } else if ("userid".equals(value) && isOwnPage()) {
                    sb.append(BillPreferences.getUserId());
                } else if ("lid".equals(value)) {

                } else if ("appcode".equals(value)) {
                    sb.append(DeviceUtils.getAppCode());
                } else if ("sessionid".equals(value) && isOwnPage()) {
                    sb.append(BillPreferences.getSessionId());
                } else if ("mac".equals(value)) {

                } else if ("rnd".equals(value)) {

                }
                if (i < array.length - 1) {
                    sb.append("&");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Runs on every share command, so the handlers are added again each time.
     */
    private void configPlatforms() {
        mController.c().a(new i());
        mController.c().a(new k());
        addQQQZonePlatform();
        addWXPlatform();
    }

    /**
     * Two handlers are built from the same app id and secret and configured with different
     * settings.
     */
    private void addWXPlatform() {
        UMWXHandler wxHandler = new UMWXHandler(this,
                "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.e(false);
        wxHandler.a(false);
        wxHandler.i();

        UMWXHandler wxCircleHandler = new UMWXHandler(this,
                "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxCircleHandler.d(true);
        wxCircleHandler.a(false);
        wxCircleHandler.i();
    }

    /**
     * The QQ and QZone handlers are built from the same app id and key.
     */
    private void addQQQZonePlatform() {
        UMQQSsoHandler UMQQSsoHandler = new UMQQSsoHandler(this,
                "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        UMQQSsoHandler.b("来自嘉兴生活");
        UMQQSsoHandler.d("");
        UMQQSsoHandler.i();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.i();
    }

    /**
     * Every platform gets the same content string. That string is the title (a null title becomes
     * "null" through String.valueOf), followed by the fixed app suffix and the fixed share link.
     * The image comes from imageUrl.
     */
    private void setShareContent(String text, String imageUrl) {

        UMImage urlImage = new UMImage(this, imageUrl);
        String link = "http://sns.whalecloud.com/app/DPCQSV";
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(text));
        stringBuilder.append("(来自嘉兴生活app) ").append(link);
        String content = stringBuilder.toString();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.d(content);
        weixinContent.a("嘉兴生活");
        weixinContent.b(imageUrl);
        weixinContent.a(urlImage);
        mController.a(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.d("嘉兴生活");
        circleMedia.a(content);
        circleMedia.a(urlImage);
        circleMedia.b(imageUrl);
        mController.a(circleMedia);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.d(content);
        qzone.a(urlImage);
        qzone.b(imageUrl);
        qzone.a("嘉兴生活");
        mController.a(qzone);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.d(content);
        qqShareContent.a("嘉兴生活");
        qqShareContent.a(urlImage);
        qqShareContent.b(imageUrl);
        mController.a(qqShareContent);

        TencentWbShareContent tencent = new TencentWbShareContent();
        tencent.d(content);
        tencent.a(urlImage);
        tencent.a("嘉兴生活");
        tencent.b(imageUrl);
        mController.a(tencent);

        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.d(content);
        sinaContent.a(urlImage);
        sinaContent.a("嘉兴生活");
        sinaContent.b(imageUrl);
        mController.a(sinaContent);

        mController.a(new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // A code of 200 counts as success; any other code is shown in the failure toast.
                if (eCode == 200) {
                    Toast.makeText(WebViewBaseActivity.this, "分享成功", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(WebViewBaseActivity.this, "分享失败 : error code : " + eCode,
                            Toast.LENGTH_SHORT).show();

                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMSsoHandler ssoHandler = mController.c()
                .a(requestCode);
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }
    }
}
