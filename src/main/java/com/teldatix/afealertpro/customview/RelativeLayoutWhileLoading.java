/*
 * Layout that consumes every touch: dispatchTouchEvent returns true without calling super, so
 * neither its children nor the views under it receive events.
 */
package com.teldatix.afealertpro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeLayoutWhileLoading extends RelativeLayout {
	
	public RelativeLayoutWhileLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	return true;
    }

}
