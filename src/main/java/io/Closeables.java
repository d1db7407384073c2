package io;

import java.io.Closeable;

public abstract class Closeables {
    /**
     * Closes the given closeable. If {@code cause} is set, a failure while closing is
     * attached to it as suppressed; otherwise the failure is thrown.
     */
    public static final void closeQuietly(Closeable closeable, Throwable cause) {
        // Without a cause, a close failure propagates as is. With one, it is attached to cause and
        // swallowed, so the original error stays primary. A null closeable does nothing.
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    cause.addSuppressed(closeException);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows anything, including a checked IOException from close, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erased cast, so nothing is checked at run time and the original throwable is thrown.
        throw (T) thrown;
    }
}
