/*
 * A suspend block that stores a captured long under IN_OPT_EXP_TIME in the AdListener2 it is
 * given, with no suspension point. create makes a copy that holds the same long and the receiver;
 * invoke runs that copy once with Unit and returns its Unit result.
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

public final class LongWriter extends SuspendLambda implements Function2<AdListener2, Continuation<? super Unit>, Object> {
    public Object result;
    /**
     * Set only by the constructor and copied by create. It is the number written on every run.
     */
    public final long $value;

    public LongWriter(long j, Continuation continuation) {
        super(2, continuation);
        this.$value = j;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation<?> continuation) {
        // The copy is what invokeSuspend runs, so it needs the same $value.
        LongWriter writer = new LongWriter(this.$value, continuation);
        writer.result = obj;
        return writer;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(AdListener2 adListener2, Continuation<? super Unit> continuation) {
        return ((LongWriter) create(adListener2, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // If a failed Result is passed in, it is rethrown and IN_OPT_EXP_TIME stays as it was.
        ResultKt.throwOnFailure(obj);
        ((AdListener2) this.result).set(AdConfig.IN_OPT_EXP_TIME, Boxing.boxLong(this.$value));
        return Unit.INSTANCE;
    }
}
