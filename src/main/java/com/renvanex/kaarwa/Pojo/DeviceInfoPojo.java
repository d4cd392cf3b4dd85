/*
 * Holds a device type, device id, IMEI and notification tag in package-private fields set only by
 * the constructor, with no getters or setters.
 */
package com.renvanex.kaarwa.Pojo;

public class DeviceInfoPojo {

    String device_type;
    String device_id;
    String imei;
    String notification_tag;

    public DeviceInfoPojo(String device_type, String device_id, String imei, String notification_tag) {
        this.device_id = device_id;
        this.device_type = device_type;
        this.imei = imei;
        this.notification_tag = notification_tag;

    }
}
