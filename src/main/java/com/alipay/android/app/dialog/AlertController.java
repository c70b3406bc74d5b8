/*
 * Builds and shows a two-button alert dialog from one shared AlertParams object. Builder setters
 * fill the params, and create() builds the dialog. create() also copies button text and listeners
 * in through setButton and applies the cancel and key settings. onCreate later inflates the
 * layout, looks up its views and runs the setup steps, which read their content from params, so
 * settings must be in place before the first show. setButton wraps each listener in a Message
 * aimed at ButtonHandler, and setupButtons stores that Message as the button's tag.
 */
package com.alipay.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.resources.ResourceAccessor;

import java.lang.ref.WeakReference;

public class AlertController extends Dialog implements DialogInterface {

    private ImageView iconView;

    private TextView titleView;

    private TextView messageView;

    private Button button1;

    private Button button2;

    private View buttonDivider;

    private FrameLayout customPanel;

    private View spacer;

    private ListAdapter listAdapter;

    private AlertParams params;

    private DialogInterface.OnClickListener clickListener;

    /**
     * Target for the button Messages made in setButton; it is created in the constructor, so it
     * exists before create() calls setButton.
     */
    Handler          handler;

    DialogInterface  dialogInterface;

    private ListView   listView;

    /**
     * Position of the checked list row, where -1 means no row is checked; every row click
     * overwrites it.
     */
    private int        checkedItem = -1;

    /**
     * Decides button order: on API level 11 and above, the positive action goes on button2 and the
     * negative on button1, and below that it is the other way round.
     */
    private boolean    isHoneycomb = Build.VERSION.SDK_INT >= 11;

    /**
     * The theme id comes from ResourceAccessor. The handler holds this dialog only through a weak
     * reference, so queued messages do not keep the dialog reachable.
     */
    public AlertController(AlertParams params) {
        super(params.context, ResourceAccessor.alertDialogStyle());
        this.params = params;
        this.dialogInterface = this;
        this.handler = new ButtonHandler(dialogInterface);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the findViewById calls, or they find nothing and the
        // setup steps below fail on null views.
        setContentView(ResourceAccessor.alertDialogLayout());

        button1 = (Button) findViewById(ResourceAccessor.button1Id());
        button2 = (Button) findViewById(ResourceAccessor.button2Id());
        buttonDivider = findViewById(ResourceAccessor.buttonDividerId());
        titleView = (TextView) findViewById(ResourceAccessor.titleId());
        messageView = (TextView) findViewById(ResourceAccessor.messageId());
        iconView = (ImageView) findViewById(ResourceAccessor.iconId());
        customPanel = (FrameLayout) findViewById(ResourceAccessor.customPanelId());
        spacer = findViewById(ResourceAccessor.spacerId());

        setupTitle();
        setupMessage();
        // setupList runs after setupCustomView, so the removeAllViews there does not drop the
        // list; with both a custom view and an adapter, the panel holds both.
        setupCustomView();
        setupList();
        setupButtons();
    }

