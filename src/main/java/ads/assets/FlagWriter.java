/*
 * A suspend block that receives an AdListener2 and stores one long into it, then completes without
 * suspending. Calling invoke goes through create, which places the receiver in result on a new
 * instance, and then invokeSuspend runs that instance's body once.
 */
package ads.assets;

import app.config.AdConfig;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import prefs.AdListener2;

/**
 * Stores AssetCacheConfig.staticCloseTimeMs under FS_STATIC_CLOSE_TIME. The value is read when the
 * block runs, not when it is created. Each invocation works on a fresh instance.
 */
public final class FlagWriter extends SuspendLambda implements Function2<AdListener2, Continuation<? super Unit>, Object> {
    /**
     * Written by create and read once by invokeSuspend. It must be an AdListener2, or the cast
     * there throws.
     */
    public Object result;

    public FlagWriter(Continuation continuation) {
        // The 2 passed up is the Function2 arity: receiver plus continuation.
        super(2, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation<?> continuation) {
        FlagWriter writer = new FlagWriter(continuation);
        writer.result = obj;
        return writer;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(AdListener2 adListener2, Continuation<? super Unit> continuation) {
        return ((FlagWriter) create(adListener2, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failure delivered as the resume value is rethrown before the write happens.
        ResultKt.throwOnFailure(obj);
        ((AdListener2) this.result).set(AdConfig.FS_STATIC_CLOSE_TIME, Boxing.boxLong(AssetCacheConfig.staticCloseTimeMs.get()));
        // The block completes in one step, so Unit is returned rather than a suspension marker.
        return Unit.INSTANCE;
    }
}
