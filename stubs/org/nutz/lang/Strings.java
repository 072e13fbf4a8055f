package org.nutz.lang;

import java.util.Arrays;

/**
 * Stand-in for the maker's library class, written from this project's calls.
 */
public abstract class Strings {

    public static String dup(char c, int num) {
        char[] cs = new char[Math.max(0, num)];
        Arrays.fill(cs, c);
        return new String(cs);
    }

    /**
     * Pads the text on the right with c up to width.
     */
    public static String alignLeft(Object o, int width, char c) {
        String s = String.valueOf(o);
        return s + dup(c, width - s.length());
    }
}
