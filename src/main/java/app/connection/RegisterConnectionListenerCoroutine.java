/*
 * A suspend lambda that stores a PingListener as the repository's serverClient. create copies
 * repository and listener into a fresh instance bound to the given completion and records the
 * scope. invoke calls create and then runs invokeSuspend at once. The body never suspends: it
 * rethrows a failed result and otherwise assigns the field and returns Unit, all on whatever
 * dispatcher launched it.
 */
package app.connection;

import com.miderex.sdk.control.PingListener;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
        c = "com.miderex.sdk.ConnectionRepository$registerConnectionListener$1",
        f = "ConnectionRepository.kt",
        l = {},
        m = "invokeSuspend"
)
public final class RegisterConnectionListenerCoroutine
        extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope scope;
    public final ConnectionRepository repository;
    public final PingListener listener;

    public RegisterConnectionListenerCoroutine(ConnectionRepository repository, PingListener listener,
                                               Continuation completion) {
        // The 2 is the arity, matching the scope and completion arguments that invoke receives.
        super(2, completion);
        this.repository = repository;
        this.listener = listener;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each start gets its own instance, so one lambda object can be launched more than once
        // without sharing state between runs.
        Intrinsics.checkNotNullParameter(completion, "completion");
        RegisterConnectionListenerCoroutine coroutine
                = new RegisterConnectionListenerCoroutine(this.repository, this.listener, completion);
        coroutine.scope = (CoroutineScope) value;
        return (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((RegisterConnectionListenerCoroutine)
                this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // If the incoming result is a failure, the exception is thrown here, before the listener
        // is assigned.
        ResultKt.throwOnFailure(result);
        this.repository.serverClient = this.listener;
        return Unit.INSTANCE;
    }
}
