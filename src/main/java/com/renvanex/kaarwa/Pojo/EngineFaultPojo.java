/*
 * Engine fault response; EngineFault copies data into its pager list only when status is 1 and
 * data is not null.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

public class EngineFaultPojo {

    private int status;
    private List<EngineFaultChild> data = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public List<EngineFaultChild> getData() {
        return data;
    }
}
