/*
 * Date picker dialog with an optional morning/afternoon choice. Before showing it, callers set the
 * listener and, through setTime, the start date and the half-day flag. onStart copies these into
 * the picker and shows or hides the half-day group each time the dialog is shown. The OK button
 * builds a Date at midnight of the picked day, adds the half-day marker when enabled, dismisses
 * the dialog and then calls the listener. Cancel only dismisses.
 */
package com.dradador.pap.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;

import com.dradador.pap.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期的对话框：确定后把选中的日期（当天零点）和半天标记（"上午"/"下午"，不选半天时为空串）
 * 交给 DateSelectListener。
 */
public class CalendarDialog extends Dialog {

    public interface DateSelectListener {
        void selectedDate(Date date, String morOrAftnoon);
    }

    private DateSelectListener listener;
    private DatePicker datePicker;
    private RadioGroup halfDayGroup;
    /**
     * Defaults to the moment the dialog object is created, so a dialog without setTime opens on
     * that day.
     */
    private long time = System.currentTimeMillis();
    private boolean halfDay;

    public CalendarDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_dialog);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        halfDayGroup = (RadioGroup) findViewById(R.id.rg_half_day);
        findViewById(R.id.bu_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // clear resets every field, including the time of day, so only year, month and day
                // are set; DatePicker's zero-based month matches Calendar's, so no offset is
                // applied.
                c.clear();
                c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                String marker = "";
                if (halfDay) {
                    // Any checked id other than the afternoon button, including none checked (-1),
                    // counts as morning.
                    marker = halfDayGroup.getCheckedRadioButtonId() == R.id.rb_afternoon ? "下午" : "上午";
                }
                dismiss();
                if (listener != null) {
                    listener.selectedDate(c.getTime(), marker);
                }
            }
        });
        findViewById(R.id.bu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        halfDayGroup.setVisibility(halfDay ? View.VISIBLE : View.GONE);
    }

    public void setSlectListener(DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 打开时显示的日期 millis；halfDay 为 true 时还要选上午或下午
     */
    public void setTime(long millis, boolean halfDay) {
        // Takes effect at the next onStart, i.e. the next show; calling it while the dialog is
        // visible does not update the picker.
        this.time = millis;
        this.halfDay = halfDay;
    }
}
