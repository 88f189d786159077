/*
 * Declares the Binder interface of an upload service with three calls: prepare an upload from a
 * list string and a timeline flag, and register or unregister result callbacks. The stub decodes
 * each transaction in onTransact, calls its own implementation, and writes a no-exception marker
 * plus any string result to the reply.
 */
package com.ralnevia.spot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUploadService extends IInterface {

  String prepareUpload(String list, boolean timeline) throws RemoteException;

  void registerCallback(IUploadCallback callback) throws RemoteException;

  void unregisterCallback(IUploadCallback callback) throws RemoteException;

  
  public static abstract class IUploadServiceStub extends Binder implements IUploadService {
    
    public IUploadServiceStub() {
      this.attachInterface(this, DESCRIPTOR);
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      switch (code) {
        case TRANSACTION_prepareUpload: {
          data.enforceInterface(DESCRIPTOR);
          // The boolean travels as an int, and any non-zero value is read as true; arguments must
          // be read in the order the sender wrote them.
          String _result = prepareUpload(data.readString(), (0 != data.readInt()));
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_registerCallback: {
          data.enforceInterface(DESCRIPTOR);
          // The callback arrives as a raw binder and is wrapped by asInterface, which gives the
          // local object in-process, a Proxy otherwise, and null for a null binder.
          registerCallback(IUploadCallback.IUploadCallbackStub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterCallback: {
          data.enforceInterface(DESCRIPTOR);
          unregisterCallback(IUploadCallback.IUploadCallbackStub.asInterface(data.readStrongBinder()));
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

    public static final String DESCRIPTOR = "com.ralnevia.spot.IUploadService";

    /**
     * These codes must be identical on both sides of the binder, because onTransact selects the
     * call by number alone.
     */
    static final int TRANSACTION_prepareUpload = (IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

    static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);
  }
}
