/*
 * Calls fun with dividend / divisor boxed as a Double; a zero divisor gives Infinity or NaN rather
 * than an exception.
 */
package app.ads.listeners;

import kotlin.jvm.functions.Function1;

public abstract class RatioCallback {
    public static void invokeWithRatio(double dividend, double divisor, Function1 fun) {
        fun.invoke(Double.valueOf(dividend / divisor));
    }
}
