/*
 * Holds a response's code, its message and its data as text that is not yet parsed; setters are
 * the only writers and toString is the only reader.
 */
package com.pritatec.StartParty.data;

/**
 * Envelope whose "data" is kept as JSON text.
 */
public class DataResult {
    private int code;
    private String message;
    private String data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "DataResult{" + "code=" + code + ", " + "message=" + message + ", " + "data=" + data + "}";
    }
}
