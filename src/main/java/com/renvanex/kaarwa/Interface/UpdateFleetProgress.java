/*
 * Single callback that tells an implementer whether fleet progress should update.
 */
package com.renvanex.kaarwa.Interface;

public interface UpdateFleetProgress {
    public void updateFleetProgress(boolean update);
}
