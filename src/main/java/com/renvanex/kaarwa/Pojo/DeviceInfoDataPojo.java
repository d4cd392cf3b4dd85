/*
 * Response holder carrying only the server's message for device info.
 */
package com.renvanex.kaarwa.Pojo;

public class DeviceInfoDataPojo {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
