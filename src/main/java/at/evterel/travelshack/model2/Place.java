package at.evterel.travelshack.model2;

/**
 * A contact entry; level is private and has no getter, so only this class can read it.
 */
public class Place {
    public int index;
    private int level;
    public String title;
    public String subtitle;
    public String address;
    public String phone;
    public String email;
    public String website;

    /**
     * The arguments are stored in order with no checks, so any of the strings may be null.
     */
    public Place(int i, int lvl, String header, String subheader, String pointer, String phoneNr, String emailLink, String webSite) {
        this.index = i;
        this.level = lvl;
        this.title = header;
        this.subtitle = subheader;
        this.address = pointer;
        this.phone = phoneNr;
        this.email = emailLink;
        this.website = webSite;
    }
}
