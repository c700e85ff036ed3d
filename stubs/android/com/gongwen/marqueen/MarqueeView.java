// Stand-in for the marquee library (no registry serves it): flips through its factory's lines.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setMarqueeFactory(SimpleMF factory) {
        removeAllViews();
        for (TextView view : factory.getViews()) {
            addView(view);
        }
    }
}
