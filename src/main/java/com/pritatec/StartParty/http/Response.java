/*
 * Holds one decoded answer envelope. Parsers build it with the class of the data object, a JSON
 * deserializer fills the annotated fields, and callers read them through the getters.
 */
package com.pritatec.StartParty.http;

import com.pritatec.StartParty.json.ColumnName;
import com.pritatec.StartParty.json.JsonSkip;

/**
 * Envelope of one answer: "code", "message" and a single "data" object of the type given as clazz.
 */
public class Response<T> implements BaseState {

    /**
     * Starts at -999, so an answer with no code field does not read as success (0).
     */
    @ColumnName(value = "code")
    private int code = -999;        //0：成功   其它：失败

    @ColumnName(value = "message")
    private String message;

    @ColumnName(value = "data")
    private T data;

    /**
     * Kept out of JSON mapping; only the constructor sets it, and the parsers pass the data class
     * here.
     */
    @JsonSkip
    private Class clazz;

    public Response() {
    }

    public Response(Class clazz) {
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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message='" + message + '\'' + ", data=" + data + '}';
    }
}
