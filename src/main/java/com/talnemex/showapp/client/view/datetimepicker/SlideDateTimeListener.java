/*
 * Callback for a date-time picker, where handling cancel is optional but handling a chosen date is
 * required.
 */
package com.talnemex.showapp.client.view.datetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    public void onDateTimeCancel() {
    }

    public abstract void onDateTimeSet(Date date);
}
