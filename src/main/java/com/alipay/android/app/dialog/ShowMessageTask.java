/*
 * Runs on the UI thread for ProgressController. It updates the message of a dialog that is already
 * showing, or else replaces it with a new non-cancellable ProgressDialog.
 */
package com.alipay.android.app.dialog;

import android.app.ProgressDialog;

class ShowMessageTask
  implements Runnable
{
  final ProgressController owner;
  private final CharSequence message;

  ShowMessageTask(ProgressController paramProgressController, CharSequence paramCharSequence)
  {
    this.owner = paramProgressController;
    this.message = paramCharSequence;
  }

  public void run()
  {
    if ((this.owner.progressDialog != null) && (this.owner.progressDialog.isShowing()))
    {
      this.owner.progressDialog.setMessage(this.message);
    }
    else
    {
      // This already runs on the UI thread, so runOnUiThread runs the dismiss task at once, before
      // the new dialog is assigned.
      this.owner.dismissProgress();
      this.owner.progressDialog = new ProgressDialog(this.owner.activity);
      this.owner.progressDialog.setCancelable(false);
      this.owner.progressDialog.setMessage(this.message);
      this.owner.progressDialog.show();
    }
  }
}
