/*
 * Runnable that finishes its owning activity whenever it is run.
 */
package com.renreria.tinyscanfree;

class FinishTask implements Runnable
{
final LocalAlbumActivity owner;
FinishTask(LocalAlbumActivity owner)
{
	this.owner = owner;
}
	@Override
	public void run() 
	{
		owner.finish();
	}
	
}
