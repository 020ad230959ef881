/*
 * A plain mutable holder that the JSON parser fills through its setters. Callers compare code
 * first and, on success, parse the data text a second time into the target type.
 */
package com.sollalor.lawyerliving.bean;

/**
 * The server's envelope {"code":2000,"msg":"…","data":…}, as OkHttpCallback parses it. data is
 * kept as raw JSON text (fastjson writes an object or array back out as its JSON text), so the
 * callback can parse it again into the wanted bean or list.
 */
public class BaseBean {

    private int code;//2000 = ok
    /**
     * Carries the server's own text; the live screens show it in a toast when a request fails.
     */
    private String msg;
    private String data;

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
}
