package at.evterel.travelshack.model2;

import android.text.TextUtils;

/**
 * One dish of a meal category; hasPrice is false when no price is given.
 */
public class Meal {
    public String id;
    public String title;
    public String imageUrl;
    public String category;
    public String price;
    public String description;
    public boolean hasPrice;

    public Meal(String id, String title, String imageUrl, String category, String price, String description) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.category = category;
        this.price = price;
        this.description = description;
        // Computed once here, so changing price later leaves it as it was. Null and "" both give
        // false.
        this.hasPrice = !TextUtils.isEmpty(price);
    }
}
