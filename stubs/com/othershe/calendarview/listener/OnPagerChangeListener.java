// Stand-in for the othershe CalendarView library (com.othershe.calendarview, not served): told when the calendar
// pages to another month.
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {

    /**
     * @param date {year, month (1-12), day} of the month now shown
     */
    void onPagerChanged(int[] date);
}
