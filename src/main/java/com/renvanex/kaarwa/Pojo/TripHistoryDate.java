/*
 * Groups a date string with the list of TripHistoryDetail entries under it.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;

public class TripHistoryDate {
    String Date;
    /**
     * Has no initializer, so getDetail returns null until setDetail is called.
     */
    ArrayList<TripHistoryDetail> detail;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        // The field is named Date, so this assigns the field rather than referring to any class.
        Date = date;
    }

    public ArrayList<TripHistoryDetail> getDetail() {
        return detail;
    }

    public void setDetail(ArrayList<TripHistoryDetail> detail) {
        this.detail = detail;
    }
}
