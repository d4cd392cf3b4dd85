/*
 * Represents one tracked map point (time, latitude, longitude, speed, distance, log time,
 * direction and an acc state string) and makes it Parcelable so Android can pass it between
 * components. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order; adding a field means changing both.
 * Both directions log the log time under the "De-parcel" tag.
 */
package com.renvanex.kaarwa.Pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class MapPointPojo implements Parcelable {
    private String time;
    private Double lat;
    private Double lng;
    /**
     * Speed and direction default to -1.0 and accstate to empty. A point built by the no-argument
     * constructor therefore has these values, while time, lat, lng, distance and logtime stay
     * null.
     */
    private Double speed = -1.0;
    public String distance;
    private Double direction = -1.0;
    private String accstate = "";
    private String logtime;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLogtime() {
        return logtime;
    }

    public void setLogtime(String logtime) {
        this.logtime = logtime;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }


    /**
     * Android uses this static CREATOR to rebuild single instances and arrays from a Parcel; it
     * delegates to the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public MapPointPojo createFromParcel(Parcel in) {
            return new MapPointPojo(in);
        }

        @Override
        public MapPointPojo[] newArray(int size) {
            return new MapPointPojo[size];
        }
    };

    /**
     * No-argument constructor for building a point and filling it in with setters.
     */
    public MapPointPojo() {

    }

    // Read order must match writeToParcel
    public MapPointPojo(Parcel in) {

        time = in.readString();

        // lat, lng, speed and direction are read as primitive doubles and autoboxed into the
        // Double fields.
        lat = in.readDouble();

        lng = in.readDouble();

        speed = in.readDouble();

        distance = in.readString();

        logtime = in.readString();
        Log.d("De-parcel", " read time " + logtime);

        direction = in.readDouble();

        accstate = in.readString();

    }


    public Double getDirection() {
        return direction;
    }

    public void setDirection(Double direction) {
        this.direction = direction;
    }

    public String getAccstate() {
        return accstate;
    }

    public void setAccstate(String accstate) {
        this.accstate = accstate;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        // writeDouble unboxes the Double fields, so lat, lng, speed and direction must be non-null
        // before writing.
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeDouble(speed);
        dest.writeString(distance);
        dest.writeString(logtime);
        Log.d("De-parcel", " writeString time " + logtime);
        dest.writeDouble(direction);
        dest.writeString(accstate);
    }
}
