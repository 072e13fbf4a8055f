/*
 * Checks the text table of SwSample: ten values a row under a header of column numbers, rows
 * labelled by their first index, and a summary line.
 */
package org.nutz.swiper;

import static org.junit.Assert.*;

import org.junit.Test;

public class SwSampleTest {

    @Test
    public void tableOfTenARow() {
        SwSample ss = new SwSample(25);
        for (int i = 0; i < 25; i++)
            ss.data[i] = i / 100.0;
        ss.min = 0;
        ss.max = 0.24;
        String[] lines = ss.toString().split("\n");
        assertEquals("| 0 1 2 3 4 5 6 7 8 9", lines[0].trim().replaceAll(" +", " "));
        assertEquals("10 | 0.100 0.110 0.120 0.130 0.140 0.150 0.160 0.170 0.180 0.190",
                     lines[3].trim().replaceAll(" +", " "));
        assertEquals("20 | 0.200 0.210 0.220 0.230 0.240", lines[4].trim().replaceAll(" +", " "));
        // The mean of 0 to 0.24 in steps of 0.01 is 0.12.
        assertEquals("25Samples[0.0000,0.2400]ave=0.12000000", lines[6]);
    }
}
