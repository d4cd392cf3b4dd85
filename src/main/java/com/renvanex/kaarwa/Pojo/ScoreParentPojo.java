/*
 * Score response with a numeric status and the score data object.
 */
package com.renvanex.kaarwa.Pojo;

public class ScoreParentPojo {

    private int status;
    private ScoreDataPojo data;

    public int getStatus() {
        return status;
    }

    public ScoreDataPojo getData() {
        return data;
    }
}
