// Stand-in for the umeng socialize SDK's TencentWbShareContent; not the SDK.
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
