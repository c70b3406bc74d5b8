/*
 * Manages the user's invoice heads. It loads them from the server into a static list and shows
 * them in a swipe-out list with delete, edit and select actions. It also sends add, edit, delete
 * and set-default requests. Helper listeners share state with it through static fields: the
 * handler, the current dialog, the dialog's EditText, the head list and the context. Edit, delete
 * and set-default replies pass through AddressCallback, which changes the list and posts a
 * message; handleMessage then shows the text and refreshes the adapter. The initial load ends in
 * AddressListListener calling onAddressesLoaded.
 */
package com.renritra.billexpert.ui.invoice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.adapter.AddressAdapter;
import com.renritra.billexpert.http.BillRequestTask;
import com.renritra.billexpert.http.OrderAsyncTask;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.ui.bean.OrderOptions;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.billexpert.util2.LengthLimitWatcher;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.slide.ActionSlideExpandableListView;
import com.renritra.billexpert.view.slide.SlideExpandableListAdapter;
import com.renritra.jiaxinglife.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description 发票抬头管理
 */

public class InvoiceAdressActivity extends ActivityBase implements Handler.Callback, View.OnClickListener,ActionSlideExpandableListView.OnActionClickListener{
	private static final String TAG = "InvoiceAddress";
	/**
	 * These message codes are also the request types: submitAddress and AddressCallback branch on
	 * the same values 1 to 4.
	 */
	private static final int MSG_EDIT = 1;
	private static final int MSG_ADD = 2;
	private static final int MSG_DELETE = 3;
	private static final int MSG_SET_DEFAULT = 4;
	
	/**
	 * Created in onCreate with this activity as its callback, so messages posted by
	 * AddressCallback are handled by handleMessage on the main thread.
	 */
	static Handler handler;
	
	private ListView listView;
	private ActionSlideExpandableListView slideListView;
	private LinearLayout buttonLayout;
	private View emptyView;

	/**
	 * Each show method overwrites it, so the listeners and the error handler always act on the
	 * most recently built dialog.
	 */
	static CustomDialog dialog; // 当前显示的dialog
	private CustomDialog loadingDialog;
	/**
	 * AddressListListener may swap in a new list object, so the adapter is handed the current one
	 * in onAddressesLoaded.
	 */
	static ArrayList<OrderOptions> invoiceHeads = new ArrayList<OrderOptions>();
	
