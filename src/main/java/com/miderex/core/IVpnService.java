/*
 * Carries the VPN service's calls between processes over Binder. Proxy writes the interface token
 * and each argument into a Parcel, transacts with a fixed code, and reads back an exception marker
 * and the result. Stub.onTransact checks the token, reads the arguments in the same order, calls
 * the implementing method and writes the reply. Booleans travel as ints, nullable parcelables are
 * preceded by a presence int, and callbacks travel as binders. asInterface chooses between the
 * local object and a Proxy, so callers in the same process skip parceling.
 */
package com.miderex.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.miderex.core.model.NetworkEvent;
import com.miderex.core.proxy.ProxyConfig;

import java.util.List;

/**
 * The VPN service's binder contract, in the form of VpnCallback: the service implements Stub, a
 * client in another process talks through Proxy. Both sides use the same transaction codes and
 * the same field order.
 */
public interface IVpnService extends IInterface
{
  /**
   * The implementing class extends Stub. attachInterface ties the object to DESCRIPTOR, so
   * asInterface in the same process gets the object back directly.
   */
  public static abstract class Stub extends Binder implements IVpnService
  {
    /**
     * This string is written first in every request and checked by enforceInterface. A request
     * carrying a different string is rejected with a SecurityException, so both sides must agree
     * on it.
     */
    private static final String DESCRIPTOR = "com.miderex.core.IVpnService";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * A null binder gives null. A binder whose local interface is an IVpnService, meaning the same
     * process, is returned as it is. Any other binder is wrapped in a new Proxy, so its calls
     * cross the process boundary.
     */
    public static IVpnService asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IVpnService))) {
        return ((IVpnService)iin);
      }
      return new IVpnService.Stub.Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Dispatches on the codes of the TRANSACTION_ constants. Each branch checks the token, reads
     * arguments in the order the matching Proxy method wrote them, calls the method, and writes
     * writeNoException before any result, because Proxy reads the exception marker first. A
     * mismatch in order or type between the two sides corrupts every later read from that Parcel.
     */
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      switch (code)
      {
        // The interface query skips the token check and only answers with DESCRIPTOR.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_addBypassHost:
        {
          // One string comes in and one int goes out: 1 when addBypassHost returned true, else 0.
          data.enforceInterface(DESCRIPTOR);
          String _host;
          _host = data.readString();
          boolean _result = this.addBypassHost(_host);
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case TRANSACTION_addBypassHostsAll:
        {
          data.enforceInterface(DESCRIPTOR);
          List<String> _hosts;
          // createStringArrayList returns null when the sender wrote a null list, so the
          // implementation may receive null here.
          _hosts = data.createStringArrayList();
          boolean _result = this.addBypassHostsAll(_hosts);
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case TRANSACTION_resetBypassHosts:
        {
          data.enforceInterface(DESCRIPTOR);
          // No arguments follow the token, and the reply carries a boolean as an int.
          boolean _result = this.resetBypassHosts();
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case TRANSACTION_removeBypassHost:
        {
          data.enforceInterface(DESCRIPTOR);
          String _host;
          // Same layout as addBypassHost: one string in and an int-encoded boolean out.
          _host = data.readString();
          boolean _result = this.removeBypassHost(_host);
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case TRANSACTION_removeBypassHosts:
        {
          data.enforceInterface(DESCRIPTOR);
          List<String> _hosts;
          // The list is read as in addBypassHostsAll, and a null list from the caller arrives as
          // null.
          _hosts = data.createStringArrayList();
          boolean _result = this.removeBypassHosts(_hosts);
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case TRANSACTION_startPassHostMode:
        {
          data.enforceInterface(DESCRIPTOR);
          // Token only. The boolean result is sent as 1 or 0.
          boolean _result = this.startPassHostMode();
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case TRANSACTION_addPassHostsAll:
        {
          data.enforceInterface(DESCRIPTOR);
          List<String> _hosts;
          // A host list comes in and a boolean goes out as an int, in the same layout as the
          // bypass list calls.
          _hosts = data.createStringArrayList();
          boolean _result = this.addPassHostsAll(_hosts);
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case TRANSACTION_removePassHosts:
        {
          data.enforceInterface(DESCRIPTOR);
          List<String> _hosts;
          // Same layout as addPassHostsAll, with the list possibly null.
          _hosts = data.createStringArrayList();
          boolean _result = this.removePassHosts(_hosts);
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case TRANSACTION_getRunningState:
        {
          data.enforceInterface(DESCRIPTOR);
          // The state int is passed through unchanged, and Proxy reads it with readInt, so any
          // value the implementation returns reaches the caller.
          int _result = this.getRunningState();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_takeOnShot:
        {
          data.enforceInterface(DESCRIPTOR);
          // Token only. The boolean reply is 1 or 0.
          boolean _result = this.takeOnShot();
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case TRANSACTION_stopVpn2:
        {
          data.enforceInterface(DESCRIPTOR);
          int _reason;
          // The reason is a plain int. The reply holds only the exception marker.
          _reason = data.readInt();
          this.stopVpn2(_reason);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_replaceOtherVpn:
        {
          data.enforceInterface(DESCRIPTOR);
          // No arguments and no result. The caller still blocks until this marker is written,
          // because Proxy transacts with flags 0.
          this.replaceOtherVpn();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_connectVpn:
        {
          data.enforceInterface(DESCRIPTOR);
          NetworkEvent _trafficLog;
          // A presence int comes before the event: 0 means null, otherwise the event's fields
          // follow and CREATOR rebuilds it. The proxies list, the notification flag as an int, the
          // mode int and the host list follow in exactly the order Proxy.connectVpn writes them.
          _trafficLog = 0 != data.readInt() ? NetworkEvent.CREATOR.createFromParcel(data) : null;
          List<ProxyConfig> _proxies;
          _proxies = data.createTypedArrayList(ProxyConfig.CREATOR);
          boolean _enableNotification;
          _enableNotification = 0 != data.readInt();
          int _proxyHostMode;
          _proxyHostMode = data.readInt();
          List<String> _hosts;
          _hosts = data.createStringArrayList();
          this.connectVpn(_trafficLog, _proxies, _enableNotification, _proxyHostMode, _hosts);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerCallback:
        {
          data.enforceInterface(DESCRIPTOR);
          VpnCallback _cb;
          // The callback arrives as a binder. VpnCallback.Stub.asInterface turns it into a usable
          // VpnCallback, and a null binder gives null.
          _cb = VpnCallback.Stub.asInterface(data.readStrongBinder());
          this.registerCallback(_cb);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterCallback:
        {
          data.enforceInterface(DESCRIPTOR);
          VpnCallback _cb;
          // Converted exactly as in registerCallback, so the implementation receives a VpnCallback
          // or null.
          _cb = VpnCallback.Stub.asInterface(data.readStrongBinder());
          this.unregisterCallback(_cb);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_startQosTest2:
        {
          data.enforceInterface(DESCRIPTOR);
          String _tag;
          // The tag string is read before the typed list, as Proxy writes them, and a null list
          // arrives as null.
          _tag = data.readString();
          List<ProxyConfig> _proxies;
          _proxies = data.createTypedArrayList(ProxyConfig.CREATOR);
          this.startQosTest2(_tag, _proxies);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getVpnConsumedTime:
        {
          data.enforceInterface(DESCRIPTOR);
          // The result is written with writeLong and read with readLong. A readInt on either side
          // would misalign the reply.
          long _result = this.getVpnConsumedTime();
          reply.writeNoException();
          reply.writeLong(_result);
          return true;
        }
        case TRANSACTION_consumeCanShowAds:
        {
          data.enforceInterface(DESCRIPTOR);
          // Token only, with the boolean reply sent as an int.
          boolean _result = this.consumeCanShowAds();
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case TRANSACTION_addHostIps:
        {
          data.enforceInterface(DESCRIPTOR);
          String _host;
          // The host comes first, then the address list. Only the exception marker is returned.
          _host = data.readString();
          List<String> _ips;
          _ips = data.createStringArrayList();
          this.addHostIps(_host, _ips);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_pingProxy:
        {
          data.enforceInterface(DESCRIPTOR);
          ProxyConfig _server;
          // Uses the same presence int as connectVpn's event, so 0 gives a null server.
          _server = 0 != data.readInt() ? ProxyConfig.CREATOR.createFromParcel(data) : null;
          int _result = this.pingProxy(_server);
          reply.writeNoException();
          // The ping result int is passed back unchanged.
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getListenSocketHost:
        {
          data.enforceInterface(DESCRIPTOR);
          // A null host string is written and read back as null.
          String _result = this.getListenSocketHost();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getListenSocketPort:
        {
          data.enforceInterface(DESCRIPTOR);
          // The port travels as a plain int.
          int _result = this.getListenSocketPort();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getDomainSocketHost:
        {
          data.enforceInterface(DESCRIPTOR);
          // Same string reply layout as getListenSocketHost.
          String _result = this.getDomainSocketHost();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getDomainSocketPort:
        {
          data.enforceInterface(DESCRIPTOR);
          // Same int reply layout as getListenSocketPort.
          int _result = this.getDomainSocketPort();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_changeProxyApps:
        {
          data.enforceInterface(DESCRIPTOR);
          List<String> _proxyApps;
          // Two string lists come first, then needReconnect as an int. Reading them in another
          // order would swap the lists.
          _proxyApps = data.createStringArrayList();
          List<String> _blackListApps;
          _blackListApps = data.createStringArrayList();
          boolean _needReconnect;
          _needReconnect = 0 != data.readInt();
          this.changeProxyApps(_proxyApps, _blackListApps, _needReconnect);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_switchHostMode:
        {
          data.enforceInterface(DESCRIPTOR);
          int _proxyHostMode;
          // The mode int is read before the host list, matching the order Proxy writes them.
          _proxyHostMode = data.readInt();
          List<String> _hosts;
          _hosts = data.createStringArrayList();
          boolean _result = this.switchHostMode(_proxyHostMode, _hosts);
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case TRANSACTION_addPreloadDomain:
        {
          data.enforceInterface(DESCRIPTOR);
          String _domain;
          // A single domain string comes in, with no result.
          _domain = data.readString();
          this.addPreloadDomain(_domain);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_changeSmoothCasting:
        {
          data.enforceInterface(DESCRIPTOR);
          boolean _smoothCasting;
          // The flag travels as an int and any nonzero value reads as true.
          _smoothCasting = 0 != data.readInt();
          this.changeSmoothCasting(_smoothCasting);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_changeVpnNotification:
        {
          data.enforceInterface(DESCRIPTOR);
          boolean _enableNotification;
          // Same int-as-boolean argument as changeSmoothCasting.
          _enableNotification = 0 != data.readInt();
          this.changeVpnNotification(_enableNotification);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes not listed here go to Binder's own handling, which covers the framework's
          // built-in transactions and returns false for unknown codes.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client side of the contract. Each method obtains a request and a reply Parcel, writes the
     * token and arguments, and makes a blocking transact with flags 0. readException rethrows any
     * exception the service reported, the result is then read, and both parcels are recycled in
     * finally, even when transact throws.
     */
    public static class Proxy implements IVpnService
    {
      /**
       * The remote service's binder. asBinder returns it, so passing this Proxy onward sends the
       * original binder.
       */
      public IBinder mRemote;
      public Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      @Override public IBinder asBinder()
      {
        return mRemote;
      }
      @Override public boolean addBypassHost(String host) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(host);
          // Blocks until the service's onTransact returns. If the service process has died,
          // transact throws a RemoteException.
          mRemote.transact(Stub.TRANSACTION_addBypassHost, _data, _reply, 0);
          _reply.readException();
          // Any nonzero int reads as true, matching the 1 or 0 the Stub writes.
          _result = 0 != _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean addBypassHostsAll(List<String> hosts) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // writeStringList also accepts null, which the Stub's createStringArrayList turns back
          // into null.
          _data.writeStringList(hosts);
          mRemote.transact(Stub.TRANSACTION_addBypassHostsAll, _data, _reply, 0);
          _reply.readException();
          _result = 0 != _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean resetBypassHosts() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the token is sent.
          mRemote.transact(Stub.TRANSACTION_resetBypassHosts, _data, _reply, 0);
          _reply.readException();
          _result = 0 != _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean removeBypassHost(String host) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(host);
          // One string, read by the Stub with readString.
          mRemote.transact(Stub.TRANSACTION_removeBypassHost, _data, _reply, 0);
          _reply.readException();
          _result = 0 != _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean removeBypassHosts(List<String> hosts) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The list may be null and arrives at the Stub as null.
          _data.writeStringList(hosts);
          mRemote.transact(Stub.TRANSACTION_removeBypassHosts, _data, _reply, 0);
          _reply.readException();
          _result = 0 != _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean startPassHostMode() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Token only, with an int-encoded boolean reply.
          mRemote.transact(Stub.TRANSACTION_startPassHostMode, _data, _reply, 0);
          _reply.readException();
          _result = 0 != _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean addPassHostsAll(List<String> hosts) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The host list is written just as in the bypass calls.
          _data.writeStringList(hosts);
          mRemote.transact(Stub.TRANSACTION_addPassHostsAll, _data, _reply, 0);
          _reply.readException();
          _result = 0 != _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean removePassHosts(List<String> hosts) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStringList(hosts);
          // Same layout as addPassHostsAll.
          mRemote.transact(Stub.TRANSACTION_removePassHosts, _data, _reply, 0);
          _reply.readException();
          _result = 0 != _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getRunningState() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getRunningState, _data, _reply, 0);
          _reply.readException();
          // The raw int is returned. Its meaning is set by the implementation.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean takeOnShot() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Token only, with a boolean read from the reply int.
          mRemote.transact(Stub.TRANSACTION_takeOnShot, _data, _reply, 0);
          _reply.readException();
          _result = 0 != _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void stopVpn2(int reason) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The reason int is sent as is. Only the exception marker comes back.
          _data.writeInt(reason);
          mRemote.transact(Stub.TRANSACTION_stopVpn2, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void replaceOtherVpn() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // No arguments. The call still waits for the service to finish.
          mRemote.transact(Stub.TRANSACTION_replaceOtherVpn, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void connectVpn(NetworkEvent trafficLog, List<ProxyConfig> proxies, boolean enableNotification, int proxyHostMode, List<String> hosts) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A presence int comes first: 1 followed by the event's fields, or 0 for null, which the
          // Stub turns back into null.
          if (trafficLog != null) { _data.writeInt(1); trafficLog.writeToParcel(_data, 0); } else { _data.writeInt(0); }
          // writeTypedList writes each ProxyConfig with its own writeToParcel, and the Stub
          // rebuilds the list with ProxyConfig.CREATOR.
          _data.writeTypedList(proxies);
          _data.writeInt(enableNotification ? 1 : 0);
          _data.writeInt(proxyHostMode);
          _data.writeStringList(hosts);
          mRemote.transact(Stub.TRANSACTION_connectVpn, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerCallback(VpnCallback cb) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The callback is sent as its binder so the service can call back into this process. A
          // null callback sends a null binder.
          _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
          mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unregisterCallback(VpnCallback cb) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Sends the same binder as registerCallback for the same callback object.
          _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
          mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void startQosTest2(String tag, List<ProxyConfig> proxies) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(tag);
          // The tag is written before the list, matching the Stub's read order.
          _data.writeTypedList(proxies);
          mRemote.transact(Stub.TRANSACTION_startQosTest2, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public long getVpnConsumedTime() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        long _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getVpnConsumedTime, _data, _reply, 0);
          _reply.readException();
          // The reply carries a long, so it must be read with readLong.
          _result = _reply.readLong();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean consumeCanShowAds() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_consumeCanShowAds, _data, _reply, 0);
          _reply.readException();
          // The boolean arrives as an int, 1 or 0.
          _result = 0 != _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void addHostIps(String host, List<String> ips) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(host);
          // The address list follows the host string.
          _data.writeStringList(ips);
          mRemote.transact(Stub.TRANSACTION_addHostIps, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int pingProxy(ProxyConfig server) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Uses the same presence-int scheme as connectVpn's event.
          if (server != null) { _data.writeInt(1); server.writeToParcel(_data, 0); } else { _data.writeInt(0); }
          mRemote.transact(Stub.TRANSACTION_pingProxy, _data, _reply, 0);
          _reply.readException();
          // The ping result int comes back without conversion.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public String getListenSocketHost() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getListenSocketHost, _data, _reply, 0);
          _reply.readException();
          // The reply string may be null.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getListenSocketPort() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getListenSocketPort, _data, _reply, 0);
          _reply.readException();
          // The port travels as a plain int.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public String getDomainSocketHost() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getDomainSocketHost, _data, _reply, 0);
          _reply.readException();
          // Same string reply layout as getListenSocketHost.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getDomainSocketPort() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getDomainSocketPort, _data, _reply, 0);
          _reply.readException();
          // Same int reply layout as getListenSocketPort.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void changeProxyApps(List<String> proxyApps, List<String> blackListApps, boolean needReconnect) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The order proxyApps, blackListApps, needReconnect must match the Stub's reads.
          _data.writeStringList(proxyApps);
          _data.writeStringList(blackListApps);
          _data.writeInt(needReconnect ? 1 : 0);
          mRemote.transact(Stub.TRANSACTION_changeProxyApps, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean switchHostMode(int proxyHostMode, List<String> hosts) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The mode is written before the host list.
          _data.writeInt(proxyHostMode);
          _data.writeStringList(hosts);
          mRemote.transact(Stub.TRANSACTION_switchHostMode, _data, _reply, 0);
          _reply.readException();
          _result = 0 != _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void addPreloadDomain(String domain) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A single string, with no result.
          _data.writeString(domain);
          mRemote.transact(Stub.TRANSACTION_addPreloadDomain, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void changeSmoothCasting(boolean smoothCasting) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The boolean is sent as 1 or 0.
          _data.writeInt(smoothCasting ? 1 : 0);
          mRemote.transact(Stub.TRANSACTION_changeSmoothCasting, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void changeVpnNotification(boolean enableNotification) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same encoding as changeSmoothCasting.
          _data.writeInt(enableNotification ? 1 : 0);
          mRemote.transact(Stub.TRANSACTION_changeVpnNotification, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes start at FIRST_CALL_TRANSACTION and rise by one in declaration order. Stub and Proxy
     * share these constants, so both sides must be built with the same numbering or a call runs
     * the wrong method.
     */
    static final int TRANSACTION_addBypassHost = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_addBypassHostsAll = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_resetBypassHosts = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_removeBypassHost = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_removeBypassHosts = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_startPassHostMode = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_addPassHostsAll = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_removePassHosts = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_getRunningState = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_takeOnShot = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_stopVpn2 = (IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_replaceOtherVpn = (IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_connectVpn = (IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_startQosTest2 = (IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_getVpnConsumedTime = (IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_consumeCanShowAds = (IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_addHostIps = (IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_pingProxy = (IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_getListenSocketHost = (IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_getListenSocketPort = (IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_getDomainSocketHost = (IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_getDomainSocketPort = (IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_changeProxyApps = (IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_switchHostMode = (IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_addPreloadDomain = (IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_changeSmoothCasting = (IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_changeVpnNotification = (IBinder.FIRST_CALL_TRANSACTION + 28);
  }
  /**
   * Any of these methods can throw RemoteException when reached through Proxy, for example when
   * the service process has died. Calls on a Stub in the same process run directly.
   */
  public boolean addBypassHost(String host) throws RemoteException;
  public boolean addBypassHostsAll(List<String> hosts) throws RemoteException;
  public boolean resetBypassHosts() throws RemoteException;
  public boolean removeBypassHost(String host) throws RemoteException;
  public boolean removeBypassHosts(List<String> hosts) throws RemoteException;
  public boolean startPassHostMode() throws RemoteException;
  public boolean addPassHostsAll(List<String> hosts) throws RemoteException;
  public boolean removePassHosts(List<String> hosts) throws RemoteException;
  public int getRunningState() throws RemoteException;
  public boolean takeOnShot() throws RemoteException;
  public void stopVpn2(int reason) throws RemoteException;
  public void replaceOtherVpn() throws RemoteException;
  /**
   * trafficLog and the two lists may arrive as null, since the parcel encoding carries null for
   * each.
   */
  public void connectVpn(NetworkEvent trafficLog, List<ProxyConfig> proxies, boolean enableNotification, int proxyHostMode, List<String> hosts) throws RemoteException;
  /**
   * cb may be null, since a null binder converts to a null callback.
   */
  public void registerCallback(VpnCallback cb) throws RemoteException;
  public void unregisterCallback(VpnCallback cb) throws RemoteException;
  public void startQosTest2(String tag, List<ProxyConfig> proxies) throws RemoteException;
  public long getVpnConsumedTime() throws RemoteException;
  public boolean consumeCanShowAds() throws RemoteException;
  public void addHostIps(String host, List<String> ips) throws RemoteException;
  public int pingProxy(ProxyConfig server) throws RemoteException;
  public String getListenSocketHost() throws RemoteException;
  public int getListenSocketPort() throws RemoteException;
  public String getDomainSocketHost() throws RemoteException;
  public int getDomainSocketPort() throws RemoteException;
  public void changeProxyApps(List<String> proxyApps, List<String> blackListApps, boolean needReconnect) throws RemoteException;
  public boolean switchHostMode(int proxyHostMode, List<String> hosts) throws RemoteException;
  public void addPreloadDomain(String domain) throws RemoteException;
  public void changeSmoothCasting(boolean smoothCasting) throws RemoteException;
  public void changeVpnNotification(boolean enableNotification) throws RemoteException;
}
