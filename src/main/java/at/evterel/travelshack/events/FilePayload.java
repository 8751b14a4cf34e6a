/*
 * Payload carrying a tag and a java.io.File reference, stored as passed.
 */
package at.evterel.travelshack.events;

import java.io.File;

public class FilePayload extends TaggedPayload{
    public File file = null;
    public FilePayload(String tag, File file){
        super(tag);
        this.file = file;
    }
}
