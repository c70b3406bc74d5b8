// Stand-in for the umeng socialize SDK's share content of one platform; not the SDK. Nothing is
// shared, so the setters keep nothing. d/a/b are the SDK's own names.
package com.umeng.socialize.media;

public class BaseShareContent {
    /** Share text. */
    public void d(String text) {
    }

    /** Title. */
    public void a(String title) {
    }

    public void b(String url) {
    }

    public void a(UMImage image) {
    }
}
