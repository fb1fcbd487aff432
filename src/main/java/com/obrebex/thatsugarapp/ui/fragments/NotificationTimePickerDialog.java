package com.obrebex.thatsugarapp.ui.fragments;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker that the notifications screen opens for a meal's reminder.
 */
public class NotificationTimePickerDialog extends TimePickerDialog {

    public NotificationTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay,
                                        int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }
}
