/*
 * Lead record with lead, model and dealer ids plus a name, mobile number and drive date, exposed
 * both as public fields and through getters and setters.
 */
package com.renvanex.kaarwa.Pojo;

public class LeadsPojo {

    public int lead_id;
    public int model_id;
    public int dealer_id;
    public String name;
    public String mobile;
    public String drive_date;

    /**
     * Ids start at -1 and strings start empty, so an unset id reads as -1 rather than 0, and no
     * string is null unless a setter passes null.
     */
    public LeadsPojo() {
        this.lead_id = -1;
        this.model_id = -1;

        this.dealer_id = -1;
        this.name = "";
        this.mobile = "";
        this.drive_date = "";
    }

    public String getDrive_date() {
        return drive_date;
    }

    public void setDrive_date(String drive_date) {
        this.drive_date = drive_date;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDealer_id() {
        return dealer_id;
    }

    public void setDealer_id(int dealer_id) {
        this.dealer_id = dealer_id;
    }

    public int getModel_id() {
        return model_id;
    }

    public void setModel_id(int model_id) {
        this.model_id = model_id;
    }

    public int getLead_id() {
        return lead_id;
    }

    public void setLead_id(int lead_id) {
        this.lead_id = lead_id;
    }

}
