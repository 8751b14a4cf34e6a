package at.evterel.travelshack.model2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable news item; tags may stay null when none are passed.
 */
public class Article implements Serializable {
    public String key;
    public String label = "";
    public String subject;
    public String body;
    public String date;
    public String start;
    public String end;
    public String author;
    public ArrayList<String> tags = null;
    public String summary = "";
    public int priority;

    // optional
    public String note = "";
    public String caption = "";
    public String thumbUrl;
    public String imageUrl;
    public String link;

    /**
     * The argument order differs from the field order: theme goes to subject, and publication goes
     * to date.
     */
    public Article(String nr, String line, String begin, String finish, String theme, String story, String signature, String publication, ArrayList<String> labels, String abstracts, int prio) {
        this.key = nr;
        this.label = line;
        this.start = begin;
        this.end = finish;
        this.subject = theme;
        this.body = story;
        this.author = signature;
        this.date = publication;
        this.tags = labels;
        this.summary = abstracts;
        this.priority = prio;
    }
}
