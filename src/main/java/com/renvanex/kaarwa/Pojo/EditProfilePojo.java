/*
 * Profile-edit payload of name, email, address, image and over-speed limit, set once in the
 * constructor with no accessors.
 */
package com.renvanex.kaarwa.Pojo;

public class EditProfilePojo {

    String name;
    String email;
    String address;
    String image;
    /**
     * The "80" initializer is always replaced by the constructor argument, even when that argument
     * is null.
     */
    String overSpeed = "80";

    public EditProfilePojo(String name, String email, String address, String image, String overSpeed) {
        this.name = name;
        this.email = email;
        this.address = address;
        this.image = image;
        this.overSpeed = overSpeed;
    }
}
