// Stand-in for the umeng socialize SDK's sign-in handler named k; not the SDK.
package com.umeng.socialize.sso;

public class k extends UMSsoHandler {
}
