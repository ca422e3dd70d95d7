/*
 * Broadcast receiver that finishes the activity passed to its constructor whenever any broadcast
 * it receives arrives.
 */
package com.renreria.tinyscanfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlbumCloseReceiver extends BroadcastReceiver 
{
final AlbumLocalBaseActivity owner;
AlbumCloseReceiver(AlbumLocalBaseActivity owner)
{
	super();
	this.owner = owner;
}
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		owner.finish();
	}
}
