/*
 * Response wrapper holding a numeric status and a list of executives.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;

public class ExecutiveRespPojo {

    public int status;
    public ArrayList<ExecutivePojo> data;

    /**
     * A status of -1 and a null list mark a response not yet filled, so callers must null-check
     * getDetail.
     */
    public ExecutiveRespPojo() {
        this.status = -1;
        this.data = null;
    }

    /**
     * Reads the data field; the accessor name differs from the field name.
     */
    public ArrayList<ExecutivePojo> getDetail() {
        return data;
    }

    public void setDetail(ArrayList<ExecutivePojo> detail) {
        this.data = detail;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
