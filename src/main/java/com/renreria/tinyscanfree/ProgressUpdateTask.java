/*
 * Runnable run on the UI thread that writes the processing message into the owner activity's
 * status text, with the page index and the current total page count.
 */
package com.renreria.tinyscanfree;

import com.easyinc.scanner.R;

class ProgressUpdateTask implements Runnable
{
final ProcessImagesTask owner;
final int index;
ProgressUpdateTask(ProcessImagesTask owner, int index)
{
	this.owner = owner;
	this.index = index;
}
	@Override
	public void run() 
	{
		owner.owner.statusText.setText(owner.owner.getString(R.string.processin) +  " " + index + " " + owner.owner.getString(R.string.of) + " " + owner.owner.app.getPageNames().size());
	}
	
}
