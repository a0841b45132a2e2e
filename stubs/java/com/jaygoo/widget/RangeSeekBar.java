// Stand-in for Jay-Goo RangeSeekBar: a one-thumb 0-100 bar that reports its progress to OnRangeChangedListener.
// If the app declares the attribute rsb_steps and the layout sets it, a released thumb snaps to the nearest step.
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final SeekBar leftSeekBar = new SeekBar();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private OnRangeChangedListener listener;
    private int steps;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Looks up rsb_steps by name at runtime, so nothing is read unless the app declares it;
        // the library's other attributes are ignored.
        int stepsAttr = context.getResources().getIdentifier("rsb_steps", "attr", context.getPackageName());
        if (attrs != null && stepsAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{stepsAttr});
            steps = a.getInt(0, 0);
            a.recycle();
        }
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        setProgressInternal(value, false);
    }

    private void setProgressInternal(float value, boolean fromUser) {
        // Clamps to a fixed 0-100 range; the library's bounds come from setRange or attributes,
        // which this stub lacks.
        leftSeekBar.setProgress(Math.max(0f, Math.min(100f, value)));
        invalidate();
        if (listener != null) {
            // The right value is always 100 because there is one thumb; in the library's range
            // mode it is the second thumb's value.
            listener.onRangeChanged(this, leftSeekBar.getProgress(), 100f, fromUser);
        }
    }

    private float radius() {
        return 10 * density;
    }

    private float valueAt(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius();
        return width <= 0 ? 0f : (x - getPaddingLeft() - radius()) * 100f / width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * radius() + 8 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + radius();
        float right = getWidth() - getPaddingRight() - radius();
        float y = getHeight() / 2f;
        float x = left + (right - left) * leftSeekBar.getProgress() / 100f;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(Color.parseColor("#D0A927"));
        canvas.drawLine(left, y, x, y, paint);
        for (int i = 0; steps > 0 && i <= steps; i++) {
            canvas.drawCircle(left + (right - left) * i / steps, y, 3 * density, paint);
        }
        canvas.drawCircle(x, y, radius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, true);
                setProgressInternal(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgressInternal(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float value = valueAt(event.getX());
                if (steps > 0) {
                    value = Math.round(Math.max(0f, Math.min(100f, value)) * steps / 100f) * 100f / steps;
                }
                setProgressInternal(value, true);
                if (listener != null) listener.onStopTrackingTouch(this, true);
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
