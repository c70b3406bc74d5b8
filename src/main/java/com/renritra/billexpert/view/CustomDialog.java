/*
 * A themed Dialog whose content is handled by a SuiDialogControllerEx created in each constructor.
 * Title, message, custom view, buttons and icons set on the dialog are forwarded to it, onCreate
 * has it install the content, and key presses are offered to it before the Dialog's own handling.
 * The nested Builder collects the same settings in an AlertParams object without creating a
 * dialog. Its create method then builds a CustomDialog, applies the params to that dialog's
 * controller, and copies over cancelable, the cancel listener and any key listener. Settings made
 * on a Builder after create do not reach a dialog already created.
 */
package com.renritra.billexpert.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renritra.jiaxinglife.R;

public class CustomDialog extends Dialog implements DialogInterface {

    /**
     * Holds the content state; set in every constructor and read directly by Builder.create.
     */
    private SuiDialogControllerEx controller;

    public CustomDialog(Context context, int contentLayoutId) {
        this(context, R.style.SuiDialogTheme, contentLayoutId);
    }

    public CustomDialog(Context context) {
        this(context, R.style.SuiDialogTheme);
    }

    protected CustomDialog(Context context, int theme, int contentLayoutId) {
        super(context, theme);
        // The controller receives the dialog's window here, before any setter can run, because
        // every forwarding method below relies on the controller existing.
        controller = new SuiDialogControllerEx(context, this, getWindow(),
                contentLayoutId);
    }

    protected CustomDialog(Context context,
            boolean cancelable, OnCancelListener cancelListener, int contentLayoutId) {
        // Cancel behaviour goes through the Dialog's own setters before the controller is made;
        // those two calls do not involve the controller.
        super(context, R.style.SuiDialogTheme);
        this.setCancelable(cancelable);
        this.setOnCancelListener(cancelListener);
        controller = new SuiDialogControllerEx(context, this, getWindow(),
                contentLayoutId);
    }

    public TextView getButton(int whichButton) {
        return controller.getButton(whichButton);
    }

    public ListView getListView() {
        return controller.getListView();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets both the Dialog's window title and the controller's title, so the two stay in step.
        super.setTitle(title);
        controller.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        controller.setMessage(message);
    }

    public void setView(View view) {
        controller.setView(view);
    }

