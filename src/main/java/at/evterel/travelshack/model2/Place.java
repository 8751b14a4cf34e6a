package at.evterel.travelshack.model2;

/**
 * A gallery row of up to three images and the videos they open; level is private and has no
 * getter, so only this class can read it.
 */
public class Place {
    public int index;
    private int level;
    public String image1;
    public String image2;
    public String image3;
    public String video1;
    public String video2;
    public String video3;

    /**
     * The arguments are stored in order with no checks, so any of the strings may be null.
     */
    public Place(int i, int lvl, String image1, String image2, String image3, String video1, String video2, String video3) {
        this.index = i;
        this.level = lvl;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.video1 = video1;
        this.video2 = video2;
        this.video3 = video3;
    }
}
