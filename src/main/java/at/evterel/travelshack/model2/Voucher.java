package at.evterel.travelshack.model2;

import java.io.Serializable;

/**
 * Serializable voucher as shown in the lists and on the map; days, weekdays, time and amount are
 * the texts already formatted for display.
 */
public class Voucher implements Serializable {
    public String id;
    public String categoryId;
    public String name;
    public String introduction;
    public String description;
    public String days;
    public String weekdays;
    public String time;
    public String amount;
    public String logoUrl;
    public String color;
    public String type;
    public int position;

    // location, set after construction
    public String latitude = "";
    public String longitude = "";
    public String street = "";
    public String zip = "";
    public String city = "";

    /**
     * The parameters are named differently from the fields: title goes to name, text to
     * description and logo to logoUrl. The location fields are not taken here and stay empty
     * strings until they are set.
     */
    public Voucher(String id, String categoryId, String title, String introduction, String text, String days,
                   String weekdays, String time, String amount, String logo, String color, String type, int position) {
        this.id = id;
        this.categoryId = categoryId;
        this.name = title;
        this.introduction = introduction;
        this.description = text;
        this.days = days;
        this.weekdays = weekdays;
        this.time = time;
        this.amount = amount;
        this.logoUrl = logo;
        this.color = color;
        this.type = type;
        this.position = position;
    }
}
