/*
 * Holds an alert summary: a total count kept as a string, plus a list of alert detail entries.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

public class AlertDataPojo {

    private String Totla_alert;
    /**
     * Starts as an empty list, so getAlert returns null only if setAlert was given null.
     */
    private List<AlertDetailPojo> alert = new ArrayList<>();

    public String getTotlaAlert() {
        return Totla_alert;
    }

    public void setTotlaAlert(String totlaAlert) {
        this.Totla_alert = totlaAlert;
    }

    public List<AlertDetailPojo> getAlert() {
        return alert;
    }

    public void setAlert(List<AlertDetailPojo> alert) {
        this.alert = alert;
    }

}
