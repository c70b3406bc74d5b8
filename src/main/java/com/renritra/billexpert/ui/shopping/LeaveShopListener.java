/*
 * Status callback for LeaveShopActivity. A reply arriving through onFailure is parsed as JSON: a
 * result of "true" plays the verify audio for the url given at construction, and anything else
 * toasts the server msg. Both outcomes run on the UI thread. onStatus ignores its arguments and
 * sends message 1 to the activity's handler.
 */
package com.renritra.billexpert.ui.shopping;

import com.renritra.billexpert.callback.StatusCallback;
import com.renritra.jiaxinglife.R;

import org.json.JSONObject;

class LeaveShopListener implements StatusCallback
{
  final LeaveShopActivity activity;
  private final String url;

  LeaveShopListener(LeaveShopActivity activity, String url)
  {
    this.activity = activity;
    this.url = url;
  }

  @Override
  public void onFailure(String jsonStr)
  {
    // Bad JSON, or a missing "result" or "msg", is logged and a generic error is toasted.
    try {
        JSONObject json=new JSONObject(jsonStr);
        String resultStr=json.getString("result");
        String message=json.getString("msg");
        // Compared as text, so only the exact string "true" counts as success.
        if("true".equals(resultStr)){
            this.activity.runOnUiThread(new ShowResultRunnable(this, url));
        }else{
            this.activity.runOnUiThread(new ToastRunnable(this, message));
        }
    } catch (Exception e) {
        e.printStackTrace();
        this.activity.runOnUiThread(new ToastRunnable(this, this.activity.getString(R.string.error_message)));
    }
  }

  @Override
  public void onStatus(int status, String message)
  {
    this.activity.handler.sendEmptyMessage(1);
  }
}
