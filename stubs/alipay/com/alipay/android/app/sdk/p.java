// Stand-in for com.alipay.android.app.sdk.p, the Alipay SDK's table of the ids of its own dialog
// resources (strings e, layouts d, style f, dimens b, view ids c), read by
// com.alipay.android.app.resources.ResourceAccessor; not the SDK. The SDK's resources are not part
// of this build, so every id is 0 (no resource); nothing in the app opens those dialogs.
package com.alipay.android.app.sdk;

public final class p {
    public static final class b {
        public static int l, m;
    }

    public static final class c {
        public static int b, c, d, e, f, g, h, i, j, k, l;
    }

    public static final class d {
        public static int a, c;
    }

    public static final class e {
        public static int a, b, c, d, f, g, h, i, j, k, l;
    }

    public static final class f {
        public static int a;
    }
}
