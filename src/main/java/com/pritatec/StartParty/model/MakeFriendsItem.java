/*
 * Immutable pair fixed in the constructor. It has no no-arg constructor, so JsonDeserializer
 * cannot build it.
 */
package com.pritatec.StartParty.model;

/**
 * An entry of the make-friends grid: a title over an image resource.
 */
public class MakeFriendsItem {
    private String title;
    private int imageResId;

    public MakeFriendsItem(String title, int imageResId) {
        this.title = title;
        this.imageResId = imageResId;
    }

    public String getTitle() {
        return title;
    }

    public int getImageResId() {
        return imageResId;
    }
}
