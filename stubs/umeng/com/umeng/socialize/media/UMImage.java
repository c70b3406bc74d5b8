// Stand-in for the umeng socialize SDK's UMImage (an image to share); not the SDK.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
