/*
 * Records and reports heartbeats. Each flush stores the current time with a user agent, and each
 * header request drains the store into a gzipped, Base64-encoded JSON payload. All store access
 * runs in methods or blocks synchronized on this controller, so recording, draining and status
 * checks do not interleave. Recording and draining run on the injected background executor and are
 * skipped while the device user is locked. getComponent declares the container dependencies and
 * builds the controller from them.
 */
package app.heartbeat;

import app.components.Component;
import app.components.ComponentContainer;
import app.components.Dependency;
import app.components.Qualified;
import app.concurrent.Background;
import app.core.ProcessHelper;
import app.useragent.UserAgentSource;
import util.provider.Supplier;

import android.content.Context;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartBeatController implements HeartBeatHeaderSource, HeartBeatChecker {
    private final Context context;
    private final Executor executor;
    /**
     * Only its size is read: with no registrars, flushHeartBeatsAsync records nothing.
     */
    private final Set sdkNames;
    /**
     * Called on every store access; the supplier set up by the private constructor creates a new
     * HeartBeatStore on each call.
     */
    private final Supplier storeProvider;
    private final Supplier userAgentProvider;

    private static HeartBeatStore createStore(Context context, String str) {
        return new HeartBeatStore(context, str);
    }

    /**
     * The executor dependency is qualified with Background, so the controller gets the background
     * executor and not just any Executor. The factory passes that same Qualified key to
     * createFromContainer.
     */
    public static Component getComponent() {
        Qualified qualified = Qualified.qualified(Background.class, Executor.class);
        return Component.builder(HeartBeatController.class, HeartBeatHeaderSource.class, HeartBeatChecker.class).add(Dependency.required(Context.class)).add(Dependency.required(ProcessHelper.class)).add(Dependency.setOf(HeartBeatRegistrar.class)).add(Dependency.providerOf(UserAgentSource.class)).add(Dependency.requiredQualified(qualified)).factory(container -> createFromContainer(qualified, container)).build();
    }

    /**
     * The storage key from ProcessHelper becomes the store name that is passed to HeartBeatStore.
     */
    private static HeartBeatController createFromContainer(Qualified qualified, ComponentContainer container) {
        return new HeartBeatController((Context) container.get(Context.class),
                ((ProcessHelper) container.get(ProcessHelper.class)).getStorageKey(),
                container.getSet(HeartBeatRegistrar.class), container.getProvider(UserAgentSource.class),
                (Executor) container.getQualified(qualified));
    }

    /**
     * Reads and clears the stored heartbeats in one synchronized block, so each entry appears in
     * only one payload and a concurrent record cannot come between the read and the clear. The
     * JSON has the form {"heartbeats":[{"agent":...,"dates":[...]}],"version":"2"}; an empty store
     * gives an empty heartbeats array.
     */
    private String buildHeartBeatPayload() throws IOException, JSONException {
        synchronized (this) {
            HeartBeatStore store = (HeartBeatStore) this.storeProvider.get();
            List heartBeats = store.getStoredHeartBeats();
            store.clearStoredHeartBeats();
            JSONArray jSONArray = new JSONArray();
            for (int i = 0; i < heartBeats.size(); i++) {
                HeartBeatResult heartBeatResult = (HeartBeatResult) heartBeats.get(i);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("agent", heartBeatResult.getUserAgent());
                jSONObject.put("dates", new JSONArray(heartBeatResult.getUsedDates()));
                jSONArray.put(jSONObject);
            }
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("heartbeats", jSONArray);
            jSONObject2.put("version", "2");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // 11 = URL-safe Base64 without padding or line wrapping
            try (Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 11);
                 GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(base64OutputStream)) {
                // Bytes go through gzip first and then Base64. Closing the streams in reverse
                // order writes the gzip trailer and the last Base64 group before the buffer is
                // read below.
                gZIPOutputStream.write(jSONObject2.toString().getBytes("UTF-8"));
            }
            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    /**
     * Returns Void so it can run as a Callable in Tasks.call; it records the current time with a
     * user agent built at that moment.
     */
    private Void storeHeartBeat() {
        synchronized (this) {
            ((HeartBeatStore) this.storeProvider.get()).recordHeartBeat(System.currentTimeMillis(),
                    ((UserAgentSource) this.userAgentProvider.get()).buildUserAgent());
        }
        return null;
    }

    /**
     * Package-private constructor that takes the store supplier directly; the private constructor
     * sends the container path through it.
     */
    HeartBeatController(Supplier storeProvider, Set sdkNames, Executor executor, Supplier userAgentProvider, Context context) {
        this.storeProvider = storeProvider;
        this.sdkNames = sdkNames;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }

    private HeartBeatController(Context context, String str, Set set, Supplier supplier, Executor executor) {
        this(() -> { return createStore(context, str); }, set, executor, supplier, context);
    }

    @Override
    public synchronized HeartBeatChecker.HeartBeatStatus getHeartBeatStatus(String str) {
        long jCurrentTimeMillis = System.currentTimeMillis();
        HeartBeatStore heartBeatStore = (HeartBeatStore) this.storeProvider.get();
        if (!heartBeatStore.isGlobalHeartBeatDue(jCurrentTimeMillis)) {
            return HeartBeatStatus.NONE;
        }
        heartBeatStore.markGlobalHeartBeatSent();
        return HeartBeatStatus.GLOBAL;
    }

    /**
     * Completes at once with null when there are no registrars or the user is locked; otherwise it
     * records one heartbeat on the background executor.
     */
    public Task flushHeartBeatsAsync() {
        if (this.sdkNames.size() <= 0) {
            return Tasks.forResult(null);
        }
        if (!UserManagerCompat.isUserUnlocked(this.context)) {
            return Tasks.forResult(null);
        }
        return Tasks.call(this.executor, () -> { return storeHeartBeat(); });
    }

    @Override
    public Task<String> getHeartBeatHeader() {
        // While the user is locked, the header is an empty string and the store is not touched.
        return !UserManagerCompat.isUserUnlocked(this.context) ? Tasks.forResult("") : Tasks.call(this.executor, () -> { return buildHeartBeatPayload(); });
    }
}
