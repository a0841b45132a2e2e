// Stand-in for Bigkoo PickerView: a date-time picker (wheels for the chosen fields, starting at now) whose confirm
// button hands the chosen Date to OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, boolean isDialog) {
        super(context, isDialog);
        Calendar now = Calendar.getInstance();
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        Button confirm = new Button(context);
        confirm.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            // NumberPicker wraps past its ends by default, unlike PickerView's wheels, which are
            // not cyclic unless setCyclic(true) is used.
            NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(i == 0 ? 1900 : i == 1 || i == 2 ? 1 : 0);
            wheel.setMaxValue(new int[]{2100, 12, 31, 23, 59, 59}[i]);
            wheel.setValue(now.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> fitDays());
            wheels[i] = wheel;
            if (type != null && i < type.length && type[i]) {
                row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        fitDays();
        getDialogContainerLayout().addView(buttons);
        getDialogContainerLayout().addView(row);
        confirm.setOnClickListener(v -> {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue(),
                    wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
            dismiss();
            if (listener != null) listener.onTimeSelect(chosen.getTime(), v);
        });
    }

    /** Keeps the day wheel within the chosen month. */
    private void fitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        if (wheels[2] != null) wheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
