// Stand-in for the umeng socialize SDK's UMSocialService (share service); not the SDK. Nothing is
// shared: opening the share board tells the post listener onStart and then onComplete with
// NOT_SHARED, which is not the success code 200. The names c() and a(...) are the SDK's own.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
    private static final int NOT_SHARED = -1;

    private final Config config = new Config();
    private SocializeListeners.SnsPostListener postListener;

    /** The service's configuration. */
    public Config c() {
        return config;
    }

    /** Sets the content for one platform; nothing is shared, so it is not kept. */
    public void a(BaseShareContent content) {
    }

    /** Registers the post listener. */
    public void a(SocializeListeners.SnsPostListener listener) {
        postListener = listener;
    }

    /** Opens the share board: the share ends at once, unshared, on the first offered platform. */
    public void a(Activity activity, boolean flag) {
        SocializeListeners.SnsPostListener listener = postListener;
        if (listener == null) {
            return;
        }
        SHARE_MEDIA[] platforms = config.platforms;
        listener.onStart();
        listener.onComplete(platforms.length > 0 ? platforms[0] : null, NOT_SHARED, new SocializeEntity());
    }

    public static class Config {
        private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];

        /** Sets the platforms the share board offers. */
        public void a(SHARE_MEDIA... platforms) {
            this.platforms = platforms;
        }

        /** Registers a sign-in handler; the stand-in signs in nowhere, so it keeps none. */
        public void a(UMSsoHandler handler) {
        }

        /** The sign-in handler waiting for this activity result: none, no sign-in is ever started. */
        public UMSsoHandler a(int requestCode) {
            return null;
        }
    }
}
