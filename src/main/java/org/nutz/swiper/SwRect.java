/*
 * Holds an integer rectangle as left, top, width and height, and stores right and bottom as
 * left+width and top+height when it is built. Only left(int) changes it afterwards, and clone()
 * rebuilds it from the four base values.
 */
package org.nutz.swiper;

public class SwRect {

    private int top;
    private int left;
    private int width;
    private int height;
    private int right;
    private int bottom;

    public SwRect(int left, int top, int width, int height) {
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
        this.right = left + width;
        this.bottom = top + height;
    }

    public int top() {
        return top;
    }

    public int left() {
        return left;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int right() {
        return right;
    }

    public int bottom() {
        return bottom;
    }

    /**
     * Keeps right fixed and recomputes width, so only the left edge moves: LTWH{10,0,20,5} has
     * right 30, and after left(15) its width is 15.
     */
    public SwRect left(int left) {
        this.left = left;
        this.width = this.right - left;
        return this;
    }

    @Override
    public SwRect clone() {
        return new SwRect(left, top, width, height);
    }

    @Override
    public String toString() {
        return String.format("LTWH{%d,%d,%d,%d}BR{%d,%d}",
                left, top, width, height,right,bottom);
    }

}
