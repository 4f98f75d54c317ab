/*
 * Shown by HttpTask before a request starts and closed when it ends or is cancelled.
 */
package com.pritatec.StartParty.http;

public interface ProgressView {
	public void show();
	
	public void close();
}
