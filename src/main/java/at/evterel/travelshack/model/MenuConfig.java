/*
 * Wraps the menu configuration response. Its getters read style values with defaults, the count
 * getters parse integers with 0 as the fallback, and getMenu turns the "menu" object into
 * MenuEntry items in the key order that sortedArray gives.
 */
package at.evterel.travelshack.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.model2.MenuEntry;
import at.evterel.travelshack.utils.AppUtils;

public class MenuConfig {
    private JSONObject json = null;
    /**
     * Created on the first getMenu call, then cleared and refilled in place by each later call, so
     * a list handed out earlier changes too.
     */
    private ArrayList<MenuEntry> menuItems = null;

    public MenuConfig(JSONObject json){
        this.json = json;
    }

    public String getError() {
        return !json.optString("error").isEmpty()?json.optString("error"):"";
    }

    public String getMenuBackgroundImage() {
        return !json.optString("menu_background_image").isEmpty()?json.optString("menu_background_image"):"";
    }

    public String getMenuFontColor() {
        return !json.optString("menu_font_color").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("menu_font_color")):"white";
    }

    public String getMenuStyle() {
        return !json.optString("menu_style").isEmpty()?AppUtils.replaceHtmlEntities(json.optString("menu_style")):"table";
    }

    /**
     * An absent key gives 0 and "3" gives 3. Text that Integer.valueOf rejects, such as " 3",
     * "3.5" or a value beyond int range, prints a stack trace and gives 0.
     */
    public int getNumVouchers() {
        int numVouchers = 0;
        try {
            numVouchers = Integer.valueOf(!json.optString("num_vouchers").isEmpty() ? AppUtils.replaceHtmlEntities(json.optString("num_vouchers")) : "0");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return numVouchers;
    }

    /**
     * Parses num_point_cards with the same rules as getNumVouchers.
     */
    public int getNumPointCards() {
        int numPointCards = 0;
        try {
            numPointCards = Integer.valueOf(!json.optString("num_point_cards").isEmpty() ? AppUtils.replaceHtmlEntities(json.optString("num_point_cards")) : "0");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return numPointCards;
    }

    public ArrayList<MenuEntry> getMenu() {
        try {

            if(menuItems == null) {
                menuItems = new ArrayList<>();
            }
            else {
                menuItems.clear();
            }

            JSONObject jsonObject = json.optJSONObject("menu");

            // An empty menu object has no names and leaves the list empty.
            if (jsonObject != null && jsonObject.length() > 0) {
                JSONArray jsonNames = jsonObject.names();
                jsonNames = sortedArray(jsonNames);
                // toJSONArray returns the values in the order of the sorted names, so entry
                // positions follow the keys, not the object's own order.
                JSONArray jsonArray = jsonObject.toJSONArray(jsonNames);

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each menu value is used as both title and message of its MenuEntry.
                    MenuEntry item = new MenuEntry(jsonArray.getString(i), jsonArray.getString(i));
                    LogUtils.error(item.title + " " + item.message);

                    menuItems.add(item);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return menuItems;
    }

    /**
     * Sorts key names as strings, but a two-character key is compared as if "0" were inserted
     * after its first character. For example, "m1", "m10" and "m2" compare as "m01", "m10" and
     * "m02", so they sort as m1, m2, m10. Keys of other lengths compare plainly, so "m20" still
     * sorts after "m100". The returned array holds the original names.
     */
    public static JSONArray sortedArray(JSONArray array) {
        List<String> list = new ArrayList<>();

        try {
            for (int i  = 0; array != null && i < array.length(); i++)
            {
                list.add(array.getString(i));
            }

            Collections.sort(list, new Comparator<String>() {
                public int compare(String str1, String str2) {

                    // two-character keys get a "0" after the first character so they sort before longer ones
                    if(str1.length() == 2) {
                        StringBuffer strB = new StringBuffer(str1);
                        strB.insert(1, "0");
                        str1 = strB.toString();
                    }

                    if(str2.length() == 2){
                        StringBuffer strB = new StringBuffer(str2);
                        strB.insert(1, "0");
                        str2 = strB.toString();
                    }

                    return compareStrings(str1, str2);
                }

                private int compareStrings(String str1, String str2) {
                    return str1.compareTo(str2);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null array, as names() gives for an empty object, yields an empty array.
        return new JSONArray(list);
    }
}
