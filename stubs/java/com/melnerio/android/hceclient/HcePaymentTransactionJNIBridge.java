// Stand-in for the outside cloud-card SDK (bridge to the native engine; here HceEngine in Java).
package com.melnerio.android.hceclient;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;

import org.json.JSONObject;

class HcePaymentTransactionJNIBridge {
    long engineObjectRef;
    HceEngineObjects engineObjects;

    long getEngineObjectRef() {
        return engineObjectRef;
    }

    void setEngineObjectReference(long ref) {
        engineObjectRef = ref;
    }

    void setEngineObjects(HceEngineObjects objects) {
        engineObjects = objects;
    }

    private HceEngine.Tx tx() {
        return HceEngine.tx(engineObjectRef);
    }

    boolean isObjectValid() {
        return tx() != null;
    }

    int getATCJNI() {
        HceEngine.Tx t = tx();
        return t == null ? 0 : t.atc;
    }

    BigDecimal getPaymentAmountJNI() {
        HceEngine.Tx t = tx();
        return t == null ? null : t.amount;
    }

    CPSPaymentCard getPaymentCardJNI() {
        HceEngine.Tx t = tx();
        return t == null ? null : engineObjects.obtainPaymentCard(t.card.ref);
    }

    Currency getPaymentCurrencyJNI() {
        HceEngine.Tx t = tx();
        return t == null ? null : t.currency;
    }

    Date getPaymentDateTimeJNI() {
        HceEngine.Tx t = tx();
        return t == null ? null : t.date;
    }

    JSONObject getPaymentTransactionDataJNI() {
        HceEngine.Tx t = tx();
        return t == null ? null : t.data;
    }

    CPSError providePinJNI(String pin) {
        HceEngine.Tx t = tx();
        if (t == null || pin == null || pin.isEmpty()) {
            return CPSError.ERROR_INVALID_PARAMETER;
        }
        t.pinUsed = true;
        return CPSError.ERROR_NONE;
    }

    CPSPaymentTransaction.TransactionState getStateJNI() {
        HceEngine.Tx t = tx();
        return t == null ? CPSPaymentTransaction.TransactionState.ABORTED : t.state;
    }

    AuthorizationState getAuthorizationResultJNI() {
        HceEngine.Tx t = tx();
        return t == null ? AuthorizationState.UNKNOWN : t.auth;
    }

    boolean pinUsedJNI() {
        HceEngine.Tx t = tx();
        return t != null && t.pinUsed;
    }

    String getUnpredictableNumberJNI() {
        HceEngine.Tx t = tx();
        return t == null ? null : t.un;
    }

    void abortPaymentTransactionJNI(int reasonOrdinal) {
        HceEngine.abort(engineObjectRef);
    }

    byte[] processCommandApduJNI(byte[] commandApdu) {
        return HceEngine.process(this, commandApdu);
    }

    /** The engine finished this transaction: file it with its card and tell the application. */
    void completed(long cardRef) {
        if (engineObjects.currentTransaction == this) {
            engineObjects.completeTransaction(cardRef, engineObjectRef);
        }
        HceEngine.client.transactionCompleted((CPSPaymentTransaction) this);
    }
}
