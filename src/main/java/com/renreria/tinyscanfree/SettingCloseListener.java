/*
 * Click handler that finishes the settings activity it belongs to on any tap.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class SettingCloseListener implements View.OnClickListener
{
final Activity_Setting owner;
SettingCloseListener(Activity_Setting owner)
{
	this.owner = owner;
}
	@Override
	public void onClick(View arg0) 
	{
		owner.finish();
	}
	
}
