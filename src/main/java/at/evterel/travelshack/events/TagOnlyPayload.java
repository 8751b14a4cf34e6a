/*
 * Payload containing only the inherited tag field.
 */
package at.evterel.travelshack.events;

public class TagOnlyPayload extends TaggedPayload{
    public TagOnlyPayload(String tag){
        super(tag);
    }
}
