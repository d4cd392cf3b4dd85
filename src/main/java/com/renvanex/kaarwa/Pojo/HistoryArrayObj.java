/*
 * Groups upcoming appointments and past service entries as two lists of ServiceHistoryItem, and is
 * carried as the history of a ServiceHiResponce.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;

public class HistoryArrayObj {

    ArrayList<ServiceHistoryItem> upcoming_appointment;
    ArrayList<ServiceHistoryItem> service_history;

    /**
     * Both lists start null rather than empty, so callers must check the result of either getter
     * before iterating it.
     */
    public HistoryArrayObj() {
        this.upcoming_appointment = null;
        this.service_history = null;
    }

    public ArrayList<ServiceHistoryItem> getUpcoming_appointment() {
        return upcoming_appointment;
    }

    public void setUpcoming_appointment(ArrayList<ServiceHistoryItem> upcoming_appointment) {
        this.upcoming_appointment = upcoming_appointment;
    }

    public ArrayList<ServiceHistoryItem> getService_history() {
        return service_history;
    }

    public void setService_history(ArrayList<ServiceHistoryItem> service_history) {
        this.service_history = service_history;
    }
}
