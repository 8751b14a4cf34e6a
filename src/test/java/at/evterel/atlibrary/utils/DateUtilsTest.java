/*
 * Checks DateUtils.daysBetween on noon timestamps across a year end, several years and a gap
 * shorter than a day; the sign follows first argument minus second.
 */
package at.evterel.atlibrary.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.GregorianCalendar;

/** Days until a voucher expires: daysBetween over year ends and several years. */
public class DateUtilsTest {

    static long day(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis();
    }

    @Test
    public void countsTheDaysOfEveryYearInBetween() {
        assertEquals(1, DateUtils.daysBetween(day(2025, 1, 1), day(2024, 12, 31)));
        assertEquals(-1, DateUtils.daysBetween(day(2024, 12, 31), day(2025, 1, 1)));
        // 2024 is a leap year: 366 + 365 = 731.
        assertEquals(731, DateUtils.daysBetween(day(2026, 1, 1), day(2024, 1, 1)));
        assertEquals(-731, DateUtils.daysBetween(day(2024, 1, 1), day(2026, 1, 1)));
        // 2025 to 2027 have 365 days and 2028 has 366, giving 1461, plus 31 + 28 days of January
        // and February 2029.
        assertEquals(1461 + 59, DateUtils.daysBetween(day(2029, 3, 1), day(2025, 1, 1)));
        // One hour apart counts as zero days.
        assertEquals(0, DateUtils.daysBetween(day(2025, 6, 1), day(2025, 6, 1) + 3600000));
    }
}
