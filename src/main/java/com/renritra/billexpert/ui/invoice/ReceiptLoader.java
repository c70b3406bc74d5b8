/*
 * Starts an asynchronous BillRequestTask against the personal URL and hands the reply to a
 * ReceiptListCallback.
 */
package com.renritra.billexpert.ui.invoice;

import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.http.BillRequestTask;
import com.renritra.billexpert.ui.bean.OrderOptions;

import java.util.ArrayList;

/** 类描述 : 获取开票地址 */
public class ReceiptLoader {

    /**
     * The request runs in the background, so its reply arrives at the callback after this method
     * has returned.
     */
    public static ArrayList<OrderOptions> loadReceipts() {
        ArrayList<OrderOptions> receipts = new ArrayList<>();
        String url = MobileApiUrls.buildPersonalUrl();
        (new BillRequestTask(url, new ReceiptListCallback())).execute(new Integer[0]);
        return null;
    }
}
