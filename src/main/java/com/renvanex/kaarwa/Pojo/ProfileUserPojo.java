/*
 * Holds the user's profile fields, all text except the agreement flag. Text fields missing from
 * the response stay null. A missing flag stays 0, which does not count as accepted.
 */
package com.renvanex.kaarwa.Pojo;

public class ProfileUserPojo {

    private String name;
    private String email;
    private String mobile;
    private String address;
    private String image;
    /**
     * 1 means the telematics agreement was accepted.
     */
    private int tele_agree_flag;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    public int getTele_agree_flag() {
        return tele_agree_flag;
    }
}
