/*
 * Closes the page dialog and moves the owner's pager to the page chosen in the NumberPicker.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;
import android.widget.NumberPicker;

class PagePickerOkListener implements android.content.DialogInterface.OnClickListener {
	final Activity_EditPhoto owner;
	final NumberPicker pagePicker;

	PagePickerOkListener(Activity_EditPhoto a_EditPhoto, NumberPicker a_Picker) {
		owner=a_EditPhoto;
		pagePicker=a_Picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// The picker shows page numbers starting at 1: value 3 selects pager item 2, with no
		// scroll animation.
		owner.viewPager.setCurrentItem(pagePicker.getValue() - 1, false);
	}

}
