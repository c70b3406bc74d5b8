// Stand-in for the umeng socialize SDK's SocializeEntity (handed to share listeners); not the SDK.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
