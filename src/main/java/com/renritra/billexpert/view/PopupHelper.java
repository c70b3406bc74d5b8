package com.renritra.billexpert.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Wraps a PopupWindow tied to an anchor view; a content view must be set before any show call.
 */
public class PopupHelper {

    /** The content view of the popup window */
    private View contentView;

    /** The actual popup window */
    final PopupWindow popupWindow;

    /** The WindowManager that manages the popup */
    private final WindowManager windowManager;

    /** The drawable used as the popup background */
    private Drawable background = null;

    /** The anchor view for the popup */
    protected View anchor;

    /** Toggled by each press of the menu key; the second press dismisses the popup */
    boolean menuPressed;

    private DisplayMetrics metrics;

    private double density = 1d;

    /**
     * Initialise a new <code>PopupHelper</code>.
     * 
     * @param anchor
     *            The anchor view for the popup.
     */
    public PopupHelper(View anchor) {
        this.anchor = anchor;
        this.popupWindow = new PopupWindow(anchor.getContext());

        popupWindow.setTouchInterceptor(new PopupTouchListener(this));

        windowManager = (WindowManager) this.anchor.getContext().getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Offsets and positions are multiplied by this value: 480 dpi gives 2, so an offset of 10
        // becomes 20 pixels.
        density = metrics.densityDpi / 240d;

        // Runs from the constructor, so subclass field initialisers have not yet run when it is
        // called.
        init();
    }

    /**
     * Initialise the <code>PopupHelper</code>.
     */
    protected void init() {
    }

    /**
     * Called before the popup is shown. Override this method to execute
     * your own implementation.
     */
    protected void onPreShow() {
    }

    /**
     * Anchor the popup and prepare it for display.
     */
    private void prepare(int width) {
        // Every show path calls this first, so showing without content throws
        // IllegalStateException.
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        onPreShow();

        // A background is always set, even an empty one; PopupWindow relies on it to dismiss on an
        // outside touch or the back key.
        if (background == null) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }

        // Width 0 means fill the parent.
        if (width == 0) {
            popupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        } else {
            popupWindow.setWidth(width);
        }

        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setContentView(contentView);
        // Focusable in touch mode so the content view receives key events for the menu-key
        // listener.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new PopupKeyListener(this));
    }

    /**
     * Set the background Drawable to use the window of the popup window.
     * 
     * @param background
     *            Resource.
     */
    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * Set the content view.
     * 
     * @param contentView
     *            {@link View} which represents the popup content.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
        popupWindow.setContentView(contentView);
    }

    /**
     * Set the content view.
     * 
     * @param id
     *            Layout resource id.
     */
    public void setContentView(int id) {
        LayoutInflater inflator = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflator.inflate(id, null));
    }

    /**
     * Install a listener to be called when the popup window is dismissed.
     * 
     * @param onDismissListener
     *            A listener called when the popup window is dismissed.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    /**
     * Display the popup window, anchored to the bottom of the anchor view.
     */
    public void showDropDown() {
        showDropDownOffset(0, 0);
    }

    /**
     * Display the popup window, anchored to the bottom of the anchor view and
     * offset the anchor view by the given co-ordinates.
     * @param xOffset
     *            The x-axis offset.
     * @param yOffset
     *            The y-axis offset.
     */
    public void showDropDownOffset(int xOffset, int yOffset) {
        prepare(0);
        // Offsets are scaled by density before use.
        popupWindow.showAsDropDown(anchor, (int) (xOffset * density), (int) ( yOffset * density));
    }

    /**
     * Display the popup window, anchored to the bottom of the anchor, with
     * the given width (0 fills the parent).
     */
    public void showDropDownWithWidth(int width) {
        prepare(width);
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    /**
     * Display the popup window, anchored above to the top of the anchor view.
     */
    public void showAbove() {
        showAboveAnchor(0, 0);
    }

    /**
     * Display the popup window, anchored above to the top of the anchor view and
     * offset the anchor view by the given co-ordinates.
     * 
     * @param xOffset
     *            The x-axis offset.
     * @param yOffset
     *            The y-axis offset.
     */
    public void showAboveAnchor(int xOffset, int yOffset) {
        prepare(0);

        int xPos, yPos;

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(
                location[0],
                location[1],
                location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        // Measured here so the popup can be placed before it is laid out.
        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        int rootWidth = contentView.getMeasuredWidth();
        int rootHeight = contentView.getMeasuredHeight();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        // Centred horizontally on the screen and raised above the anchor by the content height.
        xPos = ((screenWidth - rootWidth) / 2) + xOffset;
        yPos = (anchorRect.top - rootHeight) + yOffset;

        // display on bottom
        if (rootHeight > anchorRect.top) {
            // When the content is taller than the space above the anchor, it goes below the anchor
            // instead.
            yPos = anchorRect.bottom + yOffset;
        }

        // The screen coordinates are scaled by density as well.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) (xPos * density), (int) (yPos * density));
    }


    public void dismiss() {
    	popupWindow.dismiss();
    }
}
