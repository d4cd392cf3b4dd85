/*
 * Groups score entries under four event lists. Each list starts as an empty ArrayList and has only
 * a getter, so the class never returns null for them. The getter hands back the field itself, so a
 * caller's additions go into the object.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

public class TripScoreObject {


    private List<TripScorePojo> rapid_acceleration = new ArrayList<>();
    private List<TripScorePojo> hard_breaking = new ArrayList<>();
    private List<TripScorePojo> over_revving = new ArrayList<>();
    private List<TripScorePojo> over_speeding = new ArrayList<>();

    public List<TripScorePojo> getRapid_acceleration() {
        return rapid_acceleration;
    }


    public List<TripScorePojo> getHard_breaking() {
        return hard_breaking;
    }


    public List<TripScorePojo> getOver_revving() {
        return over_revving;
    }


    public List<TripScorePojo> getOver_speeding() {
        return over_speeding;
    }


}
