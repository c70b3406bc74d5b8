package com.alipay.android.app.dialog;

class DismissTask
  implements Runnable
{
  final ProgressController owner;

  DismissTask(ProgressController paramProgressController)
  {
    this.owner = paramProgressController;
  }

  public void run()
  {
    if ((this.owner.progressDialog != null) && (this.owner.progressDialog.isShowing()))
    {
      this.owner.progressDialog.dismiss();
    }
    this.owner.progressDialog = null;
  }
}
