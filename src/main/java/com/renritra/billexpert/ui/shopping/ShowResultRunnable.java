package com.renritra.billexpert.ui.shopping;

/**
 * Calls the activity's playVerifyAudio with the given text.
 */
class ShowResultRunnable
  implements Runnable
{
  final LeaveShopListener listener;
  private final String text;

  ShowResultRunnable(LeaveShopListener listener, String text)
  {
  this.listener = listener;
  this.text = text;
  }

  @Override
  public void run()
  {
  this.listener.activity.playVerifyAudio(this.text);
  }
}
