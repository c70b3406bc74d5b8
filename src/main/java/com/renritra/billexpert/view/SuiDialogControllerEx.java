/*
 * Builds the contents of a custom alert dialog from a layout with two buttons. Callers first store
 * the title, message, icon, buttons and an optional custom view or list through the setters,
 * usually via AlertParams.apply. They then call installContent, which requests no title bar, sets
 * the layout and fills the message, button, title and custom panels in that order, hiding any
 * panel with nothing to show. Button clicks go through one shared view listener. It sends the
 * button's stored Message to ButtonHandler, which calls the DialogInterface.OnClickListener, and
 * then queues a dismiss on the same handler. After installation, setTitle and setMessage also
 * update the views directly.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.renritra.jiaxinglife.R;
import com.renritra.jiaxinglife.res.AlertDialogStyleable;

import java.lang.ref.WeakReference;

/**
 * 自定义对话框
 * 
 * @ClassName: SuiDialogControllerEx
 */
public class SuiDialogControllerEx {

	private final Context context;
	/**
	 * Passed to ButtonHandler, and dismissed after every button click.
	 */
	final DialogInterface dialog;
	private final Window window;

	private CharSequence title;
	private CharSequence message;
	private ListView listView;
	private View customView;
	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;
	public boolean useCustomPadding;
	public boolean[] checkedItems;
	/**
	 * Set by AlertParams.createListView. It is bound to listView only in arrangePanels, during
	 * installContent.
	 */
	public ListAdapter adapter;
	/**
	 * Position to check and scroll to when the list is bound. The value -1 leaves every row
	 * unchecked.
	 */
	public int checkedItem = -1;

	/**
	 * The value -1 means no resource. A value of 0 hides the icon and gives its padding to the
	 * title, and a positive id is shown as the icon.
	 */
	private int iconId = -1;

	private Drawable icon;

	TextView positiveButton;
	private CharSequence positiveText;
	/**
	 * Template for the positive slot. It is copied on each click, so it can be sent any number of
	 * times.
	 */
	Message positiveMessage;

	TextView negativeButton;
	private CharSequence negativeText;
	Message negativeMessage;

	private ScrollView scrollView;

	private boolean customFullWidth;

	private ImageView iconView;
	private TextView titleView;
	private TextView messageView;
	private View buttonDivider;

	/**
	 * A ButtonHandler created in the constructor. It carries both button callbacks and the dismiss
	 * request.
	 */
	Handler handler;

	public SuiDialogControllerEx(Context context, final DialogInterface di,
			Window window, int themeResId) {
		this.context = context;
		this.dialog = di;
		this.window = window;

		this.handler = new ButtonHandler(di);
	}

