package com.common.sdk.base.util;

import java.util.Calendar;

public class DateUtil {

    public static int getTodayDayInYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }
}
