/*
 * Wraps a platform DatePicker in an AlertDialog and shifts months at both ends between the
 * picker's count from 0 and calendar months, so callers pass and read month 1 to 12. The confirm
 * listener reads the picked values back through the getters.
 */
package cn.zalrabex.exframe.view.datedialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * A date picker with a confirm button. Dates go in and out as calendar numbers: month 1 to 12.
 */
public class DatePickerDialog extends AlertDialog {

    private final DatePicker datePicker;

    // ymd is {year, month, day}; null starts at today.
    public DatePickerDialog(Context context, int[] ymd) {
        super(context);
        datePicker = new DatePicker(context);
        if (ymd != null) {
            // Picker months count from 0, so month 3 in the array becomes 2 here.
            datePicker.updateDate(ymd[0], ymd[1] - 1, ymd[2]);
        }
        setView(datePicker);
    }

    // Call before show().
    public void setOnPositiveClickListener(DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, getContext().getText(android.R.string.ok), listener);
    }

    public int getYear() {
        return datePicker.getYear();
    }

    public int getMonth() {
        return datePicker.getMonth() + 1;
    }

    public int getDay() {
        return datePicker.getDayOfMonth();
    }
}
