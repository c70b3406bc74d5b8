// Stand-in for the umeng socialize SDK's SHARE_MEDIA (the platforms a share can go to); not the SDK.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT
}
