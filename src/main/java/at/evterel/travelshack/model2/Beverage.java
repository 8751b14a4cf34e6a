/*
 * Holder of one drink's values exactly as passed to the constructor, all of them strings, the
 * price and the category id included.
 */
package at.evterel.travelshack.model2;

/**
 * One drink of a beverage category.
 */
public class Beverage {
    public String id;
    public String title;
    public String image;
    public String categoryId;
    public String price;
    public String description;

    public Beverage(String id, String title, String image, String categoryId, String price, String description) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.categoryId = categoryId;
        this.price = price;
        this.description = description;
    }
}
