/*
 * Profile edit response with a numeric status and the server's message.
 */
package com.renvanex.kaarwa.Pojo;

public class EditProfileDataPojo {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
