package com.melroto.tikball.net;

/**
 * The server's answer: {"code":..,"msg":..,"data":..,"other":..}. data and other are kept as JSON
 * text (fastjson writes an object or array given for a String field as its JSON text), and callers
 * parse them into what they expect.
 */
public class BaseResult {

    private int code;
    private String msg;
    private String data;
    private String other;

    public BaseResult() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
