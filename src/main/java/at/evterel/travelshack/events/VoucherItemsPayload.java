/*
 * Payload carrying a tag and a list of Voucher objects in the field vouchers, stored as passed and
 * possibly null.
 */
package at.evterel.travelshack.events;

import at.evterel.travelshack.model2.Voucher;

import java.util.ArrayList;

public class VoucherItemsPayload  extends TaggedPayload{
    public ArrayList<Voucher> vouchers = null;
    public VoucherItemsPayload(String tag, ArrayList<Voucher> vouchers){
        super(tag);
        this.vouchers = vouchers;
    }
}
