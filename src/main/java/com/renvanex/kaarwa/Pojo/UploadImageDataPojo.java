package com.renvanex.kaarwa.Pojo;

public class UploadImageDataPojo {

    /**
     * The name the server stored the picture under.
     */
    private String image;

    public String getImage() {
        return image;
    }
}
