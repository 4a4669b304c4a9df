/*
 * Plain JUnit checks of DateUtil's weekday arithmetic and its millisecond date strings, worked out
 * against the real clock so they hold on whatever day they run. Weekdays are numbered 0 for Monday
 * to 6 for Sunday, as in the app's tables and start setting.
 */
package com.velnonex.yankuru.routinework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class DateUtilTest {
    /**
     * The 24L makes DAY a long, so products such as 30 * DAY cannot overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void positionsAndWeekdaysMapBothWays() {
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(today, DateUtil.getDayOfWeek());
        for (int start = 0; start < 7; start++) {
            for (int position = 0; position < 7; position++) {
                // Under start s, tab position p shows weekday (s + p) % 7; for example, s = 5 and
                // p = 3 give 1, Tuesday.
                assertEquals((start + position) % 7, DateUtil.getCurrentWeekdayNumber(position, start));
            }
            // The inverse: today's tab is (today - s + 7) % 7, where the +7 keeps it non-negative;
            // for example, today 1 and s 5 give 3.
            assertEquals((today - start + 7) % 7, DateUtil.getCurrentItemPosition(start));
        }
    }

    @Test
    public void weekStartIsTheLastMidnightOnTheStartWeekday() {
        long today = Long.parseLong(DateUtil.getNowDate());
        for (int start = 0; start < 7; start++) {
            long weekStart = Long.parseLong(DateUtil.getPrefDate(start));
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(weekStart);
            assertEquals(start, (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7);
            // The sum is 0 only when hour, minute and second are all 0, which means midnight.
            assertEquals(0, cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) + cal.get(Calendar.SECOND));
            // Across a daylight-saving change, a calendar week can be an hour longer than 7 * DAY,
            // and the two-hour margin covers that.
            assertTrue(today - weekStart < 7 * DAY + 2 * 60 * 60 * 1000 && weekStart <= today);
        }
    }

    @Test
    public void aWeekHasPassedFromSevenDays() {
        long today = Long.parseLong(DateUtil.getNowDate());
        // Exactly seven days counts as passed; six days does not, and neither does a future date.
        assertTrue(DateUtil.passedOneWeek(Long.toString(today - 7 * DAY)));
        assertTrue(DateUtil.passedOneWeek(Long.toString(today - 30 * DAY)));
        assertFalse(DateUtil.passedOneWeek(Long.toString(today - 6 * DAY)));
        assertFalse(DateUtil.passedOneWeek(Long.toString(today + 7 * DAY)));
    }
}
