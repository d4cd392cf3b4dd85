/*
 * Callback that receives forwarded address results; neither receiver shown uses its return value.
 */
package com.renvanex.kaarwa.service;

import android.os.Bundle;

public interface MainFragmentCommunicator {

    public int fragmentMapContactActivity(int resultCode, Bundle resultData);

}
