/*
 * Lets the user add a schedule on the day passed in. The title bar's save button runs save, which
 * checks the input on the UI thread, posts the form on the executor, and back on the UI thread
 * either closes with a month event or shows a failure. The time fields are set through pickTime as
 * "HH:mm" text.
 */
package com.fenlario.activity.schedule;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ScheduleEvent;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * Adds a schedule on the day of the extra "date" ("yyyy-MM-dd"): title, start and end time,
 * place and notes. Once saved the calendar turns to that month (ScheduleEvent) and the screen
 * closes with RESULT_OK.
 */
public class ScheduleAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The day as given in the extra "date"; every time sent is built on it.
     */
    private String date;
    private EditText titleEdit;
    private EditText addressEdit;
    private EditText contentEdit;
    private TextView startTimeText;
    private TextView endTimeText;

    private void pickTime(final TextView target) {
        // The dialog opens at 09:00 in 24-hour mode, whatever the field already shows.
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Hours and minutes are zero-padded, so 9 and 5 give "09:05"; Locale.US keeps the
                // digits ASCII in any device locale.
                target.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
            }
        }, 9, 0, true).show();
    }

    /**
     * Start and end as "yyyy-MM-dd HH:mm" on the chosen day.
     */
    private void save() {
        String title = titleEdit.getText().toString().trim();
        // Built before the checks; with no time picked this is the date and a trailing space,
        // which the checks below catch.
        final String startTime = date + " " + startTimeText.getText();
        final String endTime = date + " " + endTimeText.getText();
        // Checks run in order, title, both times, then their order; the first failure shows its
        // message and nothing is sent.
        if (TextUtils.isEmpty(title)) {
            T.showShort(this, R.string.error_schedule_title);
            return;
        }
        if (TextUtils.isEmpty(startTimeText.getText()) || TextUtils.isEmpty(endTimeText.getText())) {
            T.showShort(this, R.string.error_select_time);
            return;
        }
        // Equal times fail as well: 09:00 to 09:00 is rejected, 09:00 to 10:30 passes.
        if (StringFormatters.toTimeMillis(startTime) >= StringFormatters.toTimeMillis(endTime)) {
            T.showShort(this, R.string.error_select_end_time);
            return;
        }
        final FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("title", title);
        builder.add("startTime", startTime);
        builder.add("endTime", endTime);
        // Place and notes are sent untrimmed and may be empty; only the title is trimmed.
        builder.add("address", addressEdit.getText().toString());
        builder.add("content", contentEdit.getText().toString());
        showProgressDialog(R.string.sending);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = CCApplicationDelegate.getInstance().getHttpApi().postRequest(
                        HttpParameters.getUrl("/schedule/saveSchedule.json"), builder, Result.class, false, false);
                // The request has returned here, so the progress is hidden before the outcome is
                // shown.
                hideLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && "success".equals(result.getResult())) {
                            // The month is the date up to its last hyphen, the "yyyy-MM" part.
                            EventBus.getDefault().post(new ScheduleEvent(date.substring(0, date.lastIndexOf("-"))));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // On failure the form stays filled, so save can be tried again.
                            T.show(ScheduleAddActivity.this, R.string.failed);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the two time fields use this listener; the save button has its own.
        if (id == R.id.schedule_start_time_tv) {
            pickTime(startTimeText);
        } else if (id == R.id.schedule_end_time_tv) {
            pickTime(endTimeText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_add_layout);
        // No default is applied; the date is shown and used as passed.
        date = getIntent().getStringExtra("date");
        TitleBar titleBar = (TitleBar) findViewById(R.id.bar);
        titleBar.setTitleText(R.string.schedule_add_title);
        titleBar.getRightBtn().setText(R.string.button_save);
        titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        ((TextView) findViewById(R.id.schedule_date_tv)).setText(date);
        titleEdit = (EditText) findViewById(R.id.schedule_title_et);
        addressEdit = (EditText) findViewById(R.id.schedule_address_et);
        contentEdit = (EditText) findViewById(R.id.schedule_content_et);
        startTimeText = (TextView) findViewById(R.id.schedule_start_time_tv);
        endTimeText = (TextView) findViewById(R.id.schedule_end_time_tv);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
    }
}
