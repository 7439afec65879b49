/*
 * Notifies every status listener held by a VpnRepository that an action string has changed. create
 * copies the repository and action into a fresh instance bound to the given scope. invoke builds
 * that instance and runs invokeSuspend at once with Unit. invokeSuspend walks
 * repository.statusListeners in list order, calling onActionChanged(action) on each one, and has
 * no suspension point.
 */
package app.connection;

import java.util.Iterator;

import com.miderex.sdk.VpnRepository;
import com.miderex.sdk.control.ResultListener;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.miderex.sdk.VpnRepository$broadcastListener$2", f = "VpnRepository.kt", l = {}, m = "invokeSuspend")
public final class BroadcastListenerCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Set only by create; invokeSuspend never reads it.
    public CoroutineScope scope;
    public final VpnRepository repository;
    public final String action;

    public BroadcastListenerCoroutine(VpnRepository repository, String action, Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.action = action;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        BroadcastListenerCoroutine broadcastListenerCoroutine = new BroadcastListenerCoroutine(this.repository, this.action, completion);
        broadcastListenerCoroutine.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) broadcastListenerCoroutine;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((BroadcastListenerCoroutine) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the value it resumed with carries a failure, so a failed start reaches no
        // listener.
        ResultKt.throwOnFailure(obj);
        // Each listener gets the full action string, not the shortened form that
        // BroadcastListenerMessage logs.
        Iterator it = this.repository.statusListeners.iterator();
        while (it.hasNext()) {
            ((ResultListener) it.next()).onActionChanged(this.action);
        }
        return Unit.INSTANCE;
    }
}
