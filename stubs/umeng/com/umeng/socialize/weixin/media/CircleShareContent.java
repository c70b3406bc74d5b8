// Stand-in for the umeng socialize SDK's CircleShareContent; not the SDK.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
