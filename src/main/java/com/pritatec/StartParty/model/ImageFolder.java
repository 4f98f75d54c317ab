/*
 * Folder model assembled through setters while pictures are grouped. Identity rests on path alone,
 * although path has no getter.
 */
package com.pritatec.StartParty.model;

import java.util.List;

/**
 * A folder of pictures; two folders with the same path are equal.
 */
public class ImageFolder {
    private String name;
    private String path;
    private ImageItem cover;
    private List<ImageItem> images;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ImageItem getCover() {
        return cover;
    }

    public void setCover(ImageItem cover) {
        this.cover = cover;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    /**
     * Only path is compared; name, cover and images are ignored. Two folders built separately for
     * one directory are therefore equal, and indexOf or contains finds them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageFolder)) return false;
        String other = ((ImageFolder) o).path;
        return path == null ? other == null : path.equals(other);
    }

    /**
     * Matches equals: the same path gives the same hash, and a null path hashes to 0.
     */
    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
