/*
 * Reads the color, text, text size and icon from the ChangeColorText attributes and puts the icon
 * above the centered text, starting unselected. setIconAlpha tints the text and the icon with the
 * same color, between gray and the tab color.
 */
package com.torriza.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.torriza.client.R;

/** A bottom tab: icon over text, drawn in its color in proportion to setIconAlpha (1 = selected). */
public class ChangeColorText extends TextView {
    private int color = 0xFF45C01A;

    public ChangeColorText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorText);
        color = a.getColor(R.styleable.ChangeColorText_color, color);
        setText(a.getString(R.styleable.ChangeColorText_text));
        // getDimension returns pixels, hence COMPLEX_UNIT_PX; with no attribute set, the current
        // size is kept.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.ChangeColorText_textSize, getTextSize()));
        Drawable icon = a.getDrawable(R.styleable.ChangeColorText_icon);
        a.recycle();
        setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        setGravity(Gravity.CENTER);
        setIconAlpha(0f);
    }

    public void setIconAlpha(float alpha) {
        int gray = Color.GRAY;
        // Each channel moves linearly from gray to the tab color, e.g. Color.GRAY (136,136,136)
        // and the default (69,192,26) at alpha 0.5 give (102,164,81).
        int blended = Color.rgb((int) (Color.red(gray) + (Color.red(color) - Color.red(gray)) * alpha),
                (int) (Color.green(gray) + (Color.green(color) - Color.green(gray)) * alpha),
                (int) (Color.blue(gray) + (Color.blue(color) - Color.blue(gray)) * alpha));
        setTextColor(blended);
        Drawable icon = getCompoundDrawables()[1];
        if (icon != null) {
            // mutate gives this view its own drawable state, so the tint does not reach other
            // drawables loaded from the same resource.
            icon.mutate().setTint(blended);
        }
    }
}
