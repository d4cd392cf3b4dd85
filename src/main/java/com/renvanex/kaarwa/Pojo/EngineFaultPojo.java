package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

public class EngineFaultPojo {

    private int status;
    private String msg;
    private List<EngineFaultChild> data = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<EngineFaultChild> getData() {
        return data;
    }
}
