/*
 * Test screen that hides the title bar, loads test_layout, and appends a CircleImageView showing
 * img_1 to the container with id test_layout. It then registers itself with BillApplication.
 */
package com.renritra.billexpert.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.view.CircleImageView;
import com.renritra.billexpert.view.SuiCustomSpinner;
import com.renritra.jiaxinglife.R;

public class TestActivity extends ActivityBase implements
        SuiCustomSpinner.OnSpinnerSelectedListener {

	private static String TAG = "TestActivity";
	private static final String[] COUNTRIES = new String[] { "Belgium",
        "France", "Italy", "Germany", "Spain" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// requestWindowFeature must be called before setContentView; once content has been set,
		// Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_layout);
		
		ViewGroup action = (ViewGroup) findViewById(R.id.test_layout);
		// The view is created in code with no layout params, so addView gives it the container's
		// default layout parameters.
		CircleImageView iv = new CircleImageView(this);
		iv.setImageResource(R.drawable.img_1);
		action.addView(iv);
		
		BillApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.reload();
	}

	private void reload() {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
    public void onItemSelected(int pos) {
		// do nothing
	}
	
}
