/*
 * An LRU cache of bitmap drawables keyed by string, with capacity counted in kilobytes. The raw
 * LruCache hooks sizeOf and entryRemoved cast their arguments and pass them to the typed helpers.
 */
package com.renreria.tinyscanfree;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import com.obrevio.tools.RecyclingBitmapDrawable;

class BitmapLruCache extends LruCache
{
	final MyApplication application;
BitmapLruCache(MyApplication application, int maxSize) {
	super(maxSize);
	this.application=application;
}

// Size in kilobytes, at least 1.
protected int sizeOfEntry(String key, BitmapDrawable bitmap) {
	// Integer division truncates. A 1536-byte bitmap counts as 1 KB, and a 500-byte one gives 0,
	// which is raised to 1 so every entry uses some capacity.
	final int cacheSize = MyApplication.getBitmapSize(bitmap) / 1024;
	return cacheSize == 0 ? 1 : cacheSize;
}

protected void recycleEvicted(boolean evicted, String key,
		BitmapDrawable oldValue, BitmapDrawable newValue) {
	// Drawables that track usage are marked not in use once the cache drops or replaces them.
	if (RecyclingBitmapDrawable.class.isInstance(oldValue)) {
		((RecyclingBitmapDrawable) oldValue).setInUse(false);
	} else {
		if (MyApplication.isHoneycombOrNewer()) {
		}
	}
}

@Override
protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
	recycleEvicted(evicted, (String) key, (BitmapDrawable) oldValue, (BitmapDrawable) newValue);
}

@Override
protected int sizeOf(Object key, Object value) {
	return sizeOfEntry((String) key, (BitmapDrawable) value);
}
}
