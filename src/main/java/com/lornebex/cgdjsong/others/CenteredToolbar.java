/*
 * Toolbar subclass that draws its title in its own TextView and recentres that view horizontally
 * after each layout pass.
 */
package com.lornebex.cgdjsong.others;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class CenteredToolbar extends Toolbar {

    private TextView titleView;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: a 400 px toolbar with a 120 px title gives x = (400 - 120) / 2 = 140, using
        // integer division.
        titleView.setX((getWidth() - titleView.getWidth() ) / 2);
    }

    @Override
    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public CenteredToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        addView(titleView);
    }

}
