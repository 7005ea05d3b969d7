/*
 * Describes one seating plan of an event and keeps a string map, planHashMap, in step with some of
 * its fields. The setters for the two plan ids, available seats, price per seat and plan name each
 * write both the field and a map entry under a fixed key. As a result, the map holds only the keys
 * whose setters have run. The constructor runs two of those setters, so a new plan's map starts
 * with the event seating plan id and the plan name.
 */
package com.lanvitra.Models;

import java.io.Serializable;
import java.util.HashMap;

public class SeatingPlan implements Serializable {
    private String eventSeatingPlanId = "", seatingPlanId = "";
    private int availableSeats = 0;
    private float pricePerSeat = 0f;
    private String planName = "";
    private String planDescription = "";
    private boolean isEnabled = false;
    private int boughtSeats = 0;
    private float pricePerSeatUser = 0f;
    private String currUser="";

    /**
     * Values are the text forms of the fields. setAvailableSeats(20) stores "20", while
     * setPricePerSeat(150f) stores "150.0" because float concatenation always shows a decimal
     * part.
     */
    private HashMap<String, String> planHashMap = new HashMap<>();

    public SeatingPlan(String eventSeatingPlanId, String planName, String planDescription, boolean enabled) {
        setEventSeatingPlanId(eventSeatingPlanId);
        setPlanName(planName);
        setPlanDescription(planDescription);
        setEnabled(enabled);
    }

    public String getSeatingPlanId() {
        return seatingPlanId;
    }

    public void setSeatingPlanId(String seatingPlanId) {
        this.seatingPlanId = seatingPlanId;
        planHashMap.put("seating_plan_id", seatingPlanId);
    }

    public float getPricePerSeatUser() {
        return pricePerSeatUser;
    }

    public void setPricePerSeatUser(float pricePerSeatUser) {
        this.pricePerSeatUser = pricePerSeatUser;
    }

    public String getCurrUser() {
        return currUser;
    }

    public void setCurrUser(String currUser) {
        this.currUser = currUser;
    }

    /**
     * Returns the live map, so an entry a caller puts in stays there until the matching setter
     * overwrites it.
     */
    public HashMap<String, String> getPlanHashMap() {
        return planHashMap;
    }

    public String getEventSeatingPlanId() {
        return eventSeatingPlanId;
    }

    public void setEventSeatingPlanId(String eventSeatingPlanId) {
        this.eventSeatingPlanId = eventSeatingPlanId;
        planHashMap.put("event_seating_plan_id", eventSeatingPlanId);
    }

    public int getAvailableSeats() {
        return availableSeats;
    }

    public void setAvailableSeats(int availableSeats) {
        this.availableSeats = availableSeats;
        planHashMap.put("seating_plan_seats", (availableSeats + ""));
    }

    public float getPricePerSeat() {
        return pricePerSeat;
    }

    public void setPricePerSeat(float pricePerSeat) {
        this.pricePerSeat = pricePerSeat;
        planHashMap.put("per_ticket_price", pricePerSeat + "");
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
        planHashMap.put("seating_plan_alias", planName);
    }

    public String getPlanDescription() {
        return planDescription;
    }

    /**
     * The description, enabled flag, bought seats, user price and currUser have no map entry.
     */
    public void setPlanDescription(String planDescription) {
        this.planDescription = planDescription;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public int getBoughtSeats() {
        return boughtSeats;
    }

    public void setBoughtSeats(int boughtSeats) {
        this.boughtSeats = boughtSeats;
    }
}
