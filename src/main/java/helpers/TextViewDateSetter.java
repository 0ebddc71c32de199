package helpers;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

/** Writes the picked date as year-month-day (month from 1, no zero padding) into the view. */
public final class TextViewDateSetter implements DatePickerDialog.OnDateSetListener {
    public final TextView textView;

    public TextViewDateSetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        textView.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
    }
}
