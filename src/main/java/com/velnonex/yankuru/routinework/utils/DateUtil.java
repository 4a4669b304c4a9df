/*
 * Computes local dates and weekday positions for a routine that repeats weekly from a chosen start
 * weekday. Weekday numbers run from 0 for Monday to 6 for Sunday, as getDayOfWeek maps them, and
 * dates travel as decimal strings of epoch milliseconds at local midnight. getNowDate and
 * getPrefDate produce such strings, and passedOneWeek parses one back and compares it with today.
 * getCurrentItemPosition and getCurrentWeekdayNumber convert between a weekday number and its
 * position in a week that begins at the start weekday. Every result depends on the current time
 * and on the default time zone read through Calendar.getInstance.
 */
package com.velnonex.yankuru.routinework.utils;

import java.util.Calendar;

public class DateUtil {

    /**
     * Returns today's local midnight as a millisecond string, the same form getPrefDate returns
     * and passedOneWeek parses.
     */
    public static String getNowDate() {
        Calendar cal = Calendar.getInstance( );

        //当日の0時にセット
        clearTime( cal );

        // Long.toString gives a plain decimal string, which passedOneWeek reads back with
        // Long.parseLong.
        return Long.toString(cal.getTimeInMillis());
    }

    //スタートの曜日からしきい値と現在の日付の差を算出し日付を出力
    public static String getPrefDate(int prefWeekdayNumber) {
        // Calendar.getInstance uses the default time zone and locale, so the weekday and the
        // midnight found are local ones.
        Calendar cal = Calendar.getInstance();

        //現在の曜日の数値を取得
        int weekdayNumber = cal.get(Calendar.DAY_OF_WEEK);

        // The outer switch is on Calendar's own constants, Sunday 1 to Saturday 7, not on the
        // 0-Monday numbering used by prefWeekdayNumber.
        switch (weekdayNumber) {
            // Sunday is 6 in the 0-Monday numbering, so start Monday (0) goes back 6 days and
            // start Saturday (5) goes back 1. Start Sunday (6) has no case and keeps today.
            case Calendar.SUNDAY:
                switch (prefWeekdayNumber) {
                    case 0:
                        // add on DAY_OF_MONTH carries into earlier months and years, so going back
                        // 6 days from the 3rd lands in the previous month.
                        cal.add(cal.DAY_OF_MONTH, -6);
                        break;
                    case 1:
                        cal.add(cal.DAY_OF_MONTH, -5);
                        break;
                    case 2:
                        cal.add(cal.DAY_OF_MONTH, -4);
                        break;
                    case 3:
                        cal.add(cal.DAY_OF_MONTH, -3);
                        break;
                    case 4:
                        cal.add(cal.DAY_OF_MONTH, -2);
                        break;
                    case 5:
                        cal.add(cal.DAY_OF_MONTH, -1);
                        break;
                }
                break;
            // Monday is 0, so start 0 keeps today, and start 1 (Tuesday) goes back 6 days to last
            // week's Tuesday.
            case Calendar.MONDAY:
                switch (prefWeekdayNumber) {
                    case 1:
                        cal.add(cal.DAY_OF_MONTH, -6);
                        break;
                    case 2:
                        cal.add(cal.DAY_OF_MONTH, -5);
                        break;
                    case 3:
                        cal.add(cal.DAY_OF_MONTH, -4);
                        break;
                    case 4:
                        cal.add(cal.DAY_OF_MONTH, -3);
                        break;
                    case 5:
                        cal.add(cal.DAY_OF_MONTH, -2);
                        break;
                    case 6:
                        cal.add(cal.DAY_OF_MONTH, -1);
                        break;
                }
                break;
            // Tuesday is 1, so start Monday (0) goes back 1 day, start Tuesday keeps today, and
            // start Wednesday (2) goes back 6 days.
            case Calendar.TUESDAY:
                switch (prefWeekdayNumber) {
                    case 0:
                        cal.add(cal.DAY_OF_MONTH, -1);
                        break;
                    case 2:
                        cal.add(cal.DAY_OF_MONTH, -6);
                        break;
                    case 3:
                        cal.add(cal.DAY_OF_MONTH, -5);
                        break;
                    case 4:
                        cal.add(cal.DAY_OF_MONTH, -4);
                        break;
                    case 5:
                        cal.add(cal.DAY_OF_MONTH, -3);
                        break;
                    case 6:
                        cal.add(cal.DAY_OF_MONTH, -2);
                        break;
                }
                break;
            case Calendar.WEDNESDAY:
                switch (prefWeekdayNumber) {
                    case 0:
                        cal.add(cal.DAY_OF_MONTH, -2);
                        break;
                    case 1:
                        cal.add(cal.DAY_OF_MONTH, -1);
                        break;
                    case 3:
                        cal.add(cal.DAY_OF_MONTH, -6);
                        break;
                    case 4:
                        cal.add(cal.DAY_OF_MONTH, -5);
                        break;
                    case 5:
                        cal.add(cal.DAY_OF_MONTH, -4);
                        break;
                    case 6:
                        cal.add(cal.DAY_OF_MONTH, -3);
                        break;
                }
                break;
            case Calendar.THURSDAY:
                switch (prefWeekdayNumber) {
                    case 0:
                        cal.add(cal.DAY_OF_MONTH, -3);
                        break;
                    case 1:
                        cal.add(cal.DAY_OF_MONTH, -2);
                        break;
                    case 2:
                        cal.add(cal.DAY_OF_MONTH, -1);
                        break;
                    case 4:
                        cal.add(cal.DAY_OF_MONTH, -6);
                        break;
                    case 5:
                        cal.add(cal.DAY_OF_MONTH, -5);
                        break;
                    case 6:
                        cal.add(cal.DAY_OF_MONTH, -4);
                        break;
                }
                break;
            // Friday is 4, so start Monday goes back 4 days. Start Saturday (5) goes back 6 days
            // to the previous Saturday, and start Sunday (6) goes back 5.
            case Calendar.FRIDAY:
                switch (prefWeekdayNumber) {
                    case 0:
                        cal.add(cal.DAY_OF_MONTH, -4);
                        break;
                    case 1:
                        cal.add(cal.DAY_OF_MONTH, -3);
                        break;
                    case 2:
                        cal.add(cal.DAY_OF_MONTH, -2);
                        break;
                    case 3:
                        cal.add(cal.DAY_OF_MONTH, -1);
                        break;
                    case 5:
                        cal.add(cal.DAY_OF_MONTH, -6);
                        break;
                    case 6:
                        cal.add(cal.DAY_OF_MONTH, -5);
                        break;
                }
                break;
            // Saturday is 5, so start Sunday (6) goes back 6 days to the previous Sunday, because
            // the coming Sunday is still ahead.
            case Calendar.SATURDAY:
                switch (prefWeekdayNumber) {
                    case 0:
                        cal.add(cal.DAY_OF_MONTH, -5);
                        break;
                    case 1:
                        cal.add(cal.DAY_OF_MONTH, -4);
                        break;
                    case 2:
                        cal.add(cal.DAY_OF_MONTH, -3);
                        break;
                    case 3:
                        cal.add(cal.DAY_OF_MONTH, -2);
                        break;
                    case 4:
                        cal.add(cal.DAY_OF_MONTH, -1);
                        break;
                    case 6:
                        cal.add(cal.DAY_OF_MONTH, -6);
                        break;
                }
                break;
        }

        // Clearing the time after the shift keeps the date chosen above and sets the clock to
        // 0:00, so every call made within the same week gives the same string.
        clearTime( cal );

        return Long.toString(cal.getTimeInMillis());
    }

