/*
 * Runnable that LeaveShopListener posts through runOnUiThread, so the toast is created on the main
 * thread with the listener's activity as its context.
 */
package com.renritra.billexpert.ui.shopping;

import android.widget.Toast;

/**
 * Shows the message as a short toast.
 */
class ToastRunnable
  implements Runnable
{
  final LeaveShopListener listener;
  private final String message;

  ToastRunnable(LeaveShopListener listener, String message)
  {
  this.listener = listener;
  this.message = message;
  }

  @Override
  public void run()
  {
  Toast.makeText(this.listener.activity, this.message, Toast.LENGTH_SHORT).show();
  }
}
