package com.ralrizo.viivo.common;

import java.util.Date;

/** Dates for people. */
public final class DateUtils {
    private DateUtils() {
    }

    /** How long ago the date was, such as "5 minutes ago". */
    public static String getHumanReadable(Date date) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
    }
}
