package com.pritatec.StartParty.util;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * 	Represents an object which stores bitmaps by key.
 */
public interface BitmapCache {

	/**
	 * Puts a new bitmap in the cache.
	 */
	boolean put(String url, Bitmap image);
	
	/**
	 * Gets a bitmap from cache.
	 */
	Bitmap get(String url);
	
	/**
	 * Removes a bitmap from cache.
	 */
	Bitmap remove(String url);	
	
	/**
	 * Clears the cache.
	 */
	void clear();	
	
	/**
	 * Returns the saved keys.
	 */
	Collection<String> keys();
}
