/*
 * Click handler that empties the owner's filename field and changes nothing else.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class SavePhotoClearListener implements View.OnClickListener
{
final Activity_SavePhoto owner;
SavePhotoClearListener(Activity_SavePhoto owner)
{
	this.owner = owner;
}
	@Override
	public void onClick(View v)
	{
		owner.nameEdit.setText(""); //Clear filename
	}
}