	/**
	 * Depth-first search from v that visits each group's children from last to first. It stops at
	 * the first view reporting itself a text editor; a leaf that is not an editor gives false.
	 */
	static boolean containsTextEditor(View v) {

		if (v.onCheckIsTextEditor()) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int count = vg.getChildCount();
			while (count > 0) {
				count--;
				if (containsTextEditor(vg.getChildAt(count))) {
					return true;
				}
			}
		}
		return false;
	}

	public void installContent() {
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// With no custom view, or one without a text editor, the window is flagged so it does not
		// interact with the soft keyboard. A custom view holding an editor keeps keyboard input.
		if ((customView == null) || !containsTextEditor(customView)) {
			window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}

		window.setContentView(R.layout.sui_alert_dialog);
		window.setGravity(Gravity.CENTER_VERTICAL);
		// Every setter call must already have happened: panels are shown or hidden according to
		// the fields as they stand at this point.
		setupContentPanels();
	}

	private void setupContentPanels() {

		LinearLayout contentPanel = (LinearLayout) window
				.findViewById(R.id.contentPanel);
		// Runs before the custom panel is handled, so when a list replaces the message, the
		// content panel already has weight 1.
		setupMessage(contentPanel);

		boolean hasButtons = setupButtons();

		LinearLayout topPanel = (LinearLayout) window
				.findViewById(R.id.topPanel);
		// Passed to arrangePanels and recycled at the end of this method, so it must not be kept
		// beyond it.
		TypedArray a = context
				.obtainStyledAttributes(null,
						AlertDialogStyleable.ALERT_DIALOG,
						R.attr.alertDialogStyle, 0);

		boolean hasTitle = setupTitle(topPanel);

		View buttonPanel = window.findViewById(R.id.buttonPanel);
		// The panel is hidden when neither button has text.
		if (!hasButtons) {
			buttonPanel.setVisibility(View.GONE);
		}

		FrameLayout customPanel = null;
		if (customView != null) {
			customPanel = (FrameLayout) window.findViewById(R.id.customPanel);
			FrameLayout custom = (FrameLayout) window.findViewById(R.id.custom);
			// The custom view fills the custom frame. Padding from setViewWithPadding is applied
			// to the frame, not to the view.
			custom.addView(customView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			if (useCustomPadding) {
				custom.setPadding(paddingLeft, paddingTop, paddingRight,
						paddingBottom);
			}
			// With both a list and a custom view, weight 0 gives the custom panel no share of the
			// spare height, leaving it to the list's weight-1 content panel.
			if (listView != null) {
				((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
			}
		} else {
			// With no custom view the whole custom panel is hidden, and customPanel stays null for
			// arrangePanels.
			window.findViewById(R.id.customPanel).setVisibility(View.GONE);
		}

		arrangePanels(topPanel, contentPanel, customPanel, hasButtons, a,
				hasTitle, buttonPanel);

		a.recycle();
	}

	/**
	 * A title given after installContent to a dialog installed without one is only stored, since
	 * titleView stays null and the top panel is hidden.
	 */
	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	private boolean setupTitle(LinearLayout topPanel) {
		boolean hasTitle = true;

		// TextUtils.isEmpty treats null and "" alike, so either one drops the title bar.
		if (TextUtils.isEmpty(title)) {
			hasTitle = false;
		} else {
			hasTitle = true;
		}

		iconView = (ImageView) window.findViewById(R.id.icon);

		if (hasTitle) {
			titleView = (TextView) window.findViewById(R.id.alertTitle);
			titleView.setText(title);
			titleView.setGravity(Gravity.CENTER);

			// A positive resource id wins over a drawable. With iconId -1 and no drawable, the
			// icon view is left as the layout defines it.
			if (iconId > 0) {
				iconView.setImageResource(iconId);
			} else if (icon != null) {
				iconView.setImageDrawable(icon);
			} else if (iconId == 0) {
				// When the icon is hidden with id 0, its padding moves onto the title text,
				// keeping the text inset where the icon would have been.
				titleView.setPadding(iconView.getPaddingLeft(),
						iconView.getPaddingTop(), iconView.getPaddingRight(),
						iconView.getPaddingBottom());
				iconView.setVisibility(View.GONE);
			}
		} else {
			// With no title, the title template, the icon and the whole top panel are hidden.
			window.findViewById(R.id.title_template).setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);
			topPanel.setVisibility(View.GONE);
		}
		return hasTitle;

	}

	/**
	 * Follows the same rule as setTitle: stored before installation, pushed to the view after it.
	 */
	public void setMessage(CharSequence message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	public void setView(View view) {
		this.customView = view;
		// Clears the padding flag, so an earlier setViewWithPadding call does not leave padding
		// applied.
		useCustomPadding = false;
	}

	public void setViewWithPadding(View view, int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom) {
		customView = view;
		useCustomPadding = true;
		this.paddingBottom = paddingBottom;
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.paddingTop = paddingTop;
	}

	/**
	 * A null drawable is stored but never sent to the view.
	 */
	public void setIcon(Drawable drawable) {
		this.icon = drawable;
		if ((iconView != null) && (this.icon != null)) {
			iconView.setImageDrawable(drawable);
		}
	}

	/**
	 * Set resId to 0 to hide the icon.
	 *
	 * @param resId
	 *            The icon resource.
	 */
	public void setIconId(int resId) {
		// Negative ids are stored but leave the view untouched.
		this.iconId = resId;
		if (iconView != null) {
			if (resId > 0) {
				iconView.setImageResource(this.iconId);
			} else if (resId == 0) {
				iconView.setVisibility(View.GONE);
			}
		}
	}

	public void setCustomFullWidth(boolean enable) {
		this.customFullWidth = enable;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * Any id other than BUTTON_NEGATIVE, including BUTTON_NEUTRAL, returns the positive button,
	 * matching setButton, which stores neutral in the positive slot.
	 */
	public TextView getButton(int whichButton) {
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			return positiveButton;
		case DialogInterface.BUTTON_NEGATIVE:
			return negativeButton;
		default:
			return positiveButton;
		}
	}

	/**
	 * Sets a click listener or a message to be sent when the button is clicked.
	 * You only need to pass one of {@code listener} or {@code msg}.
	 *
	 * @param whichButton
	 *            Which button, can be one of
	 *            {@link DialogInterface#BUTTON_POSITIVE} or
	 *            {@link DialogInterface#BUTTON_NEGATIVE}
	 * @param text
	 *            The text to display in the button.
	 * @param listener
	 *            The {@link DialogInterface.OnClickListener} to use.
	 * @param msg
	 *            The {@link Message} to be sent when clicked.
	 */
	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener, Message msg) {

		// A listener is wrapped in a message whose what is the button id and whose obj is the
		// listener, the form ButtonHandler expects. An explicit msg is kept as given, and the
		// listener is then ignored.
		if ((msg == null) && (listener != null)) {
			msg = handler.obtainMessage(whichButton, listener);
		}

		switch (whichButton) {

		case DialogInterface.BUTTON_POSITIVE:
		// The layout has two buttons, so a neutral button takes the positive one's place.
		case DialogInterface.BUTTON_NEUTRAL:
			// The later call wins. AlertParams.apply sets neutral after positive, so when both
			// texts are given, the neutral text and listener replace the positive ones.
			positiveText = text;
			positiveMessage = msg;
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			negativeText = text;
			negativeMessage = msg;
			break;
		default:
			// Any other id throws.
			throw new IllegalArgumentException("Button does not exist");
		}

	}

	/**
	 * Collects the visible panels and binds the list adapter, if any.
	 *
	 * @param topPanel
	 *            The top panel will contains the title and icon.
	 * @param contentPanel
	 *            The content panel contains the message.
	 * @param customPanel
	 *            The custom panel contains user supplied view.
	 * @param hasButtons
	 *            Whether or not the button panel should be shown.
	 */
	private void arrangePanels(LinearLayout topPanel,
			LinearLayout contentPanel, View customPanel, boolean hasButtons,
			TypedArray a, boolean hasTitle, View buttonPanel) {
		// Get all the panels. 4个面板
		final View[] viewGroups = new View[4];
		// Slots fill in panel order from top to bottom. The content panel always takes a slot,
		// holding null when hidden, so a dialog with a title, custom view and buttons uses all
		// four.
		final boolean[] customNavigationPolicies = new boolean[4];
		int panelsLen = 0;

		if (hasTitle) {
			viewGroups[panelsLen] = topPanel;
			customNavigationPolicies[panelsLen++] = false;
		}
		viewGroups[panelsLen] = contentPanel.getVisibility() == View.GONE ? null
				: contentPanel;
		// The content panel's policy is true only when it hosts a list.
		customNavigationPolicies[panelsLen++] = listView != null;

		if (customPanel != null) {
			viewGroups[panelsLen] = customPanel;
			customNavigationPolicies[panelsLen++] = customFullWidth;
		}
		if (hasButtons) {
			viewGroups[panelsLen] = buttonPanel;
			customNavigationPolicies[panelsLen++] = true;
		}

		View firstVisible = null;
		for (int i = 0; i < viewGroups.length; i++) {
			final View v = viewGroups[i];
			if (v == null) {
				continue;
			}
			final boolean customPolicy =  customNavigationPolicies[i];
			if (customPolicy) {
			} else {
			}

			if (firstVisible == null) {
				firstVisible = v;
			}
		}

		// Binding happens here, after onPrepareListView has run in createListView. The checked
		// position is both checked and scrolled to; for example, checkedItem 3 checks the fourth
		// row.
		if (listView != null && adapter != null) {
			listView.setAdapter(adapter);
			if (checkedItem > -1) {
				listView.setItemChecked(checkedItem, true);
				listView.setSelection(checkedItem);
			}
		}

	}

	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Returns false until installContent has found the scroll view. After that, the scroll
		// view may consume the key, for example to scroll a long message.
		return scrollView != null && scrollView.executeKeyEvent(event);
	}

	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		return scrollView != null && scrollView.executeKeyEvent(event);
	}

	private void setupMessage(LinearLayout contentPanel) {
		scrollView = (ScrollView) window.findViewById(R.id.scrollView);
		// Kept unfocusable, so key focus does not land on the scroll container; its key handling
		// comes through handleKeyDown and handleKeyUp instead.
		scrollView.setFocusable(false);

		messageView = (TextView) window.findViewById(R.id.message);
		// If the layout has no message view, the content panel is left untouched.
		if (messageView == null) {
			return;
		}

		if (message != null) {
			messageView.setText(message);

			// A message with no title is shown centered in grey_5.
			if (TextUtils.isEmpty(title) && messageView != null) {
				messageView.setTextColor(context.getResources().getColor(
						R.color.grey_5));
				messageView.setGravity(Gravity.CENTER);
			}
		} else {
			// With no message, the message view is removed from the scroll view rather than only
			// hidden.
			messageView.setVisibility(View.GONE);
			scrollView.removeView(messageView);

			if (listView != null) {
				// The list replaces the whole scroll view. Height 0 with weight 1 makes the
				// content panel fill the height left over by the other panels.
				contentPanel.removeView(window
						.findViewById(R.id.scrollView));
				contentPanel.addView(listView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
			} else {
				// With neither a message nor a list, the content panel is hidden, and
				// arrangePanels records it as an empty slot.
				contentPanel.setVisibility(View.GONE);
			}
		}
	}

	private boolean setupButtons() {

		boolean hasButtons = false;

		positiveButton = (TextView) window.findViewById(R.id.button_positive);
		// Both buttons share one listener, which tells them apart by identity.
		positiveButton.setOnClickListener(buttonHandler);
		if (TextUtils.isEmpty(positiveText)) {

			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setText(positiveText);
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setTextColor(context.getResources().getColor(
					R.color.grey_medium));
			hasButtons = true;
		}

		negativeButton = (TextView) window.findViewById(R.id.button_negative);
		negativeButton.setOnClickListener(buttonHandler);
		
		buttonDivider = window.findViewById(R.id.button_divider);

		if (TextUtils.isEmpty(negativeText)) {

			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setText(negativeText);
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setTextColor(context.getResources().getColor(
					R.color.grey_medium));
			hasButtons = true;
		}
		
		// The divider is shown only between two visible buttons. INVISIBLE keeps its space when
		// only one button shows.
		if(negativeButton.getVisibility()==View.VISIBLE && positiveButton.getVisibility()==View.VISIBLE){
			buttonDivider.setVisibility(View.VISIBLE);
		}else{
			buttonDivider.setVisibility(View.INVISIBLE);
		}

		return hasButtons;
	}

	View.OnClickListener buttonHandler = new View.OnClickListener() {
		public void onClick(View v) {
			Message m = null;
			if (v == positiveButton && positiveMessage != null) {
				// Message.obtain makes a copy, because a Message cannot be sent twice; the stored
				// template stays reusable for later clicks.
				m = Message.obtain(positiveMessage);
			} else if (v == negativeButton && negativeMessage != null) {
				m = Message.obtain(negativeMessage);
			}

			// A button with no stored message still dismisses the dialog below.
			if (m != null) {
				m.sendToTarget();
			}

			// Post a message so we dismiss after the above handlers are
			// executed
			handler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, dialog)
					.sendToTarget();
		}
	};

	private static final class ButtonHandler extends Handler {

		/**
		 * The value 1 cannot clash with the button ids, which DialogInterface defines as negative
		 * numbers.
		 */
		private static final int MSG_DISMISS_DIALOG = 1;

		/**
		 * Held weakly, so queued messages do not keep the dialog reachable. As a result, a click
		 * listener may receive null once the dialog is gone.
		 */
		private WeakReference<DialogInterface> dialogRef;

		public ButtonHandler(DialogInterface dialog) {
			dialogRef = new WeakReference<DialogInterface>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// msg.obj must be the DialogInterface.OnClickListener that setButton put there. A
			// custom Message with these what values and any other obj throws ClassCastException.
			case DialogInterface.BUTTON_NEUTRAL:
			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE:
				((DialogInterface.OnClickListener) msg.obj).onClick(
						dialogRef.get(), msg.what);
				break;

			// The dismiss message holds its own strong reference to the dialog in obj.
			case MSG_DISMISS_DIALOG:
				((DialogInterface) msg.obj).dismiss();
				break;
			}
		}
	}

	/**
	 * A plain holder of dialog settings. apply copies the title, icon, message, button, width,
	 * list and custom view settings into a controller, skipping those left null.
	 */
	public static class AlertParams {
		public final Context context;
		public final LayoutInflater inflater;

		/**
		 * Defaults to 0, so apply hides the icon unless a positive id is given. A drawable in icon
		 * still shows, because setupTitle checks the drawable before iconId 0.
		 */
		public int iconId = 0;
		public Drawable icon;
		public CharSequence title;
		public CharSequence message;
		public CharSequence positiveText;
		public CharSequence negativeText;
		public boolean cancelable;
		public boolean wideCustomView;
		public boolean useCustomPadding = false;
		public int paddingLeft;
		public int paddingTop;
		public int paddingRight;
		public int paddingBottom;
		public CharSequence neutralText;
		public DialogInterface.OnCancelListener cancelListener;
		public DialogInterface.OnClickListener positiveListener;
		public DialogInterface.OnClickListener negativeListener;
		public DialogInterface.OnClickListener neutralListener;
		public DialogInterface.OnKeyListener keyListener;
		public CharSequence[] items;
		public ListAdapter adapter;
		public DialogInterface.OnClickListener itemClickListener;
		public View customView;
		public boolean[] checkedItems;
		public boolean multiChoice;
		public boolean singleChoice;
		public int checkedItem = -1;
		public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
		public Cursor cursor;
		public String labelColumn;
		public String valueColumn;
		public AdapterView.OnItemSelectedListener itemSelectedListener;
		public boolean recycleEnabled = true;
		public OnPrepareListViewListener onPrepareListView;
		public View contentView;

		/**
		 * Interface definition for a callback to be invoked before the
		 * ListView will be bound to an adapter.
		 */
		public interface OnPrepareListViewListener {

			/**
			 * Called before the ListView is bound to an adapter.
			 *
			 * @param listView
			 *            The ListView that will be shown in the dialog.
			 */
			void onPrepareListView(ListView listView);
		}

		public AlertParams(Context context) {
			this.context = context;
			// Dialogs are cancelable unless the caller clears this.
			this.cancelable = true;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Must run before installContent, because the controller reads these values only there.
		 */
		public void apply(SuiDialogControllerEx dialog) {
			if (title != null) {
				dialog.setTitle(title);
			}
			if (icon != null) {
				dialog.setIcon(icon);
			}
			if (iconId >= 0) {
				dialog.setIconId(iconId);
			}
			if (message != null)
				dialog.setMessage(message);
			if (positiveText != null) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText,
						positiveListener, null);
			}
			if (negativeText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText,
						negativeListener, null);
			}
			if (neutralText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText,
						neutralListener, null);
			}
			if (wideCustomView) {
				dialog.setCustomFullWidth(true);
			}

			// Any one of items, cursor or adapter creates a list, which is bound to the dialog
			// during installContent.
			if (items != null || cursor != null || adapter != null) {
				createListView(dialog);
			}

			if (customView != null) {
				if (useCustomPadding) {
					dialog.setViewWithPadding(customView, paddingLeft,
							paddingTop, paddingRight, paddingBottom);
				} else {
					dialog.setView(customView);
				}
			}
		}

		private void createListView(final SuiDialogControllerEx dialog) {

			// select_dialog must inflate to a RecycleListView, or this cast throws
			// ClassCastException.
			final RecycleListView listView = (RecycleListView) inflater
					.inflate(R.layout.select_dialog, null);
			final ListAdapter adapter;

			// Multi-choice ignores a supplied adapter and builds a checkable one over items or the
			// cursor.
			if ((multiChoice)) {
				if (cursor == null) {
					adapter = new CheckableArrayAdapter(
							this,
							context,
							R.layout.select_dialog_multichoice,
							R.id.text1,
							items,
							listView);
				} else {
					adapter = new MultiChoiceCursorAdapter(this, context, cursor, false, listView);
				}
			} else {

				// The row layout follows singleChoice. A supplied adapter is used as is; otherwise
				// items fill an ArrayAdapter.
				int layout = singleChoice ? R.layout.select_dialog_singlechoice : R.layout.select_dialog_item;
				if (cursor == null) {
					adapter = (this.adapter != null) ? this.adapter
							: new ArrayAdapter<CharSequence>(context, layout,
									R.id.text1, items);
				} else {
					// Cursor rows show labelColumn in text1; valueColumn is not read here.
					adapter = new SimpleCursorAdapter(context, layout, cursor,
							new String[] { labelColumn },  new int[] { R.id.text1});
				}
			}

			// Runs before the adapter is set on the list, which happens later in arrangePanels.
			if (onPrepareListView != null) {
				onPrepareListView.onPrepareListView(listView);
			}

			dialog.adapter = adapter;
			dialog.checkedItem = checkedItem;

			// itemClickListener takes precedence over multiChoiceListener, and only one of them is
			// installed.
			if (itemClickListener != null) {
				listView.setOnItemClickListener(new DialogItemClickListener(this, dialog));
			} else if (multiChoiceListener != null) {
				listView.setOnItemClickListener(new DialogMultiChoiceListener(this, listView,  dialog));
			}

			if (itemSelectedListener != null) {
				listView.setOnItemSelectedListener(itemSelectedListener);
			}

			// singleChoice is tested before multiChoice.
			if ((singleChoice)) {
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			} else if (multiChoice) {
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			}

			// Copied from recycleEnabled, which is true by default.
			listView.recycleEnabled = recycleEnabled;
			dialog.listView = listView;
		}
	}

	/**
	 * A ListView that carries a recycle flag, exposed through isRecycleEnabled. createListView
	 * sets the flag from AlertParams.
	 */
	public static class RecycleListView extends ListView {
		boolean recycleEnabled = true;

		public RecycleListView(Context context) {
			super(context);
		}

		public RecycleListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		protected boolean isRecycleEnabled() {
			return recycleEnabled;
		}
	}
}
