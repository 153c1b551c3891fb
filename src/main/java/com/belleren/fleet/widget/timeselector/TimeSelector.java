package com.belleren.fleet.widget.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog with a DatePicker and a confirm button. Confirm hands the picked day to the
 * ResultHandler as "yyyy-MM-dd HH:mm" at 00:00, e.g. "2018-03-05 00:00".
 */
public class TimeSelector {

    public enum MODE {
        YMD
    }

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Dialog dialog;
    private final DatePicker datePicker;

    /**
     * @param startDate earliest selectable day, "yyyy-MM-dd HH:mm" (single digits allowed, e.g. "2010-1-1 0:0")
     * @param endDate   latest selectable day, same format
     */
    public TimeSelector(Context context, final ResultHandler resultHandler, String startDate, String endDate) {
        datePicker = new DatePicker(context);
        datePicker.setMinDate(parse(startDate).getTime());
        datePicker.setMaxDate(parse(endDate).getTime());

        Button confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                dialog.dismiss();
                resultHandler.handle(new SimpleDateFormat(FORMAT, Locale.US).format(calendar.getTime()));
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(confirmButton);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    /**
     * The DatePicker always shows year, month and day, which is the only mode.
     */
    public void setMode(MODE mode) {
    }

    /**
     * The DatePicker has no looping wheels to switch, so this changes nothing.
     */
    public void setIsLoop(boolean isLoop) {
    }

    public void setCurrentTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
    }
}
