/*
 * Shows a full screen for entering a new invoice head and hands the trimmed entry to an
 * InvoiceAdressActivity, which sends the add request. That activity comes from the static context
 * field, so setContext must have been given it before a save; any other Context fails the cast.
 * The save button and the Enter key finish this screen only when the entry is non-empty. An empty
 * entry leaves the screen open with no message.
 */
package com.renritra.billexpert.ui.invoice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.ui.bean.OrderOptions;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;

/**
 * @Description 新增发票抬头
 */

public class InvoiceAddActivity extends ActivityBase implements View.OnClickListener{
	/**
	 * Equals InvoiceAdressActivity's add code 2, which sends submitAddress down its add path
	 * through addCompanyHead.
	 */
	private static final int TYPE_ADD = 2;
	private static EditText headEditText;// 发票抬头
	private static ArrayList<OrderOptions> invoiceHeads = new ArrayList<OrderOptions>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_invoice_head);
		headEditText = (EditText)this.findViewById(R.id.add_head_text);
		this.findViewById(R.id.action_bar_back).setOnClickListener(this);
		this.findViewById(R.id.action_bar_qr_scan).setVisibility( View.INVISIBLE);
		((TextView)this.findViewById(R.id.action_bar_title)).setText(R.string.add_billhead);
		this.findViewById(R.id.mag_address).setOnClickListener(this);
		this.findViewById(R.id.cancle_address).setOnClickListener(this);
		
		BillApplication.getInstance().addActivity(this);
	}
	
	private static  Context context;
	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		InvoiceAddActivity.context = context;
	}
	
	@Override
	public void onClick(View v) {
		 switch(v.getId()){
		 	case R.id.action_bar_back:
		 		// Back empties this class's own static head list before leaving.
		 		invoiceHeads.clear();
				this.finish();
				break;
		 	case R.id.mag_address:
		 		String inputHead = headEditText.getText().toString().trim();
				// Whitespace-only input trims to empty and is ignored, so the screen stays open.
				if(!TextUtils.isEmpty(inputHead)){
					((InvoiceAdressActivity)context).submitAddress(null, TYPE_ADD, inputHead);
					this.finish();
				}
				break;
		 	case R.id.cancle_address:
		 		this.finish();
		 		break;
		 	
		 }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, Enter included, is passed on to the base handler, so default handling such
		// as Back still runs.
		System.out.println("..........onKeyDown........." + keyCode);
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			String inputHead = headEditText.getText().toString().trim();
			if(!TextUtils.isEmpty(inputHead)){
				((InvoiceAdressActivity)context).submitAddress(null, TYPE_ADD, inputHead);
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
