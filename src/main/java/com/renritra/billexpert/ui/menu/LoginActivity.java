/*
 * Signs a user in by phone number and password. Opening the screen first wipes the stored session
 * id, user id, shop data and every locally saved bill, so reaching it amounts to being logged out.
 * A login tap checks the phone and password lengths and builds the parameters. A LoginTask then
 * posts them off the UI thread while a loading dialog shows. A JSON reply whose "result" is true
 * goes to saveLoginAndEnter, which stores the ids, opens the main screen and finishes this one;
 * Volley replies reach the same path through handleResponse.
 */
package com.renritra.billexpert.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.OrderManager;
import com.renritra.billexpert.net.AvatarRefresher;
import com.renritra.billexpert.data.DataEntryManager.BillDao;
import com.renritra.billexpert.main.fragment.MainNewFragmentActivity;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.EventMessage;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.view.LoadingDialog;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject>
{
	
    private static String TAG = "LoginActivity";
    
    private EditText phoneInput;
    
    private EditText passwordInput;
    
    ImageView deketeButton;
    
    /* 按下返回的时间 */
    private long lastBackPressTime = 0;
    
    /**
     * Milliseconds allowed between two back presses for the second one to exit: 2 * 1000 = 2000
     * ms.
     */
    private static final int backExitInterval = 2 * 1000;
    
    /**
     * Number captured at the login tap; saveLoginAndEnter stores this same value, so it is set
     * before any request is sent.
     */
    private String phone;
    
    private Intent intent;
    
    /**
     * Created by requestLogin and dismissed by whichever result path runs; it stays null until a
     * login is attempted.
     */
    private LoadingDialog loadingDialog;
    
    private RequestQueue requestQueue;
    
    /** 接收服务器返回结果 @param response */
    @Override
    public void onResponse(JSONObject response)
    {
        // Volley success replies take the same handling as handleResponse.
        handleResponse(response);
    }
    
    /** 第一次被调用 当Activity启动时，它的生命周期开始。 在生命的开始，当activity创建 用于界面初始化 */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_layout);
        initActionBar();
        initViews();
        // Clears the previous user's stored state before anything else, so a stale session id or
        // user id cannot outlive arrival on this screen.
        BillPreferences.setUserId("");
        BillPreferences.setLastUpdateShopActivities(0L);
        BillPreferences.setShopActivities("");
        BillPreferences.setShopNotiRecord(null);
        BillPreferences.setSessionId("");
        // Deletes every bill row through the content resolver, so bills left by the previous user
        // are gone before a new login.
        BillDao.deleteAll(this.getContentResolver());
        BillPreferences.setCheckHotelQuickBill("");
        
        requestQueue = VolleySingleton.getInstance().getRequestQueue();
        // Registering here lets finishAllActivities, used on a double back press, close this
        // screen too.
        BillApplication.getInstance().addActivity(this);
    }
    
    /**
     * 登录界面的初始化
     */
    private void initViews()
    {
        // 手机号
        phoneInput = (EditText)findViewById(R.id.phone_num);
        // Prefills the number that saveLoginAndEnter recorded on the last successful login.
        String userName = BillPreferences.getUserNameRecord();
        if (!TextUtils.isEmpty(userName))
        {
            phoneInput.setText(userName);
        }
        
        // 登陆
        findViewById(R.id.user_login_btn).setOnClickListener(this);
        
        // 注册
        findViewById(R.id.user_reg_btn).setOnClickListener(this);
        
        // 积分账单的忘记密码
        findViewById(R.id.forgot_password_btn).setOnClickListener(this);
        
        // 密码
        passwordInput = (EditText)findViewById(R.id.password);
        
        // delete键
        deketeButton = (ImageView)findViewById(R.id.login_delete);
        deketeButton.setOnClickListener(this);
        
        phoneInput.setOnFocusChangeListener(new LoginFocusChangeListener(this));
    }
    
    private void initActionBar()
    {
        TextView mTitle = (TextView)findViewById(R.id.action_bar_title);
        mTitle.setText(R.string.bind_phone);
        
        // 左边按钮
        findViewById(R.id.action_bar_qr_scan).setVisibility(View.INVISIBLE);
        
        // With the back button hidden, the back key handled in onBackPressed is the only way out.
        findViewById(R.id.action_bar_back).setVisibility(View.INVISIBLE);
        
    }
    
    @Override
    public void onClick(View view)
    {
        
        switch (view.getId())
        {
            
        case R.id.user_login_btn:
            
            phone = phoneInput.getText().toString();
            
            if (TextUtils.isEmpty(phone))
            {
                
                Toast.makeText(LoginActivity.this, "请输入手机号！", Toast.LENGTH_LONG).show();
                
            }
            else
            {
                // Accepts 11 to 14 characters inclusive. For example, an 11-digit mobile passes
                // and a 10-character entry gets the error toast; the characters themselves are not
                // checked here.
                if (((phone.length() >= 11) && (phone.length() <= 14)))
                {
                    
                    attemptLogin(passwordInput);
                }
                else
                {
                    Toast.makeText(LoginActivity.this, "您输入的号码有误！", Toast.LENGTH_LONG).show();
                    
                }
                
            }
            break;
        
        case R.id.forgot_password_btn:// 忘记密码
            
            intent = new Intent(LoginActivity.this, RegistActivity.class);
            intent.putExtra("regType", "reset");
            startActivity(intent);
            break;
        
        case R.id.user_reg_btn:
            
            intent = new Intent(LoginActivity.this, RegistActivity.class);
            startActivity(intent);
            break;
        
        case R.id.login_delete:
            phoneInput.setText("");
            break;
        default:
            break;
        }
        
    }
    
    /**
     * 用于检验密码并发起登录
     * 
     * @param passwordInput
     */
    private void attemptLogin(EditText passwordInput)
    {
        
        String password = passwordInput.getText().toString();
        
        // Passwords of 6 to 20 characters pass (5 < 6 and 20 < 21), while 5 or 21 characters get
        // the error toast, as does an empty field.
        if (!TextUtils.isEmpty(password) && 5 < password.length() && password.length() < 21)
        {
            HashMap<String, String> parameters = MobileApiUrls.buildLoginParams(phone, password);
            requestLogin(parameters);
        }
        else
        { // 密码错误的情况
            
            Toast.makeText(LoginActivity.this, R.string.password_error, Toast.LENGTH_SHORT).show();
        }
        
    }
    
    /**
     * 利用进度框的机制发送请求
     * 
     * @param parameters
     */
    
    private void requestLogin(HashMap<String, String> parameters)
    {
        
        // A null or empty map sends nothing, but the dialog below is still toggled.
        if (parameters != null && parameters.size() > 0)
        {
            
            new LoginTask(parameters).execute();
            
        }
        // The task's result arrives on the UI thread only after this method returns, so the dialog
        // shown here exists when onLoginResult dismisses it. If a dialog is already showing, this
        // call dismisses it instead of showing another.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        else
        {
            // 显示进度框
            loadingDialog = LoadingDialog.showLoading(LoginActivity.this, "正在验证中......", false, false, null, null);
            
        }
        
    }
    
    /**
     * 连按两次返回键退出程序
     */
    @Override
    public void onBackPressed()
    {
        LogUtils.debug(TAG, "KEYCODE_BACK");
        long currentTime = System.currentTimeMillis();
        // A first press, or one more than 2000 ms after the last, only records the time. For
        // example, presses at 10000 and 11500 ms differ by 1500, so the second exits.
        if ((currentTime - lastBackPressTime) > backExitInterval)
        {
            lastBackPressTime = currentTime;
            Toast.makeText(LoginActivity.this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Posts a type 27 event to EventBus subscribers, then finishes every activity
            // registered through addActivity.
            EventMessage message = new EventMessage();
            message.setType(27);
            EventBus.getDefault().post(message);
            BillApplication.getInstance().finishAllActivities();
        }
        return;
    }
    
    /**
     * Runs the network post off the UI thread and hands the raw reply to onLoginResult on the UI
     * thread, where the dialog and toasts may be touched.
     */
    private class LoginTask extends AsyncTask<Void, Void, String>
    {
        
        private HashMap<String, String> params;
        
        public LoginTask(HashMap<String, String> parameters)
        {
            
            this.params = parameters;
            
        }
        
        @Override
        protected String doInBackground(Void... arg0)
        {
            return sendRequest(arg0);
        }
        
        @Override
        protected void onPostExecute(String result)
        {
            onLoginResult(result);
        }
        
        protected String sendRequest(Void... arg0)
        {
            
            // Posts params as a form and returns the reply body; an empty reply is handled in
            // onLoginResult by only closing the dialog.
            return OrderManager.shutdownClient().postForm("https://api.example/mobile.do?", params);
        }
        
        protected void onLoginResult(String resultJson)
        {
            // Dismissed first so every outcome below, including an unparsable reply, leaves no
            // dialog on screen.
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
            }
            
            // An empty reply shows no message; the user only sees the dialog close.
            if (!TextUtils.isEmpty(resultJson))
            {
                // 返回内容含会话标识，不写入日志
                LogUtils.debug(TAG, "josn == ");
                
                JSONObject result = null;
                
                try
                {
                    result = new JSONObject(resultJson);
                    
                }
                catch (JSONException e)
                {
                    
                    e.printStackTrace();
                    
                    // Any unparsable reply is reported as a wrong password, and nothing is saved.
                    Toast.makeText(LoginActivity.this, "密码不正确！", Toast.LENGTH_LONG).show();
                    return;
                    
                }
                
                LogUtils.debug(TAG, "onResponse = ");
                
                // A missing "result" defaults to false, so only an explicit success enters the
                // app. Otherwise the server's "msg" is shown, falling back to the fixed text.
                if (JsonUtils.getBoolean(result, "result", false))
                {
                    saveLoginAndEnter(result);
                }
                else
                {
                    Toast.makeText(LoginActivity.this,
                            JsonUtils.getString(result, "msg", "密码不正确！"),
                            Toast.LENGTH_LONG).show();
                }
            }
            
        }
        
    }
    
    @Override
    public void onErrorResponse(VolleyError error)
    {
        // Volley failures show a generic network toast and close the dialog if it is up.
        LogUtils.debug(TAG, "error = " + error.getMessage());
        
        Toast.makeText(LoginActivity.this, "网络异常，请稍后再试！", Toast.LENGTH_LONG).show();
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }
    
    public void handleResponse(JSONObject response)
    {
        // 返回内容含会话标识，不写入日志
        LogUtils.debug(TAG, "onResponse = ");
        
        if (JsonUtils.getBoolean(response, "result", false))
        {
            saveLoginAndEnter(response);
        }
        else
        {
            // On failure the server message appears only while the dialog is up; if it was already
            // dismissed, the failure passes without a message.
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
                Toast.makeText(this, JsonUtils.getString(response, "msg", "密码不正确！"), Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * 当Activity已经在任务栈里存在，这个Activity的就不会新创建一个来处理Intent， onNewIntent会被调用。
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        // setIntent is not called, so onResume's getIntent still reads the intent that first
        // started this screen.
        super.onNewIntent(intent);
        LogUtils.debug(TAG, "onNewIntent () ß");
    }
    
    /**
     * 用于登录状态的转换，同时处理其他的逻辑
     * 
     * @param result
     */
    private void saveLoginAndEnter(JSONObject result)
    {
        LogUtils.debug(TAG, "setPasswordPass() ");
        
        // The session key is read as "sesionid", and a missing field passes null rather than an
        // empty string.
        BillPreferences.setSessionId(JsonUtils.getString(result, "sesionid", (String)null));
        BillPreferences.setUserId(JsonUtils.getString(result, "userid", (String)null));
        BillPreferences.setPaymentMethod(JsonUtils.getString(result, "payment", (String)null));
        // Both records take the number typed at the login tap; the user name record is what
        // initViews prefills next time.
        BillPreferences.setLogInUserMobile(phone);
        BillPreferences.setUserNameRecord(phone);
        
        // Uses the same user id and session id just stored.
        AvatarRefresher.refreshAvatar(
                JsonUtils.getString(result, "userid", (String)null),
                JsonUtils.getString(result, "sesionid", (String)null));
        
        Intent intent = new Intent(LoginActivity.this, MainNewFragmentActivity.class);
        
        // CLEAR_TOP finishes any activities above an existing main screen in the task instead of
        // stacking another copy on them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        // Finishing removes the login screen, so pressing back on the main screen does not return
        // here.
        this.finish();
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
        LogUtils.debug(TAG, "onRestart");
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Shows a message from the "login" extra set by whoever started this screen. It repeats on
        // every resume because the extra is never removed.
        String msg = getIntent().getStringExtra("login");
        if (!TextUtils.isEmpty(msg))
        {
            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
        }
        
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LogUtils.debug(TAG, " onDestroy() finish");
        
    }
    
}
