/*
 * Builds a dialog fragment that stacks a date picker above a time picker in a scroll view and
 * reports the outcome to an optional listener. The caller creates it with newInstance, sets the
 * listener and shows it; OK, Cancel and back each call the listener at most once.
 */
package de.braronor.android.rtlradio.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Dialog with a date and a time picker, both starting at now; OK hands the chosen local date and
 * time (seconds zero) to the listener, Cancel or back reports the cancel.
 */
public class DateTimePicker extends DialogFragment {

    public interface OnDateTimePickedListener {
        void onDateTimePicked(Calendar calendar);

        void onDateTimeCancelled();
    }

    /**
     * May stay null; every callback checks it first, and the dialog then simply closes.
     */
    private OnDateTimePickedListener listener;

    public static DateTimePicker newInstance() {
        return new DateTimePicker();
    }

    public void setDateTimePickedListener(OnDateTimePickedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker datePicker = new DatePicker(getActivity());
        final TimePicker timePicker = new TimePicker(getActivity());
        // Only changes how hours are shown; getCurrentHour returns 0 to 23 either way.
        timePicker.setIs24HourView(true);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        // Keeps both pickers reachable when together they are taller than the screen.
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(layout);

        return new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar cal = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar's, so the month passes
                        // through unchanged; this set leaves the milliseconds of now, hence the
                        // next line.
                        cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        if (listener != null) {
                            listener.onDateTimePicked(cal);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateTimeCancelled();
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or a touch outside cancels the dialog, while the buttons only dismiss it, so a
        // Cancel press is reported by the negative button and not here again.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onDateTimeCancelled();
        }
    }
}
