/*
 * Holds a response envelope of code, message and a list of data items, each field tagged with its
 * column name, while clazz is marked to be skipped. code starts at -999, so a body without a code
 * keeps that value and StateHttpTask sends it to onError; the list is read and written through
 * getList and setList.
 */
package com.pritatec.StartParty.http;

import com.pritatec.StartParty.json.ColumnName;
import com.pritatec.StartParty.json.JsonSkip;

import java.util.List;

public class State<T> implements BaseState{
	@ColumnName(value = "code")	
	private int code = -999;   		//0：成功   其它：失败
	
	@ColumnName(value = "message")
	private String message;
	
	@ColumnName(value = "data")
	private List<T> data;
	
	@JsonSkip
	private Class clazz;
	
	public State(){
	}

	public State(Class clazz){
		this.clazz = clazz;
	}
	
	public Class getClazz() {
		return clazz;
	}

	public void setClazz(Class clazz) {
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

	public List<T> getList() {
		return data;
	}

	public void setList(List<T> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "State{" +
				"code=" + code +
				", message='" + message + '\'' +
				", data=" + data +
				'}';
	}
}
