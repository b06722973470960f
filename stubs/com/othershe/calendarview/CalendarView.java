// Stand-in for the othershe CalendarView library (com.othershe.calendarview, not served): a month grid with a
// header to page between months. It reports the paged month and the picked day to its listeners.
package com.othershe.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.listener.OnItemClickListener;
import com.othershe.calendarview.listener.OnPagerChangeListener;

import java.util.Calendar;

public class CalendarView extends LinearLayout {

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = Color.rgb(255, 138, 61);

    private int[] initDate;
    private int[] selectedDate;
    private int shownYear;
    private int shownMonth;
    private TextView titleView;
    private final TextView[] cells = new TextView[42];
    private OnPagerChangeListener pagerChangeListener;
    private OnItemClickListener itemClickListener;

    /**
     * Here attrs only go to LinearLayout; the library also reads its own styling attributes from
     * them.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Builds the grid and shows the current month with today selected.
     */
    public void init() {
        // This stub always starts on today's date; in the library, the init date, the start and
        // end range and the selected date can be set before init is called.
        Calendar today = Calendar.getInstance();
        initDate = new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)};
        selectedDate = initDate.clone();
        shownYear = initDate[0];
        shownMonth = initDate[1];
        removeAllViews();
        addView(buildHeader());
        addView(buildRow(WEEK_DAYS, false));
        for (int row = 0; row < 6; row++) {
            addView(buildRow(null, true));
        }
        showMonth();
    }

    public DateBean getDateInit() {
        return new DateBean(initDate.clone());
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The library has no built-in header and changes months by swiping or by its own paging calls;
     * this stub adds its own < and > cells, and taps on them are the only way to change month.
     */
    private View buildHeader() {
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = newCell("<");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                page(-1);
            }
        });
        titleView = newCell("");
        TextView next = newCell(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                page(1);
            }
        });
        header.addView(prev, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return header;
    }

    private View buildRow(String[] labels, boolean days) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            TextView cell = newCell(labels != null ? labels[i] : "");
            if (days) {
                int index = (getChildCount() - 2) * 7 + i;
                cells[index] = cell;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object day = v.getTag();
                        if (day instanceof Integer) {
                            pick(v, (Integer) day);
                        }
                    }
                });
            } else {
                cell.setTextColor(Color.GRAY);
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    private TextView newCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.BLACK);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, pad, 0, pad);
        return cell;
    }

    /**
     * Paging here has no limit in either direction, whereas the library stops at the ends of its
     * start and end range.
     */
    private void page(int delta) {
        shownMonth += delta;
        if (shownMonth < 1) {
            shownMonth = 12;
            shownYear--;
        } else if (shownMonth > 12) {
            shownMonth = 1;
            shownYear++;
        }
        showMonth();
        if (pagerChangeListener != null) {
            int day = Math.min(selectedDate[2], daysInMonth(shownYear, shownMonth));
            pagerChangeListener.onPagerChanged(new int[]{shownYear, shownMonth, day});
        }
    }

    private void pick(View cell, int day) {
        selectedDate = new int[]{shownYear, shownMonth, day};
        showMonth();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(cell, new DateBean(selectedDate.clone()));
        }
    }

    private static int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void showMonth() {
        titleView.setText(shownYear + "年" + shownMonth + "月");
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = daysInMonth(shownYear, shownMonth);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int day = i - offset + 1;
            boolean inMonth = day >= 1 && day <= days;
            cell.setText(inMonth ? String.valueOf(day) : "");
            cell.setTag(inMonth ? Integer.valueOf(day) : null);
            cell.setClickable(inMonth);
            boolean selected = inMonth && selectedDate[0] == shownYear && selectedDate[1] == shownMonth
                    && selectedDate[2] == day;
            boolean today = inMonth && initDate[0] == shownYear && initDate[1] == shownMonth
                    && initDate[2] == day;
            cell.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            cell.setTextColor(selected ? Color.WHITE : today ? SELECTED_COLOR : Color.BLACK);
        }
    }
}
