/*
 * Distance graph response with a numeric status and per-day rows; the row list starts empty, not
 * null.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

public class LandingGraphParent {

    private int status;
    private List<LandingGraphChild> detail = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public List<LandingGraphChild> getDetail() {
        return detail;
    }
}
