/*
 * Shows one ShopOrder passed as the "order" extra and drives the quick-invoice flow. onCreate
 * fills the shop title, bill id, amount, logo and goods list from that order. An order already
 * marked "Y" hides the submit controls, requests its invoice content and shows a blocking notice.
 * Otherwise the submit button validates the invoice form and opens InvoiceDetailActivity. Fields
 * such as shopOrder, needInvoice, headRadioGroup and the bottom buttons are inherited.
 * showConsigneeInfo must run first because it assigns shopOrder, which initBuyCheckBox later reads
 * and changes.
 */
package com.renritra.billexpert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleySingleton;
import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.adapter.OrderDetailAdapter;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.invoice.InvoiceDetailActivity;
import com.renritra.billexpert.view.CallbackDialogBuilder;
import com.renritra.billexpert.view.CustomDialog;
import com.renritra.billexpert.view.AutoResizingListView;
import com.renritra.jiaxinglife.R;

/**
 * 快速开票
 * 
 */
public class QuickBillsActivity extends OrderBaseActivity {

    private AutoResizingListView goodsListView; // 商品列表
    private OrderDetailAdapter goodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View centerView = LayoutInflater.from(this).inflate(
                R.layout.order_center_layout, null);
        setCenterView(centerView);
        setActionBarTitle(R.string.app_item_invoice);
        setBackAndScanVisibility(View.VISIBLE, View.GONE);
        showConsigneeInfo();
        // 添加当前activity到activity链表里
        BillApplication.getInstance().addActivity(this);
    }

    // 显示订单及发票信息
    private void showConsigneeInfo() {
        shopOrder = (ShopOrder) getIntent().getSerializableExtra("order");

        // A missing extra finishes the activity, but onCreate still continues and registers it
        // with BillApplication.
        if (shopOrder == null) {
            finish();
        } else {
            goodsListView = (AutoResizingListView) findViewById(R.id.goods_listview);
            // 店铺名称
            setHeadTitle(shopOrder.getShopname());
            // 小票号
            TextView bilTextView = (TextView) findViewById(R.id.order_id);
            bilTextView.setText(String.format(getResources().getString(
                    R.string.bill_id), shopOrder.getOrderid()));

            TextView tv_price = (TextView) findViewById(R.id.order_pay);
            tv_price.setText(String.format(getResources().getString(
                    R.string.product_price), shopOrder.getPayprice()));

            // 店铺标志
            loadShopImage(shopOrder.getShoplogo());

            goodsAdapter = new OrderDetailAdapter(this);

            goodsAdapter.setGoods(shopOrder.getGoodList());
            goodsListView.setAdapter(goodsAdapter);

            // Any value other than exactly "Y" takes the not-invoiced branch; a null isinvoiced
            // value would throw here.
            if (shopOrder.getIsinvoiced().equals("Y")) {
                bottomLeftButton.setVisibility(View.GONE);
                needInvoice.setVisibility(View.GONE);
                bottomRightButton.setText(R.string.bill_closed);
                // The invoiced branch both fetches the existing invoice content and opens the
                // non-cancellable notice from initViews.
                requestInvoiceContent();
                initViews();
            } else {
                bottomRightButton.setVisibility(View.GONE);
                // The checkbox is forced on and hidden, so the user cannot untick it on this
                // screen, and the first check in initBuyCheckBox sees it checked.
                needInvoice.setChecked(true);
                needInvoice.setVisibility(View.GONE);
                bottomLeftButton.setText(R.string.submit);
            }
            findViewById(R.id.buy_layout).setVisibility(View.GONE);
            
            // Receipt-image fallback: when there are no goods (a null or empty list) and the bill
            // image URL is not empty, the list and the price and receive-time rows are hidden. The
            // image is then loaded through Volley's shared ImageLoader. For example, an order with
            // zero goods and a bill image shows only that image.
            if((shopOrder.getGoodList() == null || shopOrder.getGoodList().size() == 0) && !TextUtils.isEmpty(shopOrder.getBillimg())) {
            	NetworkImageView iv = (NetworkImageView) findViewById(R.id.bill_img);
            	goodsListView.setVisibility(View.GONE);
            	iv.setVisibility(View.VISIBLE);
            	ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();                 
            	iv.setImageUrl(shopOrder.getBillimg(),imageLoader);
            	
            	findViewById(R.id.order_price).setVisibility(View.GONE);
            	findViewById(R.id.line_1).setVisibility(View.GONE);
            	findViewById(R.id.order_receivetime_layout).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.action_bar_back:
        // Back and the right button both just close the screen; in the invoiced state the right
        // button is the only bottom button still visible.
        case R.id.bottom_right_btn:// 取消
            finish();
            break;
        case R.id.bottom_left_btn:
            // 提交发票信息
            initBuyCheckBox();
            break;
        default:
            super.onClick(view);
            break;
        }
    }

    /**
     * 提交发票信息
     */
    private void initBuyCheckBox() {
        // The checks run in a fixed order and stop at the first failure with a toast: invoice
        // checkbox, invoice item, header choice, then company name for a company header.
        if (!needInvoice.isChecked()) {
            Toast.makeText(this, R.string.check_invoice_msg, Toast.LENGTH_LONG)
                    .show();
        } else {

            String invoiceItem = getInvoiceItem();
            if (TextUtils.isEmpty(invoiceItem)) {
                Toast.makeText(this, R.string.invoice_content_msg,
                        Toast.LENGTH_LONG).show();
            } else {
                // The item is stored on shopOrder before the header checks, so it stays set even
                // if a later check fails.
                shopOrder.setInvoiceItem(invoiceItem);
                int checkID = headRadioGroup.getCheckedRadioButtonId();
                // RadioGroup reports -1 when no button is selected.
                if (checkID == -1) {
                    Toast.makeText(this, R.string.invoice_head_msg,
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (checkID == R.id.order_head_radio_2) {
                        // The text is trimmed, so a name of only spaces counts as empty.
                        String companyName = billCompanySpinner.getText().trim();
                        if (TextUtils.isEmpty(companyName)) {
                            Toast.makeText(this, R.string.invoice_company_msg,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        shopOrder.setInvoiceName(companyName);
                    } else {
                        shopOrder.setInvoiceName(getResources().getString(
                                R.string.bill_persion));
                    }
                    // The modified order goes on as "bill" with "isquick" set to true; this
                    // activity is not finished here.
                    Intent intent = new Intent(this, InvoiceDetailActivity.class);
                    intent.putExtra("bill",
                            shopOrder);
                    intent.putExtra("isquick",
                            true);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private CustomDialog dialog;

    @SuppressWarnings("deprecation")
    public void initViews() {
        CallbackDialogBuilder dialogBuilder = new CallbackDialogBuilder(this);
        dialogBuilder.setTitle(R.string.sweet_tip);
        dialogBuilder.setMessage("该账单的发票已开！");
        dialogBuilder.setPositiveButton(R.string.ok,
                new QuickBillsExitListener(this));

        dialog = dialogBuilder.create();

        // Not cancellable, so back presses and outside taps cannot dismiss it; leaving goes
        // through the OK button's QuickBillsExitListener.
        dialog.setCancelable(false);
        dialog.show();
    }
}
