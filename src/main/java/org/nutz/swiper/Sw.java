package org.nutz.swiper;

import org.nutz.peep.Pe;

/**
 * Pixels of the sample grids.
 */
public final class Sw {

    /**
     * One sampled node; is_ava is false for a node outside the image.
     */
    public static class Pixcel {

        public boolean is_ava;

        public int R;

        public int G;

        public int B;

        public int getMaxValue() {
            return Math.max(Math.max(R, G), B);
        }

        public int toGray() {
            // Packs the channels back to 0xRRGGBB first; alpha is absent.
            return Pe.rgbToGrayValue((R << 16) | (G << 8) | B);
        }

        @Override
        public String toString() {
            return is_ava ? String.format("%02X%02X%02X", R, G, B) : "-";
        }
    }

    /**
     * @param pixel
     *            0xRRGGBB, or -1 for a node outside the image
     */
    public static Pixcel px(int pixel) {
        Pixcel px = new Pixcel();
        // Only -1 marks a node outside the image; such a node keeps R, G and B at 0 and is_ava
        // false.
        if (pixel != -1) {
            px.is_ava = true;
            px.R = (pixel & 0xFF0000) >> 16;
            px.G = (pixel & 0x00FF00) >> 8;
            px.B = (pixel & 0x0000FF);
        }
        return px;
    }

    public static Pixcel pxDiff(Pixcel px0, Pixcel px1) {
        Pixcel px = new Pixcel();
        // Always marked available, even when either input is not; check is_ava of the inputs
        // first.
        px.is_ava = true;
        px.R = Math.abs(px0.R - px1.R);
        px.G = Math.abs(px0.G - px1.G);
        px.B = Math.abs(px0.B - px1.B);
        return px;
    }

    private Sw() {}
}
