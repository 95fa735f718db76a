/*
 * A Button with only the two-argument constructor, so it can be inflated from XML but not built
 * from a Context alone.
 */
package com.teldatix.afealertpro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of one criterion slot in an alert row (cell_criteria). Its tags carry the slot index and
 * the chosen criterion's adapter position; a tap opens the criteria dialog.
 */
public class CriteriaButton extends Button {

	public CriteriaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
