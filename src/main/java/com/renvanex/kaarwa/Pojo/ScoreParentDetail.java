/*
 * One named row of the score detail, with its value kept as text.
 */
package com.renvanex.kaarwa.Pojo;

public class ScoreParentDetail {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
