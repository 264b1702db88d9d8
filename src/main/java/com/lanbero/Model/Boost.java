package com.lanbero.Model;

/**
 * A boost plan for a video: how many hours and scrolls it buys, and what it costs.
 */
public class Boost {

    String id;
    String hours;
    String scroll;
    String amount;
    String isActive;

    public Boost(String id, String hours, String scroll, String amount, String isActive) {
        this.id = id;
        this.hours = hours;
        this.scroll = scroll;
        this.amount = amount;
        this.isActive = isActive;
    }

    public String getId() {
        return id;
    }

    public String getHours() {
        return hours;
    }

    public String getScroll() {
        return scroll;
    }

    public String getAmount() {
        return amount;
    }
}
