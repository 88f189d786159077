package com.ralnevia.spot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the download service: starting a download and registering progress
 * callbacks.
 */
public interface DownloadInterface extends IInterface {

  String queryDownloadInfo(String url) throws RemoteException;

  void registerCallback(DownloadCallBack callback) throws RemoteException;

  void unregisterCallback(DownloadCallBack callback) throws RemoteException;

  public static abstract class DownloadInterfaceStub extends Binder implements DownloadInterface {

    public DownloadInterfaceStub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static DownloadInterface asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin != null && iin instanceof DownloadInterface) {
        return (DownloadInterface) iin;
      }
      return new Proxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case TRANSACTION_queryDownloadInfo: {
          data.enforceInterface(DESCRIPTOR);
          String _result = queryDownloadInfo(data.readString());
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_registerCallback: {
          data.enforceInterface(DESCRIPTOR);
          registerCallback(DownloadCallBack.DownloadCallBackStub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterCallback: {
          data.enforceInterface(DESCRIPTOR);
          unregisterCallback(DownloadCallBack.DownloadCallBackStub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        }
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements DownloadInterface {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public String queryDownloadInfo(String url) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(url);
          remote.transact(TRANSACTION_queryDownloadInfo, data, reply, 0);
          reply.readException();
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public void registerCallback(DownloadCallBack callback) throws RemoteException {
        transactCallback(TRANSACTION_registerCallback, callback);
      }

      @Override
      public void unregisterCallback(DownloadCallBack callback) throws RemoteException {
        transactCallback(TRANSACTION_unregisterCallback, callback);
      }

      private void transactCallback(int code, DownloadCallBack callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          remote.transact(code, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }

    public static final String DESCRIPTOR = "com.ralnevia.spot.DownloadInterface";

    static final int TRANSACTION_queryDownloadInfo = (IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

    static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);
  }
}
