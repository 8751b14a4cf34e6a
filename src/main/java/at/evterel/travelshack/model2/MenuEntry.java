/*
 * Mutable menu row of title and message; detail stays empty and count stays zero unless callers
 * set them.
 */
package at.evterel.travelshack.model2;

public class MenuEntry {
    public String title = "";
    public String message = "";
    public String detail = "";
    public int count = 0;

    public MenuEntry(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
