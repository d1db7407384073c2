/*
 * A suspend block that writes a long captured at construction under RW_OPT_EXP_TIME into the
 * AdListener2 it receives. invoke asks create for a fresh instance that carries the same long and
 * holds the receiver in result, then runs invokeSuspend on it with Unit. The block completes
 * without suspending.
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

public final class LongValueWriter extends SuspendLambda implements Function2<AdListener2, Continuation<? super Unit>, Object> {
    public Object result;
    /**
     * Fixed at construction. Each run writes this value as is, without reading any clock.
     */
    public final long $timestamp;

    public LongValueWriter(long j, Continuation continuation) {
        super(2, continuation);
        this.$timestamp = j;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation<?> continuation) {
        // Passing $timestamp on keeps the captured value in the executing copy.
        LongValueWriter writer = new LongValueWriter(this.$timestamp, continuation);
        writer.result = obj;
        return writer;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(AdListener2 adListener2, Continuation<? super Unit> continuation) {
        return ((LongValueWriter) create(adListener2, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown, so no write occurs.
        ResultKt.throwOnFailure(obj);
        ((AdListener2) this.result).set(AdConfig.RW_OPT_EXP_TIME, Boxing.boxLong(this.$timestamp));
        return Unit.INSTANCE;
    }
}
