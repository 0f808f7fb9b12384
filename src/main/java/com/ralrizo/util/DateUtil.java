/*
 * Converts between Java milliseconds and the packed DOS layout: bits 25-31 hold years since 1980,
 * then month, day, hour, minute, and seconds halved in bits 0-4. The conversion uses the default
 * Calendar time zone.
 */
package com.ralrizo.util;

import java.util.Calendar;

public abstract class DateUtil
{
    static public long dosToJavaTime(long dostime)
    {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, 1980 + (int)((dostime >> 25) & 0x7F));
        // DOS months run from 1 to 12, while Calendar months start at 0.
        cal.set(Calendar.MONTH, (int)((dostime >> 21) & 0x0F) - 1);
        cal.set(Calendar.DATE, (int)(dostime >> 16) & 0x1F);
        cal.set(Calendar.HOUR_OF_DAY, (int)(dostime >> 11) & 0x1F);
        cal.set(Calendar.MINUTE, (int)(dostime >> 5) & 0x3F);
        // Shifting left by one and masking with 0x3E doubles the 5-bit field, so a stored 29
        // becomes 58 seconds.
        cal.set(Calendar.SECOND, (int)(dostime << 1) & 0x3E);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    static public long javaToDosTime(long time)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        int iLoop = cal.get(Calendar.YEAR);
        if (iLoop < 1980)
        {
            // Years before 1980 can't be stored and map to the first of January 1980 at midnight.
            return 0x210000L;
        }

        iLoop = iLoop - 1980;
        iLoop = iLoop << 25;
        iLoop |= (cal.get(Calendar.MONTH) + 1) << 21;
        iLoop |= cal.get(Calendar.DATE) << 16;
        iLoop |= cal.get(Calendar.HOUR_OF_DAY) << 11;
        iLoop |= cal.get(Calendar.MINUTE) << 5;
        iLoop |= cal.get(Calendar.SECOND) >> 1;

        return (long)iLoop;
    }
}
