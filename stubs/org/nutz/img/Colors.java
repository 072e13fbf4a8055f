/*
 * Builds java.awt.Color from colour strings; short hex doubles each digit, rgba alpha scales to
 * 0..255.
 */
package org.nutz.img;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's library class, written from this project's calls.
 */
public abstract class Colors {

    private static final Pattern RGBA = Pattern.compile("rgba\\((\\d+),(\\d+),(\\d+),([\\d.]+)\\)");

    /**
     * "#RGB", "#RRGGBB" or "rgba(r,g,b,a)" with a from 0 to 1.
     */
    public static Color as(String str) {
        String s = str.replace(" ", "");
        if (s.startsWith("#")) {
            s = s.substring(1);
            if (s.length() == 3)
                s = s.replaceAll("(.)", "$1$1");
            return new Color(Integer.parseInt(s, 16));
        }
        Matcher m = RGBA.matcher(s);
        if (!m.matches())
            throw new IllegalArgumentException("Unknown color: " + str);
        return new Color(Integer.parseInt(m.group(1)),
                         Integer.parseInt(m.group(2)),
                         Integer.parseInt(m.group(3)),
                         Math.round(Float.parseFloat(m.group(4)) * 255));
    }
}
