// Stand-in for the umeng socialize SDK's UMWXHandler (WeChat); not the SDK. e/a/d are the SDK's own
// names; they set WeChat options that nothing reads here.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void e(boolean flag) {
    }

    public void a(boolean flag) {
    }

    public void d(boolean flag) {
    }
}
