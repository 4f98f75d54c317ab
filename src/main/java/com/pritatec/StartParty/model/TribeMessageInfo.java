/*
 * Single read-only field filled from the JSON key img.
 */
package com.pritatec.StartParty.model;

public class TribeMessageInfo {
    private String img;

    public String getImg() {
        return img;
    }
}