    /**
     * Tells whether at least seven days have passed since the midnight stored in prefTime.
     * prefTime must be a decimal millisecond string, as from getNowDate or getPrefDate. Any other
     * text, such as DEF_VALUE_DATE, makes Long.parseLong throw NumberFormatException, and so does
     * null.
     */
    public static boolean passedOneWeek(String prefTime) {
        int daysPast = 0;

        // today is a fresh Calendar, so the method reads the clock itself and does not take the
        // current time from the caller.
        Calendar today = Calendar.getInstance();
        // Today is cut to midnight so that its difference from a stored midnight counts whole
        // days, not the hours of the current day.
        clearTime(today);

        Calendar prefDate = Calendar.getInstance();
        // prefDate keeps the time of day stored in prefTime, so the count is in whole days only
        // when the stored value is a midnight.
        prefDate.setTimeInMillis(Long.parseLong(prefTime));

        // Both instants are midnights, so the difference is whole days, give or take the hour of a
        // daylight-saving change; rounding counts such a span as whole days. Example: stored Monday
        // midnight and today the next Monday gives 604,800,000 / 86,400,000 = 7, which returns
        // true, also across the spring change (167 hours). A stored time in the future gives a
        // negative count, which returns false.
        daysPast = (int) Math.round((today.getTimeInMillis() - prefDate.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));

        // A start six days back gives 6 and false. A start seven days back gives 7 and true, and
        // so does any longer gap.
        if (daysPast >= 7) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns today's weekday in the 0-Monday numbering, which equals (DAY_OF_WEEK + 5) % 7 on
     * Calendar's Sunday-1 values. Example: Sunday 1 gives 6, and Wednesday 4 gives 2. Calendar
     * reports 1 to 7 here, so one of the cases always sets result.
     */
    public static int getDayOfWeek () {
        int result = 0;

        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK uses Calendar's fixed constants, Sunday 1 to Saturday 7, whatever the
        // locale's first day of the week.
        int weekdayNumber = cal.get(Calendar.DAY_OF_WEEK);

        switch (weekdayNumber) {
            case Calendar.SUNDAY:
                result = 6;
                break;
            case Calendar.MONDAY:
                result = 0;
                break;
            case Calendar.TUESDAY:
                result = 1;
                break;
            case Calendar.WEDNESDAY:
                result = 2;
                break;
            case Calendar.THURSDAY:
                result = 3;
                break;
            case Calendar.FRIDAY:
                result = 4;
                break;
            case Calendar.SATURDAY:
                // Saturday gives 5, one below Sunday's 6, because the week in this numbering ends
                // on Sunday.
                result = 5;
                break;
        }

        return result;
    }

    /**
     * Sets the calendar in place to 0:00:00.000 of the day it holds and leaves the date fields
     * alone. Calendar can resolve the hour either from HOUR_OF_DAY or from AM_PM with HOUR, so all
     * three are cleared. Leaving one set, such as AM_PM at PM, could resolve to noon instead of
     * midnight. The cleared fields default to 0 when getTimeInMillis next recomputes the time.
     */
    private static void clearTime(Calendar cal) {
        cal.clear(Calendar.AM_PM);
        cal.clear(Calendar.HOUR);
        cal.clear(Calendar.HOUR_OF_DAY);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
    }

    /**
     * Returns today's position, 0 to 6, in a week that starts on weekdayNumber. The position is
     * (today - weekdayNumber) mod 7 in the 0-Monday numbering, the same count of days that
     * getPrefDate subtracts. Example: today Thursday (3) with start Tuesday (1) gives 2, and
     * getCurrentWeekdayNumber(2, 1) gives Thursday (3) back. A start equal to today gives 0, and a
     * weekdayNumber outside 0-6 matches no inner case and also returns 0.
     */
    public static int getCurrentItemPosition (int weekdayNumber) {
        int result = 0;

        Calendar cal = Calendar.getInstance();
        int currentWeekdayNumber = cal.get(Calendar.DAY_OF_WEEK);

        // As in getPrefDate, the outer cases are Calendar's Sunday-1 constants, while the inner
        // cases and the result use 0-Monday numbers.
        switch (currentWeekdayNumber) {
            // Today Sunday (6): start Monday (0) places Sunday last at 6, and start Sunday (6)
            // places it first at 0.
            case Calendar.SUNDAY:
                switch (weekdayNumber) {
                    case 0:
                        result = 6;
                        break;
                    case 1:
                        result = 5;
                        break;
                    case 2:
                        result = 4;
                        break;
                    case 3:
                        result = 3;
                        break;
                    case 4:
                        result = 2;
                        break;
                    case 5:
                        result = 1;
                        break;
                    case 6:
                        result = 0;
                        break;
                }
                break;
            case Calendar.MONDAY:
                switch (weekdayNumber) {
                    case 0:
                        result = 0;
                        break;
                    case 1:
                        result = 6;
                        break;
                    case 2:
                        result = 5;
                        break;
                    case 3:
                        result = 4;
                        break;
                    case 4:
                        result = 3;
                        break;
                    case 5:
                        result = 2;
                        break;
                    case 6:
                        result = 1;
                        break;
                }
                break;
            case Calendar.TUESDAY:
                switch (weekdayNumber) {
                    case 0:
                        result = 1;
                        break;
                    case 1:
                        result = 0;
                        break;
                    case 2:
                        result = 6;
                        break;
                    case 3:
                        result = 5;
                        break;
                    case 4:
                        result = 4;
                        break;
                    case 5:
                        result = 3;
                        break;
                    case 6:
                        result = 2;
                        break;
                }
                break;
            case Calendar.WEDNESDAY:
                switch (weekdayNumber) {
                    case 0:
                        result = 2;
                        break;
                    case 1:
                        result = 1;
                        break;
                    case 2:
                        result = 0;
                        break;
                    case 3:
                        result = 6;
                        break;
                    case 4:
                        result = 5;
                        break;
                    case 5:
                        result = 4;
                        break;
                    case 6:
                        result = 3;
                        break;
                }
                break;
            case Calendar.THURSDAY:
                switch (weekdayNumber) {
                    case 0:
                        result = 3;
                        break;
                    case 1:
                        result = 2;
                        break;
                    case 2:
                        result = 1;
                        break;
                    case 3:
                        result = 0;
                        break;
                    case 4:
                        result = 6;
                        break;
                    case 5:
                        result = 5;
                        break;
                    case 6:
                        result = 4;
                        break;
                }
                break;
            // Today Friday (4): start Tuesday (1) gives 3, since Tuesday, Wednesday, Thursday and
            // Friday take positions 0 to 3.
            case Calendar.FRIDAY:
                switch (weekdayNumber) {
                    case 0:
                        result = 4;
                        break;
                    case 1:
                        result = 3;
                        break;
                    case 2:
                        result = 2;
                        break;
                    case 3:
                        result = 1;
                        break;
                    case 4:
                        result = 0;
                        break;
                    case 5:
                        result = 6;
                        break;
                    case 6:
                        result = 5;
                        break;
                }
                break;
            // Today Saturday (5): start Sunday (6) gives 6, because Saturday is the last day of a
            // week that starts on Sunday.
            case Calendar.SATURDAY:
                switch (weekdayNumber) {
                    case 0:
                        result = 5;
                        break;
                    case 1:
                        result = 4;
                        break;
                    case 2:
                        result = 3;
                        break;
                    case 3:
                        result = 2;
                        break;
                    case 4:
                        result = 1;
                        break;
                    case 5:
                        result = 0;
                        break;
                    case 6:
                        result = 6;
                        break;
                }
                break;
        }

        return result;
    }

    /**
     * Inverse of getCurrentItemPosition. It gives the weekday number at a position in a week
     * starting on prefWeekdayNumber, (prefWeekdayNumber + position) % 7. Example: start Friday
     * (4), position 3 gives 0, Monday. Either argument outside 0-6 returns 0.
     */
    public static int getCurrentWeekdayNumber (int position, int prefWeekdayNumber) {
        int result = 0;

        // Passing the value of getCurrentItemPosition with the same start returns today's weekday
        // number. For a start of 0, the position and the weekday number coincide.
        switch (prefWeekdayNumber) {
            // Start Monday (0) is the identity, so each position is its own weekday number.
            case 0:
                switch (position) {
                    case 0:
                        result = 0;
                        break;
                    case 1:
                        result = 1;
                        break;
                    case 2:
                        result = 2;
                        break;
                    case 3:
                        result = 3;
                        break;
                    case 4:
                        result = 4;
                        break;
                    case 5:
                        result = 5;
                        break;
                    case 6:
                        result = 6;
                        break;
                }
                break;
            case 1:
                switch (position) {
                    case 0:
                        result = 1;
                        break;
                    case 1:
                        result = 2;
                        break;
                    case 2:
                        result = 3;
                        break;
                    case 3:
                        result = 4;
                        break;
                    case 4:
                        result = 5;
                        break;
                    case 5:
                        result = 6;
                        break;
                    case 6:
                        result = 0;
                        break;
                }
                break;
            case 2:
                switch (position) {
                    case 0:
                        result = 2;
                        break;
                    case 1:
                        result = 3;
                        break;
                    case 2:
                        result = 4;
                        break;
                    case 3:
                        result = 5;
                        break;
                    case 4:
                        result = 6;
                        break;
                    case 5:
                        result = 0;
                        break;
                    case 6:
                        result = 1;
                        break;
                }
                break;
            case 3:
                switch (position) {
                    case 0:
                        result = 3;
                        break;
                    case 1:
                        result = 4;
                        break;
                    case 2:
                        result = 5;
                        break;
                    case 3:
                        result = 6;
                        break;
                    case 4:
                        result = 0;
                        break;
                    case 5:
                        result = 1;
                        break;
                    case 6:
                        result = 2;
                        break;
                }
                break;
            case 4:
                switch (position) {
                    case 0:
                        result = 4;
                        break;
                    case 1:
                        result = 5;
                        break;
                    case 2:
                        result = 6;
                        break;
                    case 3:
                        result = 0;
                        break;
                    case 4:
                        result = 1;
                        break;
                    case 5:
                        result = 2;
                        break;
                    case 6:
                        result = 3;
                        break;
                }
                break;
            // Start Saturday (5): position 2 wraps to Monday (0), after Saturday and Sunday.
            case 5:
                switch (position) {
                    case 0:
                        result = 5;
                        break;
                    case 1:
                        result = 6;
                        break;
                    case 2:
                        result = 0;
                        break;
                    case 3:
                        result = 1;
                        break;
                    case 4:
                        result = 2;
                        break;
                    case 5:
                        result = 3;
                        break;
                    case 6:
                        result = 4;
                        break;
                }
                break;
            // A Sunday start (6) wraps at once, so position 1 is Monday (0) and position 6 is
            // Saturday (5).
            case 6:
                switch (position) {
                    case 0:
                        result = 6;
                        break;
                    case 1:
                        result = 0;
                        break;
                    case 2:
                        result = 1;
                        break;
                    case 3:
                        result = 2;
                        break;
                    case 4:
                        result = 3;
                        break;
                    case 5:
                        result = 4;
                        break;
                    case 6:
                        result = 5;
                        break;
                }
                break;
        }

        return result;
    }

}