    /**
     * Variant that also passes spacing around the view, in left, top, right, bottom order, as the
     * Builder's padded setView does.
     */
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
            int viewSpacingRight, int viewSpacingBottom) {
        controller.setViewWithPadding(view, viewSpacingLeft,
                viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }

    public void setButton(int whichButton, CharSequence text, Message msg) {
        // Passes msg with a null listener; the overload below passes a listener with a null
        // message.
        controller.setButton(whichButton, text, null, msg);
    }

    public void setButton(int whichButton, CharSequence text,
            OnClickListener listener) {
        controller.setButton(whichButton, text, listener, null);
    }

    public void setIcon(int iconId) {
        controller.setIconId(iconId);
    }

    public void setIcon(Drawable icon) {
        controller.setIcon(icon);
    }

    public void setCustomFullWidth(boolean enable) {
        controller.setCustomFullWidth(enable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog is first shown, after super.onCreate. Anything pushed into the
        // controller by the Builder or the setters before then is available to installContent.
        controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result from the controller consumes the key, so the Dialog's default handling,
        // such as the back key closing the dialog, is skipped.
        if (controller.handleKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up follows the same rule as key-down.
        if (controller.handleKeyUp(keyCode, event))
            return true;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Collects settings in one AlertParams and makes no dialog until create is called. Each setter
     * returns this for chaining, and a later call for the same setting overwrites the earlier one.
     */
    public static class Builder {
        /**
         * Also carries the context, which is used to resolve resource ids and to build the dialog
         * in create.
         */
        private final SuiDialogControllerEx.AlertParams mAlertParams;

        public Builder(Context context) {
            mAlertParams = new SuiDialogControllerEx.AlertParams(context);
        }

        public Builder setTitle(int titleId) {
            // The resource text is resolved immediately, so the stored title is fixed text, not an
            // id.
            mAlertParams.title = mAlertParams.context.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mAlertParams.title = title;
            return this;
        }

        public Builder setCustomTitle(View customTitleView) {
            mAlertParams.contentView = customTitleView;
            return this;
        }

        public Builder setMessage(int messageId) {
            mAlertParams.message = mAlertParams.context.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mAlertParams.message = message;
            return this;
        }

        public Builder setIcon(int iconId) {
            mAlertParams.iconId = iconId;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            mAlertParams.icon = icon;
            return this;
        }

        public Builder setPositiveButton(int textId,
                final OnClickListener listener) {
            // Stores the resolved text and the listener together; a second call replaces both.
            mAlertParams.positiveText = mAlertParams.context
                    .getText(textId);
            mAlertParams.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text,
                final OnClickListener listener) {
            mAlertParams.positiveText = text;
            mAlertParams.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId,
                final OnClickListener listener) {
            mAlertParams.negativeText = mAlertParams.context
                    .getText(textId);
            mAlertParams.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text,
                final OnClickListener listener) {
            mAlertParams.negativeText = text;
            mAlertParams.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId,
                final OnClickListener listener) {
            mAlertParams.neutralText = mAlertParams.context
                    .getText(textId);
            mAlertParams.neutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text,
                final OnClickListener listener) {
            mAlertParams.neutralText = text;
            mAlertParams.neutralListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mAlertParams.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            mAlertParams.cancelListener = onCancelListener;
            return this;
        }

        /**
         * Sets the callback that will be called if a key is dispatched to the
         * dialog.
         * 
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            // create installs this listener only when it is non-null.
            mAlertParams.keyListener = onKeyListener;
            return this;
        }

        public Builder setItems(int itemsId, final OnClickListener listener) {
            mAlertParams.items = mAlertParams.context
                    .getResources().getTextArray(itemsId);
            // setItems, setAdapter, setCursor and the single-choice setters all write
            // itemClickListener, so the last of these calls decides which listener receives item
            // clicks.
            mAlertParams.itemClickListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items,
                final OnClickListener listener) {
            mAlertParams.items = items;
            mAlertParams.itemClickListener = listener;
            return this;
        }

        public Builder setAdapter(final ListAdapter adapter,
                final OnClickListener listener) {
            mAlertParams.adapter = adapter;
            mAlertParams.itemClickListener = listener;
            return this;
        }

        public Builder setCursor(final Cursor cursor,
                final OnClickListener listener, String labelColumn) {
            mAlertParams.cursor = cursor;
            mAlertParams.labelColumn = labelColumn;
            mAlertParams.itemClickListener = listener;
            return this;
        }

        /**
         * CheckableArrayAdapter reads checkedItems by position, so the array needs an entry for
         * every item; with null, that adapter checks none.
         */
        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                final OnMultiChoiceClickListener listener) {
            mAlertParams.items = mAlertParams.context
                    .getResources().getTextArray(itemsId);
            mAlertParams.multiChoiceListener = listener;
            mAlertParams.checkedItems = checkedItems;
            mAlertParams.multiChoice = true;
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items,
                boolean[] checkedItems,
                final OnMultiChoiceClickListener listener) {
            mAlertParams.items = items;
            mAlertParams.multiChoiceListener = listener;
            mAlertParams.checkedItems = checkedItems;
            mAlertParams.multiChoice = true;
            return this;
        }

        public Builder setMultiChoiceItems(Cursor cursor,
                String isCheckedColumn, String labelColumn,
                OnMultiChoiceClickListener listener) {
            // MultiChoiceCursorAdapter resolves isCheckedColumn and labelColumn with
            // getColumnIndexOrThrow, so a missing column throws when that adapter is constructed.
            // A row counts as checked only when its value is 1.
            mAlertParams.cursor = cursor;
            mAlertParams.multiChoiceListener = listener;
            mAlertParams.valueColumn = isCheckedColumn;
            mAlertParams.labelColumn = labelColumn;
            mAlertParams.multiChoice = true;
            return this;
        }

        /**
         * The int parameter is the index of the initially checked item and is stored in
         * checkedItem.
         */
        public Builder setSingleChoiceItems(int itemsId,
                int checkedItems,
                final OnClickListener listener) {
            mAlertParams.items = mAlertParams.context
                    .getResources().getTextArray(itemsId);
            mAlertParams.itemClickListener = listener;
            mAlertParams.checkedItem = checkedItems;
            mAlertParams.singleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem,
                String labelColumn,
                final OnClickListener listener) {
            mAlertParams.cursor = cursor;
            mAlertParams.itemClickListener = listener;
            mAlertParams.checkedItem = checkedItem;
            mAlertParams.labelColumn = labelColumn;
            mAlertParams.singleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items,
                int checkedItem, final OnClickListener listener) {
            mAlertParams.items = items;
            mAlertParams.itemClickListener = listener;
            mAlertParams.checkedItem = checkedItem;
            mAlertParams.singleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(final ListAdapter adapter,
                int checkedItem, final OnClickListener listener) {
            mAlertParams.adapter = adapter;
            mAlertParams.itemClickListener = listener;
            mAlertParams.checkedItem = checkedItem;
            mAlertParams.singleChoice = true;
            return this;
        }

        public Builder setOnItemSelectedListener(
                final AdapterView.OnItemSelectedListener listener) {
            mAlertParams.itemSelectedListener = listener;
            return this;
        }

        /**
         * Resets useCustomPadding to false even if the padded form was called earlier; the earlier
         * padding numbers stay stored.
         */
        public Builder setView(View view) {
            mAlertParams.customView = view;
            mAlertParams.useCustomPadding = false;
            return this;
        }

        public Builder setView(View view, int viewSpacingLeft,
                int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
            mAlertParams.customView = view;
            mAlertParams.useCustomPadding = true;
            mAlertParams.paddingLeft = viewSpacingLeft;
            mAlertParams.paddingTop = viewSpacingTop;
            mAlertParams.paddingRight = viewSpacingRight;
            mAlertParams.paddingBottom = viewSpacingBottom;
            return this;
        }

        public Builder setForceInverseBackground(boolean forceInverseBackground) {
            mAlertParams.wideCustomView = forceInverseBackground;
            return this;
        }

        public Builder setRecycleOnMeasure(boolean enabled) {
            mAlertParams.recycleEnabled = enabled;
            return this;
        }

        public CustomDialog create() {
            // Every call makes a new dialog, so one builder can produce several dialogs that share
            // the same listener and array objects from its params.
            final CustomDialog dialog = new CustomDialog(
                    mAlertParams.context);
            // The params go to the controller first, and then the Dialog-level settings are
            // copied. The cancel listener is set even when it is null, which clears any cancel
            // listener.
            mAlertParams.apply(dialog.controller);
            dialog.setCancelable(mAlertParams.cancelable);
            dialog.setOnCancelListener(mAlertParams.cancelListener);
            // A null key listener is skipped, leaving the Dialog's default key handling untouched.
            if (mAlertParams.keyListener != null) {
                dialog.setOnKeyListener(mAlertParams.keyListener);
            }

            return dialog;
        }

        public CustomDialog show() {
            // Same as create followed by show; each call gives a separate dialog.
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }
}
