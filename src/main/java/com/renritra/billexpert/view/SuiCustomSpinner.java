/*
 * Combines an editable text field with a dropdown list of strings. The field and a 44dp indicator
 * view are laid out in a horizontal row. Once setList has supplied the items, a click on the row
 * opens a popup holding the list, sized to the row's width plus one pixel. Picking an entry copies
 * its string into the field, reports its position to the selected-listener and closes the popup.
 * The indicator uses one background while the popup is open and goes back to the invalid drawable
 * whenever it closes, and detaching the view closes any open popup.
 */
package com.renritra.billexpert.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.util2.LengthLimitWatcher;
import com.renritra.jiaxinglife.R;

import java.util.List;

/**
 * 下来列表实现
 */
public class SuiCustomSpinner extends LinearLayout {

	/**
	 * Receives the list position of each picked entry, after the field text has already been
	 * replaced.
	 */
	OnSpinnerSelectedListener selectedListener = null;
	SpinnerDismissListener dismissListener = null;
	/**
	 * Strings behind the popup rows. This is null until setList runs, and while it is null
	 * showPopup opens nothing.
	 */
	List<String> items = null;
	DropdownListView dropdownList;
	EditText inputField;
	private TextView invalidView;
	/**
	 * Set by showPopup and reset to null by dismissPopup, so isPopupShowing can test it for null.
	 */
	PopupHelper popupWindow;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public SuiCustomSpinner(Context context) {
		super(context,null);
	}
	
	public SuiCustomSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SuiCustomSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}


	private void initViews() {
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setBackgroundResource(R.drawable.sui_spinner_bg);
		this.setPadding(0, 0, 0, 0);
		this.setFocusable(true);
		inputField = new EditText(this.getContext());
		inputField.setHeight(LogUtils.dpToPx(this.getContext(),44));
		inputField.setGravity(Gravity.CENTER_VERTICAL);
		inputField.setTextColor(this.getContext().getResources()
				.getColor(R.color.grey_6));
		inputField.setTextSize(16);
		inputField.setHint(R.string.company_name);
		inputField.setPadding(15, 0, 0, 0);
		inputField.setBackgroundDrawable(null);
		
		// Registered ahead of textWatcher, so both are notified of every edit, in this order. The
		// length passed is 50.
		inputField.addTextChangedListener(new LengthLimitWatcher(50, inputField));
		LinearLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		this.addView(inputField, layoutParams);
		
		// textWatcher is a field initializer, which Java runs before this constructor body calls
		// initViews, so it is already set here.
		inputField.addTextChangedListener(textWatcher);
		invalidView = new TextView(this.getContext());
		invalidView.setBackgroundDrawable(this.getContext().getResources()
				.getDrawable(R.drawable.sui_spinner_invalid));
		// A square 44dp cell at the right end. The weight-1 field before it takes the remaining
		// width.
		invalidView.setWidth(LogUtils.dpToPx(this.getContext(),44));
		invalidView.setHeight(LogUtils.dpToPx(this.getContext(),44));
		invalidView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams invalidLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		this.addView(invalidView, invalidLayoutParams);
		
		dropdownList = new DropdownListView(this.getContext());
		dropdownList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		dropdownList.setCacheColorHint(Color.TRANSPARENT);
		dropdownList.setBackgroundDrawable(this.getContext().getResources()
				.getDrawable(R.drawable.sui_spinner_list_bg));
		dropdownList.setPadding(0, 0, 0, 0);
		dropdownList.setSelector(R.drawable.list_selected_press);
		dropdownList.setDivider(this.getContext().getResources()
				.getDrawable(R.drawable.global_horizontal_line));
		dropdownList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes items directly, so the list rows must come in the same order as
				// items.
				inputField.setText(items.get(position));
				if (selectedListener != null) {
					selectedListener.onItemSelected(position);
				}
				// Closing here also restores the indicator's invalid background.
				dismissPopup();
			}
		});
	}
	
	
	final void showPopup() {
		if (items != null) {
			popupWindow = new PopupHelper(this);
			popupWindow.setContentView(dropdownList);
			// The popup is anchored to this row and sized to its width plus one pixel; for
			// example, a 320 px row gives a 321 px list.
			popupWindow.showDropDownWithWidth(SuiCustomSpinner.this.getWidth() + 1);
		}
	}

	public void setLeftDip(int dip){
		inputField.setWidth(LogUtils.dpToPx(this.getContext(), dip));
	}
	
	/**
	 * Can be called when nothing is open: the popup step is skipped, but the indicator background
	 * is still reset.
	 */
	public void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		invalidView.setBackgroundDrawable(this.getContext().getResources()
				.getDrawable(R.drawable.sui_spinner_invalid));
	}

	public void setList(List<String> items) {
		this.items = items;
		// The row only opens a popup once this listener is installed, so a spinner never given a
		// list never shows one. Each call replaces the previous listener.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup();
				invalidView.setBackgroundDrawable(SuiCustomSpinner.this.getContext().getResources()
						.getDrawable(R.drawable.sui_spinner_bg));
			}
		});
	}

	public void setSpinnerSelectedListener(
			OnSpinnerSelectedListener selectedListener) {
		this.selectedListener = selectedListener;
	}

	public void setSpinnerSelectedListener(
			SpinnerDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	/**
	 * Replaces the field text without opening the popup or notifying the selected-listener.
	 */
	public void setResult(String result) {
		inputField.setText(result);
	}
	
	/**
	 * Returns whatever the field holds, whether typed or picked.
	 */
	public String getText(){
		return inputField.getText().toString();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Closes an open popup so it does not outlive the view's window.
		dismissPopup();
	}
	
	public boolean isPopupShowing() {
        return popupWindow != null;
    }
	
	 /**
     * Popup list view that always reports having focus, so the containing view stays focused.
     */
    static class DropdownListView extends ListView {

        private boolean forceTouchMode;

        public DropdownListView(Context context) {
            super(context, null, android.R.attr.dropDownListViewStyle);
        }

        @Override
        public boolean isInTouchMode (){
            return forceTouchMode || super.isInTouchMode();
        }

        @Override
        public boolean hasWindowFocus() {
            return true;
        }

        @Override
        public boolean hasFocus() {
            return true;
        }
    }
    
    /**
     * The int passed is the picked entry's position in items, named id here.
     */
    public interface OnSpinnerSelectedListener {
		public void onItemSelected(int id);
	}

	public interface SpinnerDismissListener {
		public void onDismiss();
	}
	
    
    
	private TextWatcher textWatcher = new SpinnerTextWatcher(this);
}
