// Stand-in for the umeng socialize SDK's SocializeListeners; not the SDK.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
    public interface SnsPostListener {
        void onStart();

        /** code 200 means shared. */
        void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity);
    }
}
