/*
 * Image upload response with a numeric status, a message and a data object holding the stored
 * image name.
 */
package com.renvanex.kaarwa.Pojo;

public class UploadImageParentPojo {

    private int status;
    private String msg;
    private UploadImageDataPojo data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public UploadImageDataPojo getData() {
        return data;
    }
}
