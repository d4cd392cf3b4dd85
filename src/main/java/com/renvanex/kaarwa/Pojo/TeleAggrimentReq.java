/*
 * Carries a single tele agreement flag, set by the constructor and changeable through a setter.
 */
package com.renvanex.kaarwa.Pojo;

public class TeleAggrimentReq {

    public int tele_agree_flag;

    /**
     * After construction the field holds the passed flag.
     */
    public TeleAggrimentReq(int tele_agree_flag) {
        this.tele_agree_flag = 0;
        this.tele_agree_flag = tele_agree_flag;
    }

    public int getTele_agree_flag() {
        return tele_agree_flag;
    }

    public void setTele_agree_flag(int tele_agree_flag) {
        this.tele_agree_flag = tele_agree_flag;
    }
}
