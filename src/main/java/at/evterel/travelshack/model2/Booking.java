package at.evterel.travelshack.model2;

/**
 * Holds one gallery entry with its title, text and up to three preview images, and whether
 * these are video thumbnails.
 */
public class Booking {
    public int number;
    public String title;
    public String text;
    public String image1;
    public String image2;
    public String image3;
    public boolean isVideo1;
    public boolean isVideo2;
    public boolean isVideo3;

    /**
     * The single flag is copied into isVideo1, isVideo2 and isVideo3, so all three always start
     * equal.
     */
    public Booking(int nr, String title, String text, String image1, String image2, String image3, boolean isVideo) {
        this.number = nr;
        this.title = title;
        this.text = text;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.isVideo1 = isVideo;
        this.isVideo2 = isVideo;
        this.isVideo3 = isVideo;
    }
}
