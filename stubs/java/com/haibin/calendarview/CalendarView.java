// Stand-in for haibin CalendarView: a month of days to pick a date from (arrows change the month), today selected at
// first; a pick or scrollToCurrent() is reported to OnCalendarSelectListener.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class CalendarView extends LinearLayout {
    /**
     * The week always starts on Sunday with these labels, whereas the library lets the first day
     * of the week be set.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = Color.parseColor("#D0A927");

    private final TextView title;
    private final LinearLayout grid;
    private Calendar selected;
    private int shownYear;
    private int shownMonth;
    private OnCalendarSelectListener listener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        // The attrs go only to LinearLayout, so none of the library's calendar styling attributes
        // are read.
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        header.addView(arrow("‹", -1));
        title = cell("");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(arrow("›", 1));
        addView(header);
        LinearLayout week = new LinearLayout(context);
        for (String w : WEEK) {
            week.addView(cell(w), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(week);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        selected = today();
        show(selected.getYear(), selected.getMonth());
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    public void scrollToCurrent() {
        select(today(), false);
    }

    private void select(Calendar day, boolean isClick) {
        selected = day;
        show(day.getYear(), day.getMonth());
        if (listener != null) {
            listener.onCalendarSelect(day, isClick);
        }
    }

    private static Calendar today() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        return new Calendar(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private void show(int year, int month) {
        shownYear = year;
        shownMonth = month;
        title.setText(String.format(Locale.ROOT, "%d-%02d", year, month));
        grid.removeAllViews();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int offset = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        Calendar now = today();
        LinearLayout row = null;
        for (int i = 0; i < offset + days; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            TextView cell = cell(i < offset ? "" : String.valueOf(i - offset + 1));
            if (i >= offset) {
                Calendar day = new Calendar(year, month, i - offset + 1);
                if (day.equals(selected)) {
                    GradientDrawable circle = new GradientDrawable();
                    circle.setShape(GradientDrawable.OVAL);
                    circle.setColor(SELECTED_COLOR);
                    cell.setBackground(circle);
                    cell.setTextColor(Color.WHITE);
                } else if (day.equals(now)) {
                    cell.setTextColor(SELECTED_COLOR);
                }
                cell.setOnClickListener(v -> select(day, true));
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        for (int i = (offset + days) % 7; i > 0 && i < 7; i++) {
            row.addView(cell(""), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private TextView arrow(String text, int step) {
        TextView arrow = cell(text);
        arrow.setPadding(40, 16, 40, 16);
        arrow.setOnClickListener(v -> {
            int m = shownYear * 12 + shownMonth - 1 + step;
            show(m / 12, m % 12 + 1);
        });
        return arrow;
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        return view;
    }

    public interface OnCalendarSelectListener {
        /**
         * Never called here, as this stub has no date range; the library calls it when a day
         * outside its set range is picked.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }
}
