/*
 * Holds one row of double samples with their observed max and min, and renders them as a 10-column
 * text table followed by the count, range and average.
 */
package org.nutz.swiper;

import org.nutz.lang.Strings;

public class SwSample {

    public double[] data;

    public double max;

    public double min;

    /**
     * For samples in [0,1], the first value a caller folds in with Math.max and Math.min replaces
     * both starting values.
     */
    public SwSample(int size) {
        this.data = new double[size];
        this.max = 0.0;
        this.min = 1.0;
    }

    public String dumpData() {
        int col = 10;
        int cw = 6;
        // Header row: a blank label cell, then the 10 column offsets, each 6 characters wide.
        StringBuilder sb = new StringBuilder(Strings.dup(' ', cw));
        sb.append(" | ");
        for (int i = 0; i < col; i++) {
            sb.append(Strings.alignLeft(" " + i, cw, ' '));
        }
        sb.append('\n');
        sb.append(Strings.dup('-', col * cw)).append("\n");
        sb.append(Strings.alignLeft("0", cw, ' '));
        sb.append(" | ");
        // Each row holds 10 values and is labelled with the index of its first value: 0, 10, 20
        // and so on.
        for (int i = 0; i < this.data.length; i++) {
            if (i > 0 && i % col == 0) {
                sb.append("\n");
                sb.append(Strings.alignLeft("" + i, cw, ' '));
                sb.append(" | ");
            }
            String str = String.format("%.3f", this.data[i]);
            sb.append(Strings.alignLeft(str, cw, ' '));
        }
        sb.append("\n");
        sb.append(Strings.dup('-', col * cw));
        return sb.toString();
    }

    public double getAverage() {
        double sum = 0.0;
        for (double d : this.data) {
            sum += d;
        }
        // With an empty array this is 0.0/0, which yields NaN rather than throwing.
        return sum / this.data.length;
    }

    public String toString() {
        return String.format("%s\n%dSamples[%.4f,%.4f]ave=%.8f",
                dumpData(),
                this.data.length,
                this.min,
                this.max,
                getAverage());
    }

}
