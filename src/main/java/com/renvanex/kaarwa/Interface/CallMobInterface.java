/*
 * Callback pair: callMobile receives a number string, and callMobileFail reports failure without
 * one.
 */
package com.renvanex.kaarwa.Interface;

public interface CallMobInterface {
    public void callMobile(String num);
    public void callMobileFail();
}
