/*
 * Caps the text of one EditText at maxLength chars. After each change, onTextChanged cuts off the
 * excess and puts the cursor back, clamped to the new end of the text.
 */
package com.renritra.billexpert.util2;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class LengthLimitWatcher implements TextWatcher {

	private int maxLength = 0;
	private EditText editText = null;

	public LengthLimitWatcher(int maxLength, EditText edittext) {
		this.maxLength = maxLength;
		this.editText = edittext;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = editText.getText();
		if (editable.length() > maxLength) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString().substring(0, maxLength);
			// When this watcher is attached to the same EditText, setText fires it again, but the
			// text now fits and the second call does nothing. Example: with maxLength 5, "abcdefg"
			// with the cursor at 7 becomes "abcde" with the cursor at 5.
			editText.setText(str);
			Editable newEditable = editText.getText();
			// new length
			int newLen = newEditable.length();
			if (selEndIndex > newLen) {
				selEndIndex = newLen;
			}
			Selection.setSelection(newEditable, selEndIndex);
		}
	}

	/**
	 * 计算 string字符串 中实际 字符长度
	 * 
	 * @param str
	 *            字符串
	 * @return [int]
	 */
	private int displayLength(String str) {
		// Example: "ab" followed by one CJK char gives 1 + 1 + 2 = 4.
		char[] char_str = str.toCharArray();
		int len = 0;
		for (int i = 0; i < char_str.length; i++) {
			// 非ASCII字符计为2
			if ((char_str[i] >= 0x2E80 && char_str[i] <= 0xFE4F)
					|| (char_str[i] >= 0xA13F && char_str[i] <= 0xAA40)
					|| char_str[i] >= 0x0080) {
				len += 2;
			} else {
				len++;
			}
		}
		return len;
	}
}
