// Stand-in for the othershe CalendarView library (com.othershe.calendarview, not served): told when a day is picked.
package com.othershe.calendarview.listener;

import android.view.View;

import com.othershe.calendarview.DateBean;

public interface OnItemClickListener {

    void onItemClick(View view, DateBean date);
}
