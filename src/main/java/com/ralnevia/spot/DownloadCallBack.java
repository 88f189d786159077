package com.ralnevia.spot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralnevia.spot.bg.model.SpotItem;

/**
 * Binder contract for reporting the state of a download.
 */
public interface DownloadCallBack extends IInterface {
  void onDownloadUpdate(SpotItem item) throws RemoteException;

  public static abstract class DownloadCallBackStub extends Binder implements DownloadCallBack {

    public DownloadCallBackStub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static DownloadCallBack asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin != null && iin instanceof DownloadCallBack) {
        return (DownloadCallBack) iin;
      }
      return new Proxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case TRANSACTION_onDownloadUpdate: {
          data.enforceInterface(DESCRIPTOR);
          SpotItem _arg0 = (0 != data.readInt()) ? SpotItem.CREATOR.createFromParcel(data) : null;
          onDownloadUpdate(_arg0);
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

    private static class Proxy implements DownloadCallBack {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public void onDownloadUpdate(SpotItem item) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (item != null) {
            data.writeInt(1);
            item.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          remote.transact(TRANSACTION_onDownloadUpdate, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }

    public static final String DESCRIPTOR = "com.ralnevia.spot.DownloadCallBack";

    static final int TRANSACTION_onDownloadUpdate = (IBinder.FIRST_CALL_TRANSACTION + 0);
  }
}
