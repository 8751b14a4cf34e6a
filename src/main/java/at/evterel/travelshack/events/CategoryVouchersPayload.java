package at.evterel.travelshack.events;

import at.evterel.travelshack.model2.Voucher;

import java.util.ArrayList;

/**
 * Event payload that carries the vouchers of one category as a list; the list may be null.
 */
public class CategoryVouchersPayload extends TaggedPayload{
    /**
     * Holds the caller's list itself, so changes made to it later are visible to receivers.
     */
    public ArrayList<Voucher> favorites = null;
    public CategoryVouchersPayload(String tag, ArrayList<Voucher> favorites){
        super(tag);
        this.favorites = favorites;
    }
}
