// Stand-in for the umeng socialize SDK's UMQQSsoHandler; not the SDK. b/d are the SDK's own names;
// they set QQ options that nothing reads here.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void b(String value) {
    }

    public void d(String value) {
    }
}
