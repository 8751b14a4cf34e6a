package at.evterel.atlibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * DateUtils - useful date util functions
 */
public class DateUtils {

    /**
     * Computes the difference in days between two millisecond timestamps.
     * @param date1 timestamp1
     * @param date2 timestamp2
     * @return the number of days from date2 to date1
     */
    public static int daysBetween(long date1, long date2) {
        int ret = -1;

        Calendar calendar_1 = Calendar.getInstance();
        calendar_1.setTimeInMillis(date1);

        Calendar calendar_2 = Calendar.getInstance();
        calendar_2.setTimeInMillis(date2);

        int year_1 = calendar_1.get(Calendar.YEAR);
        int year_2 = calendar_2.get(Calendar.YEAR);
        int dayOfYear_1 = calendar_1.get(Calendar.DAY_OF_YEAR);
        int dayOfYear_2 = calendar_2.get(Calendar.DAY_OF_YEAR);
        int diffYear = year_1 - year_2;
        if (diffYear > 0) {
            // Adds the length of each year from date2's year up to date1's, for example Dec 31 to
            // Jan 1 of the next 365-day year gives 365 + (1 - 365) = 1.
            ret = dayOfYear_1 - dayOfYear_2;
            while (calendar_2.get(Calendar.YEAR) < year_1) {
                ret += calendar_2.getActualMaximum(Calendar.DAY_OF_YEAR);
                calendar_2.add(Calendar.YEAR, 1);
            }
        } else if (diffYear < 0) {
            ret = dayOfYear_1 - dayOfYear_2;
            while (calendar_1.get(Calendar.YEAR) < year_2) {
                ret -= calendar_1.getActualMaximum(Calendar.DAY_OF_YEAR);
                calendar_1.add(Calendar.YEAR, 1);
            }
        } else {
            ret = (dayOfYear_1 - dayOfYear_2);
        }
        return ret;
    }

    /**
     * On a parse failure the input string is returned unchanged, so output may still be in the old
     * pattern.
     */
    public static String reformatDate(String dateToParse, String oldPattern, String newPattern) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(oldPattern);
        try {

            Date date = dateFormat.parse(dateToParse);
            dateFormat.applyPattern(newPattern);
            return dateFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateToParse;
    }
    public static boolean isLeapYear(int year) {
        return ((year % 400 == 0) || ((year % 4 == 0) && (year % 100 != 0)));
    }



}
