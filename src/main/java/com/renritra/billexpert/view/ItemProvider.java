/*
 * Reports how many items there are and a span value for each item index.
 */
package com.renritra.billexpert.view;

public interface ItemProvider {
	int getItemCount();

	int getItemSpan(int index);
}
