package com.renritra.billexpert.service;

import android.content.Intent;

import com.android.volley.Response;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.ui.QuickAlipayActivity;
import com.renritra.billexpert.ui.bean.ShopOrder;

import org.json.JSONObject;

class OrderResponseListener implements Response.Listener < JSONObject > {
    
    final MainQuickService service;
    
    OrderResponseListener (MainQuickService s) {
        this.service = s;
    }
    
    @Override
    public void onResponse (JSONObject response) {
        handleOrder (response);
    }
    
    /**
     * Opens QuickAlipayActivity with the order under "order" only if the login check passes and
     * parsing returns an order. NEW_TASK is required because the activity is started from the
     * application context.
     */
    public void handleOrder (JSONObject json) {
        if (DeviceUtils.checkLoginResult (json , null)) {
            ShopOrder shoporder = JsonParser.parseShopOrder (json);
            if (shoporder != null) {
                Intent intent = new Intent (BillApplication.getAppContext () , QuickAlipayActivity.class);
                intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra ("order" , shoporder);
                BillApplication.getAppContext ().startActivity (intent);
            }
        }
    }
    
}
