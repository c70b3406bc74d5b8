// Stand-in for the umeng socialize SDK's QQShareContent; not the SDK.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
