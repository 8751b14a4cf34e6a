/*
 * Payload carrying a tag, a string value and a boolean flag; the constructor always overwrites the
 * "-1" and false defaults.
 */
package at.evterel.travelshack.events;

public class FlagPayload extends TaggedPayload{
    public String value = "-1";
    public boolean flag = false;
    public FlagPayload(String tag, String value, boolean flag){
        super(tag);
        this.value = value;
        this.flag = flag;
    }
}
