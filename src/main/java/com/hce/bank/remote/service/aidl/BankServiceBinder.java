package com.hce.bank.remote.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the bank service that other apps bind, as an AIDL Stub would be:
 * FIRST_CALL_TRANSACTION is getCardInfo(data, signature, callback) returning a String,
 * the next one getPayInfo(cardId, pdol, signature, callback).
 */
public abstract class BankServiceBinder extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.hce.bank.remote.service.aidl.BankServiceBinder";
    public static final int TRANSACTION_getCardInfo = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_getPayInfo = IBinder.FIRST_CALL_TRANSACTION + 1;

    public BankServiceBinder() {
        attachInterface(this, DESCRIPTOR);
    }

    public abstract String getCardInfo(String data, String signature, BankServiceCallback callback) throws RemoteException;

    public abstract void getPayInfo(String cardId, String pdol, String signature, BankServiceCallback callback) throws RemoteException;

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
        case TRANSACTION_getCardInfo: {
            data.enforceInterface(DESCRIPTOR);
            String request = data.readString();
            String signature = data.readString();
            BankServiceCallback callback = BankServiceCallback.Stub.asInterface(data.readStrongBinder());
            String result = getCardInfo(request, signature, callback);
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }
        case TRANSACTION_getPayInfo: {
            data.enforceInterface(DESCRIPTOR);
            String cardId = data.readString();
            String pdol = data.readString();
            String signature = data.readString();
            BankServiceCallback callback = BankServiceCallback.Stub.asInterface(data.readStrongBinder());
            getPayInfo(cardId, pdol, signature, callback);
            reply.writeNoException();
            return true;
        }
        default:
            return super.onTransact(code, data, reply, flags);
        }
    }
}
