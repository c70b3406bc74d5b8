/*
 * Manages one non-cancellable progress dialog for an activity from any thread. showMessage and
 * dismissProgress post a ShowMessageTask or a DismissTask through runOnUiThread, and these tasks
 * read and replace the shared progressDialog field.
 */
package com.alipay.android.app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import com.alipay.android.app.resources.ResourceAccessor;

public class ProgressController
{
  Activity activity;
  ProgressDialog progressDialog;

  public ProgressController(Activity activity)
  {
    this.activity = activity;
  }

  /**
   * Returns false both before any dialog has been created and after the current one closes.
   */
  public boolean isShowing()
  {
    return (this.progressDialog != null) && (this.progressDialog.isShowing());
  }

  public void showDefaultMessage()
  {
    showMessage(ResourceAccessor.progressMessage());
  }

  public void showMessage(int resId)
  {
    showMessage(this.activity.getText(resId));
  }

  private void showMessage(CharSequence message)
  {
    ShowMessageTask task = new ShowMessageTask(this, message);
    this.activity.runOnUiThread(task);
  }

  public void dismissProgress()
  {
    DismissTask task = new DismissTask(this);
    this.activity.runOnUiThread(task);
  }
}
