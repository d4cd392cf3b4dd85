/*
 * Callbacks for a titled header and a theft header, each given an isServiceHI flag.
 */
package com.renvanex.kaarwa.Interface;

public interface UpdateHeader {
    public void updateHeader(String title,boolean isServiceHI);
    public void updateTheftHeader(boolean isServiceHI);
}
