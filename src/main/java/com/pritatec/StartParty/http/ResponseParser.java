/*
 * Turns response text into a result; HttpTask calls it on a pool thread.
 */
package com.pritatec.StartParty.http;

public interface ResponseParser<T> {
	public T parse(String response);
}
