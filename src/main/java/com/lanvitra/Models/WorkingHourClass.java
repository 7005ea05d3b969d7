/*
 * Models one day's working hours and builds a display line such as "MON  :   09:00 AM to 06:00 PM"
 * from the day name, a status and the open and close times. Each time setter stores the hour and
 * minute, formats them as 12-hour text and then rebuilds the full line. The constructor sets the
 * name and status before the times, because the rebuild reads both. setStatus alone does not
 * rebuild, so a caller that changes the status must call setFullWHTimeStrAccToStatus afterwards.
 */
package com.lanvitra.Models;

import com.lanvitra.Utils.Constants;

import java.io.Serializable;

public class WorkingHourClass implements Serializable, Constants {
    private String nameOfDay="";
    /**
     * Defaults to the time-based status, but the constructor always overwrites it.
     */
    private int status=WH_TIME_BASED;
    private int openTimeHourInt = 0;
    private int openTimeMinuteInt = 0;
    private String openTimeString = "";

    private int closeTimeHourInt = 0;
    private int closeTimeMinuteInt = 0;
    private String closeTimeString = "";

    private String fullWorkingHourTimeString = "";

    /**
     * nameOfDay needs at least three characters, because every rebuild uses its first three as the
     * day label.
     */
    public WorkingHourClass(int status, String nameOfDay, int openTimeHourInt, int openTimeMinuteInt, int closeTimeHourInt, int closeTimeMinuteInt) {
        setNameOfDay(nameOfDay);
        setStatus(status);
        setOpenTimeHoursAndMinutes(openTimeHourInt, openTimeMinuteInt);
        setCloseTimeHoursAndMinutes(closeTimeHourInt, closeTimeMinuteInt);
    }

    public void setOpenTimeHoursAndMinutes(int openTimeHourInt, int openTimeMinuteInt) {
        setOpenTimeHourInt(openTimeHourInt);
        setOpenTimeMinuteInt(openTimeMinuteInt);
        // During construction, this first rebuild still sees an empty close time and gives e.g.
        // "MON  :   09:00 AM to ". The close setter's rebuild that follows replaces it.
        String openTimeString = getManagedTimeString(openTimeHourInt, openTimeMinuteInt);
        setOpenTimeString(openTimeString);
        setFullWHTimeStrAccToStatus();
    }

    public void setCloseTimeHoursAndMinutes(int closeTimeHourInt, int closeTimeMinuteInt) {
        setCloseTimeHourInt(closeTimeHourInt);
        setCloseTimeMinuteInt(closeTimeMinuteInt);
        String closeTimeString = getManagedTimeString(closeTimeHourInt, closeTimeMinuteInt);
        setCloseTimeString(closeTimeString);
        setFullWHTimeStrAccToStatus();
    }

    // Status codes: 123 = open with hours, 234 = open 24 hours, 345 = closed
    public void setFullWHTimeStrAccToStatus() {
        if (getStatus() == WH_TIME_BASED) {
            setFullWorkingHourTimeString(getNameOfDay().substring(0, 3).toUpperCase() + "  :   " + getOpenTimeString() + " to " + getCloseTimeString());
        }
        else if (getStatus() == WH_FULL_TIME_24_HOURS) {
            setFullWorkingHourTimeString(getNameOfDay().substring(0, 3).toUpperCase() + "  :   24 Hours Open");
        }
        else if (getStatus() == WH_CLOSED) {
            setFullWorkingHourTimeString(getNameOfDay().substring(0, 3).toUpperCase() + "  :   Closed");
        }
    }

    /**
     * Converts 24-hour input to 12-hour text with two-digit parts. (13, 5) gives "01:05 PM", (0,
     * 0) gives "12:00 AM", and (12, 30) gives "12:30 PM" because 12 becomes 0 and then 12. The
     * inputs are not range-checked.
     */
    private String getManagedTimeString(int hourInt, int minuteInt) {
        String amPmStr = "AM";
        if (hourInt >= 12) {
            amPmStr = "PM";
            hourInt -= 12;
        }
        if (hourInt == 0)
            hourInt = 12;
        String fullTimeString = ((hourInt < 10 ? "0" + hourInt : hourInt + "") +
                ":" +
                (minuteInt < 10 ? "0" + minuteInt : minuteInt + "") +
                " " + amPmStr);
        return fullTimeString;
    }

    public String getNameOfDay() {
        return nameOfDay;
    }

    /**
     * Private, so the day name cannot change after construction.
     */
    private void setNameOfDay(String nameOfDay) {
        this.nameOfDay = nameOfDay;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOpenTimeHourInt() {
        return openTimeHourInt;
    }

    private void setOpenTimeHourInt(int openTimeHourInt) {
        this.openTimeHourInt = openTimeHourInt;
    }

    public int getOpenTimeMinuteInt() {
        return openTimeMinuteInt;
    }

    private void setOpenTimeMinuteInt(int openTimeMinuteInt) {
        this.openTimeMinuteInt = openTimeMinuteInt;
    }

    public String getOpenTimeString() {
        return openTimeString;
    }

    private void setOpenTimeString(String openTimeString) {
        this.openTimeString = openTimeString;
    }

    public int getCloseTimeHourInt() {
        return closeTimeHourInt;
    }

    private void setCloseTimeHourInt(int closeTimeHourInt) {
        this.closeTimeHourInt = closeTimeHourInt;
    }

    public int getCloseTimeMinuteInt() {
        return closeTimeMinuteInt;
    }

    private void setCloseTimeMinuteInt(int closeTimeMinuteInt) {
        this.closeTimeMinuteInt = closeTimeMinuteInt;
    }

    public String getCloseTimeString() {
        return closeTimeString;
    }

    private void setCloseTimeString(String closeTimeString) {
        this.closeTimeString = closeTimeString;
    }

    public String getFullWorkingHourTimeString() {
        return fullWorkingHourTimeString;
    }

    private void setFullWorkingHourTimeString(String fullWorkingHourTimeString) {
        this.fullWorkingHourTimeString = fullWorkingHourTimeString;
    }
}
