/*
 * Sets the Oswald-Regular_0.ttf asset font on a Switch. Each of its three constructors calls the
 * matching super constructor and then init, so the typeface applies however the view is created.
 */
package com.renvanex.kaarwa.Ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchOswaldRegular extends Switch {

    public SwitchOswaldRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SwitchOswaldRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchOswaldRegular(Context context) {
        super(context);
        init();
    }

    /**
     * Called from each constructor after super, when the view has its Context. Each instance loads
     * the font from assets on its own.
     */
    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Oswald-Regular_0.ttf");
        setTypeface(tf);
    }

}
