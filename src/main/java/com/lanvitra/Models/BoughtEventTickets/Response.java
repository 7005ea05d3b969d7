/*
 * Holds one ticket-purchase record from the bought-tickets reply. Gson fills it from the
 * snake_case JSON keys in the annotations, and callers read it back through plain getters and
 * setters. Numbers are boxed Longs, so a key absent from the JSON leaves the field null, and
 * unboxing it into a primitive throws NullPointerException.
 */
package com.lanvitra.Models.BoughtEventTickets;

import com.google.gson.annotations.SerializedName;

public class Response {

    /**
     * Gson matches fields by these annotation strings, not by the Java names, so a field can be
     * renamed freely but changing a string stops that key from being read.
     */
    @SerializedName("business_event_id")
    private Long BusinessEventId;
    @SerializedName("business_id")
    private Long BusinessId;
    /**
     * Kept as the raw text from the JSON; nothing here parses it into a date.
     */
    @SerializedName("date")
    private String Date;
    @SerializedName("event_seating_plan_id")
    private Long EventSeatingPlanId;
    @SerializedName("event_transaction_id")
    private Long EventTransactionId;
    @SerializedName("first_name")
    private String FirstName;
    @SerializedName("id")
    private Long Id;
    /**
     * A number rather than a boolean, so callers compare it against numeric values.
     */
    @SerializedName("is_published")
    private Long IsPublished;
    @SerializedName("last_name")
    private String LastName;
    @SerializedName("middle_name")
    private String MiddleName;
    @SerializedName("per_ticket_price")
    private Long PerTicketPrice;
    /**
     * Seating plans arrive as a single string; no parsing into a structure happens here.
     */
    @SerializedName("seating_plans")
    private String SeatingPlans;
    /**
     * TicketBuy and TotalTicket are Strings while the neighbouring counts are Longs, so comparing
     * them with the Long fields needs an explicit conversion.
     */
    @SerializedName("ticket_buy")
    private String TicketBuy;
    @SerializedName("total_seats")
    private Long TotalSeats;
    @SerializedName("total_ticket")
    private String TotalTicket;
    /**
     * The prices and counts are whole-number Longs, so Gson reports an error for a fractional JSON
     * value such as 12.5 rather than rounding it.
     */
    @SerializedName("total_tickets_buyed")
    private Long TotalTicketsBuyed;
    @SerializedName("total_tickets_price")
    private Long TotalTicketsPrice;
    /**
     * Totalprice comes from a separate key from total_tickets_price; the two are read
     * independently and nothing here checks that they agree.
     */
    @SerializedName("totalprice")
    private Long Totalprice;
    @SerializedName("user_id")
    private Long UserId;
    @SerializedName("user_per_ticket_price")
    private Long UserPerTicketPrice;

    /**
     * Getters return the stored object itself, so a field that was never filled comes back as
     * null.
     */
    public Long getBusinessEventId() {
        return BusinessEventId;
    }

    public void setBusinessEventId(Long businessEventId) {
        BusinessEventId = businessEventId;
    }

    public Long getBusinessId() {
        return BusinessId;
    }

    public void setBusinessId(Long businessId) {
        BusinessId = businessId;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public Long getEventSeatingPlanId() {
        return EventSeatingPlanId;
    }

    public void setEventSeatingPlanId(Long eventSeatingPlanId) {
        EventSeatingPlanId = eventSeatingPlanId;
    }

    public Long getEventTransactionId() {
        return EventTransactionId;
    }

    public void setEventTransactionId(Long eventTransactionId) {
        EventTransactionId = eventTransactionId;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public Long getIsPublished() {
        return IsPublished;
    }

    public void setIsPublished(Long isPublished) {
        IsPublished = isPublished;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getMiddleName() {
        return MiddleName;
    }

    public void setMiddleName(String middleName) {
        MiddleName = middleName;
    }

    public Long getPerTicketPrice() {
        return PerTicketPrice;
    }

    public void setPerTicketPrice(Long perTicketPrice) {
        PerTicketPrice = perTicketPrice;
    }

    public String getSeatingPlans() {
        return SeatingPlans;
    }

    public void setSeatingPlans(String seatingPlans) {
        SeatingPlans = seatingPlans;
    }

    public String getTicketBuy() {
        return TicketBuy;
    }

    public void setTicketBuy(String ticketBuy) {
        TicketBuy = ticketBuy;
    }

    public Long getTotalSeats() {
        return TotalSeats;
    }

    public void setTotalSeats(Long totalSeats) {
        TotalSeats = totalSeats;
    }

    public String getTotalTicket() {
        return TotalTicket;
    }

    public void setTotalTicket(String totalTicket) {
        TotalTicket = totalTicket;
    }

    public Long getTotalTicketsBuyed() {
        return TotalTicketsBuyed;
    }

    public void setTotalTicketsBuyed(Long totalTicketsBuyed) {
        TotalTicketsBuyed = totalTicketsBuyed;
    }

    public Long getTotalTicketsPrice() {
        return TotalTicketsPrice;
    }

    public void setTotalTicketsPrice(Long totalTicketsPrice) {
        TotalTicketsPrice = totalTicketsPrice;
    }

    public Long getTotalprice() {
        return Totalprice;
    }

    public void setTotalprice(Long totalprice) {
        Totalprice = totalprice;
    }

    public Long getUserId() {
        return UserId;
    }

    public void setUserId(Long userId) {
        UserId = userId;
    }

    public Long getUserPerTicketPrice() {
        return UserPerTicketPrice;
    }

    public void setUserPerTicketPrice(Long userPerTicketPrice) {
        UserPerTicketPrice = userPerTicketPrice;
    }

}
