/*
 * Saves the locals of AssetCacheConfig.fetchJsonPayload across its suspension points and resumes
 * it. On resume, invokeSuspend records the value and re-enters fetchJsonPayload with null and zero
 * arguments and this object, so the function continues from the fields kept here.
 */
package ads.assets;

import android.content.Context;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.serialization.json.JsonObject;

public final class JsonPayloadContinuation extends ContinuationImpl {
    public Context context;
    public JsonObject config;
    public int index;
    public int maxRetries;
    public long startTime;
    /**
     * The value delivered on resume, which fetchJsonPayload reads after re-entry.
     */
    public Object result;
    /**
     * The low bits select where fetchJsonPayload continues.
     */
    public int label;
    public final AssetCacheConfig owner;

    public JsonPayloadContinuation(AssetCacheConfig owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the continuation as resumed so the suspend function reuses it
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchJsonPayload(null, null, 0, this);
    }
}
