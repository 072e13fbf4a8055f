package org.nutz.lang.util;

/**
 * Stand-in for the maker's library class, written from this project's calls.
 */
public abstract class Disks {

    /**
     * Joins the parts with single slashes.
     */
    public static String appendPath(String... paths) {
        return String.join("/", paths).replaceAll("/+", "/");
    }

    /**
     * A leading "~" stands for the user's home (system property user.home).
     */
    public static String normalize(String path) {
        if (path.equals("~") || path.startsWith("~/"))
            return System.getProperty("user.home") + path.substring(1);
        return path;
    }
}
