/*
 * Keypad view that inflates price_pad_view into itself and wires its buttons. The ten digit keys,
 * the point key and the back key share KeypadClickListener, while confirm and cancel share
 * ConfirmClickListener. Both listeners receive this view when they are built.
 */
package com.teldatix.afealertpro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.ui2.KeypadClickListener;
import app.ui2.ConfirmClickListener;
import app.ui2.ContentHost;
import app.ui2.ImageButtonHolder;

import com.teldatix.afealertpro.R;

import java.util.ArrayList;

public class PricePadView extends LinearLayout {
	
	/**
	 * Raw list filled in digitButtonIds order, so index 10 holds the point key.
	 */
	public ArrayList digitButtons = new ArrayList();
    public final int[] digitButtonIds = { R.id.keypad_btn0, R.id.keypad_btn1,
            R.id.keypad_btn2, R.id.keypad_btn3, R.id.keypad_btn4,
            R.id.keypad_btn5, R.id.keypad_btn6, R.id.keypad_btn7,
            R.id.keypad_btn8, R.id.keypad_btn9, R.id.keypad_btn_pt };
    public ImageButtonHolder buttonHolder;

    public String value = "";
    public String inputText = "";

    public ContentHost listener;

    /**
     * Field initializers run before the constructor body, so both listeners exist when initViews
     * attaches them.
     */
    public View.OnClickListener digitClickListener = new KeypadClickListener(this);
    public View.OnClickListener actionClickListener = new ConfirmClickListener(this);
	
	public PricePadView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initViews(context);
	}
	
	public final void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this pad and the lookups
		// below find them; every listed id must exist in that layout.
		layoutInflater.inflate(R.layout.price_pad_view, this, true);
        
        // The holder starts from null, then gets back as its left button, confirm as its right
        // button and cancel as its middle button.
        buttonHolder = new ImageButtonHolder(null);
        for (int digitButtonId : digitButtonIds) {
            Button btn = findViewById(digitButtonId);
            btn.setOnClickListener(digitClickListener);
            digitButtons.add(btn);
        }

        buttonHolder.leftButton = findViewById(R.id.keypad_btn_back);
        buttonHolder.leftButton.setOnClickListener(digitClickListener);
        buttonHolder.rightButton = findViewById(R.id.btn_Confirm);
        buttonHolder.rightButton.setOnClickListener(actionClickListener);
        buttonHolder.middleButton = findViewById(R.id.btn_Cancel);
        buttonHolder.middleButton.setOnClickListener(actionClickListener);
	}

    public void setValue(String value){
        this.value = value;
    }
}
