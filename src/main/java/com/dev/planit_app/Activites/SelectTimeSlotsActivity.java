/*
 * Builds a list of free meeting slots, grouped by day, from the static
 * CheckAvailabilityActivity.bestTimeSlotArr, so that list must be filled before this screen opens.
 * onCreate binds the views and preferences first, then fills linLayDays once. Each day gets a
 * heading TextView followed by row views taken straight from a per-day SelectTimeSlotsAdapter,
 * without a ListView. The close control finishes the screen.
 */
package com.dev.planit_app.Activites;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.planit_app.Adapter.SelectTimeSlotsAdapter;
import com.dev.planit_app.R;
import com.dev.planit_app.Utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Shows each day of CheckAvailabilityActivity.bestTimeSlotArr that has free slots, with that day's
 * slot rows from SelectTimeSlotsAdapter, or a message when no slot was found.
 */
public class SelectTimeSlotsActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout ivLinLayClose, linLayDays;
    TextView tvNoSlots;
    /**
     * Supplies the logged-in user's id under Constants.c_userId, passed as an empty string when
     * absent.
     */
    SharedPreferences mPrefereences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time_slots);
        Initiallizeallviews();
        // Must run after Initiallizeallviews, which binds linLayDays and mPrefereences that this
        // method uses.
        showDaysAndSlots();
    }

    private void Initiallizeallviews() {
        ivLinLayClose = findViewById(R.id.ivLinLayClose);
        linLayDays = findViewById(R.id.linLayDays);
        tvNoSlots = findViewById(R.id.tvNoSlots);
        mPrefereences = getApplicationContext().getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE);
        ivLinLayClose.setOnClickListener(this);
    }

    /**
     * A day heading (dates arrive as yyyy-MM-dd) followed by the adapter's rows; days without
     * slots are left out.
     */
    private void showDaysAndSlots() {
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfDate = new SimpleDateFormat("EEEE, MM/dd/yyyy");
        for (int i = 0; i < CheckAvailabilityActivity.bestTimeSlotArr.size(); i++) {
            // The adapter gets the whole list plus day index i; its count decides whether the day
            // is shown at all.
            SelectTimeSlotsAdapter adapter = new SelectTimeSlotsAdapter(this, CheckAvailabilityActivity.bestTimeSlotArr, i, mPrefereences.getString(Constants.c_userId, ""));
            if (adapter.getCount() == 0) {
                continue;
            }
            String date = CheckAvailabilityActivity.bestTimeSlotArr.get(i).getDate();
            TextView tvDay = new TextView(this);
            // If the date does not parse as yyyy-MM-dd, the raw string becomes the heading, so a
            // shown day always has one.
            try {
                tvDay.setText(sdfDate.format(date_format.parse(date)));
            } catch (ParseException e) {
                tvDay.setText(date);
            }
            tvDay.setPadding(20, 20, 20, 10);
            linLayDays.addView(tvDay);
            for (int j = 0; j < adapter.getCount(); j++) {
                // Each row is built with a null convertView, so every slot gets its own view added
                // to the layout.
                linLayDays.addView(adapter.getView(j, null, linLayDays));
            }
        }
        // Every shown day adds at least its heading, so zero children means an empty list or every
        // day skipped.
        tvNoSlots.setVisibility(linLayDays.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the close control registers this listener.
        switch (v.getId()) {
            case R.id.ivLinLayClose:
                finish();
                break;
        }
    }
}
