/*
 * Cancels the dialog whose button was tapped; the stored activity is not used in the handler.
 */
package com.renreria.tinyscanfree;

import android.content.DialogInterface;

/** 取消对话框 */
class CancelClickListener implements DialogInterface.OnClickListener{
	final Activity_PadCamera camera;
	CancelClickListener(Activity_PadCamera i)
	{
		camera=i;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
	
		dialogInterface.cancel();
	}
}
