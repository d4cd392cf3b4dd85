/*
 * Single no-argument callback; each implementer decides what updatefrag does.
 */
package com.renvanex.kaarwa.Interface;

public interface UpdateFrag {
    public void updatefrag();
}
