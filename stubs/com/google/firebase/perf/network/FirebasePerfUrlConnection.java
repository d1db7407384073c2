// Stand-in for Firebase Performance (not served): com.google.firebase.perf.network.FirebasePerfUrlConnection.
// Pass-through: no network metrics are recorded.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    /** Returns the given URLConnection itself. */
    public static Object instrument(Object connection) {
        return connection;
    }

    /** The same as {@code url.openStream()}. */
    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
