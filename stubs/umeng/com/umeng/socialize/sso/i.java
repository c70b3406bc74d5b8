// Stand-in for the umeng socialize SDK's sign-in handler named i; not the SDK.
package com.umeng.socialize.sso;

public class i extends UMSsoHandler {
}
