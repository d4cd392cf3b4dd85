/*
 * Carries one alert's text with its distance and days values, all held as strings with no parsing
 * or checking.
 */
package com.renvanex.kaarwa.Pojo;

public class AlertDetailPojo {

    private String alert_txt;
    private String dist;
    private String days;

    /**
     * Accessors use camel-case names while the fields keep underscore names.
     */
    public String getAlertTxt() {
        return alert_txt;
    }

    public void setAlertTxt(String alertTxt) {
        this.alert_txt = alertTxt;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

}
