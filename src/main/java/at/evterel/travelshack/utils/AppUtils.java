/*
 * Static helpers for the app's screens: a day count against a day.month.year string, random UUID
 * strings, a localized title and a menu icon picked by section key, replacement of slash-delimited
 * character tokens, and joining address parts into one line. getSectionTitle and getMenuIcon
 * switch over the same eleven keys. A key added to only one of them gets an empty title or the
 * placeholder icon from the other.
 */
package at.evterel.travelshack.utils;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import at.evterel.atlibrary.utils.DateUtils;
import at.evterel.travelshack.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AppUtils {

    /**
     * Storage Permissions
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Parses date into milliseconds and passes both times to DateUtils.daysBetween, the parsed
     * time first and expiresOn second. If date can't be parsed, the stack trace is printed and 0
     * (the epoch) is used in its place.
     */
    public static int daysUntil(long expiresOn, String date) {
        long msExpireTime = 0;
        try {
            // Parsed in the default locale and time zone, so the value is local midnight of that
            // day. SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls
            // into the next month instead of failing.
            msExpireTime = new SimpleDateFormat("dd.MM.yyyy").parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return DateUtils.daysBetween(msExpireTime, expiresOn);
    }

    public static String newUuid() {
        java.util.UUID uuid = java.util.UUID.randomUUID();

        // Gives the 36-character hyphenated form of a random UUID.
        return uuid.toString();
    }


    /**
     * Maps a section key to its title from string resources. The voucher and point card titles get
     * their count in parentheses: offersCnt 3 gives the vouchers string followed by " (3)". An
     * unknown key returns an empty string, and a null key throws NullPointerException from the
     * String switch.
     */
    public static String getSectionTitle(Context context, String key, int offersCnt, int cardsCnt) {
        String title = "";
        switch (key) {
            case "news":
                title = context.getString(R.string.str_news);
                break;
            case "vouchers":
                title = context.getString(R.string.str_vouchers) + " (" + offersCnt + ")";
                break;
            case "point_cards":
                title = context.getString(R.string.str_point_cards) + " (" + cardsCnt + ")";
                break;
            case "location":
                title = context.getString(R.string.str_map);
                break;
            case "galleries":
                title = context.getString(R.string.str_galleries);
                break;
            case "meals":
                title = context.getString(R.string.str_entertainment);
                break;
            case "beverages":
                title = context.getString(R.string.str_beverages);
                break;
            case "contact_form":
                title = context.getString(R.string.str_contact_form);
                break;
            case "info":
                title = context.getString(R.string.str_info);
                break;
            case "birthday_calendar":
                title = context.getString(R.string.str_birthday_calendar);
                break;
            case "employee_voting":
                title = context.getString(R.string.str_team);
                break;
        }
        return title;
    }

    /**
     * Each replaceAll takes a regular expression, but no pattern here holds a metacharacter, so
     * each matches literally. Newlines are converted before "<br />", so the CRLF written for "<br
     * />" is not expanded a second time. A null text throws NullPointerException.
     */
    public static String replaceHtmlEntities(String text) {
        return text.replaceAll("/auml/", "ä")
                .replaceAll("/Auml/", "Ä")
                .replaceAll("/ouml/", "ö")
                .replaceAll("/Ouml/", "Ö")
                .replaceAll("/uuml/", "ü")
                .replaceAll("/Uuml/", "Ü")
                .replaceAll("/szlig/", "ß")
                .replaceAll("/euro/", "€")
                .replaceAll("/eleft/", "è")
                .replaceAll("/eright/", "é")
                .replaceAll("/apos/", "'")
                .replaceAll("\n", "\r\n")
                .replaceAll("<br />", "\r\n");
    }

    /**
     * Builds "zip, address houseNumber, country" and drops each blank part with its separator; a
     * part is blank when it holds only whitespace. For example, ("AT", "Main St", "5", "1010")
     * gives "1010, Main St 5, AT". country, address and zip must be non-null because each gets
     * replaceAll; a null houseNumber is concatenated as "null".
     */
    public static String joinAddress(String country, String address, String houseNumber, String zip) {

        String myAddress = address + (TextUtils.isEmpty(address.replaceAll("\\s+", "")) ? "" : " ") + houseNumber;
        if (TextUtils.isEmpty(zip.replaceAll("\\s+", "")))
            myAddress = address + (TextUtils.isEmpty(address.replaceAll("\\s+", "")) ? "" : " ") + houseNumber;
        else {
            if (!TextUtils.isEmpty(myAddress.replaceAll("\\s+", "")))
                myAddress = zip + ", " + myAddress;
            else
                myAddress = zip;
        }

        // When nothing comes before it, the country is returned as given, blank or not.
        if (!TextUtils.isEmpty(myAddress.replaceAll("\\s+", "")))
            if (!TextUtils.isEmpty(country.replaceAll("\\s+", "")))
                myAddress = myAddress + ", " + country;
            else
                myAddress = myAddress;
        else
            myAddress = country;

        return myAddress;
    }

    /**
     * Uses the same keys as getSectionTitle. Any other key keeps the placeholder image.
     */
    public static int getMenuIcon(String key) {
        int result = R.mipmap.img_placeholder;
        switch (key) {
            case "news":
                result = R.mipmap.img_menu_news;
                break;
            case "vouchers":
                result = R.mipmap.img_menu_gutschein;
                break;
            case "point_cards":
                result = R.mipmap.img_menu_sammelpass;
                break;
            case "location":
                result = R.mipmap.img_menu_anfahrt;
                break;
            case "galleries":
                result = R.mipmap.img_menu_fotos;
                break;
            case "meals":
                result = R.mipmap.img_menu_speisen;
                break;
            case "beverages":
                result = R.mipmap.img_menu_trinken;
                break;
            case "contact_form":
                result = R.mipmap.img_menu_kontakt;
                break;
            case "info":
                result = R.mipmap.img_menu_info;
                break;
            case "birthday_calendar":
                result = R.mipmap.img_menu_geburtstag;
                break;
            case "employee_voting":
                result = R.mipmap.img_menu_team;
                break;
        }
        return result;
    }

}
