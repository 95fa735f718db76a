/*
 * Both constructors install the same AlphaTouchListener, so the pressed look applies whether the
 * button is created in code or inflated from XML; a later setOnTouchListener call would replace
 * it.
 */
package com.teldatix.afealertpro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import app.ui2.AlphaTouchListener;

/**
 * ImageButton that dims its image while it is pressed (see AlphaTouchListener).
 */
public class CustImageButton extends ImageButton {

    public CustImageButton(Context context) {
        super(context);
        setOnTouchListener(new AlphaTouchListener(this));
    }

    public CustImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new AlphaTouchListener(this));
    }
}
