/*
 * Read-only model filled from JSON keys id and imageUrl; a missing id stays 0.
 */
package com.pritatec.StartParty.model;

/**
 * A carousel image; id is the moment it opens.
 */
public class AdInfo {
    private int id;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
