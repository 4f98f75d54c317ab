/*
 * Receives a task's outcome: the result on success, otherwise an error code and message.
 */
package com.pritatec.StartParty.http;

public interface HttpCallback<T> {
	/**加载成功*/
	public void onSuccess(T state);
	
	/**加载异常：数据异常、数据空*/
	public void onError(int errorCode, String errorMessage);
}
