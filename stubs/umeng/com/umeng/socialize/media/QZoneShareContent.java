// Stand-in for the umeng socialize SDK's QZoneShareContent; not the SDK.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
