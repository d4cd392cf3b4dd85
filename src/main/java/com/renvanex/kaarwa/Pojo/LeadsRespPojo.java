/*
 * Leads response with public fields, a numeric status and the list of leads; the list has no
 * initial value, so it can be null.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;

public class LeadsRespPojo {

    public int status;
    public ArrayList<LeadsPojo> data;

    /**
     * getDetail reads the field named data.
     */
    public ArrayList<LeadsPojo> getDetail() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
