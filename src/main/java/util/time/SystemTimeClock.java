/*
 * Clock backed by System.currentTimeMillis, exposed as a single instance created on the first
 * getInstance call.
 */
package util.time;

/**
 * Реалізація для системного часу.
 *
 */
public class SystemTimeClock implements Clock {

    private static SystemTimeClock instance = null;

    public static SystemTimeClock getInstance() {
        if (instance == null) {
            instance = new SystemTimeClock();
        }
        return instance;
    }

    private SystemTimeClock() {
    }
    @Override
    public long nowMillis() {
        return System.currentTimeMillis();
    }
}
