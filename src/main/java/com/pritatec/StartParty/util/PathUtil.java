/*
 * Builds directory paths under the external storage root and deletes file trees.
 */
package com.pritatec.StartParty.util;

import android.os.Environment;

import java.io.File;

/**
 * Paths on the shared storage.
 */
public class PathUtil {

    /** The directory at relativePath under the storage root, created when missing, ending with "/". */
    public static String getStoragePath(String relativePath) {
        File dir = new File(Environment.getExternalStorageDirectory(), relativePath);
        // The result of mkdirs is ignored, so the path is returned even when the folder could not
        // be created.
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getDirPath(String relativePath) {
        return getStoragePath(relativePath);
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) {
            // Children are removed first, because File.delete fails on a directory that is not
            // empty. Only the top-level result is returned.
            for (File child : children)
                deleteFile(child);
        }
        return file.delete();
    }
}
