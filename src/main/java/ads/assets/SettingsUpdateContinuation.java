/*
 * Resumes AssetCacheConfig.applyRemoteConfig after a suspension. invokeSuspend keeps the resumed
 * value in result and calls applyRemoteConfig again with a null argument and this object, letting
 * it continue from the point recorded in label.
 */
package ads.assets;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SettingsUpdateContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AssetCacheConfig owner;

    public SettingsUpdateContinuation(AssetCacheConfig owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the continuation as resumed so the suspend function reuses it
        this.label |= Integer.MIN_VALUE;
        return this.owner.applyRemoteConfig(null, this);
    }
}
