/*
 * Exposes a result code and message; StateHttpTask treats code 0 as success.
 */
package com.pritatec.StartParty.http;

public interface BaseState {
	public int getCode();
	
	public void setCode(int code);
	
	public String getMessage();
	
	public void setMessage(String message);
}
