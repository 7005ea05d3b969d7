/*
 * Holds one event's details as a serializable value object that is filled once through the long
 * constructor and then adjusted with setters. The constructor passes each argument through its
 * setter and turns a bare banner file name into a full banner URL. It keeps the caller's seating
 * plan list by reference. Seat totals, the top, approved and expired flags, the display id and the
 * category title are not constructor arguments, so they keep their defaults until a setter is
 * called.
 */
package com.lanvitra.Models;

import com.lanvitra.Utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;

public class EventDetailClass implements Constants, Serializable {

    /**
     * Empty until setEventDisplayId is called, since no constructor argument feeds it.
     */
    private String eventDisplayId="";
    /**
     * -1 marks an id that has not been supplied; the constructor overwrites all three with its
     * arguments.
     */
    private int businessId = -1, eventId = -1, eventUserId = -1;
    /**
     * These strings start empty rather than null, so any field not given through a setter reads
     * "". For example, catTitle is set by no constructor argument.
     */
    private String  organizerName = "",
            eventTitle = "",
            eventKeywords = "",
            eventDescription = "",
            eventAddress1 = "",
            eventCity = "",
            eventState = "",
            eventCountry = "",
            eventPinCode = "",
            eventStartTime = "",
            eventEndTime = "",
            eventLat = "",
            eventLong = "",
            catTitle="";
    /**
     * Unlike the other strings, these start as null. The banner URL stays null when the
     * constructor receives the literal text "null", so readers must check for null before loading
     * it.
     */
    private String  eventDistance = null, eventBannerUrl = null;
    /**
     * Each seat count is an independent field. Nothing here keeps totalSeatsLeft equal to
     * totalEventSeats minus totalSeatsBought, so callers must set all three themselves.
     */
    private int totalEventSeats = 0, totalSeatsBought = 0, totalSeatsLeft = 0, eventCatId = -1;
    private String  eventMobileNumber = "";
    /**
     * The constructor and setSeatingPlensAList replace this list with the caller's list rather
     * than copying it, so changes made through the caller's list show up here.
     */
    private ArrayList<SeatingPlan> seatingPlensAList = new ArrayList<>();
    /**
     * isApproved starts true and isExpired starts false (the boolean default); the constructor
     * changes neither.
     */
    private boolean isTop = false,
            isApproved = true, isExpired;

    /**
     * Arguments are applied in order through setters. The banner argument is trimmed before it is
     * compared, so it must not be null.
     */
    public EventDetailClass(int eventId, int eventUserId, String organizerName, String eventTitle, String eventKeywords, String eventDescription, String eventStartTime, String eventEndTime, String eventBannerUrl, String eventAddress1, String eventCity, String eventState, String eventCountry, String eventPinCode, String eventDistance, int eventCatId, String eventLat, String eventLong, String mobileNumber, ArrayList<SeatingPlan> seatingPlensAList, int businessId) {
        setEventId(eventId);
        setEventUserId(eventUserId);
        setOrganizerName(organizerName);
        setEventTitle(eventTitle);
        setEventKeywords(eventKeywords);
        setEventDescription(eventDescription);
        setEventStartTime(eventStartTime);
        setEventEndTime(eventEndTime);
        setEventAddress1(eventAddress1);
        setEventCity(eventCity);
        setEventState(eventState);
        setEventCountry(eventCountry);
        setEventPinCode(eventPinCode);
        setEventDistance(eventDistance);
        // A banner value that reads "null" after trimming leaves eventBannerUrl null. Any other
        // value is appended to the fixed banner folder URL, so "a.jpg" becomes that prefix
        // followed by "a.jpg". The untrimmed value is what gets appended.
        if(!eventBannerUrl.trim().equals("null"))
            setEventBannerUrl("https://www.appserver.example/uploads/images/banners/event/" + eventBannerUrl);
        setEventCatId(eventCatId);
        setEventLat(eventLat);
        setEventLong(eventLong);
        setEventMobileNumber(mobileNumber);
        setSeatingPlensAList(seatingPlensAList);
        setBusinessId(businessId);
    }

