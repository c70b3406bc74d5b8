/*
 * Adds a button-routing layer to CustomDialog.Builder. The short setPositiveButton,
 * setNeutralButton and setNegativeButton overloads register this builder as the click listener,
 * and onClick turns the DialogInterface button constant into a call on the ButtonCallback. The
 * overridden setters each delegate to the superclass and return this, so a chain such as
 * setTitle(...).setPositiveButton(...) keeps the subclass type and can still reach the
 * callback-routed setters and setSearchKeyListener. All settings land in the superclass's params,
 * and create or show build a new CustomDialog from them on each call, so every setting must be
 * made before that call.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * CustomDialog.Builder whose positive, neutral and negative buttons report to a
 * callback together with the id given to the constructor. It can also install
 * a key listener that swallows the search key.
 */
public class CallbackDialogBuilder extends CustomDialog.Builder implements
        DialogInterface.OnClickListener {
    /**
     * Receives the button presses routed by onClick. buttonId is the value passed to the
     * constructor, not the DialogInterface button constant, so a single callback can serve several
     * dialogs and tell them apart.
     */
    public interface ButtonCallback {
        public void onPositive(DialogInterface dialog, int buttonId);

        public void onNeutral(DialogInterface dialog, int buttonId);

        public void onNegative(DialogInterface dialog, int buttonId);
    }

    /**
     * Created in both constructors but attached to a dialog only when setSearchKeyListener is
     * called.
     */
    private DialogInterface.OnKeyListener keyListener;
    /**
     * Set only by the three-argument constructor. onClick calls it without a null check, so the
     * callback-routed button setters need that constructor.
     */
    private ButtonCallback callback;
    /**
     * Passed unchanged to every callback method. For example, two dialogs built with ids 1 and 2
     * that share one callback produce onPositive(dialog, 1) and onPositive(dialog, 2).
     */
    private int buttonId;

    public CallbackDialogBuilder(Context context) {
        super(context);
        keyListener = new SearchKeyListener(this);
    }

    public CallbackDialogBuilder(Context context, ButtonCallback callback,
            int buttonId) {
        super(context);
        keyListener = new SearchKeyListener(this);
        this.callback = callback;
        this.buttonId = buttonId;
    }

    @Override
    public CustomDialog create() {
        return super.create();
    }

    @Override
    public CustomDialog show() {
        // Each call builds a fresh dialog from the current params, so calling show twice shows two
        // separate dialogs.
        CustomDialog dialog = create();
        dialog.show();
        return dialog;
    }
    
    public CustomDialog dismissDialog(){
    	CustomDialog dialog = create();
    	dialog.dismiss();
    	return dialog;
    }
    
    public CustomDialog showWithTitle(String title){
    	CustomDialog dialog = create();
    	dialog.show();
    	return dialog;
    }
    
    public CustomDialog createDialog() {
    	return create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which carries a DialogInterface button constant. Any other value, such as a list
        // position when this builder is also used as an item listener, falls to default and is
        // ignored.
        switch (which) {
        case DialogInterface.BUTTON_NEGATIVE:
            callback.onNegative(dialog, buttonId);
            break;

        case DialogInterface.BUTTON_NEUTRAL:
            callback.onNeutral(dialog, buttonId);
            break;

        case DialogInterface.BUTTON_POSITIVE:
            callback.onPositive(dialog, buttonId);
            break;

        default:
            break;
        }
    }

    /**
     * Registers this builder as the listener, so a press reaches onClick and then
     * callback.onPositive. The superclass resolves the text resource at once.
     */
    public CallbackDialogBuilder setPositiveButton(int textId) {
        super.setPositiveButton(textId, this);
        return this;
    }

    public CallbackDialogBuilder setPositiveButton(CharSequence text) {
        super.setPositiveButton(text, this);
        return this;
    }

    /**
     * Same routing as the positive setters, ending in callback.onNeutral.
     */
    public CallbackDialogBuilder setNeutralButton(int textId) {
        super.setNeutralButton(textId, this);
        return this;
    }

    public CallbackDialogBuilder setNeutralButton(CharSequence text) {
        super.setNeutralButton(text, this);
        return this;
    }

    /**
     * Same routing as the positive setters, ending in callback.onNegative.
     */
    public CallbackDialogBuilder setNegativeButton(int textId) {
        super.setNegativeButton(textId, this);
        return this;
    }

    public CallbackDialogBuilder setNegativeButton(CharSequence text) {
        super.setNegativeButton(text, this);
        return this;
    }

    /**
     * The item listener given here is called directly and does not go through the ButtonCallback.
     */
    @Override
    public CallbackDialogBuilder setAdapter(ListAdapter adapter,
            DialogInterface.OnClickListener listener) {
        super.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public CallbackDialogBuilder setCursor(Cursor cursor,
            DialogInterface.OnClickListener listener, String labelColumn) {
        super.setCursor(cursor, listener, labelColumn);
        return this;
    }

    @Override
    public CallbackDialogBuilder setCustomTitle(View customTitleView) {
        super.setCustomTitle(customTitleView);
        return this;
    }

    @Override
    public CallbackDialogBuilder setIcon(Drawable icon) {
        super.setIcon(icon);
        return this;
    }

    @Override
    public CallbackDialogBuilder setIcon(int iconId) {
        super.setIcon(iconId);
        return this;
    }

    @Override
    public CallbackDialogBuilder setForceInverseBackground(boolean useInverseBackground) {
        super.setForceInverseBackground(useInverseBackground);
        return this;
    }

    @Override
    public CallbackDialogBuilder setItems(CharSequence[] items,
            DialogInterface.OnClickListener listener) {
        super.setItems(items, listener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setItems(int itemsId,
            DialogInterface.OnClickListener listener) {
        super.setItems(itemsId, listener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public CallbackDialogBuilder setMessage(int messageId) {
        super.setMessage(messageId);
        return this;
    }

    @Override
    public CallbackDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
            DialogInterface.OnMultiChoiceClickListener listener) {
        super.setMultiChoiceItems(items, checkedItems, listener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setMultiChoiceItems(Cursor cursor,
            String isCheckedColumn, String labelColumn,
            DialogInterface.OnMultiChoiceClickListener listener) {
        super.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
            DialogInterface.OnMultiChoiceClickListener listener) {
        super.setMultiChoiceItems(itemsId, checkedItems, listener);
        return this;
    }

    /**
     * The listener-taking button overloads write the same params fields as the callback-routed
     * ones. Whichever call comes last decides whether that button goes to the callback or to the
     * given listener.
     */
    @Override
    public CallbackDialogBuilder setNegativeButton(CharSequence textId,
            DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setNegativeButton(int textId,
            DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setNeutralButton(CharSequence textId,
            DialogInterface.OnClickListener listener) {
        super.setNeutralButton(textId, listener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setNeutralButton(int textId,
            DialogInterface.OnClickListener listener) {
        super.setNeutralButton(textId, listener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        super.setOnCancelListener(onCancelListener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener);
        return this;
    }

    /**
     * setSearchKeyListener goes through this method, so a later call with another listener
     * replaces the search-key listener, and the reverse also holds. A null here leaves the
     * dialog's own key handling, because create installs only a non-null key listener.
     */
    @Override
    public CallbackDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setPositiveButton(CharSequence textId,
            DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setPositiveButton(int textId,
            DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
            DialogInterface.OnClickListener listener) {
        super.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem,
            String labelColumn, DialogInterface.OnClickListener listener) {
        super.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem,
            DialogInterface.OnClickListener listener) {
        super.setSingleChoiceItems(itemsId, checkedItem, listener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
            DialogInterface.OnClickListener listener) {
        super.setSingleChoiceItems(adapter, checkedItem, listener);
        return this;
    }

    @Override
    public CallbackDialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public CallbackDialogBuilder setTitle(int titleId) {
        super.setTitle(titleId);
        return this;
    }

    @Override
    public CallbackDialogBuilder setView(View view) {
        super.setView(view);
        return this;
    }

    /**
     * Affects only dialogs created after this call, since create reads the key listener from the
     * params at that moment.
     */
    public CallbackDialogBuilder setSearchKeyListener() {
        setOnKeyListener(keyListener);
        return this;
    }
}
