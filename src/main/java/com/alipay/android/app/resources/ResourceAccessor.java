/*
 * Hands out resource ids as static ints read from nested classes of p, so callers never refer to p
 * directly. The dialog code passes alertDialogLayout to setContentView, alertDialogStyle as the
 * Dialog theme, the Id methods to findViewById and progressMessage to Activity.getText. Each other
 * method returns the field whose name its own name ends with.
 */
package com.alipay.android.app.resources;

import com.alipay.android.app.sdk.p;

public class ResourceAccessor {

    public static int stringD() {
        return p.e.d;
    }

    public static int stringH() {
        return p.e.h;
    }

    public static int stringA() {
        return p.e.a;
    }

    public static int progressMessage() {
        return p.e.k;
    }

    public static int stringF() {
        return p.e.f;
    }

    public static int stringC() {
        return p.e.c;
    }

    public static int stringB() {
        return p.e.b;
    }

    public static int stringG() {
        return p.e.g;
    }

    public static int stringL() {
        return p.e.l;
    }

    public static int stringJ() {
        return p.e.j;
    }

    public static int stringI() {
        return p.e.i;
    }

    public static int layoutA() {
        return p.d.a;
    }

    public static int alertDialogLayout() {
        return p.d.c;
    }

    /**
     * Passed as the theme argument of the Dialog constructor, so it must be a style id.
     */
    public static int alertDialogStyle() {
        return p.f.a;
    }

    public static int dimenL() {
        return p.b.l;
    }

    public static int dimenM() {
        return p.b.m;
    }

    public static int idJ() {
        return p.c.j;
    }

    public static int idL() {
        return p.c.l;
    }

    public static int idB() {
        return p.c.b;
    }

    /**
     * button1Id and button2Id name views, not roles; AlertController picks which one holds the
     * positive action by API level.
     */
    public static int button1Id() {
        return p.c.i;
    }

    public static int button2Id() {
        return p.c.k;
    }

    public static int buttonDividerId() {
        return p.c.g;
    }

    public static int titleId() {
        return p.c.h;
    }

    public static int messageId() {
        return p.c.f;
    }

    public static int iconId() {
        return p.c.e;
    }

    public static int customPanelId() {
        return p.c.d;
    }

    public static int spacerId() {
        return p.c.c;
    }
}
