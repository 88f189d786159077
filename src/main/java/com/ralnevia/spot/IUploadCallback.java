/*
 * Defines the Binder interface that delivers one SpotDetail result to a callback, which may live
 * in another process. The stub turns an incoming transaction into an onResult call on its own
 * implementation. asInterface gives a caller either that local object or a Proxy that marshals the
 * call across the binder. The SpotDetail travels as an in-out argument: the stub writes it back
 * after the call, and the proxy reads those changes into the caller's object.
 */
package com.ralnevia.spot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ralnevia.spot.bg.model.SpotDetail;

public interface IUploadCallback extends IInterface {
  void onResult(SpotDetail spotDetail) throws RemoteException;

  
  public static abstract class IUploadCallbackStub extends Binder implements IUploadCallback {

    public IUploadCallbackStub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
    
    /**
     * Returns the object itself when the binder lives in this process, so local calls skip
     * parceling; a null binder gives null.
     */
    public static IUploadCallback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin != null && iin instanceof IUploadCallback) {
        return (IUploadCallback) iin;
      }
      return new Proxy(obj);
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case TRANSACTION_onResult: {
          data.enforceInterface(DESCRIPTOR);
          SpotDetail _arg0;
          // A leading int says whether a SpotDetail follows: 0 means null, and any other value
          // means an object is parceled next.
          if ((0 != data.readInt())) {
            _arg0 = SpotDetail.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }
          onResult(_arg0);
          reply.writeNoException();
          // The possibly changed argument is written back after the no-exception marker, in the
          // same flag-then-object layout the proxy reads.
          if ((_arg0 != null)) {
            reply.writeInt(1);
            _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IUploadCallback {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      
      @Override
      public IBinder asBinder() {
        return remote;
      }

      
      @Override
      public void onResult(SpotDetail spotDetail) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if ((spotDetail != null)) {
            data.writeInt(1);
            spotDetail.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          remote.transact(IUploadCallbackStub.TRANSACTION_onResult, data, reply, 0);
          reply.readException();
          // The stub writes 1 only when it received a non-null object, so readFromParcel here only
          // updates an argument the caller passed in.
          if ((0 != reply.readInt())) {
            spotDetail.readFromParcel(reply);
          }
        } finally {
          // Both parcels come from the shared pool and are returned on every path, including a
          // thrown RemoteException.
          reply.recycle();
          data.recycle();
        }
      }
    }

    public static final String DESCRIPTOR = "com.ralnevia.spot.IUploadCallback";

    static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
  }
}
