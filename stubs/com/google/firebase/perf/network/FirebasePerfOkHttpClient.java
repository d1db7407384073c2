// Stand-in for Firebase Performance (not served): com.google.firebase.perf.network.FirebasePerfOkHttpClient.
// Pass-through: no network metrics are recorded.
package com.google.firebase.perf.network;

import java.io.IOException;
import okhttp3.Call;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    /** The same as {@code call.execute()}. */
    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
