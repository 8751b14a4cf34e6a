package at.evterel.travelshack.model2;

import java.io.Serializable;

/**
 * Serializable, so renaming or retyping fields changes the serialized form.
 */
public class Ticket implements Serializable {
    public String id;
    public String origin;
    public String destination;
    public String departure;
    public String remarks = "";
    public String notes = "";
    public String status;
    public int seats;

    /**
     * This form sets departure; remarks and notes stay "".
     */
    public Ticket(String ticketId, String fromLocation, String toLocation,
        String departureDate, String ticketStatus, int numberSeats ) {
        id = ticketId;
        origin = fromLocation;
        destination = toLocation;
        departure = departureDate;
        status = ticketStatus;
        seats = numberSeats;
    }

    /**
     * This form sets remarks and notes instead, and leaves departure null.
     */
    public Ticket(String ticketId, String fromLocation, String toLocation,
        String notice, String note, String ticketStatus, int numberSeats ) {
        id = ticketId;
        origin = fromLocation;
        destination = toLocation;
        remarks = notice;
        notes = note;
        status = ticketStatus;
        seats = numberSeats;
    }
}
