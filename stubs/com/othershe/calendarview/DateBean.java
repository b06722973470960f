// Stand-in for the othershe CalendarView library (com.othershe.calendarview, not served): one day of the calendar.
package com.othershe.calendarview;

public class DateBean {

    private final int[] solar;

    public DateBean(int[] solar) {
        this.solar = solar;
    }

    /**
     * {year, month (1-12), day}
     */
    public int[] getSolar() {
        return solar;
    }
}
