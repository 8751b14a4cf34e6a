/*
 * Serializable category record built by one of two constructors. One takes a plain item count; the
 * other takes a voucher count and a point card count. Whichever fields the chosen constructor
 * skips keep their defaults: "" for the two counts, null for itemCount. All fields are public and
 * mutable, so callers read and change them directly.
 */
package at.evterel.travelshack.model2;

import java.io.Serializable;

public class Category implements Serializable {
    public String id;
    public String title;
    public String icon;
    public String itemCount;
    public String voucherCount = "";
    public String pointCardCount = "";
    public String pdfUrl;
    /**
     * Set from the constructor argument; nothing in this class orders or checks it.
     */
    public int position;

    /**
     * This form sets itemCount; voucherCount and pointCardCount stay "".
     */
    public Category(String id, String title, String icon,
        String itemCount, String pdfUrl, int position ) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.itemCount = itemCount;
        this.pdfUrl = pdfUrl;
        this.position = position;
    }

    /**
     * This form sets voucherCount and pointCardCount instead, and leaves itemCount null.
     */
    public Category(String id, String title, String icon,
        String voucherCount, String pointCardCount, String pdfUrl, int position ) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.voucherCount = voucherCount;
        this.pointCardCount = pointCardCount;
        this.pdfUrl = pdfUrl;
        this.position = position;
    }
}
