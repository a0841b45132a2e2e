// Stand-in for hjq ShapeView: a TextView whose shape (corners, fill) comes from the layout's android:background.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.TextView;

public class ShapeTextView extends TextView {
    public ShapeTextView(Context context) {
        super(context);
    }

    /**
     * No shape_ attributes are read here, unlike ShapeView; attrs reach only TextView.
     */
    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
