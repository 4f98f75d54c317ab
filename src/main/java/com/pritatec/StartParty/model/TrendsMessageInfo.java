/*
 * Single field kept as text, so callers parse number themselves before counting.
 */
package com.pritatec.StartParty.model;

/**
 * The count of new messages.
 */
public class TrendsMessageInfo {
    private String number;

    public String getNumber() {
        return number;
    }
}
