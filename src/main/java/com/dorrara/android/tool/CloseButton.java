package com.dorrara.android.tool;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The close control of the SDK's dialogs: a small labelled button, laid out in a RelativeLayout.
 */
public class CloseButton extends Button {

    public CloseButton(Context context) {
        super(context);
        setText("Close");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        // These params are of RelativeLayout's type, matching the parent the dialogs place this
        // button in.
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dp to px at the display's density, rounded. At density 2.0, 10 dp is 20 px; at 1.5
     * it is 15 px.
     */
    public int dp2px(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
