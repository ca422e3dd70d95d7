/*
 * Runnable that keeps a reference to its owning activity but does nothing when run.
 */
package com.renreria.tinyscanfree;

class EmptyTask implements Runnable
{
final LocalAlbumActivity owner;
EmptyTask(LocalAlbumActivity owner)
{
	this.owner = owner;
}
	@Override
	public void run() 
	{
		
	}
	
}