    public boolean isApproved() {
        return isApproved;
    }

    public void setApproved(boolean approved) {
        isApproved = approved;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public int getTotalSeatsBought() {
        return totalSeatsBought;
    }

    public void setTotalSeatsBought(int totalSeatsBought) {
        this.totalSeatsBought = totalSeatsBought;
    }

    public int getTotalSeatsLeft() {
        return totalSeatsLeft;
    }

    public void setTotalSeatsLeft(int totalSeatsLeft) {
        this.totalSeatsLeft = totalSeatsLeft;
    }

    public String getEventDisplayId() {
        return eventDisplayId;
    }

    public void setEventDisplayId(String eventDisplayId) {
        this.eventDisplayId = eventDisplayId;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public int getTotalEventSeats() {
        return totalEventSeats;
    }

    public void setTotalEventSeats(int totalEventSeats) {
        this.totalEventSeats = totalEventSeats;
    }

    /**
     * Returns the live list, so edits made by the caller change this event's plans.
     */
    public ArrayList<SeatingPlan> getSeatingPlensAList() {
        return seatingPlensAList;
    }

    public void setSeatingPlensAList(ArrayList<SeatingPlan> seatingPlensAList) {
        this.seatingPlensAList = seatingPlensAList;
    }

    public int getEventCatId() {
        return eventCatId;
    }

    public void setEventCatId(int eventCatId) {
        this.eventCatId = eventCatId;
    }

    public String getEventLat() {
        return eventLat;
    }

    public void setEventLat(String eventLat) {
        this.eventLat = eventLat;
    }

    public String getEventLong() {
        return eventLong;
    }

    public void setEventLong(String eventLong) {
        this.eventLong = eventLong;
    }

    public String getEventAddress1() {
        return eventAddress1;
    }

    public void setEventAddress1(String eventAddress1) {
        this.eventAddress1 = eventAddress1;
    }

    public String getEventCity() {
        return eventCity;
    }

    public void setEventCity(String eventCity) {
        this.eventCity = eventCity;
    }

    public String getEventState() {
        return eventState;
    }

    public void setEventState(String eventState) {
        this.eventState = eventState;
    }

    public String getEventCountry() {
        return eventCountry;
    }

    public void setEventCountry(String eventCountry) {
        this.eventCountry = eventCountry;
    }

    public String getEventPinCode() {
        return eventPinCode;
    }

    public void setEventPinCode(String eventPinCode) {
        this.eventPinCode = eventPinCode;
    }

    /**
     * May be null, because the field starts null and the constructor stores its argument as given.
     */
    public String getEventDistance() {
        return eventDistance;
    }

    public void setEventDistance(String eventDistance) {
        this.eventDistance = eventDistance;
    }

    public int getEventUserId() {
        return eventUserId;
    }

    public void setEventUserId(int eventUserId) {
        this.eventUserId = eventUserId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getEventBannerUrl() {
        return eventBannerUrl;
    }

    /**
     * Stores the value as given. Unlike the constructor, it adds no folder prefix, so callers must
     * pass a complete URL.
     */
    public void setEventBannerUrl(String eventBannerUrl) {
        this.eventBannerUrl = eventBannerUrl;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventKeywords() {
        return eventKeywords;
    }

    public void setEventKeywords(String eventKeywords) {
        this.eventKeywords = eventKeywords;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }

    public void setEventEndTime(String eventEndTime) {
        this.eventEndTime = eventEndTime;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(String eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public String getOrganizerName() {
        return organizerName;
    }

    public void setOrganizerName(String organizerName) {
        this.organizerName = organizerName;
    }

    public String getEventMobileNumber() {
        return eventMobileNumber;
    }

    public void setEventMobileNumber(String eventMobileNumber) {
        this.eventMobileNumber = eventMobileNumber;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public String getCatTitle() {
        return catTitle;
    }

    public void setCatTitle(String catTitle) {
        this.catTitle = catTitle;
    }
}
