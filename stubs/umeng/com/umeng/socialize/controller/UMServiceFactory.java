// Stand-in for the umeng socialize SDK's UMServiceFactory; not the SDK.
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
