package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Score, rating and status are text. The detail rows come in a fixed order: hard braking, rapid
 * acceleration, idling, distance, over revving, over speeding, average speed, total time.
 */
public class ScoreDataPojo {

    private String score;
    private String rating;
    private String status;
    private List<ScoreParentDetail> detail = new ArrayList<>();

    public String getScore() {
        return score;
    }

    public String getRating() {
        return rating;
    }

    public String getStatus() {
        return status;
    }

    public List<ScoreParentDetail> getDetail() {
        return detail;
    }
}
