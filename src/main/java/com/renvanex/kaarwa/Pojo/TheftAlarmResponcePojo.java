package com.renvanex.kaarwa.Pojo;

/**
 * Shared answer of several calls: state is filled only by engineState, url only by
 * createPaymentLink.
 */
public class TheftAlarmResponcePojo {

    private int status;
    private String msg;
    private int state;
    private String url;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }
}
