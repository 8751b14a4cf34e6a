/*
 * Serializable point of interest with name, country, coordinates, address parts and a capacity.
 * The constructor fills every field except postcode and region, which keep their empty defaults.
 */
package at.evterel.travelshack.model2;

import java.io.Serializable;

public class Poi implements Serializable {
    public String identifier;
    public String title = "";
    public String country = "";
    public double latitude = 0.0;
    public double longitude = 0.0;
    public String city = "";
    public String zipCode = "";
    public String postcode = "";
    public String region = "";
    public String street = "";
    public int capacity = 0;

    public Poi(String id, String name, String nation, double y, double x, String town, String plz, String location, int size) {
        this.identifier = id;
        this.title = name;
        this.country = nation;
        // The y argument becomes latitude and x becomes longitude.
        this.latitude = y;
        this.longitude = x;
        this.city = town;
        this.zipCode = plz;
        // The location argument is stored as the street.
        this.street = location;
        this.capacity = size;
    }
}
