package com.example.localalbum.common;

/**
 * Checks on the path strings of the album.
 */
public class ImagePathUtils {

    /** True for null, empty or whitespace only. */
    public static boolean isBlank(String path) {
        // trim drops all characters up to the space, so tabs or newlines alone count as blank.
        return path == null || path.trim().length() == 0;
    }
}
