/*
 * Applies the Oswald-Regular_0.ttf asset font to an EditText. Each of its three constructors runs
 * the matching super constructor and then init, so the typeface is set on every path a view can be
 * created through.
 */
package com.renvanex.kaarwa.Ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextOswaldRegular extends EditText {

    public EditTextOswaldRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EditTextOswaldRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextOswaldRegular(Context context) {
        super(context);
        init();
    }

    /**
     * Must run after super so getContext() is available. The font file is read from assets once
     * per view.
     */
    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Oswald-Regular_0.ttf");
        setTypeface(tf);
    }

}
