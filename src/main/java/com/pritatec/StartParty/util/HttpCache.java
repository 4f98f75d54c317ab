/*
 * Holds a cache directory with its size and count limits. open makes sure the directory exists
 * before any instance is built, which is why the constructor is private.
 */
package com.pritatec.StartParty.util;

import java.io.File;
import java.io.IOException;

/**
 * A cache directory for answers, bounded by a byte size and a file count.
 */
public class HttpCache {
    private final File directory;
    private final int maxSize;
    private final int maxCount;

    private HttpCache(File directory, int maxSize, int maxCount) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    /** Opens the cache in directory, creating it when missing. */
    public static HttpCache open(File directory, int maxSize, int maxCount) throws IOException {
        // An existing directory is used as it is. A path that is missing and cannot be made, for
        // example because a plain file already sits there, throws IOException.
        if (!directory.isDirectory() && !directory.mkdirs())
            throw new IOException("cannot create " + directory);
        return new HttpCache(directory, maxSize, maxCount);
    }
}
