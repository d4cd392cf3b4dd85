/*
 * Holds one score sample as six strings, each defaulting to "". With getters only and no setters,
 * the class offers no method to change them, and a new instance returns "" for every one.
 */
package com.renvanex.kaarwa.Pojo;

public class TripScorePojo {

    private String speed1 = "";
    private String speed2 = "";
    private String engineSpeed = "";
    private String logtime = "";
    private String lat = "";
    private String lng = "";

    public String getSpeed1() {
        return speed1;
    }


    public String getSpeed2() {
        return speed2;
    }


    public String getEngineSpeed() {
        return engineSpeed;
    }


    public String getLogtime() {
        return logtime;
    }


    public String getLat() {
        return lat;
    }


    public String getLng() {
        return lng;
    }


}
