package org.nutz.lang;

/**
 * Stand-in for the maker's library class, written from this project's calls.
 */
public abstract class Maths {

    /**
     * Whether all the bits of bit are set in mask.
     */
    public static boolean isMask(int mask, int bit) {
        return (mask & bit) == bit;
    }
}
