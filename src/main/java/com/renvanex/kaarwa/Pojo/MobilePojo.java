/*
 * Wraps a single mobile number, set only through the constructor.
 */
package com.renvanex.kaarwa.Pojo;

public class MobilePojo {

    String mobile;

    public MobilePojo(String mobile) {
        this.mobile = mobile;
    }
}
