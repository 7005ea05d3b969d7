/*
 * Tracks one seating tier chosen in an event purchase and mirrors its priced and counted values
 * into planHashMap as text under fixed keys. Each setter except title and available seats writes
 * both its field and its key, so the map holds the last value set. The constructor seeds the plan
 * id and both per-seat prices; the seat count and both totals appear in the map only once their
 * setters run. Totals are stored as given; nothing here multiplies seats by price.
 */
package com.lanvitra.Models;

import java.io.Serializable;
import java.util.HashMap;

public class BuySeatingPlan implements Serializable {
    private String title = "";
    private int availableSeats = 0;
    private String eventSeatingPlanId = "";
    private int enteredSeats = 0;
    private float pricePerSeat = 0f;
    private float pricePerSeatUser = 0f;
    private float totalPrice = 0f;
    private float totalPriceUser = 0f;

    /**
     * Values come from float-to-text concatenation, so 1500f is stored as "1500.0" and 12.5f as
     * "12.5".
     */
    private HashMap<String, String> planHashMap = new HashMap<>();

    /**
     * Goes through the setters rather than the fields so the three matching map entries are
     * written at construction.
     */
    public BuySeatingPlan(String title, int availableSeats, String eventSeatingPlanId, float pricePerSeat, final float pricePerSeatUser) {
        this.setTitle(title);
        this.setAvailableSeats(availableSeats);
        this.setEventSeatingPlanId(eventSeatingPlanId);
        this.setPricePerSeat(pricePerSeat);
        this.setPricePerSeatUser(pricePerSeatUser);
    }

    public float getPricePerSeatUser() {
        return pricePerSeatUser;
    }

    /**
     * Kept alongside pricePerSeat under its own key, so both prices travel in the same map.
     */
    public void setPricePerSeatUser(float pricePerSeatUser) {
        this.pricePerSeatUser = pricePerSeatUser;
        this.planHashMap.put("user_per_ticket_price", pricePerSeatUser + "");
    }

    public float getTotalPriceUser() {
        return totalPriceUser;
    }

    public void setTotalPriceUser(float totalPriceUser) {
        this.totalPriceUser = totalPriceUser;
        this.planHashMap.put("user_seating_plan_total", totalPriceUser + "");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAvailableSeats() {
        return availableSeats;
    }

    /**
     * Neither title nor available seats is written to the map, and enteredSeats is not checked
     * against this value.
     */
    public void setAvailableSeats(int availableSeats) {
        this.availableSeats = availableSeats;
    }

    public String getEventSeatingPlanId() {
        return eventSeatingPlanId;
    }

    public void setEventSeatingPlanId(String eventSeatingPlanId) {
        this.eventSeatingPlanId = eventSeatingPlanId;
        this.planHashMap.put("event_seating_plan_id", eventSeatingPlanId);
    }

    public int getEnteredSeats() {
        return enteredSeats;
    }

    public void setEnteredSeats(int enteredSeats) {
        this.enteredSeats = enteredSeats;
        this.planHashMap.put("seating_plan_seats", enteredSeats + "");
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
        this.planHashMap.put("seating_plan_total", totalPrice + "");
    }

    /**
     * Returns the live map, so values set afterwards through the setters are visible to any holder
     * of it.
     */
    public HashMap<String, String> getPlanHashMap() {
        return planHashMap;
    }

    public float getPricePerSeat() {
        return pricePerSeat;
    }

    public void setPricePerSeat(float pricePerSeat) {
        this.pricePerSeat = pricePerSeat;
        this.planHashMap.put("per_ticket_price", pricePerSeat + "");
    }
}
