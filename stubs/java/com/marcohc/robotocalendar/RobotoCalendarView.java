// Stand-in for the RobotoCalendarView library (not served): a small working month calendar built
// in code, written from DashBoardActivity's calls. A title with the month, left and right arrows
// (tagged "left_button" / "right_button") and a 7-column grid of day cells,
// each a TextView showing the day number and tagged "day_<n>". Clicking a day selects it (its cell
// is selected and coloured) and reports that day; the arrows move to the next or previous month,
// redraw it afresh and report its first day. markDayAsSelected marks a day (its cell is activated
// and coloured). updateView redraws the shown month afresh, without marks; today's number is bold.
package com.marcohc.robotocalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class RobotoCalendarView extends LinearLayout {
    private static final int SELECTED_COLOR = Color.parseColor("#FF4081");
    private static final int MARKED_COLOR = Color.parseColor("#FFCC80");

    public interface RobotoCalendarListener {
        void onDayClick(Calendar daySelectedCalendar);

        void onDayLongClick(Calendar daySelectedCalendar);

        void onRightButtonClick(Calendar daySelectedCalendar);

        void onLeftButtonClick(Calendar daySelectedCalendar);
    }

    private RobotoCalendarListener robotoCalendarListener;
    private final Calendar shownMonth = Calendar.getInstance();
    private Calendar selectedDay = Calendar.getInstance();
    private final Set<Integer> markedDays = new HashSet<>();
    private boolean shortWeekDays;
    private final TextView title;
    private final TextView[] weekDayViews = new TextView[7];
    private final TextView[] dayViews = new TextView[42];

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.addView(arrow("<", "left_button", -1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(arrow(">", "right_button", 1));
        addView(header);

        LinearLayout weekDays = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            weekDayViews[i] = cell(weekDays);
        }
        addView(weekDays);

        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                final int index = week * 7 + i;
                dayViews[index] = cell(row);
                dayViews[index].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar day = dayAt(index);
                        if (day != null) {
                            selectedDay = day;
                            draw();
                            if (robotoCalendarListener != null) {
                                robotoCalendarListener.onDayClick((Calendar) day.clone());
                            }
                        }
                    }
                });
                dayViews[index].setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Calendar day = dayAt(index);
                        if (day != null && robotoCalendarListener != null) {
                            robotoCalendarListener.onDayLongClick(day);
                        }
                        return day != null;
                    }
                });
            }
            addView(row);
        }
        draw();
    }

    public void setRobotoCalendarListener(RobotoCalendarListener robotoCalendarListener) {
        this.robotoCalendarListener = robotoCalendarListener;
    }

    public void setShortWeekDays(boolean shortWeekDays) {
        this.shortWeekDays = shortWeekDays;
        draw();
    }

    public void showDateTitle(boolean show) {
        title.setVisibility(show ? VISIBLE : GONE);
    }

    public void updateView() {
        markedDays.clear();
        draw();
    }

    public void markDayAsSelected(Calendar calendar) {
        markedDays.add(key(calendar));
        draw();
    }

    private Button arrow(String text, String name, final int months) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTag(name);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shownMonth.add(Calendar.MONTH, months);
                updateView();
                if (robotoCalendarListener == null) {
                    return;
                }
                if (months > 0) {
                    robotoCalendarListener.onRightButtonClick((Calendar) shownMonth.clone());
                } else {
                    robotoCalendarListener.onLeftButtonClick((Calendar) shownMonth.clone());
                }
            }
        });
        return button;
    }

    private TextView cell(LinearLayout row) {
        TextView cell = new TextView(getContext());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        cell.setGravity(Gravity.CENTER);
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    /** The day shown in grid cell index, at midnight, or null when the cell is outside the month. */
    private Calendar dayAt(int index) {
        int day = index - offset() + 1;
        if (day < 1 || day > shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return null;
        }
        Calendar calendar = (Calendar) shownMonth.clone();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private int offset() {
        return (shownMonth.get(Calendar.DAY_OF_WEEK) - shownMonth.getFirstDayOfWeek() + 7) % 7;
    }

    private static int key(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void draw() {
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", shownMonth));
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            String name = names[(shownMonth.getFirstDayOfWeek() - 1 + i) % 7 + 1];
            weekDayViews[i].setText(shortWeekDays ? name.substring(0, 1) : name);
        }
        int today = key(Calendar.getInstance());
        for (int i = 0; i < dayViews.length; i++) {
            TextView cell = dayViews[i];
            Calendar day = dayAt(i);
            boolean selected = day != null && key(day) == key(selectedDay);
            boolean marked = day != null && markedDays.contains(key(day));
            cell.setText(day == null ? "" : String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            cell.setTag(day == null ? null : "day_" + day.get(Calendar.DAY_OF_MONTH));
            cell.setSelected(selected);
            cell.setActivated(marked);
            cell.setBackgroundColor(selected ? SELECTED_COLOR : marked ? MARKED_COLOR : Color.TRANSPARENT);
            cell.setTextColor(selected ? Color.WHITE : Color.BLACK);
            cell.setTypeface(day != null && key(day) == today ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
