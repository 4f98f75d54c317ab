/*
 * Picture model with path, name and time fixed at construction and a loadable flag that can be
 * changed later. Equality depends on path alone, so a picture found twice counts once in sets.
 */
package com.pritatec.StartParty.model;

import java.io.File;

/**
 * A picture on the device; two items with the same path are equal.
 */
public class ImageItem {
    private String path;
    private String name;
    private long time;
    /**
     * Starts true; only setLoadable changes it.
     */
    private boolean loadable = true;

    public ImageItem(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public boolean isLoadable() {
        return loadable;
    }

    public void setLoadable(boolean loadable) {
        this.loadable = loadable;
    }

    /** The file is there and not empty. */
    public boolean isValid() {
        if (path == null) return false;
        // A directory at the path fails isFile, and a zero-byte file fails the length check.
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    @Override
    public boolean equals(Object o) {
        // name, time and loadable are ignored; two items with the same path are equal even if
        // their time differs.
        if (this == o) return true;
        if (!(o instanceof ImageItem)) return false;
        String other = ((ImageItem) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
