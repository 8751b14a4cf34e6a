/*
 * Payload whose tag is null, constructible only within this package or from subclasses.
 */
package at.evterel.travelshack.events;

public class EmptyPayload extends TaggedPayload {

    protected EmptyPayload(){
        super(null);
    }
}
