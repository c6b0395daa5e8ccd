/*
 * Adds nothing to CheckBox: checking, clicks and the drawn states all come from CheckBox and the
 * attributes of the layout that uses it.
 */
package com.torriza.client.widget.compoundbuttonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** An on/off switch of the settings screen; its frame drawable shows the two states. */
public class CheckSwitchButton extends CheckBox {
	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
