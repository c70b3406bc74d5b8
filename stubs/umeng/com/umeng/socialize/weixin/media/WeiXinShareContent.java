// Stand-in for the umeng socialize SDK's WeiXinShareContent; not the SDK.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
