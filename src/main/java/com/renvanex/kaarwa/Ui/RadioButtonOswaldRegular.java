/*
 * Gives a RadioButton the Oswald-Regular_0.ttf asset font. Each of its three constructors
 * delegates to the matching super constructor before calling init, so inflated and code-built
 * instances alike get the typeface.
 */
package com.renvanex.kaarwa.Ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class RadioButtonOswaldRegular extends RadioButton {

    public RadioButtonOswaldRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RadioButtonOswaldRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioButtonOswaldRegular(Context context) {
        super(context);
        init();
    }

    /**
     * Reads the font from assets each time a view is constructed. A missing asset makes
     * createFromAsset throw, which aborts the constructor.
     */
    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Oswald-Regular_0.ttf");
        setTypeface(tf);
    }

}
