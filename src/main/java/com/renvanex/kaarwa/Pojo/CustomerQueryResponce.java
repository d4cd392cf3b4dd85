/*
 * Response holder carrying only the server's message for a customer query.
 */
package com.renvanex.kaarwa.Pojo;

public class CustomerQueryResponce {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
