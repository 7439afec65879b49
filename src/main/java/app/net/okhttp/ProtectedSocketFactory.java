/*
 * Supplies OkHttp with VpnProtectedSocket instances: each createSocket overload forwards its
 * arguments unchanged to the matching VpnProtectedSocket constructor after building a lazy
 * host/port message. One factory is created on demand through Holder.getInstance. Its constructor
 * launches a coroutine in GlobalScope on the main dispatcher that attaches a permanent observer to
 * ConfigStore's networkLiveData. The first getInstance call therefore starts that observation for
 * the rest of the process.
 */
package app.net.okhttp;

import android.net.Network;

import androidx.lifecycle.Observer;

import kotlin.Unit;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import app.network.ConfigStore;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class ProtectedSocketFactory extends SocketFactory {
    /**
     * Accessor for the singleton kept in instance, which stays null until the first getInstance
     * call.
     */
    public static final Holder holder = new Holder();
    public static ProtectedSocketFactory instance;

    public static final class Holder {

        /**
         * Coroutine body launched by the constructor; it has no suspension points, so it runs to
         * completion in one dispatch on the main thread.
         */
        @kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.miderex.sdk.net.okhttp.ProtectedSocketFactory$1", f = "ProtectedSocketFactory.kt", l = {}, m = "invokeSuspend")
        public static final class ObserveNetworks extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
            public CoroutineScope scope;

            ObserveNetworks(kotlin.coroutines.Continuation completion) {
                super(2, completion);
            }

            // Each launch gets a fresh instance bound to its scope; invoke creates one and runs
            // its body immediately.
            @Override
            public final kotlin.coroutines.Continuation<Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "completion");
                ObserveNetworks observeNetworks = new ObserveNetworks(completion);
                observeNetworks.scope = (CoroutineScope) value;
                return (kotlin.coroutines.Continuation<Unit>) (kotlin.coroutines.Continuation) observeNetworks;
            }

            @Override
            public final Object invoke(Object value, Object completion) {
                return ((ObserveNetworks) (Object) create(value, (kotlin.coroutines.Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object value) {
                // Rethrows if the coroutine was started with a failed result, before any observer
                // is attached.
                kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
                kotlin.ResultKt.throwOnFailure(value);
                // observeForever must run on the main thread, hence the main dispatcher; the
                // observer is never removed, so it stays attached as long as the LiveData exists.
                ConfigStore.Companion.getInstance().networkLiveData.observeForever(new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        Network network = (Network) o;
                        new NetworkMessage(network);
                    }
                });
                return Unit.INSTANCE;
            }
        }

        public Holder() {
        }

        /**
         * Checks instance, then rechecks it inside a lock on the class, so a caller that reaches
         * the lock after another has created the factory reuses it instead of launching a second
         * observer.
         */
        public final ProtectedSocketFactory getInstance() {
            if (ProtectedSocketFactory.instance == null) {
                synchronized (ProtectedSocketFactory.class) {
                    if (ProtectedSocketFactory.instance == null) {
                        ProtectedSocketFactory.instance = new ProtectedSocketFactory();
                    }
                }
            }
            ProtectedSocketFactory factory = ProtectedSocketFactory.instance;
            kotlin.jvm.internal.Intrinsics.checkNotNull(factory);
            return factory;
        }
    }

    public ProtectedSocketFactory() {
        // observe network changes on the main dispatcher
        kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new Holder.ObserveNetworks(null));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(host, "host");
        new HostPortMessage(host, port);
        return new VpnProtectedSocket(host, port);
    }

    /**
     * The local bind address and port go to the socket but are left out of the message.
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress clientAddress, int clientPort) throws IOException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(host, "host");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(clientAddress, "clientAddress");
        new HostPortLocalMessage(host, port);
        return new VpnProtectedSocket(host, port, clientAddress, clientPort);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(address, "address");
        new AddressPortMessage(address, port);
        return new VpnProtectedSocket(address, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress clientAddress, int clientPort) throws IOException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(address, "address");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(clientAddress, "clientAddress");
        new AddressPortLocalMessage(address, port);
        return new VpnProtectedSocket(address, port, clientAddress, clientPort);
    }

    /**
     * Returns an unconnected socket; OkHttp uses this form and connects the socket itself.
     */
    @Override
    public Socket createSocket() {
        return new VpnProtectedSocket();
    }
}
