/*
 * Single callback that hands an OTP string to the implementer.
 */
package com.renvanex.kaarwa.Interface;

public interface UpdateOtp {
    public void update(String otp);
}
