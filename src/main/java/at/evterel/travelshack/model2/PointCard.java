package at.evterel.travelshack.model2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable point card; pointSlots may stay null when none are passed.
 */
public class PointCard implements Serializable {
    /**
     * Serializable, so renaming or retyping fields changes the serialized form.
     */
    public String id;
    public String categoryId = "";
    public String logoUrl;
    public String pointsCollected;
    public String description;
    public String title;
    public String introduction;
    public String pointsToCollect;
    /**
     * The caller's list itself is kept, not a copy, so later changes to it show here.
     */
    public ArrayList<String> pointSlots = null;
    public String color = "";
    public int position;

    // optional
    public String latitude = "";
    public String longitude = "";
    public String zip;
    public String street;
    public String city;

    /**
     * The argument order differs from the field order: title and introduction come before
     * logoUrl, and description after pointsToCollect.
     */
    public PointCard(String id, String categoryId, String title, String introduction, String logoUrl, String pointsCollected, String pointsToCollect, String description, ArrayList<String> pointSlots, String color, int position) {
        this.id = id;
        this.categoryId = categoryId;
        this.title = title;
        this.introduction = introduction;
        this.logoUrl = logoUrl;
        this.pointsCollected = pointsCollected;
        this.pointsToCollect = pointsToCollect;
        this.description = description;
        this.pointSlots = pointSlots;
        this.color = color;
        this.position = position;
    }
}
