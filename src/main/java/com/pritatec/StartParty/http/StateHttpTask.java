package com.pritatec.StartParty.http;

import android.content.Context;

import com.pritatec.StartParty.util.Logger;

/**
 * Unwraps BaseState results: code 0 reaches onSuccess, and any other code goes to onError with the
 * server's message. Other results reach onSuccess unchanged.
 */
public class StateHttpTask<T> extends HttpTask<T> implements HttpCallback<T> {
	
	HttpCallback<BaseState> callback;

	public StateHttpTask(Context context, String url) {
		super(context, url);
	}
	
	@Override
	public void setCallBack(HttpCallback callBack) {
		this.callback = callBack;
		super.setCallBack(this);
	}

	@Override
	public void onSuccess(T state) {
		if(callback == null) return;
		// Results that are not BaseState, such as raw text without a parser, reach onSuccess as they are.
		if(state instanceof BaseState) {
			BaseState bState = (BaseState) state;
			Logger.debug("HttpTask state.getCode() " + bState.getCode());
			if(bState.getCode() == 0) {
				callback.onSuccess(bState);
			} else{
				callback.onError(bState.getCode(), bState.getMessage());
			}
		} else {
			((HttpCallback) callback).onSuccess(state);
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		if(callback != null)
			callback.onError(errorCode, errorMessage);
	}
	
	
	
}
