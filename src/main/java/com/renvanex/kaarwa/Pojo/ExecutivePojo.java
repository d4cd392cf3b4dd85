/*
 * Pairs an executive id with a display name, with accessors over public fields.
 */
package com.renvanex.kaarwa.Pojo;

public class ExecutivePojo {

    public int executive_id;
    public String executive_name;

    /**
     * The name defaults to "customer" and executive_id to 0 until they are set.
     */
    public ExecutivePojo() {
        this.executive_name = "customer";
    }

    public int getExecutive_id() {
        return executive_id;
    }

    public void setExecutive_id(int executive_id) {
        this.executive_id = executive_id;
    }

    public String getExecutive_name() {
        return executive_name;
    }

    public void setExecutive_name(String executive_name) {
        this.executive_name = executive_name;
    }
}
