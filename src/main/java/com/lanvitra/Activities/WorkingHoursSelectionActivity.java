/*
 * Shows one row per working-hour entry and lets the user change each day's status through a
 * three-choice dialog. Choosing fixed hours opens an opening-time picker and then a closing-time
 * picker. Each change updates the WorkingHourClass object held in workingHoursAList and then
 * rebuilds every row from the list. doneButton hands that same list back as the result, while
 * backButton closes without one.
 */
package com.lanvitra.Activities;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvitra.Models.WorkingHourClass;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.Utils;

import java.util.ArrayList;

/**
 * Edits the seven working-hour entries passed as "workingHours" (ALL_DAYS order). Each day is
 * open with hours, open 24 hours or closed. Done returns the list under the same key.
 */
public class WorkingHoursSelectionActivity extends AppCompatActivity implements Constants {

    /**
     * The position of each choice is what openStatusPopup acts on: 0 opens the time pickers, 1
     * means 24 hours and 2 means closed.
     */
    private static final String[] STATUS_OPTIONS = {"Open with working hours", "24 Hours Open", "Closed"};

    private ArrayList<WorkingHourClass> workingHoursAList = null;
    private LinearLayout whContainerLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_hours_selection);

        whContainerLayout = (LinearLayout) findViewById(R.id.whContainerLayout);

        // Without the extra, each day in ALL_DAYS starts as open from 10:00 to 20:00.
        workingHoursAList = (ArrayList<WorkingHourClass>) getIntent().getSerializableExtra("workingHours");
        if (workingHoursAList == null) {
            workingHoursAList = new ArrayList<>();
            for (int i = 0; i < ALL_DAYS.length; i++)
                workingHoursAList.add(new WorkingHourClass(WH_TIME_BASED, ALL_DAYS[i], 10, 0, 20, 0));
        }
        setWorkingHoursToView();
    }

    private void setWorkingHoursToView() {
        // Rows are rebuilt from scratch after every change, so a red closed colour never carries
        // over to a day whose status changed.
        whContainerLayout.removeAllViews();
        for (int i = 0; i < workingHoursAList.size(); i++) {
            final WorkingHourClass whClass = workingHoursAList.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_single_wh, null);
            TextView dayTView = (TextView) view.findViewById(R.id.monTxt);
            TextView detailTView = (TextView) view.findViewById(R.id.monDetail);
            // The text is split at its first colon only, so a string such as "Mon: 10:00 - 20:00"
            // gives "Mon" and "10:00 - 20:00"; text without a colon leaves the detail empty.
            String[] parts = whClass.getFullWorkingHourTimeString().split(":", 2);
            dayTView.setText(parts[0].trim());
            detailTView.setText(parts.length == 2 ? parts[1].trim() : "");
            if (whClass.getStatus() == WH_CLOSED)
                detailTView.setTextColor(getResources().getColor(R.color.redColorDark));
            view.setPadding(0, Utils.dpToPx(this, 12), 0, Utils.dpToPx(this, 12));
            // Each row's listener captures its own entry, so edits change the object stored in
            // workingHoursAList directly.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStatusPopup(whClass);
                }
            });
            whContainerLayout.addView(view);
        }
    }

    private void openStatusPopup(final WorkingHourClass whClass) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(whClass.getNameOfDay());
        builder.setItems(STATUS_OPTIONS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    openTimePicker(whClass);
                } else {
                    // Any choice other than 0 and 1, which is only "Closed", sets WH_CLOSED;
                    // setFullWHTimeStrAccToStatus is called before the rows are redrawn.
                    whClass.setStatus(which == 1 ? WH_FULL_TIME_24_HOURS : WH_CLOSED);
                    whClass.setFullWHTimeStrAccToStatus();
                    setWorkingHoursToView();
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for the opening time, then the closing time, and only then stores both.
     */
    private void openTimePicker(final WorkingHourClass whClass) {
        TimePickerDialog openPicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, final int openHour, final int openMinute) {
                // The closing picker starts at the entry's current closing time; cancelling it
                // leaves the entry unchanged, because nothing is stored until this second
                // callback.
                TimePickerDialog closePicker = new TimePickerDialog(WorkingHoursSelectionActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int closeHour, int closeMinute) {
                        whClass.setStatus(WH_TIME_BASED);
                        whClass.setOpenTimeHoursAndMinutes(openHour, openMinute);
                        whClass.setCloseTimeHoursAndMinutes(closeHour, closeMinute);
                        setWorkingHoursToView();
                    }
                }, whClass.getCloseTimeHourInt(), whClass.getCloseTimeMinuteInt(), false);
                closePicker.setTitle("Closing time");
                closePicker.show();
            }
        }, whClass.getOpenTimeHourInt(), whClass.getOpenTimeMinuteInt(), false);
        openPicker.setTitle("Opening time");
        openPicker.show();
    }

    public void doneButton(View view) {
        Intent intent = new Intent();
        // Returns the edited list under the same key it arrived with.
        intent.putExtra("workingHours", workingHoursAList);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void backButton(View view) {
        // Leaves without calling setResult, so the caller gets RESULT_CANCELED and keeps its own
        // list.
        finish();
    }
}
