package at.evterel.travelshack.events;

import at.evterel.travelshack.model2.Voucher;

import java.util.ArrayList;

/**
 * Event payload that carries the favorite vouchers as a list; the list may be null.
 */
public class FavoriteVouchersPayload extends TaggedPayload{
    public ArrayList<Voucher> favorites = null;
    public FavoriteVouchersPayload(String tag, ArrayList<Voucher> favorites){
        super(tag);
        this.favorites = favorites;
    }
}
