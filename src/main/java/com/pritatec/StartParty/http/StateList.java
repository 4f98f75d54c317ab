/*
 * Same envelope as State, exposing the list through getData and setData and printing clazz in
 * toString. code defaults to -999 and StateHttpTask treats only 0 as success, so an envelope
 * without a code is reported through onError.
 */
package com.pritatec.StartParty.http;

import com.pritatec.StartParty.json.ColumnName;
import com.pritatec.StartParty.json.JsonSkip;

import java.util.List;

public class StateList<T> implements BaseState {

	@ColumnName(value = "code")	
	private int code = -999;   		//0：成功   其它：失败
	
	@ColumnName(value = "message")
	private String message;
	
	@ColumnName(value = "data")
	private List<T> data;	
	
	@JsonSkip
	private Class clazz;

	public StateList(){
	}

	public StateList(Class clazz){
		this.clazz = clazz;
	}
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "StateList{" +
				"clazz=" + clazz +
				", code=" + code +
				", message='" + message + '\'' +
				", data=" + data +
				'}';
	}
}
