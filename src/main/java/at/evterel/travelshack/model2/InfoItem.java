package at.evterel.travelshack.model2;

/**
 * One entry of the info list: its position id, the title shown and the icon resource.
 */
public class InfoItem {
    /**
     * This id is an int, unlike the string ids of the other models.
     */
    public int id;
    public String title;
    public int icon;

    public InfoItem(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
