package at.evterel.travelshack.model2;

/**
 * Holds one booking entry with its date range and state flags.
 */
public class Booking {
    public int number;
    public String name;
    public String code;
    public String from;
    public String to;
    public String description;
    public boolean enabled;
    public boolean flagged;
    public boolean archived;

    /**
     * The single flag is copied into enabled, flagged and archived, so all three always start
     * equal.
     */
    public Booking(int nr, String name, String code, String start, String until, String description, boolean flag) {
        this.number = nr;
        this.name = name;
        this.code = code;
        this.from = start;
        this.to = until;
        this.description = description;
        this.enabled = flag;
        this.flagged = flag;
        this.archived = flag;
    }
}
