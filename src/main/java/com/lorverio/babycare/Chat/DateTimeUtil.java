package com.lorverio.babycare.Chat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time stamps for chat and call messages.
 */
public class DateTimeUtil {

    /**
     * Now in UTC as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTimeStampUtc() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
