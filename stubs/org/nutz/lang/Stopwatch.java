package org.nutz.lang;

/**
 * Stand-in for the maker's library class, written from this project's calls.
 */
public class Stopwatch {

    private long from;

    private long to;

    public static Stopwatch begin() {
        Stopwatch sw = new Stopwatch();
        sw.start();
        return sw;
    }

    public void start() {
        from = System.currentTimeMillis();
        to = from;
    }

    public void stop() {
        to = System.currentTimeMillis();
    }

    /**
     * @return milliseconds from start to stop
     */
    public long du() {
        return to - from;
    }

    @Override
    public String toString() {
        return du() + "ms";
    }
}
