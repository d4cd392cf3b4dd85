/*
 * Response with a status, a message and a HistoryArrayObj; status starts at -1, msg starts empty
 * and history stays null until set.
 */
package com.renvanex.kaarwa.Pojo;

public class ServiceHiResponce {

    public int status;
    public String msg;
    public HistoryArrayObj history;

    public ServiceHiResponce() {
        this.status = -1;
        this.msg = "";

    }

    /**
     * getState and setState read and write the status field despite their names.
     */
    public int getState() {
        return status;
    }

    public void setState(int state) {
        this.status = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public HistoryArrayObj getHistory() {
        return history;
    }

    public void setHistory(HistoryArrayObj history) {
        this.history = history;
    }

}
