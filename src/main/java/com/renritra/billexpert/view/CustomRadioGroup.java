/*
 * Enforces single selection among the direct CustomRadioButton children and tracks the selected id
 * in its own checkedId field. When a button is added, HierarchyChangeDelegate gives it an id if it
 * lacks one and installs CheckedChangeListener through reflection. That listener unchecks the
 * previous button and records the new id. The changing flag mutes the listener while the group
 * unchecks buttons itself, so those changes do not loop back. Each recorded change is reported to
 * the OnRadioCheckedListener set through setOnCheckedChangeListener.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CustomRadioGroup extends RadioGroup {
	// This saves the id of the check radio button
	private int checkedId = -1;
	/**
	 * Installed as each child button's internal widget listener, so the button's public listener
	 * stays free for other code.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	/**
	 * Registered with the superclass once; outside hierarchy listeners are stored inside it and
	 * called after its own handling.
	 */
	private HierarchyChangeDelegate hierarchyDelegate;
	// Whether or not to handle the checked change
	private boolean changing = false;
	
	/**
	 * Told of every change to checkedId, including -1 when the selection is cleared.
	 */
	private OnRadioCheckedListener onCheckedListener;

	public CustomRadioGroup(Context context) {
		super(context);
		initListeners();
	}

	public CustomRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}
	
	private void initListeners(){
		checkedChangeListener = new CheckedChangeListener();
		hierarchyDelegate = new HierarchyChangeDelegate();
		super.setOnHierarchyChangeListener(hierarchyDelegate);
	}
	
	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		// Keeps the delegate installed, because it is what wires up the buttons; the caller's
		// listener is chained through it instead.
		hierarchyDelegate.wrapped = listener;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		//解决布局中设置默认按钮不起作用，只有之后点击才能选择的问题
		if(checkedId != -1) {
			// The flag keeps CheckedChangeListener from treating this programmatic check as a user
			// change.
			changing = true;
			setChildChecked(checkedId, true);
			changing = false;
			updateCheckedId(checkedId);
		}
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) { 
		if (child instanceof CustomRadioButton) { 
			final CustomRadioButton button = (CustomRadioButton) child;
			// A button that arrives already checked takes over the selection: the previous button
			// is unchecked with the listener muted, then the new id is recorded, so the last
			// checked button added wins.
			if (button.isChecked()) {
				changing = true;
				if (checkedId != -1) {
					setChildChecked(checkedId, false);
				}
				changing = false;
				updateCheckedId(button.getId()); 
			}
		}
		// The superclass call fires onChildViewAdded, which installs the check listener, so the
		// listener is not yet active during the handling above.
		super.addView(child, index, params);
	}

	@Override
	public void check(int id) {
		// Checking the current id again does nothing, while -1 always passes so clearCheck still
		// runs. With checkedId 3, check(5) unchecks 3, checks 5 and records 5; changing is not set
		// here, so the button listeners also fire.
		if (id == -1 || (id != checkedId)) {
			if (checkedId != -1) { 
				setChildChecked(checkedId, false);
			}
			if (id != -1) {
				setChildChecked(id, true);
			}
			updateCheckedId(id);
		}
	}

	/**
	 * The single place where checkedId changes and the outside listener is told.
	 */
	private void updateCheckedId(int id) {
		checkedId = id;
		if (onCheckedListener != null) { 
				onCheckedListener.onRadioChecked(this, checkedId);
		}
	}

	/**
	 * findViewById also searches deeper descendants; an id that finds no view, or a view that is
	 * not a CustomRadioButton, is ignored.
	 */
	private void setChildChecked(int id, boolean checked) {
		View v = findViewById(id);
		if (v != null && v instanceof CustomRadioButton) {
			((CustomRadioButton) v).setChecked(checked);
		}
	}

	/**
	 * Returns the tracked id instead of the superclass's, since this class manages the selection
	 * itself.
	 */
	@Override
	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	@Override
	public void clearCheck() {
		check(-1);
	}

	private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		/**
		 * Acts only when the group is not already adjusting buttons. It unchecks the previous
		 * button with the flag set, then records the sender's id if it is now checked, or -1 if it
		 * was unchecked.
		 */
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!changing) {
				changing = true;
				if (checkedId != -1) {
					setChildChecked(checkedId, false);
				}
				changing = false;
				int id =  -1;
				if (buttonView.isChecked()) { 
					id = buttonView.getId();
				}
				updateCheckedId(id);
			}
		}
	}
	
	private class HierarchyChangeDelegate implements OnHierarchyChangeListener {
		private OnHierarchyChangeListener wrapped;

		public void onChildViewAdded(View parent, View child) {
			if (parent == CustomRadioGroup.this && child instanceof CustomRadioButton) { 
				int id = child.getId();
				// A button without an id gets its hash code as id, so checkedId and findViewById
				// can address it.
				if (id == View.NO_ID) {
					// Generates an id for the view
					child.setId(child.hashCode());
				}
				replaceCheckListener((CustomRadioButton) child, checkedChangeListener);
			}
			if (wrapped != null) { 
				wrapped.onChildViewAdded(parent, child);
			}
		}

		public void onChildViewRemoved(View parent, View child) {
			if (parent == CustomRadioGroup.this && child instanceof CustomRadioButton) { 
				replaceCheckListener((CustomRadioButton) child, null);
			}
			if (wrapped != null) { 
				wrapped.onChildViewRemoved(parent, child);
			}
		}
		
		/**
		 * Calls CompoundButton's non-public setOnCheckedChangeWidgetListener by reflection with
		 * setAccessible; passing null on removal detaches the group. Reflection failures are only
		 * printed, which leaves the button without the group's listener.
		 */
		private void replaceCheckListener(CustomRadioButton btn, CompoundButton.OnCheckedChangeListener newListener){
			try {
				Method method = CompoundButton.class.getDeclaredMethod("setOnCheckedChangeWidgetListener", CompoundButton.OnCheckedChangeListener.class);
				if(method != null){
					method.setAccessible(true);
					method.invoke(btn, newListener);
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public RadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) { 
		return new RadioGroup.LayoutParams(getContext(), attrs);
	}
	
	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) { 
		return p instanceof RadioGroup.LayoutParams;
	}
	
	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() { 
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Callback for changes to checkedId; receives -1 when no button is checked.
	 */
	public interface OnRadioCheckedListener {
		void onRadioChecked(RadioGroup group, int checkedId);
	}
	
	/**
	 * An overload, not an override: it takes this class's own listener type.
	 */
	public void setOnCheckedChangeListener(OnRadioCheckedListener listener) { 
		this.onCheckedListener = listener;
	}
	
	public static class LayoutParams extends LinearLayout.LayoutParams 
	{ 
		public LayoutParams(Context c, AttributeSet attrs) { 
			super(c, attrs);
		}
		
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(int width, int height, float initWeight) {
			super(width, height, initWeight);
		}

		public LayoutParams(android.view.ViewGroup.LayoutParams aParams) {
			super(aParams);
		}

		public LayoutParams(MarginLayoutParams aMarginLayoutParamsSource) {
			super(aMarginLayoutParamsSource);
		}
		
		/**
		 * A child without layout_width or layout_height falls back to WRAP_CONTENT here.
		 */
		@Override 
		protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) { 
			if (a.hasValue(widthAttr)) {
				width = a.getLayoutDimension(widthAttr, "layout_width");
			} else {
				width = WRAP_CONTENT; 
			}
			if (a.hasValue(heightAttr)) {
				height = a.getLayoutDimension(heightAttr, "layout_height");
			} else { 
				height = WRAP_CONTENT;
			}
		}
	}
}
