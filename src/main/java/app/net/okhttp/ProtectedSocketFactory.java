package app.net.okhttp;

import android.net.Network;

import androidx.lifecycle.Observer;

import i.x;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import app.sdk.core.net.ConfigStore;

import kotlinx.coroutines.e1;
import kotlinx.coroutines.o0;
import kotlinx.coroutines.u1;

/**
 * Socket factory whose every createSocket overload returns a VpnProtectedSocket built from the
 * same arguments. One shared instance is kept in instance and handed out by holder.getInstance().
 */
public final class ProtectedSocketFactory extends SocketFactory {
    public static final Holder holder = new Holder();
    public static ProtectedSocketFactory instance;

    public static final class Holder {

        /**
         * Coroutine body launched once per factory construction. It registers a forever observer
         * on ConfigStore's networkLiveData, so each new factory adds one more observer that
         * nothing here removes.
         */
        @i.c0.j.a.f_2(c = "com.miderex.sdk.net.okhttp.ProtectedSocketFactory$1", f = "ProtectedSocketFactory.kt", l = {}, m = "invokeSuspend")
        public static final class ObserveNetworks extends i.c0.j.a.k_2 implements i.f0.c.p {
            public o0 scope;

            ObserveNetworks(i.c0.d_2 completion) {
                super(2, completion);
            }

            @Override
            public final i.c0.d_2<x> create(Object value, i.c0.d_2<?> completion) {
                i.f0.d.m_2.e(completion, "completion");
                ObserveNetworks observeNetworks = new ObserveNetworks(completion);
                observeNetworks.scope = (o0) value;
                return (i.c0.d_2<x>) (i.c0.d_2) observeNetworks;
            }

            @Override
            public final Object invoke(Object value, Object completion) {
                return ((ObserveNetworks) (Object) create(value, (i.c0.d_2) completion)).invokeSuspend(x.a);
            }

            @Override
            public final Object invokeSuspend(Object value) {
                i.c0.i.b.c();
                i.p.b(value);
                // LiveData requires observeForever to be called on the main thread, which is why
                // the constructor launches this on the main dispatcher.
                ConfigStore.Companion.getInstance().networkLiveData.observeForever(new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        Network network = (Network) o;
                        new NetworkMessage(network);
                    }
                });
                return x.a;
            }
        }

        public Holder() {
        }

        /**
         * Double-checked creation under the class lock, so concurrent first calls still build only
         * one factory and start only one observer.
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
            i.f0.d.m_2.c(factory);
            return factory;
        }
    }

    /**
     * The constructor is public, so calling it directly bypasses the holder and registers a
     * further network observer each time.
     */
    public ProtectedSocketFactory() {
        // observe network changes on the main dispatcher
        kotlinx.coroutines.h_2.d(u1.f, e1.c(), null, new Holder.ObserveNetworks(null), 2, null);
    }

    /**
     * Each overload passes its host or address and port unchanged to the matching
     * VpnProtectedSocket constructor.
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        i.f0.d.m_2.e(host, "host");
        new HostPortMessage(host, port);
        return new VpnProtectedSocket(host, port);
    }

    /**
     * The local address and port go to the socket, but only the remote host and port are put into
     * the message.
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress clientAddress, int clientPort) throws IOException {
        i.f0.d.m_2.e(host, "host");
        i.f0.d.m_2.e(clientAddress, "clientAddress");
        new HostPortLocalMessage(host, port);
        return new VpnProtectedSocket(host, port, clientAddress, clientPort);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        i.f0.d.m_2.e(address, "address");
        new AddressPortMessage(address, port);
        return new VpnProtectedSocket(address, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress clientAddress, int clientPort) throws IOException {
        i.f0.d.m_2.e(address, "address");
        i.f0.d.m_2.e(clientAddress, "clientAddress");
        new AddressPortLocalMessage(address, port);
        return new VpnProtectedSocket(address, port, clientAddress, clientPort);
    }

    /**
     * OkHttp calls this no-argument form and connects the socket itself afterwards.
     */
    @Override
    public Socket createSocket() {
        return new VpnProtectedSocket();
    }
}