    /**
     * Title and icon views are shown or hidden together, depending on whether the title is empty;
     * params.icon is drawn as a left compound drawable on the title text itself.
     */
    private void setupTitle() {
        if (TextUtils.isEmpty(params.title)) {
            titleView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            if (params.icon != null) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(params.icon, null, null,
                        null);
            }
            titleView.setText(params.title);
        }
    }

    private void setupMessage() {
        // A custom view replaces the message: with params.view set, the message stays hidden even
        // when text was given.
        boolean showMessage = !TextUtils.isEmpty(params.message)
                && params.view == null;
        if (showMessage) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(params.message);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    private void setupCustomView() {
        if (params.view != null) {
            // Clears whatever the layout put in the panel before the custom view is added.
            customPanel.removeAllViews();
            customPanel.addView(params.view);
        }
    }

    /**
     * Builds a single-choice ListView over params.adapter and appends it to the custom panel;
     * without an adapter nothing changes. Example: checkedItem 2 marks the third row on open, and
     * tapping row 0 sets checkedItem to 0 and calls itemClickListener with this dialog and 0. A
     * row click does not dismiss the dialog here.
     */
    private void setupList() {
        if (params.adapter == null) {
            return;
        }
        listAdapter = params.adapter;
        checkedItem = params.checkedItem;
        listView = new ListView(getContext());
        listView.setAdapter(listAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (checkedItem > -1) {
            listView.setItemChecked(checkedItem, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                checkedItem = position;
                if (params.itemClickListener != null) {
                    params.itemClickListener.onClick(AlertController.this, position);
                }
            }
        });
        customPanel.addView(listView);
    }

    /**
     * Shows a button only when its text is non-empty, wires it to buttonClickListener and keeps
     * its Message as the view tag. Returns true when at least one button is visible. Example: text
     * for the positive button only gives buttonCount 1, so the divider is gone and the spacer is
     * visible.
     */
    private boolean setupButtons() {
        int buttonCount = 0;

        Button positiveButton = isHoneycomb ? button2 : button1;
        Button negativeButton = isHoneycomb ? button1 : button2;

        if (TextUtils.isEmpty(params.positiveButtonText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            buttonCount++;
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(params.positiveButtonText);
            positiveButton.setOnClickListener(buttonClickListener);
            positiveButton.setTag(params.positiveButtonMessage);
        }
        if (TextUtils.isEmpty(params.negativeButtonText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            buttonCount++;
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(params.negativeButtonText);
            negativeButton.setOnClickListener(buttonClickListener);
            negativeButton.setTag(params.negativeButtonMessage);
        }

        // the divider only separates two visible buttons
        buttonDivider.setVisibility(buttonCount > 1 ? View.VISIBLE : View.GONE);
        spacer.setVisibility(buttonCount != 0 ? View.VISIBLE : View.GONE);
        return buttonCount != 0;
    }

    /**
     * One instance serves both buttons, which differ only in the Message set as their tag.
     */
    private View.OnClickListener buttonClickListener = new ButtonClickListener(this);

    /**
     * Stores a button's text and click Message in params, where setupButtons reads them later. If
     * no Message is given but a listener is, one is obtained from handler with what set to
     * whichButton and obj set to the listener, which is what ButtonHandler reads back. Only
     * BUTTON_POSITIVE and BUTTON_NEGATIVE are accepted; any other value, BUTTON_NEUTRAL included,
     * throws IllegalArgumentException.
     */
    public void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener, Message msg) {

        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {

        case DialogInterface.BUTTON_POSITIVE:
            this.params.positiveButtonText = text;
            this.params.positiveButtonMessage = msg;
            break;

        case DialogInterface.BUTTON_NEGATIVE:
            this.params.negativeButtonText = text;
            this.params.negativeButtonMessage = msg;
            break;

        default:
            throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Fluent setters over a single AlertParams; create() hands that same object to every dialog it
     * builds, so dialogs from one Builder share it.
     */
    public static class Builder
    {
        private final AlertParams params;

        public Builder(Context context)
        {
            params = new AlertParams();
            params.context = context;
        }

        public Builder setTitle(int textResId)
        {
            // getText keeps styled text spans, whereas setPositiveButton(int) uses getString,
            // which returns plain text.
            CharSequence text = params.context
                    .getText(textResId);
            return setTitle(text);
        }

        public Builder setTitle(CharSequence text)
        {
            params.title = text;
            return this;
        }

        public Builder setMessage(int textResId)
        {
            params.message = params.context
                    .getText(textResId);
            return this;
        }

        public Builder setMessage(CharSequence text)
        {
            params.message = text;
            return this;
        }

        public Builder setIcon(int res)
        {
            Drawable icon = params.context.getResources()
                    .getDrawable(res);
            return setIcon(icon);
        }

        public Builder setIcon(Drawable icon)
        {
            params.icon = icon;
            return this;
        }

        public Builder setCustomView(View view)
        {
            params.view = view;
            return this;
        }

        public Builder setPositiveButton(int textId,
                DialogInterface.OnClickListener listener)
        {
            CharSequence text = params.context
                    .getString(textId);
            return setPositiveButton(text, listener);
        }

        public Builder setPositiveButton(CharSequence text,
                DialogInterface.OnClickListener listener)
        {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId,
                DialogInterface.OnClickListener listener)
        {
            CharSequence text = params.context.getText(textId);
            return setNegativeButton(text, listener);
        }

        public Builder setNegativeButton(CharSequence text,
                OnClickListener listener)
        {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        /**
         * The given row is drawn checked only when checkedItem is greater than -1; the listener
         * receives the clicked row position as its second argument.
         */
        public Builder setSingleChoiceItems(
                ListAdapter adapter,
                int checkedItem, DialogInterface.OnClickListener listener) {

            params.checked = true;
            params.adapter = adapter;
            params.itemClickListener = listener;
            params.checkedItem = checkedItem;
            return this;
        }

        /**
         * A null text skips that button entirely, while an empty string is still passed to
         * setButton and the button is later hidden by setupButtons.
         */
        public void apply(AlertController dialog)
        {
            if (params.positiveButtonText != null)
                dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        params.positiveButtonText, params.positiveButtonListener, null);
            if (params.negativeButtonText != null)
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        params.negativeButtonText, params.negativeButtonListener, null);
        }

        /**
         * cancelable defaults to false, so unless this is called with true, the back key does not
         * cancel the dialog.
         */
        public void setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
        }

        public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            params.keyListener = onKeyListener;

        }

        /**
         * Touching outside never cancels, whatever setCancelable was given. A key listener is
         * installed only when one was set.
         */
        public AlertController create()
        {
            AlertController dialog = new AlertController(params);
            apply(dialog);
            dialog.setCanceledOnTouchOutside(false);

            dialog.setCancelable(params.cancelable);
            dialog.setOnCancelListener(params.cancelListener);
            if (params.keyListener != null)
                dialog.setOnKeyListener(params.keyListener);
            return dialog;
        }

        /**
         * show() triggers onCreate, which is when params are turned into views.
         */
        public AlertController show() {
            AlertController dialog = create();
            dialog.show();
            return dialog;
        }

    }

    /**
     * Runs on the main looper, so button listeners are called on the UI thread whichever thread
     * sent the message. msg.what carries the framework button constant (-1, -2 or -3), which
     * cannot clash with MSG_DISMISS_DIALOG. Once the dialog has been collected, dialog.get()
     * returns null and the listener receives null.
     */
    private static final class ButtonHandler extends Handler {
        private static final int MSG_DISMISS_DIALOG = 1;

        private WeakReference<DialogInterface> dialog;

        public ButtonHandler(DialogInterface dialog) {
            super(Looper.getMainLooper());
            this.dialog = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener) msg.obj).onClick(
                        dialog.get(), msg.what);
                break;

            // A dismiss message carries the dialog itself in obj instead of going through the weak
            // reference.
            case MSG_DISMISS_DIALOG:
                ((DialogInterface) msg.obj).dismiss();
            }
        }

    }

    /**
     * Plain holder written by Builder and read by the setup steps; by default the dialog is not
     * cancelable and checkedItem is -1.
     */
    private static class AlertParams {
        Context                         context;

        CharSequence                    title;

        CharSequence                    message;

        Drawable                        icon;

        View                            view;

        CharSequence                    positiveButtonText;

        DialogInterface.OnClickListener positiveButtonListener;

        Message                         positiveButtonMessage;

        CharSequence                    negativeButtonText;

        DialogInterface.OnClickListener negativeButtonListener;

        Message                         negativeButtonMessage;

        DialogInterface.OnCancelListener cancelListener;

        DialogInterface.OnKeyListener    keyListener;

        boolean                          cancelable = false;

        ListAdapter                      adapter;

        DialogInterface.OnClickListener  itemClickListener;

        public int                       checkedItem = -1;

        boolean                          checked     = false;

    }

}