	/**
	 * Re-pointed to the EditText of each add or edit dialog as it is built. The listeners read it
	 * when clicked.
	 */
	static EditText headEditText;
	/**
	 * Package-visible so AddressListListener can set the selected index from the loaded default
	 * head.
	 */
	AddressAdapter adapter;
	
	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_address);
		context = this;
		handler = new Handler(this);
		
		this.findViewById(R.id.action_bar_back).setOnClickListener(this);
		this.findViewById(R.id.action_bar_qr_scan).setVisibility(View.INVISIBLE);
		((TextView)this.findViewById(R.id.action_bar_title)).setText(R.string.invoice_manager);
		this.findViewById(R.id.address).setOnClickListener(this);
		this.findViewById(R.id.sure_address).setOnClickListener(this);

		listView = (ListView) findViewById(android.R.id.list);
		// Both fields refer to the same view, so the second setAdapter call below replaces the
		// plain adapter with the slide-expand wrapper around it.
		slideListView = (ActionSlideExpandableListView) findViewById(android.R.id.list);
		buttonLayout = (LinearLayout)findViewById(R.id.btn_linear);
		
		adapter = new AddressAdapter(this);
		listView.setAdapter(adapter);
		
		SlideExpandableListAdapter wrapperAdapter = new SlideExpandableListAdapter(adapter);
		slideListView.setAdapter(wrapperAdapter);
		
		// Volley delivers the reply on the main thread after onCreate returns, so emptyView is
		// assigned before onAddressesLoaded uses it.
		showLoadingDialog();
		loadAddresses();
		
		emptyView = findViewById(R.id.empty_invoice);
		
        // Clicks on a row's delete, edit and item views are routed to onClick(View, View, int).
        slideListView.setItemActionListener(this, R.id.delete, R.id.edit, R.id.invoice_item);
		
        BillApplication.getInstance().addActivity(this);
	}

	static Context context;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_back:
				if(invoiceHeads != null) {
					invoiceHeads.clear();
				}
				this.finish();
				break;
				
			case R.id.address:	// 新增发票抬头
				// 新增发票抬头事件
				this.showAddDialog();
				
				break;

			case R.id.sure_address:	// 确认按钮
				// An index of -1 means nothing is selected. Otherwise the selected head is sent
				// with its default flag forced to Y.
				if(adapter.getSelectedIndex() != -1) {
					submitAddress(invoiceHeads.get(adapter.getSelectedIndex()), MSG_SET_DEFAULT, null);
				} else {
					Toast.makeText(context, "请选择一个发票抬头！", Toast.LENGTH_SHORT).show();
				}
			
				break;
				
			default:
				break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Types 1 to 3 refresh the adapter even when no text arrived. Set-default only shows its
		// text, since AddressCallback has already rewritten every remark.
		switch (msg.what) {
		case MSG_EDIT:
			// 修改发票抬头Toast提示
			String msg_edit = (String) msg.obj;
			if (!TextUtils.isEmpty(msg_edit)) {
				Toast.makeText(this, msg_edit, Toast.LENGTH_LONG)
						.show();
			}
			adapter.notifyDataSetChanged();
			break;
		case MSG_ADD:
			// 新增发票抬头Toast提示
			String msg_add = (String) msg.obj;
			if (!TextUtils.isEmpty(msg_add)) {
				Toast.makeText(this, msg_add, Toast.LENGTH_LONG).show();
				// Only with a non-empty reply text are the list and buttons shown and the empty
				// view hidden.
				listView.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			break;
		case MSG_DELETE:
			// 删除发票抬头Toast提示
			String msg_delete = (String) msg.obj;
			if (!TextUtils.isEmpty(msg_delete)) {
				Toast.makeText(this, msg_delete, Toast.LENGTH_LONG)
						.show();
			}
			adapter.notifyDataSetChanged();
			// When a delete leaves no rows, the list hides and the empty view shows.
			if(listView.getCount() == 0) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
			break;
		case MSG_SET_DEFAULT:
			// 设置默认发票抬头
			String msg_default = (String) msg.obj;
			if (!TextUtils.isEmpty(msg_default)) {
				Toast.makeText(this, msg_default, Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}
	

	/**
	 * 加载发票抬头列表
	 */
	private void loadAddresses() {

		// The list is emptied before the request so no old heads show while loading.
		// AddressListListener may then replace it with a new object.
		if(invoiceHeads != null) {
			invoiceHeads.clear();
		}
	
		String url = MobileApiUrls.buildPersonalUrl();
		// A POST with a null JSON body. The reply goes to AddressListListener and a network error
		// to AddressErrorListener.
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, null,
				new AddressListListener(this), new AddressErrorListener(this));
		VolleySingleton.getInstance().getRequestQueue().add(request);
	}

	
	/**
	 * 发票抬头新增dialog
	 */
	public void showAddDialog() {
		CallbackDialogBuilder dialogBuilder = new CallbackDialogBuilder(this);
		dialogBuilder.setTitle(R.string.invoice_head_new);
		View view = LayoutInflater.from(context).inflate(R.layout.addedit_invoice_head, null);
		headEditText = (EditText) view.findViewById(R.id.add_head_text);
		headEditText.setHint(R.string.input_bill_head);
		headEditText.addTextChangedListener(new LengthLimitWatcher(50, headEditText));
		headEditText.setOnEditorActionListener(new AddressEditorListener(this));
		dialogBuilder.setView(view);
		// The cancel label sits on the positive button with no listener, and OK on the negative
		// button with AddAddressDialogListener.
		dialogBuilder.setPositiveButton(R.string.cancel, null);
		dialogBuilder.setNegativeButton(R.string.ok, new AddAddressDialogListener(this));
		dialogBuilder.setCancelable(false);
		// Stored in the static dialog field so AddressEditorListener can dismiss it after
		// submitting from the keyboard.
		dialog = dialogBuilder.create();
		dialog.show();
	}


	/**
	 * 发票抬头编辑框 
	 */
	public void showEditDialog(final OrderOptions head) {
		CallbackDialogBuilder dialogBuilder = new CallbackDialogBuilder(context);
		dialogBuilder.setTitle("修改发票抬头");
		View view = LayoutInflater.from(context).inflate(R.layout.addedit_invoice_head, null);
		headEditText = (EditText)view.findViewById(R.id.add_head_text);
		headEditText.setText(head.subtitle);
		// Puts the cursor after the last character of the prefilled head so the user can type
		// straight on.
		headEditText.setSelection(head.subtitle.length());
		headEditText.setOnEditorActionListener(new EditAddressEditorListener(this, head));
		dialogBuilder.setView(view);
		dialogBuilder.setPositiveButton(R.string.cancel, null);
		dialogBuilder.setNegativeButton(R.string.ok, new EditAddressDialogListener(this, head));
		dialogBuilder.setCancelable(false);
		dialog = dialogBuilder.create();
		dialog.show();
	}
	
	/**
	 * 加载数据等待Dialog
	 */
	private void showLoadingDialog() {
		CallbackDialogBuilder dialogBuilder = new CallbackDialogBuilder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.load_data_layout, null);
		dialogBuilder.setView(view);
		dialog = dialogBuilder.create();
		loadingDialog = dialog;
		// Kept in dialog so AddressErrorListener can dismiss it, and in loadingDialog for onAddressesLoaded.
		dialog.setCancelable(true);
        dialog.show();
	}
	
	/**
	 * 发票抬头管理请求方法
	 */
	public void submitAddress(OrderOptions head, int requestType, String inputHead){
		String address = null;
		// An add skips AddressCallback: addCompanyHead posts a parameter map through
		// OrderAsyncTask, and head is not used.
		if(requestType == MSG_ADD) {//新增发票抬头
			addCompanyHead(inputHead);
		} else {
			if(requestType == MSG_DELETE) {//删除发票抬头
				address = MobileApiUrls.buildReceiptIdUrl(head.title);
			} else if (requestType == MSG_EDIT) {//修改发票抬头
				// An edit keeps the head's current default flag from remark, while set-default
				// always sends Y.
				address = MobileApiUrls.buildReceiptCompanyUrl(head.title, head.subtitle, head.remark);
			} else if (requestType == MSG_SET_DEFAULT) {//设置默认发票抬头
				address = MobileApiUrls.buildReceiptCompanyUrl(head.title, head.subtitle, "Y");
			}
			// A request type other than 1 to 4 leaves address null, and nothing is sent.
			if(!TextUtils.isEmpty(address)) {
				// inputHead is null on these paths. The callback gets the head object so it can
				// remove or re-flag that exact element.
				BillRequestTask billRequest = new BillRequestTask(address, new AddressCallback(this, requestType, inputHead, head));
				billRequest.execute();
			}
		}
	}
	
	@Override
	public void onClick(View itemView, View clickedView, int position) {
		if (clickedView.getId() == R.id.delete) {// 删除发票抬头
			int selected_position = adapter.getSelectedIndex();
			// The selection is shifted before the request so it still points at the same head
			// after removal. With selection 3, deleting row 1 moves it to 2. Deleting row 3 clears
			// it to -1, and a later row leaves it unchanged.
			if(position < selected_position) {
				adapter.setSelectedIndex(selected_position - 1);
			} else if(position == selected_position) {
				adapter.setSelectedIndex(-1);
			}
			submitAddress(invoiceHeads.get(position), MSG_DELETE, null);
			slideListView.collapse();
			
		} else if (clickedView.getId() == R.id.edit) {// 修改发票抬头
			showEditDialog(invoiceHeads.get(position));
			slideListView.collapse();
			
		} else if (clickedView.getId() == R.id.invoice_item) {// 选中发票抬头

			// Only the local selection changes here. The new default reaches the server when the
			// confirm button is pressed.
			adapter.setSelectedIndex(position);
			adapter.notifyDataSetChanged();
			
		}
	}
	
	public void onAddressesLoaded() {
		// Closes the loading dialog.
		loadingDialog.dismiss();
		// Passes the list object that is current after AddressListListener, which may be a new
		// one.
		adapter.setAddresses(invoiceHeads);
		// With no heads, only the slide list hides and the button row stays visible, so a head can
		// still be added.
		if(invoiceHeads == null || invoiceHeads.size() <= 0) { // 若无发票抬头则显示无发票抬头
			slideListView.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.VISIBLE);
		} else {
			slideListView.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void addCompanyHead(String companyHead) {
		// Parameters for the add request: interface type mobp04, the stored user and session ids,
		// the company name, isdefault N, and the app code and version.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("itype", "mobp04"); // 接口类型
		param.put("userid", BillPreferences.getUserId());
		param.put("sessionid", BillPreferences.getSessionId());
		param.put("companyname", companyHead);
		param.put("isdefault", "N");
		param.put("appcode", MobileApiUrls.appCode);
		param.put("mver", String.valueOf(MobileApiUrls.appVersionCode));

		// The reply goes to InvoiceAddressCallback together with the company name.
		OrderAsyncTask task = new OrderAsyncTask(
				"http://api.example/mobile.do?",
				new InvoiceAddressCallback(this, companyHead), param);
		task.execute();
	}

}
