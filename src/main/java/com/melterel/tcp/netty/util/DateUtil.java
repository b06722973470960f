/*
 * Formats the current time as year-month-day, a dash, then hours, minutes and seconds.
 */
package com.melterel.tcp.netty.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	private static final String FORMAT_1 = "yyyyMMdd-HHmmss";
	
	/**
	 * 当前时间（年月日-时分秒）
	 */
	public static final String getHBDataTime() {
		// A new formatter on each call avoids sharing a SimpleDateFormat, which is not
		// thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_1);
        return sdf.format(new Date());
    }
	 
	
}
