/*
 * Defines a callback contract that crosses process boundaries through Android Binder. Stub is the
 * receiving side: it decodes each incoming transaction from a Parcel and calls the matching method
 * on the local implementation. Proxy is the sending side: it encodes the arguments into a Parcel
 * and sends them through a remote IBinder. Both sides must agree on the descriptor, on the
 * transaction codes, and on the exact order in which each argument is written and read. A nullable
 * Parcelable is sent as an int flag (1 followed by its content, or just 0).
 */
package com.miderex.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.miderex.core.model.ConnectTiming;
import com.miderex.core.model.NetworkEvent;
import com.miderex.core.proxy.ProxyConfig;
import com.miderex.core.model.QosResult;

import java.util.List;

/**
 * Each method declares RemoteException because a call made through Proxy can fail in the Binder
 * transport; a local Stub subclass runs the method body directly.
 */
public interface VpnCallback extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements VpnCallback
  {
    /**
     * Every proxy request starts with this token, and the stub checks it. The stub also registers
     * itself under this token, which is how asInterface finds the local object.
     */
    private static final String DESCRIPTOR = "com.miderex.core.IVpnServiceInterfaceCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering under DESCRIPTOR makes queryLocalInterface on this binder return this object
      // when the caller is in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.miderex.core.IVpnServiceInterfaceCallback interface,
     * generating a proxy if needed.
     */
    public static VpnCallback asInterface(IBinder obj)
    {
      // A null binder yields null rather than a Proxy wrapping null.
      if ((obj==null)) {
        return null;
      }
      // When the binder lives in the caller's process, it is used directly, so calls skip Parcel
      // encoding entirely.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof VpnCallback))) {
        return ((VpnCallback)iin);
      }
      // In every other case the binder is remote, and calls are encoded through a Proxy.
      return new VpnCallback.Stub.Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      switch (code)
      {
        // Answers the framework's descriptor query with the same token the proxy writes.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onStatusCode:
        {
          // Rejects the request unless it begins with DESCRIPTOR, which keeps a caller with
          // another interface from being misread as this one.
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          this.onStatusCode(_arg0);
          // Writes the "no exception" marker that Proxy's readException expects before the reply
          // is returned.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onConnected:
        {
          data.enforceInterface(DESCRIPTOR);
          ConnectTiming _arg0;
          // Reads the presence flag written by Proxy: 0 means the sender passed null, and any
          // other value means a ConnectTiming follows.
          if ((0!=data.readInt())) {
            _arg0 = ConnectTiming.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          ProxyConfig _arg1;
          if ((0!=data.readInt())) {
            _arg1 = ProxyConfig.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          // These reads must follow the write order in Proxy.onConnected: flag and timing, flag
          // and config, then the int status, then the long time. Reading the long before the int
          // would corrupt both values.
          int _arg2;
          _arg2 = data.readInt();
          long _arg3;
          _arg3 = data.readLong();
          this.onConnected(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onMessage:
        {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          _arg0 = data.readString();
          this.onMessage(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onDisconnected:
        {
          data.enforceInterface(DESCRIPTOR);
          ConnectTiming _arg0;
          if ((0!=data.readInt())) {
            _arg0 = ConnectTiming.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          ProxyConfig _arg1;
          if ((0!=data.readInt())) {
            _arg1 = ProxyConfig.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          long _arg2;
          _arg2 = data.readLong();
          this.onDisconnected(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onTrafficUpdate:
        {
          data.enforceInterface(DESCRIPTOR);
          ConnectTiming _arg0;
          if ((0!=data.readInt())) {
            _arg0 = ConnectTiming.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          NetworkEvent _arg1;
          // NetworkEvent uses the same flag scheme, followed by the long time and then the int
          // healt, matching Proxy.onTrafficUpdate.
          if ((0!=data.readInt())) {
            _arg1 = NetworkEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          long _arg2;
          _arg2 = data.readLong();
          int _arg3;
          _arg3 = data.readInt();
          this.onTrafficUpdate(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onLog:
        {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          _arg0 = data.readString();
          this.onLog(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onStatsUpdate:
        {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          _arg0 = data.readString();
          List<QosResult> _arg1;
          // Decodes the list written by writeTypedList in Proxy.onStatsUpdate, building each
          // element through QosResult.CREATOR.
          _arg1 = data.createTypedArrayList(QosResult.CREATOR);
          this.onStatsUpdate(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes not handled here go to Binder's own handling, which covers framework
          // transactions such as dump.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    public static class Proxy implements VpnCallback
    {
      /**
       * The remote binder that every call is sent through; asBinder returns it so the proxy can be
       * passed on as a binder.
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
      @Override public void onStatusCode(int code) throws RemoteException
      {
        // Both parcels come from the shared pool and are recycled in finally, so they go back to
        // the pool even when transact or readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(code);
          // Flag 0 makes this a blocking call that waits for the reply. It returns false when the
          // remote side did not handle the code.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onStatusCode, _data, _reply, 0);
          // If the remote did not handle the call and a default implementation is installed, the
          // call goes there instead; the reply is not read in that case.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onStatusCode(code);
            return;
          }
          // Rethrows any exception the stub side recorded in the reply; otherwise it consumes the
          // no-exception marker.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onConnected(ConnectTiming timing, ProxyConfig config, int status, long time) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A non-null timing is sent as 1 plus its content and null as a single 0. The stub reads
          // exactly this shape in the same order.
          if ((timing!=null)) {
            _data.writeInt(1);
            timing.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          if ((config!=null)) {
            _data.writeInt(1);
            config.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // The status int must come before the time long to match the read order in onTransact.
          _data.writeInt(status);
          _data.writeLong(time);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onConnected, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onConnected(timing, config, status, time);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onMessage(String comment) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(comment);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onMessage, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onMessage(comment);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDisconnected(ConnectTiming timing, ProxyConfig config, long time) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((timing!=null)) {
            _data.writeInt(1);
            timing.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          if ((config!=null)) {
            _data.writeInt(1);
            config.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeLong(time);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDisconnected, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDisconnected(timing, config, time);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onTrafficUpdate(ConnectTiming timing, NetworkEvent event, long time, int healt) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((timing!=null)) {
            _data.writeInt(1);
            timing.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          if ((event!=null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeLong(time);
          // The time long is written before healt, matching the order in which onTransact reads
          // them.
          _data.writeInt(healt);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onTrafficUpdate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onTrafficUpdate(timing, event, time, healt);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onLog(String comment) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(comment);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onLog, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onLog(comment);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onStatsUpdate(String name, List<QosResult> results) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(name);
          // Writes the list so that createTypedArrayList on the stub side can rebuild it element
          // by element.
          _data.writeTypedList(results);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onStatsUpdate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onStatsUpdate(name, results);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Static and shared by all proxies; it stays null unless assigned, so the fallback in each
       * method does nothing by default.
       */
      public static VpnCallback sDefaultImpl;
    }
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION; for example, onLog is FIRST_CALL_TRANSACTION
     * + 5. Both processes must use the same numbering, or calls land on the wrong method.
     */
    static final int TRANSACTION_onStatusCode = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onConnected = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onDisconnected = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onTrafficUpdate = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onLog = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_onStatsUpdate = (IBinder.FIRST_CALL_TRANSACTION + 6);
    /**
     * Returns the shared fallback that every Proxy method uses when transact reports the code as
     * unhandled.
     */
    public static VpnCallback getDefaultImpl()
    {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  /**
   * Sends a single int code; the stub reads it back with readInt.
   */
  public void onStatusCode(int code) throws RemoteException;
  /**
   * timing and config may be null; status and time are sent after them in that order.
   */
  public void onConnected(ConnectTiming timing, ProxyConfig config, int status, long time) throws RemoteException;
  public void onMessage(String comment) throws RemoteException;
  /**
   * Same as onConnected but with no status int, so only the long time follows the two optional
   * objects.
   */
  public void onDisconnected(ConnectTiming timing, ProxyConfig config, long time) throws RemoteException;
  public void onTrafficUpdate(ConnectTiming timing, NetworkEvent event, long time, int healt) throws RemoteException;
  public void onLog(String comment) throws RemoteException;
  /**
   * EmptyVpnCallback implements this method and onLog as no-ops, so its subclasses only need the
   * remaining methods.
   */
  public void onStatsUpdate(String name, List<QosResult> results) throws RemoteException;
}
