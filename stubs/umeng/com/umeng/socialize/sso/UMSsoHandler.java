// Stand-in for the umeng socialize SDK's UMSsoHandler (a platform's sign-in); not the SDK. It signs
// in nowhere. i() and a(...) are the SDK's own names.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    /** Adds the platform to the share service. */
    public void i() {
    }

    /** Takes the sign-in activity's result. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
