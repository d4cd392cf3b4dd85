/*
 * Pairs a mobile number with an OTP, both set by the constructor and without accessors.
 */
package com.renvanex.kaarwa.Pojo;

public class OtpPojo {

    String mobile;
    String otp;

    public OtpPojo(String mobile, String otp) {
        this.mobile = mobile;
        this.otp = otp;
    }
}
