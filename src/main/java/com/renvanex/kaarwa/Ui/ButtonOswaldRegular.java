/*
 * Sets the Oswald-Regular_0.ttf asset font on a Button. Each of its three constructors calls the
 * matching super constructor and then init, so the font is applied whether the button comes from
 * layout XML or is built in code.
 */
package com.renvanex.kaarwa.Ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonOswaldRegular extends Button {

    public ButtonOswaldRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ButtonOswaldRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonOswaldRegular(Context context) {
        super(context);
        init();
    }

    /**
     * Loads the font from assets anew for every instance. If the asset is absent, createFromAsset
     * throws and construction fails.
     */
    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Oswald-Regular_0.ttf");
        setTypeface(tf);
    }

}
