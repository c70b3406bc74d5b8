/*
 * Dispatches HomeFragment UI updates by message code on the handler's thread, reading and writing
 * the fragment's views and notice state directly; unknown codes are ignored.
 */
package com.renritra.billexpert.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renritra.billexpert.support.LogUtils;

class HomeFragmentHandler extends Handler {
    final HomeFragment fragment;

    HomeFragmentHandler(HomeFragment homefragment) {
        fragment = homefragment;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

        case 1:
        	fragment.updateHotelTip();
            break;

        case 8:
            fragment.showLoginFailDialog();
            break;

        case 10:
            fragment.roomItem.setItemTipVisibility(View.GONE);
            break;

        case 11:
        	// Codes 11 and 14 expect a String in msg.obj; any other object type makes the cast
        	// throw.
        	fragment.showTipDialog((String)msg.obj);
        	break;

        case 14:
        	fragment.tipText.setVisibility(View.VISIBLE);
        	fragment.tipText.setText((String)msg.obj);
        	break;

        case 15: // 循环滚动公告
        	LogUtils.debug(HomeFragment.TAG, "UPDATENOTICE !!");
        	if (fragment.tipList != null && fragment.tipList.size() > 0) {
        		if (fragment.tipText.getVisibility()==View.GONE) {
        			fragment.tipText.setVisibility(View.VISIBLE);
        		}
        		// A single notice is shown without animation and currentPage is left untouched.
        		if (fragment.tipList.size() == 1) { // 只有一条
        			fragment.tipText.setText(fragment.tipList.get(0));
        		} else { // 多条
            		fragment.tipText.setForwardAnimations();
            		// Rotation example with three notices: currentPage 3 wraps to 0, item 0 is
            		// shown and currentPage becomes 1, so successive ticks show 0, 1, 2, 0.
            		if (fragment.currentPage==fragment.tipList.size()) {
            			fragment.currentPage = 0;
            		}
            		if (fragment.currentPage < fragment.tipList.size()) {
            			fragment.tipText.setText(fragment.tipList.get(fragment.currentPage));
            		} else { // 防止数组越界
            			fragment.tipText.setText(fragment.tipList.get(0));
            		}
            		// 指针++
            		fragment.currentPage++;
        		}
        	} else { // 没有公告
        		fragment.tipText.setVisibility(View.GONE);
        	}
        	break;
        }
    }
}
