/*
 * OTP response with a numeric status, a message and the token the server returns.
 */
package com.renvanex.kaarwa.Pojo;

public class OtpDataPojo {

    private int status;
    private String msg;
    private String token;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
