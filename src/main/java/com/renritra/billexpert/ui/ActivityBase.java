/*
 * An Activity subclass that adds nothing to the platform Activity.
 */
package com.renritra.billexpert.ui;

import android.app.Activity;

public class ActivityBase extends Activity {
}
