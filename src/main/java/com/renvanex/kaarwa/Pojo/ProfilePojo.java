/*
 * Profile response with a numeric status, a message and one profile data object, which is null
 * when absent.
 */
package com.renvanex.kaarwa.Pojo;

public class ProfilePojo {

    private int status;
    private String msg;
    private ProfileDataPojo data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ProfileDataPojo getData() {
        return data;
    }
}
