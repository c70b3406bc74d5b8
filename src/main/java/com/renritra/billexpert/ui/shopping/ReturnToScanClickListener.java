/*
 * Dialog button handler that leaves quick shopping: it opens the scanner in merchant mode, clears
 * the cart, calls finishAllActivities and finishes this screen.
 */
package com.renritra.billexpert.ui.shopping;

import android.content.DialogInterface;
import android.content.Intent;

import com.renritra.billexpert.BillApplication;

class ReturnToScanClickListener
  implements DialogInterface.OnClickListener
{
  final QuickShoppingActivity activity;

  ReturnToScanClickListener(QuickShoppingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The scanner's onCreate, which registers it with BillApplication, runs later on the main
    // thread after this handler returns, so finishAllActivities below does not close it.
    Intent intent = new Intent(this.activity, ShopCapureActivity.class);
    intent.putExtra("merchant", true);
    this.activity.startActivity(intent);
    this.activity.clearCart();
    BillApplication.getInstance().finishAllActivities();
    this.activity.finish();
  }
}
