// Stand-in for the umeng socialize SDK's SinaShareContent; not the SDK.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
