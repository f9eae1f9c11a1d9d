/*
 * Shows a settings screen with two pairs of two-option buttons: one pair picks the weeks-and-days
 * format and the other picks the week-number format. Each button stores "0" or "1" under its
 * preference key and then refreshes a sample line built from a PregnancySummary, so the chosen
 * format shows at once. On creation the stored values decide which button of each pair gets the
 * selected tab background, and both samples are filled once. The summary is created in onCreate
 * before anything reads it and is shared by both sample updaters.
 */
package com.midevan.babybumpcore.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.model.PregnancySummary;
import com.midevan.babybumpcore.util.Preferences;

public class WeeklyInfo extends BaseActivity {
    protected Button currentDayButton;
    protected Button daysPastButton;
    protected Button weeksCompletedButton;
    protected Button weeksCurrentButton;
    protected TextView daysAndWeeksTextView;
    protected TextView weekNumberTextView;

    protected PregnancySummary pregnancySummary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the framework rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_weekly_info);

        pregnancySummary = new PregnancySummary(this);

        currentDayButton = (Button)findViewById(R.id.weekly_info_current_day);
        daysPastButton = (Button)findViewById(R.id.weekly_info_days_past);
        weeksCompletedButton = (Button)findViewById(R.id.weekly_info_completed);
        weeksCurrentButton = (Button)findViewById(R.id.weekly_info_current);
        daysAndWeeksTextView = (TextView)findViewById(R.id.weekly_info_days_and_weeks_sample);
        weekNumberTextView = (TextView)findViewById(R.id.weekly_info_week_number_sample);

        // The inherited handleToggle is given each pair before the click listeners are set; the
        // listeners below only store the choice and refresh the sample.
        handleToggle(currentDayButton, daysPastButton);
        handleToggle(weeksCompletedButton, weeksCurrentButton);

        currentDayButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // The left button of each pair stores "0" and the right one stores "1"; the
                // initial-view checks below compare against the same strings.
                Preferences.put(WeeklyInfo.this, "weeksAndDaysFormat", "0");
                updateWeeksAndDaysSampleText();
            }
        });

        daysPastButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Preferences.put(WeeklyInfo.this, "weeksAndDaysFormat", "1");
                updateWeeksAndDaysSampleText();
            }
        });

        weeksCompletedButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Preferences.put(WeeklyInfo.this, "defaultWeekFormat", "0");
                updateWeekNumberSampleText();
            }
        });

        weeksCurrentButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Preferences.put(WeeklyInfo.this, "defaultWeekFormat", "1");
                updateWeekNumberSampleText();
            }
        });


        //init default view
        String weeksAndDaysFormat = Preferences.get(this, "weeksAndDaysFormat", "0");
        // Only "0" counts as the left choice. Any other stored value, such as "1", gives the left
        // button the default background and the right one the selected background. With nothing
        // stored, the "0" default selects the left tab.
        if (weeksAndDaysFormat.equals("0")) {
            currentDayButton.setBackgroundResource(R.drawable.tableftselected);
            daysPastButton.setBackgroundResource(R.drawable.tabrightdefault);
        }
        else {
            currentDayButton.setBackgroundResource(R.drawable.tableftdefault);
            daysPastButton.setBackgroundResource(R.drawable.tabrightselected);
        }

        String defaultWeekFormat = Preferences.get(this, "defaultWeekFormat", "0");
        if (defaultWeekFormat.equals("0")) {
            weeksCompletedButton.setBackgroundResource(R.drawable.tableftselected);
            weeksCurrentButton.setBackgroundResource(R.drawable.tabrightdefault);
        }
        else {
            weeksCompletedButton.setBackgroundResource(R.drawable.tableftdefault);
            weeksCurrentButton.setBackgroundResource(R.drawable.tabrightselected);
        }

        // Both samples are filled once here so they match the stored formats before any button is
        // pressed.
        updateWeeksAndDaysSampleText();
        updateWeekNumberSampleText();
    }

    protected void updateWeeksAndDaysSampleText() {
        // Wraps the summary text in parentheses, so a result of "12w 3d" would show as "(12w 3d)".
        daysAndWeeksTextView.setText("(" + pregnancySummary.weeksAndDaysText() + ")");
    }

    protected void updateWeekNumberSampleText() {
        weekNumberTextView.setText("(" + pregnancySummary.defaultWeekText() + ")");
    }

}
