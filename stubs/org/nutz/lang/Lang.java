package org.nutz.lang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the maker's library class, written from this project's calls.
 */
public abstract class Lang {

    public static RuntimeException makeThrow(String fmt, Object... args) {
        return new RuntimeException(String.format(fmt, args));
    }

    @SafeVarargs
    public static <T> List<T> list(T... eles) {
        return new ArrayList<T>(Arrays.asList(eles));
    }
}
