/*
 * Counts whole days between two dates from their millisecond difference.
 */
package app.util;

import java.util.Date;

public class DateUtils {

    public static long daysBetween(Date date1, Date date2) {
        // Integer division truncates toward zero: 36 hours later gives 1, and date2 36 hours
        // before date1 gives -1.
        return (date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24);
    }
}
